/*
 * Shows the songs saved locally for one playlist. newInstance stores the playlist id and name as
 * arguments; onActivityCreated titles the toolbar with the name, copies the id into the static
 * mPlaylistId and calls getSongList. getSongList is static so other classes can reload the open
 * screen. It reads only the static fields, so onActivityCreated must have run first.
 */
package com.valrobex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.adapters.AdapterMyPlayListSongItem;
import com.valrobex.extras.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs stored in one of the user's playlists.
 */
public class FragmentMyPlaylistSong extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    private static final String PLAYLIST_ID = "playlist_id";
    private static final String PLAYLIST_NAME = "playlist_name";

    /**
     * Static so that the static getSongList can reach the most recently created screen.
     */
    private static ActivityMain mActivity;
    private static RecyclerView mSongList;
    /**
     * Static, so it holds the id of the last playlist screen that ran onActivityCreated, and
     * getSongList queries that playlist.
     */
    private static long mPlaylistId;
    private View mRootView;

    public static FragmentMyPlaylistSong newInstance(long playlistId, String name) {
        FragmentMyPlaylistSong f = new FragmentMyPlaylistSong();
        Bundle args = new Bundle();
        args.putLong(PLAYLIST_ID, playlistId);
        args.putString(PLAYLIST_NAME, name);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = (ActivityMain) getActivity();
        // Uses the shared fragment_list layout, whose list view is rv_list.
        mRootView = inflater.inflate(R.layout.fragment_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.MYPLAYLIST_SONG;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getArguments().getString(PLAYLIST_NAME));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mPlaylistId = getArguments().getLong(PLAYLIST_ID);
        mSongList = mRootView.findViewById(R.id.rv_list);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
        getSongList();
    }

    /**
     * Reloads the playlist's stored songs, copied to Pojo songs for the adapter and the player.
     */
    public static void getSongList() {
        // Selects the stored model Song rows whose Playlist column equals mPlaylistId; with none,
        // the adapter gets an empty list.
        List<com.valrobex.model.Song> stored = new Select().from(com.valrobex.model.Song.class)
                .where("Playlist = ?", mPlaylistId).execute();
        ArrayList<Song> songs = new ArrayList<>();
        for (com.valrobex.model.Song item : stored) {
            // Each stored row becomes a new Pojo Song with id, name, artist, album, duration, mp3,
            // url and image1 copied; the other Pojo fields keep their defaults.
            Song song = new Song();
            song.id = item.getSongId();
            song.song = item.getSong();
            song.artist = item.getArtist();
            song.album = item.getAlbum();
            song.duration = item.getDuration();
            song.mp3 = item.getMp3();
            song.url = item.getUrl();
            song.image1 = item.getImage1();
            songs.add(song);
        }
        // The playlist id goes to the adapter as well, alongside the songs.
        mSongList.setAdapter(new AdapterMyPlayListSongItem(songs, mActivity, mPlaylistId));
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }
}
