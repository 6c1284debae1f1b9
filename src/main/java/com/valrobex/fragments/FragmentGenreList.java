/*
 * Lists every genre: FragmentRemoteList sends GetGenres, and once a successful answer with a body
 * arrives, its results feed an AdapterCategoryItem in the shared rv_list under the title_genres
 * toolbar title.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.DataGenres;
import com.valrobex.R;
import com.valrobex.adapters.AdapterCategoryItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * All genres (toolbar menu).
 */
public class FragmentGenreList extends FragmentRemoteList<DataGenres> {

    @Override
    protected String getScreen() {
        return Config.GENRE_LIST;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_genres);
    }

    @Override
    protected Call<DataGenres> getRequest() {
        return RestClient.getApiService().GetGenres();
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataGenres body) {
        // Called only with a non-null body, so getResults is read without a check.
        return new AdapterCategoryItem(mActivity, body.getResults());
    }
}
