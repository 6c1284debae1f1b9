/*
 * Screen listing one artist's songs, built on FragmentRemoteList. newInstance stores the artist as
 * the fragment's argument. The artist's name becomes the title, and the artist id goes into the
 * songs request together with TOP_SONGS. The songs in the response fill an AdapterSongItem.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.adapters.AdapterSongItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * All of an artist's songs ("more songs" on the artist screen).
 */
public class FragmentArtistSongs extends FragmentRemoteList<DataSongs> {

    /**
     * Passed unchanged as the second argument of the artist-songs request.
     */
    private static final int TOP_SONGS = 500;

    public static FragmentArtistSongs newInstance(Artist artist) {
        return withArgument(new FragmentArtistSongs(), artist);
    }

    private Artist getArtist() {
        // The cast expects the Artist that newInstance stored.
        return (Artist) getArgument();
    }

    @Override
    protected String getScreen() {
        return Config.ARTIST_SONG_LIST;
    }

    @Override
    protected String getTitle() {
        return getArtist().getArtist();
    }

    @Override
    protected Call<DataSongs> getRequest() {
        return RestClient.getApiService().GetArtistDetailSongs(getArtist().getId(), TOP_SONGS);
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataSongs body) {
        return new AdapterSongItem(body.getResults(), mActivity);
    }
}
