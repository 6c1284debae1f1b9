/*
 * Builds the home screen from three independent API calls, GetGenres, GetPlaylistRecommended and
 * GetTopArtists, each filling its own horizontal RecyclerView when its answer arrives, in whatever
 * order the answers come. onCreateView keeps the activity and root view; onActivityCreated then
 * sets the toolbar, prepares the rows with getRow and enqueues the calls. The shared HomeCallback
 * hands only successful answers with a body to onResult, and shows a Toast when a call fails
 * outright.
 */
package com.valrobex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.DataArtists;
import com.valrobex.Pojo.DataGenres;
import com.valrobex.Pojo.DataPlaylist;
import com.valrobex.R;
import com.valrobex.adapters.AdapterArtistHomeItem;
import com.valrobex.adapters.AdapterCategoryHomeItem;
import com.valrobex.adapters.AdapterPlaylistHomeItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: genres, recommended playlists and top artists, each in a horizontal row.
 */
public class FragmentHome extends Fragment {

    /**
     * Passed as the argument of GetTopArtists.
     */
    private static final int TOP_ARTISTS = 20;

    private ActivityMain mActivity;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and null is returned, so the fragment has no
        // root view.
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Config.CURRENT_FRAGMENT is static and shared; every screen overwrites it in
        // onActivityCreated, so it names the latest screen to get there.
        Config.CURRENT_FRAGMENT = Config.HOME;
        mActivity.setNavIconHome();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.app_name));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // Each row gets its layout manager now, before its answer arrives. The adapter is set
        // later from the callback, which is why the row is captured as a final local.
        final RecyclerView genres = getRow(R.id.rv_home_genres);
        RestClient.getApiService().GetGenres().enqueue(new HomeCallback<DataGenres>() {
            @Override
            void onResult(DataGenres body) {
                genres.setAdapter(new AdapterCategoryHomeItem(mActivity, body.getResults()));
            }
        });

        final RecyclerView playlists = getRow(R.id.rv_home_playlists);
        RestClient.getApiService().GetPlaylistRecommended().enqueue(new HomeCallback<DataPlaylist>() {
            @Override
            void onResult(DataPlaylist body) {
                playlists.setAdapter(new AdapterPlaylistHomeItem(mActivity, body.getResults()));
            }
        });

        final RecyclerView artists = getRow(R.id.rv_home_artists);
        RestClient.getApiService().GetTopArtists(TOP_ARTISTS).enqueue(new HomeCallback<DataArtists>() {
            @Override
            void onResult(DataArtists body) {
                artists.setAdapter(new AdapterArtistHomeItem(mActivity, body.artists));
            }
        });
    }

    /**
     * Looks a row up in the inflated layout and gives it a left-to-right horizontal
     * LinearLayoutManager (reverseLayout false).
     */
    private RecyclerView getRow(int id) {
        RecyclerView row = mRootView.findViewById(id);
        row.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        return row;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    /**
     * Hands a successful answer on, and tells with a Toast when the call fails.
     */
    private abstract class HomeCallback<T> implements Callback<T> {

        abstract void onResult(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful() && response.body() != null) {
                onResult(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
        }
    }
}
