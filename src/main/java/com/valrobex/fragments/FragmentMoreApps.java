/*
 * Lists the apps returned by GetMoreApps through the FragmentRemoteList flow: the answer's results
 * go to an AdapterAppItem in rv_list, and the screen registers as Config.MORE_APP_LIST.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.DataApps;
import com.valrobex.R;
import com.valrobex.adapters.AdapterAppItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * The maker's other apps (toolbar menu).
 */
public class FragmentMoreApps extends FragmentRemoteList<DataApps> {

    @Override
    protected String getScreen() {
        return Config.MORE_APP_LIST;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_more_apps);
    }

    @Override
    protected Call<DataApps> getRequest() {
        return RestClient.getApiService().GetMoreApps();
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataApps body) {
        // The list comes first here and the activity second, the reverse of the genre and playlist
        // adapters.
        return new AdapterAppItem(body.getResults(), mActivity);
    }
}
