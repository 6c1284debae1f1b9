/*
 * Lists the artists saved as favourites in the local ActiveAndroid table in a three-column
 * staggered grid, with a message when there are none. onCreateView stores the activity.
 * onActivityCreated sets up the toolbar, dialog, grid and message view, then calls
 * getArtistFavoriteList. That method reads every Artist row, copies each into a Pojo Artist and
 * installs a new adapter. The activity, grid, data list, message view and dialog are static, so
 * getArtistFavoriteList needs no instance but does need onActivityCreated to have set them first.
 */
package com.valrobex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.activeandroid.query.Select;
import com.valrobex.ActivityMain;
import com.valrobex.R;
import com.valrobex.adapters.AdapterArtistFavoriteItem;
import com.valrobex.extras.Config;
import com.valrobex.model.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * Muestra la Lista de Artistas Favoritos
 */
public class FragmentArtistFavorite extends Fragment {

    private static ActivityMain mActivity;
    private View mRootView;
    private static RecyclerView mArtistList;
    /**
     * Static and cleared at the start of each load, so a reload rebuilds it instead of appending.
     */
    private static ArrayList<Artist> mArtistData=new ArrayList<>();
    private static TextView mMessageEmpty;
    public static ProgressDialog mProgressDialog;

    public static FragmentArtistFavorite newInstance() {
        return new FragmentArtistFavorite();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_artist_favorite, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.ARTIST_FAVORITE;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.my_artist_favorites));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // Progress bar
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));

        // Artist Favorite List
        mArtistList = mRootView.findViewById(R.id.rv_artist_favorite_list);
        mArtistList.setHasFixedSize(true);
        mArtistList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // Empty adapter until getArtistFavoriteList installs one with the loaded items.
        mArtistList.setAdapter(new AdapterArtistFavoriteItem());

        mMessageEmpty = mRootView.findViewById(R.id.tv_artist_message_empty);
        mMessageEmpty.setVisibility(View.GONE);

        getArtistFavoriteList();
    }

    public static void getArtistFavoriteList(){

        mProgressDialog.show();
        mArtistData.clear();

        // Reads every saved row with no filter, in the order the query returns them.
        List<Artist> artistFavorites = new Select().from(Artist.class).execute();

        mArtistData.addAll(artistFavorites);

        ArrayList<com.valrobex.Pojo.Artist> items = new ArrayList<>();

        for(int i=0;i<mArtistData.size();i++){
            Artist artist = mArtistData.get(i);
            com.valrobex.Pojo.Artist data = new com.valrobex.Pojo.Artist();
            // Maps model fields onto the Pojo: ArtistId becomes id, and the image goes in through
            // setImage1.
            data.setId(artist.getArtistId());
            data.setArtist(artist.getArtist());
            data.setImage1(artist.getImage());
            items.add(i,data);
        }

        // Set Adapter
        AdapterArtistFavoriteItem adapter = new AdapterArtistFavoriteItem(items,mActivity);
        mArtistList.setAdapter(adapter);

        // The message is shown when no row was found; this method never hides it again.
        if(items.size()==0){
            mMessageEmpty.setVisibility(View.VISIBLE);
        }

        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Empties the shared static list when the fragment is destroyed.
        mArtistData.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }
}
