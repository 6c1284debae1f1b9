/*
 * Lists the recommended playlists: FragmentRemoteList sends GetPlaylistRecommended and puts the
 * successful answer's results into an AdapterPlaylistItem. The home screen uses the same call for
 * its playlists row.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.DataPlaylist;
import com.valrobex.R;
import com.valrobex.adapters.AdapterPlaylistItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * The recommended playlists (toolbar menu).
 */
public class FragmentPlaylistList extends FragmentRemoteList<DataPlaylist> {

    @Override
    protected String getScreen() {
        // Config.RECOMMENDED becomes Config.CURRENT_FRAGMENT while this screen is shown.
        return Config.RECOMMENDED;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_playlists);
    }

    @Override
    protected Call<DataPlaylist> getRequest() {
        return RestClient.getApiService().GetPlaylistRecommended();
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataPlaylist body) {
        return new AdapterPlaylistItem(mActivity, body.getResults());
    }
}
