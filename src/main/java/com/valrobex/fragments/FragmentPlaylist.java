/*
 * Shows the songs of one recommended playlist. The Playlist given to newInstance is kept as the
 * Serializable argument; its name titles the toolbar and its id drives GetPlaylistDetail, whose
 * results fill an AdapterPlaylistSongItem in rv_list through the FragmentRemoteList flow.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.DataSongs;
import com.valrobex.Pojo.Playlist;
import com.valrobex.adapters.AdapterPlaylistSongItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * A recommended playlist's songs.
 */
public class FragmentPlaylist extends FragmentRemoteList<DataSongs> {

    public static FragmentPlaylist newInstance(Playlist playlist) {
        return withArgument(new FragmentPlaylist(), playlist);
    }

    private Playlist getPlaylist() {
        // Needs an argument set by newInstance; the cast assumes withArgument received a Playlist.
        return (Playlist) getArgument();
    }

    @Override
    protected String getScreen() {
        return Config.PLAYLIST;
    }

    @Override
    protected String getTitle() {
        return getPlaylist().getName();
    }

    @Override
    protected Call<DataSongs> getRequest() {
        return RestClient.getApiService().GetPlaylistDetail(getPlaylist().getId());
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataSongs body) {
        return new AdapterPlaylistSongItem(body.getResults(), mActivity);
    }
}
