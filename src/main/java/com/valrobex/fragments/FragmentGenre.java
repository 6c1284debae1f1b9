/*
 * Shows one genre through the inherited FragmentRemoteList flow: getRequest asks
 * GetGenreDetailArtist for the id of the Genre given to newInstance, and getAdapter then fills a
 * horizontal artists row and returns the songs adapter for the main list. getTitle and getRequest
 * both read that Genre back from the fragment's argument.
 */
package com.valrobex.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.DataArtistsSongs;
import com.valrobex.Pojo.Genre;
import com.valrobex.R;
import com.valrobex.adapters.AdapterArtistItem;
import com.valrobex.adapters.AdapterSongItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;

/**
 * A genre's artists (a row at the top) and their songs.
 */
public class FragmentGenre extends FragmentRemoteList<DataArtistsSongs> {

    public static FragmentGenre newInstance(Genre genre) {
        return withArgument(new FragmentGenre(), genre);
    }

    private Genre getGenre() {
        return (Genre) getArgument();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_genre;
    }

    @Override
    protected String getScreen() {
        return Config.GENRE;
    }

    @Override
    protected String getTitle() {
        return getGenre().getGenre();
    }

    @Override
    protected Call<DataArtistsSongs> getRequest() {
        return RestClient.getApiService().GetGenreDetailArtist(getGenre().getId());
    }

    @Override
    protected RecyclerView.Adapter getAdapter(DataArtistsSongs body) {
        RecyclerView artists = mRootView.findViewById(R.id.rv_genre_artists);
        artists.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        artists.setAdapter(new AdapterArtistItem(mActivity, body.artists));
        return new AdapterSongItem(body.songs, mActivity);
    }
}
