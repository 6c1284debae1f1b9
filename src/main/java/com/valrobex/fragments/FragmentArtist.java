/*
 * Shows one artist's detail screen: a blurred header image, the artist's initial in a coloured
 * circle, a song list, a horizontal album strip and a horizontal strip of other artists in random
 * order. newInstance puts the Artist into the arguments bundle, and onCreateView reads it back
 * into the static mArtist and Config.CURRENT_ARTIST. onActivityCreated then wires the views and
 * starts the three loads. Each load first reads a JSON string cached in Config.getPreference()
 * under its own key. If that string is empty or Config.GetExpireList is set, it calls RestClient
 * instead and writes the response back under the same key. Each load hands its results to the
 * views through runOnUiThread, and onDestroy clears the lists and Config.CURRENT_ARTIST.
 */
package com.valrobex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Album;
import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.DataAlbums;
import com.valrobex.Pojo.DataArtists;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.adapters.AdapterAlbumItem;
import com.valrobex.adapters.AdapterArtistHomeItem;
import com.valrobex.adapters.AdapterArtistItem;
import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;
import com.valrobex.rest.RestClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentArtist extends Fragment {

    /**
     * Bundle key under which newInstance stores the Artist and onCreateView reads it back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";
    /**
     * Static, so it holds the id from the most recent newInstance call and is shared by every
     * instance.
     */
    public static String mId = "";

    /**
     * Static, set in onCreateView, and read by the load methods, the scroll listener and the
     * button handlers.
     */
    public static Artist mArtist;
    /**
     * Created on first use by showProgressDialog and reused after that.
     */
    public ProgressDialog mProgressDialog;
    private ActivityMain mActivity;

    private View mRootView;
    private NestedScrollView mScrollArtistDetail;
    private TextView mAlbumText;
    private Button mArtistPlay,mMoreSongs,mMoreAlbums;
    private RecyclerView mAlbumsList,mArtistList;
    private ArrayList<Song> mSongData = new ArrayList<>();
    private ArrayList<Album> mAlbumData = new ArrayList<>();
    /**
     * Last vertical scroll offset reported by the scroll listener; reset to 0 in onDestroy.
     */
    private int scrollDy = 0;
    /**
     * Full top-artist list; setArtistListAdapter shuffles it in place before taking a slice.
     */
    private ArrayList<Artist> mArtistData=new ArrayList<>();
    private AdapterAlbumItem mAdapterAlbum;

    /**
     * Sets the static mId before the fragment exists and passes the Artist as a Serializable
     * argument, so onCreateView can read it back.
     */
    public static FragmentArtist newInstance(Artist artist) {
        mId = artist.id;
        FragmentArtist f = new FragmentArtist();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, artist);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated and null is returned.
        if (container == null) {
            return null;
        }

        // Obtener argumento pasado desde la lista (Artist)
        mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
        // Published so other code can see which artist is open; onDestroy sets it back to null.
        Config.CURRENT_ARTIST = mArtist;
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_artist, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.ARTIST;
        mActivity.setNavIconBack();
        // The toolbar starts transparent with an empty title so the header image shows through;
        // the scroll listener switches it once content scrolls.
        mActivity.setBackgroundTransparentToolbar();
        mActivity.setTitleToolbar("");
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(true);

        mArtistPlay = mRootView.findViewById(R.id.ib_artist_play);
        // Hidden until setSongListAdapter finds at least one song.
        mArtistPlay.setVisibility(View.GONE);

        mMoreSongs = mRootView.findViewById(R.id.btn_more_songs);
        // Hidden for the same reason as the play button.
        mMoreSongs.setVisibility(View.GONE);

        mMoreAlbums = mRootView.findViewById(R.id.btn_more_albums);
        mAlbumText = mRootView.findViewById(R.id.tv_title_albums);

        // Counts local rows whose ArtistId matches this artist, and only a count of exactly 1
        // marks the favourite icon.
        if(verifyArtistFavorite() == 1){
            mActivity.checkFavoriteArtist();
        }

        // Agregar letra incial y color a objeto
        LinearLayout circle = mActivity.findViewById(R.id.ly_circle);
        // Both views are looked up in the activity, not in mRootView.
        TextView initial = mActivity.findViewById(R.id.tv_title_initial);
        // First character uppercased, for example "adele" becomes "A"; it serves both as the
        // colour key and as the circle text, so the name must be non-empty for substring(0,1).
        String mInitial = mArtist.artist.substring(0,1).toUpperCase();

        // The cast requires ly_circle's background to be a GradientDrawable; setColor recolours
        // that drawable in place.
        GradientDrawable bgShape = (GradientDrawable)circle.getBackground();
        bgShape.setColor(Utils.getColorFromArray(mActivity,mInitial));
        initial.setText(mInitial);

        SimpleDraweeView background = mRootView.findViewById(R.id.f_artist_background);
        background.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The header image is box-blurred with radius 20 before display; setOldController lets the
        // view reuse its existing controller.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mArtist.getImage()))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(background.getController())
                .build();

        background.setController(controller);

        TextView title = mRootView.findViewById(R.id.tv_artist_title);
        title.setText(mArtist.getArtist());

        final AppBarLayout appBarLayout = mRootView.findViewById(R.id.al_artist_layout);
        mScrollArtistDetail = mRootView.findViewById(R.id.sv_artist_detail);
        mScrollArtistDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollDy = scrollY;
                // Threshold of 15 px: at scrollY 16 the toolbar gets its default background and
                // the artist name, and the app bar collapses without animation (only on API 18 and
                // up); at scrollY 10 it goes back to transparent with no title.
                if(scrollDy > 15){
                    mActivity.setBackgroundDefaultToolbar();
                    mActivity.setTitleToolbar(mArtist.getArtist());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        appBarLayout.setExpanded(false,false);
                    }
                }else{
                    mActivity.setBackgroundTransparentToolbar();
                    mActivity.setTitleToolbar("");
                }
            }
        });

        // Album list
        mAlbumsList = mRootView.findViewById(R.id.rv_albums_list);
        mAlbumsList.setHasFixedSize(true);
        LinearLayoutManager mHorizontalLayout = new LinearLayoutManager(mActivity);
        mHorizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAlbumsList.setLayoutManager(mHorizontalLayout);
        // Empty adapter so the list has one before data arrives; setAlbumListAdapter replaces it.
        mAlbumsList.setAdapter(new AdapterAlbumItem());


        // Artist list
        mArtistList = mRootView.findViewById(R.id.rv_artists_list);
        mArtistList.setHasFixedSize(true);
        LinearLayoutManager mHorizontalLayout2 = new LinearLayoutManager(mActivity);
        mHorizontalLayout2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mArtistList.setLayoutManager(mHorizontalLayout2);
        // Placeholder replaced by setArtistListAdapter after the delayed load.
        mArtistList.setAdapter(new AdapterArtistItem());

        // Songs and albums load at once; the artist strip starts a second later through the
        // Handler below.
        getSongList();
        getAlbumList();


        mArtistPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays the loaded songs from the first one; the button only becomes visible once
                // songs exist.
                mActivity.setSmallPlayer(mSongData, 0);
            }
        });

        mMoreSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces main_layout with the artist's full song list and adds the transaction
                // to the back stack, so Back returns to this screen.
                FragmentArtistSongs mFragmentArtistSongs = FragmentArtistSongs.newInstance(mArtist);
                FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.main_layout, mFragmentArtistSongs);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });

        mMoreAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the songs button, but opening the album list for this artist.
                FragmentAlbumsList mFragmentAlbumsList = FragmentAlbumsList.newInstance(mArtist);
                FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.main_layout, mFragmentAlbumsList);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });


        // Cargar lista de artistas aleatoria
        Handler handler = new Handler();
        handler.postDelayed(getRunnableArtistList(),1000);
    }

    private Runnable getRunnableArtistList(){
        return new Runnable() {
            @Override
            public void run() {
                getArtistList();
            }
        };
    }

    /**
     * ActiveAndroid query on the local model Artist table. Any exception is printed and 0 is
     * returned, so a failed query reads as not a favourite.
     */
    public int verifyArtistFavorite(){
        int count = 0;
        try {
            List<com.valrobex.model.Artist> artists = new Select().from(com.valrobex.model.Artist.class).where("ArtistId = ?", mArtist.getId()).execute();
            count = artists.size();
        } catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public void getSongList(){
        // The dialog is shown before either branch; each branch dismisses it when it finishes.
        showProgressDialog();
        // Per-artist cache key: the detail URL, a dot, then the artist id.
        String url_cache = Config.ARTISTS_DETAIL_URL + "." + mArtist.getId();

        // The cached string is used only when it is non-empty and the global expiry flag is off;
        // otherwise the network is asked.
        if (!Config.getPreference().getString(url_cache).equals("") && !Config.GetExpireList) {

            String datacache = Config.getPreference().getString(url_cache);
            Type type = new TypeToken<DataSongs>() {}.getType();
            // The whole DataSongs object is cached, so the cache branch parses that same type and
            // takes its results.
            DataSongs dataSongs = new Gson().fromJson(datacache, type);

            mSongData = dataSongs.getResults();
            setSongListAdapter();
            dismissProgressDialog();

        } else {

            Call<DataSongs> call = RestClient.getApiService().GetArtistDetailSongs(mArtist.getId(),15);
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(@NonNull Call<DataSongs> call, @NonNull Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs dataSongs = response.body();
                        if (dataSongs != null) {
                            mSongData = dataSongs.getResults();
                            setSongListAdapter();
                            dismissProgressDialog();

                            // The cache is written only after a successful non-null response;
                            // failures leave any older entry untouched.
                            String json = new Gson().toJson(dataSongs);
                            Config.getPreference().putString(url_cache,json);

                        }
                    }
                    // A non-success status or a null body is routed to onFailure with an
                    // IOException naming the HTTP code, so the dialog closes and the error toast
                    // shows in that case as well.
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    dismissProgressDialog();
                    // Toast
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.error_list_song),Toast.LENGTH_SHORT).show();
                    // Emptying the list means the play handler and song rows find no songs.
                    mSongData.clear();
                }
            });
        }
    }

    /**
     * Builds the song rows by hand rather than with an adapter: one inflated view per song, added
     * to ly_songs_list at index i so rows keep list order and are numbered from 1.
     */
    public void setSongListAdapter(){
        // Set adapter objects
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout items_list = mRootView.findViewById(R.id.ly_songs_list);
                for (int i=0;i<mSongData.size();i++){
                    final Song song = mSongData.get(i);
                    // Copied into a final local so each row's click handler starts playback at its
                    // own song.
                    final int position = i;
                    LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mCustomView = mInflater.inflate(R.layout.custom_artist_song_item, null);

                    TextView index = mCustomView.findViewById(R.id.tv_index_song);
                    index.setText(""+(i + 1));

                    TextView name = mCustomView.findViewById(R.id.tv_song_name);
                    name.setText(song.getSong());

                    TextView artist = mCustomView.findViewById(R.id.tv_artist_name);
                    artist.setText(song.getArtist());

                    ImageView imageView = mCustomView.findViewById(R.id.iv_menu_options);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showSongMenu(song);
                        }
                    });

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    items_list.addView(mCustomView, i, params);
                    mCustomView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mSongData, position);
                        }
                    });
                }
                // The play and more-songs buttons appear only when at least one song was loaded.
                if(mSongData.size() > 0){
                    mArtistPlay.setVisibility(View.VISIBLE);
                    mMoreSongs.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void getAlbumList(){
        // Album cache key adds ".V1." before the id, and the value is a plain Album list rather
        // than the DataAlbums wrapper, so it is parsed as ArrayList<Album>.
        String url_cache = Config.ALBUMS_URL + ".V1." + mArtist.getId();

        if (!Config.getPreference().getString(url_cache).equals("") && !Config.GetExpireList) {
            String datacache = Config.getPreference().getString(url_cache);
            Type type = new TypeToken<ArrayList<Album>>() {}.getType();
            mAlbumData = new Gson().fromJson(datacache, type);

            setAlbumListAdapter();
        } else {

            Call<DataAlbums> call = RestClient.getApiService().GetArtistDetailAlbums(mArtist.getId());
            call.enqueue(new Callback<DataAlbums>() {
                @Override
                public void onResponse(@NonNull Call<DataAlbums> call, @NonNull Response<DataAlbums> response) {
                    // A non-success status does nothing here; only onFailure shows the album error
                    // toast.
                    if (response.isSuccessful()) {
                        DataAlbums dataAlbums = response.body();
                        if (dataAlbums != null) {
                            mAlbumData = dataAlbums.getResults();
                            setAlbumListAdapter();

                            // Serialises the extracted list, matching the type the cache branch
                            // parses.
                            String json = new Gson().toJson(mAlbumData);
                            Config.getPreference().putString(url_cache,json);

                        }
                    }
                }

                @Override
                public void onFailure(Call<DataAlbums> call, Throwable t) {
                    // Toast
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.error_list_albums),Toast.LENGTH_SHORT).show();
                    mAlbumData.clear();
                }
            });
         }
    }

    public void setAlbumListAdapter(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built on every call and replaces the one currently set.
                mAdapterAlbum = new AdapterAlbumItem(mAlbumData ,mActivity);
                mAlbumsList.setAdapter(mAdapterAlbum);

                // With no albums the more-albums button and the section title are hidden, and
                // nothing shows them again.
                if(mAlbumData.size()==0){
                    mMoreAlbums.setVisibility(View.GONE);
                    mAlbumText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Cache key Config.TOP_ARTISTS does not include the artist id, so one cached list serves every
     * artist page.
     */
    public void getArtistList(){

        if(!Config.getPreference().getString(Config.TOP_ARTISTS).equals("") && !Config.GetExpireList){
            String datacache = Config.getPreference().getString(Config.TOP_ARTISTS);
            Type type = new TypeToken<ArrayList<Artist>>(){}.getType();
            mArtistData = new Gson().fromJson(datacache,type);

            setArtistListAdapter();
        }else{
            Call<DataArtists> call = RestClient.getApiService().GetTopArtists(200);
            call.enqueue(new Callback<DataArtists>() {
                @Override
                public void onResponse(@NonNull Call<DataArtists> call, @NonNull Response<DataArtists> response) {
                    if (response.isSuccessful()) {
                        DataArtists dataArtists = response.body();
                        if (dataArtists != null) {
                            mArtistData = dataArtists.artists;

                            // Cached before setArtistListAdapter shuffles it, so the stored JSON
                            // keeps the server's order.
                            String json = new Gson().toJson(mArtistData);
                            Config.getPreference().putString(Config.TOP_ARTISTS,json);

                            setArtistListAdapter();

                        }
                    }
                }

                @Override
                public void onFailure(Call<DataArtists> call, Throwable t) {
                    // Toast
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.error_list_artist),Toast.LENGTH_SHORT).show();
                    mArtistData.clear();
                }
            });
        }
    }

    private void setArtistListAdapter(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Shuffles in place, then copies the last up-to-15 entries. With 200 artists the
                // slice is 185..200, which is 15 entries; with 8 artists max(0, -7) gives 0, so
                // all 8 are shown. The copy keeps the adapter off a subList view of mArtistData.
                Collections.shuffle(mArtistData);
                ArrayList<Artist> data = new ArrayList<>(mArtistData.subList(Math.max(0, mArtistData.size()-15),mArtistData.size()));
                mArtistList.setAdapter(new AdapterArtistHomeItem(mActivity, data));

            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the lists, resets the scroll offset and closes any open dialog; CURRENT_ARTIST is
        // cleared after super.onDestroy.
        mSongData.clear();
        mAlbumData.clear();
        scrollDy=0;
        dismissProgressDialog();
        super.onDestroy();
        Config.CURRENT_ARTIST = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen event each time the fragment resumes, not just on first display.
        mActivity.FireBaseSendScreen();
    }


    /**
     * Creates one spinner dialog lazily and shows that same instance on later calls.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismisses only when a dialog exists and is showing, so repeated calls and calls before
        // any show do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
