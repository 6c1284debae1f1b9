/*
 * Album screen built on FragmentRemoteList. newInstance stores the album as the fragment's
 * argument, and each override reads it back: the album name becomes the title and the album id
 * goes into the songs request. The songs in the response fill an AdapterAlbumSongItem.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.Album;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.adapters.AdapterAlbumSongItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * An album's songs.
 */
public class FragmentAlbum extends FragmentRemoteList<DataSongs> {

    public static FragmentAlbum newInstance(Album album) {
        return withArgument(new FragmentAlbum(), album);
    }

    private Album getAlbum() {
        // The cast expects the Album that newInstance stored.
        return (Album) getArgument();
    }

    @Override
    protected String getScreen() {
        return Config.ALBUM;
    }

    @Override
    protected String getTitle() {
        return getAlbum().getAlbum();
    }

    @Override
    protected Call<DataSongs> getRequest() {
        return RestClient.getApiService().GetAlbumDetailSongs(getAlbum().getId());
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataSongs body) {
        return new AdapterAlbumSongItem(body.getResults(), mActivity);
    }
}
