/*
 * Shows a vertical list of top songs plus a play button that starts the small player from the
 * first song. Once the activity is created, it sets up the hosting ActivityMain's toolbar and
 * installs an empty adapter. It then loads the list, either from JSON cached in preferences or,
 * when that cached string is empty or Config.GetExpireList is set, from the REST service, caching
 * the fresh response. Both paths end in setSongListAdapter, which swaps in a populated adapter.
 * The progress dialog is shown when loading starts and dismissed on success, on failure and in
 * onDestroy.
 */
package com.valrobex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.adapters.AdapterSongItem;
import com.valrobex.extras.Config;
import com.valrobex.rest.RestClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {

    /**
     * Assigned in onCreateView by casting getActivity(), so the host must be an ActivityMain or
     * the cast throws ClassCastException.
     */
    private ActivityMain mActivity;
    private View mRootView;
    private RecyclerView mTopSongList;
    private Button mSongPlay;
    private AdapterSongItem mAdapter;
    /**
     * Replaced by the results of each successful load, and cleared on a failed request and in
     * onDestroy.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    //progressDialog
    public ProgressDialog mProgressDialog;

    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container no layout is inflated and no view is returned.
        if (container == null) return null;
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_top_song_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Config
        Config.CURRENT_FRAGMENT = Config.TOP_SONG_LIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        //RecycleView of detail
        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(layoutManager);
        mTopSongList.setHasFixedSize(true);
        //set Adapter
        RecyclerView.Adapter adapter = new AdapterSongItem();
        mTopSongList.setAdapter(adapter);
        // Loading starts only after mTopSongList and mSongPlay are looked up, because
        // setSongListAdapter uses both.
        getTopSongList();
    }

    //Get top song list, from cache unless empty or expired
    public void getTopSongList() {
        showProgressDialog();
        // The cache lives under the preference key LIST_OTHERS_1; the network is used when that
        // string is empty or the expire flag is set, and otherwise the cached JSON is parsed.
        if (Config.getPreference().getString(Config.LIST_OTHERS_1).equals("") || Config.GetExpireList) {
            //Get Songs from webservice
            RestClient.getApiService().GetTopSongs().enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs dataSongs = response.body();
                        if (dataSongs != null) {
                            // The server's results replace the current list before the adapter is
                            // rebuilt from it.
                            mTopSongData = dataSongs.getResults();
                            setSongListAdapter();
                            //Saving song list in prefs
                            Gson gson = new Gson();
                            // The whole DataSongs response is serialized, so the cache branch
                            // below can deserialize the same type.
                            String json = gson.toJson(dataSongs);
                            Config.getPreference().putString(Config.LIST_OTHERS_1, json);
                            dismissProgressDialog();
                        }
                    }
                    // Both a non-success status and a success with a null body are routed to
                    // onFailure, with an IOException naming the status code, for example "HTTP
                    // 404".
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    // Shows an error toast, clears the list and closes the dialog; no new adapter
                    // is set here.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    mTopSongData.clear();
                    dismissProgressDialog();
                }
            });
        } else {
            String readJson = Config.getPreference().getString(Config.LIST_OTHERS_1);
            Type listType = new TypeToken<DataSongs>() {
            }.getType();
            DataSongs dataSongs = new Gson().fromJson(readJson, listType);
            mTopSongData = dataSongs.getResults();
            setSongListAdapter();
            dismissProgressDialog();
        }
    }

    private void setSongListAdapter() {
        // The adapter swap and listener setup are posted to the UI thread, so this method can be
        // called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);
                // The play button gets a listener only when the list has at least one song; with
                // an empty list this call attaches none.
                if (mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the whole list to the small player, starting at index 0.
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the list and dismissing the dialog here closes a dialog that is still showing
        // when the fragment is destroyed.
        mTopSongData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FireBase Collector
        mActivity.FireBaseSendScreen();

    }

    /**
     * initialize and show progress dialog
     */
    private void showProgressDialog() {
        // The dialog is built once and reused by later loads.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    /**
     * dismiss progress dialog
     */
    private void dismissProgressDialog() {

        // Dismisses only a dialog that exists and is showing, so calling this twice, or before any
        // show, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();

        }
    }
}
