/*
 * Shows the playlists saved in the local ActiveAndroid database and lets the user add one through
 * a dialog. The activity, list and empty-message views sit in static fields so that the static
 * getMyPlaylist can redraw the list from other classes. onActivityCreated fills those fields and
 * must run before any call to getMyPlaylist. Every change, made here or from the row menu, ends in
 * getMyPlaylist, which rebuilds the adapter from a fresh query.
 */
package com.valrobex.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.valrobex.ActivityMain;
import com.valrobex.R;
import com.valrobex.adapters.AdapterMyPlaylistList;
import com.valrobex.extras.Config;
import com.valrobex.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own playlists, with a button that creates one. Rename and delete are in each row's
 * menu (Utils.showMenuOptionsPlaylist), which reloads the list through getMyPlaylist().
 */
public class FragmentMyPlaylist extends Fragment {

    /**
     * Static so that the static getMyPlaylist can reach the most recently created screen.
     */
    private static ActivityMain mActivity;
    private View mRootView;
    /**
     * Static like mActivity; these always point at the views of the last screen that ran
     * onActivityCreated.
     */
    private static RecyclerView mPlaylistList;
    private static TextView mMessageEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made and null is returned.
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_my_playlist, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.MYPLAYLIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_my_playlists));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // The static fields are set here, so from this point on a getMyPlaylist call reaches these
        // views.
        mPlaylistList = mRootView.findViewById(R.id.rv_my_playlist);
        mPlaylistList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMessageEmpty = mRootView.findViewById(R.id.tv_my_playlist_empty);

        mRootView.findViewById(R.id.btn_new_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPlaylistDialog();
            }
        });

        // Loads the list once the views are in place.
        getMyPlaylist();
    }

    public static void getMyPlaylist() {
        // Reads every Playlist row on each call, so the shown list matches the database. With no
        // rows, the list gets an empty adapter and the empty message is made visible.
        List<Playlist> playlists = new Select().from(Playlist.class).execute();
        // The adapter receives a new ArrayList copy of the query result.
        mPlaylistList.setAdapter(new AdapterMyPlaylistList(new ArrayList<>(playlists), mActivity));
        mMessageEmpty.setVisibility(playlists.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showNewPlaylistDialog() {
        // The EditText is the dialog's only view; its text is read when OK is pressed, not as it
        // is typed.
        final EditText input = new EditText(mActivity);
        new AlertDialog.Builder(mActivity)
                .setTitle(getResources().getString(R.string.new_playlist))
                .setMessage(getResources().getString(R.string.message_new_playlist))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String name = input.getText().toString();
                        // An empty name is ignored, as in the rename dialog.
                        if (!name.equals("")) {
                            // A new playlist starts with totalSongs 0; save writes the row, and
                            // getMyPlaylist then queries again so the playlist appears in the
                            // list.
                            Playlist playlist = new Playlist();
                            playlist.name = name;
                            playlist.totalSongs = 0;
                            playlist.save();
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.playlist_create_ok), Toast.LENGTH_SHORT).show();
                            getMyPlaylist();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }
}
