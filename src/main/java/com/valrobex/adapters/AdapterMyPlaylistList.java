/*
 * Lists the user's saved playlists on their own screen. Tapping a row opens a fragment with that
 * playlist's songs and puts it on the back stack, and each row's options icon opens a menu for
 * that playlist. Rows follow the same rules as the picker adapter: an index from 1, the name, and
 * a total worded in the singular only for 1. Here, though, taps navigate instead of adding songs.
 * Both listeners need the activity that the two-argument constructor sets.
 */
package com.valrobex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.R;
import com.valrobex.extras.Utils;
import com.valrobex.fragments.FragmentMyPlaylistSong;
import com.valrobex.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlaylistList extends RecyclerView.Adapter<AdapterMyPlaylistList.MyPlaylistViewHolder> {

    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;

    public class MyPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView myPlaylistIndex;
        public TextView myPlaylistTitle;
        public TextView myPlaylistSubTitle;
        public ImageView myPlaylistOptions;

        public MyPlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            myPlaylistIndex = itemView.findViewById(R.id.tv_myplaylist_index);
            myPlaylistTitle = itemView.findViewById(R.id.tv_myplaylist_title);
            myPlaylistSubTitle = itemView.findViewById(R.id.tv_myplaylist_subtitle);
            myPlaylistOptions = itemView.findViewById(R.id.iv_myplaylist_options);

        }

        @Override
        public void onClick(View v) {
            // The row's current adapter position is read at tap time, so changes to the list since
            // binding are taken into account.
            Playlist playlist = mArrayList.get(getAdapterPosition());
            // The fragment gets only the playlist's id and name, not its songs.
            FragmentMyPlaylistSong fragment = FragmentMyPlaylistSong.newInstance(playlist.getId(), playlist.getName());
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replacing the main layout's content and adding the transaction to the back stack
            // lets Back return to this list.
            transaction.replace(R.id.main_layout, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public AdapterMyPlaylistList() {
    }

    public AdapterMyPlaylistList(ArrayList<Playlist> mArrayList, ActivityMain mActivity) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public MyPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_myplaylist_item2, parent, false);
        return new MyPlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyPlaylistViewHolder holder, final int position) {

        final Playlist playlist = mArrayList.get(position);

        holder.myPlaylistIndex.setText(String.valueOf(position + 1));

        holder.myPlaylistTitle.setText(playlist.getName());

        int totalSongs = playlist.getTotalSongs();
        // Exactly 1 uses the singular string; any other total, 0 included, uses the plural, and
        // both are lowercased before display.
        String subTitleSong = (totalSongs == 1) ? mActivity.getResources().getString(R.string.song).toLowerCase()
                : mActivity.getResources().getString(R.string.songs);
        holder.myPlaylistSubTitle.setText("" + totalSongs + " " + subTitleSong.toLowerCase());

        // The listener captures the playlist bound to this row. Holders are reused, so it is set
        // again on every bind, which keeps the menu acting on the playlist now shown.
        holder.myPlaylistOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showMenuOptionsPlaylist(mActivity, view, playlist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
