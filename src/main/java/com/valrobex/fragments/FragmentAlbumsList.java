/*
 * Screen listing all of one artist's albums, built on FragmentRemoteList. newInstance stores the
 * artist as the fragment's argument. The artist's name becomes the title, and the artist id goes
 * into the albums request. The albums in the response fill an AdapterAlbumItem bound to the
 * hosting activity.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.DataAlbums;
import com.valrobex.adapters.AdapterAlbumItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * All of an artist's albums ("more albums" on the artist screen).
 */
public class FragmentAlbumsList extends FragmentRemoteList<DataAlbums> {

    public static FragmentAlbumsList newInstance(Artist artist) {
        return withArgument(new FragmentAlbumsList(), artist);
    }

    private Artist getArtist() {
        // The cast expects the Artist that newInstance stored.
        return (Artist) getArgument();
    }

    @Override
    protected String getScreen() {
        return Config.ARTIST_ALBUMS_LIST;
    }

    @Override
    protected String getTitle() {
        return getArtist().getArtist();
    }

    @Override
    protected Call<DataAlbums> getRequest() {
        return RestClient.getApiService().GetArtistDetailAlbums(getArtist().getId());
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataAlbums body) {
        return new AdapterAlbumItem(body.getResults(), mActivity);
    }
}
