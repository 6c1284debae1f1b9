/*
 * Lists the user's saved playlists as a picker: tapping one adds either a single song or a batch
 * of songs to it, then closes the picker through the activity. The constructor used decides which.
 * The (list, activity, song) form keeps one song, while the (activity, list, songs) form sets the
 * batch flag and keeps a list of songs. Each row shows a one-based index, the playlist name and a
 * song total, worded in the singular only when the total is 1.
 */
package com.valrobex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.extras.Utils;
import com.valrobex.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlaylistItem extends RecyclerView.Adapter<AdapterMyPlaylistItem.MyPlaylistViewHolder> {

    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;
    private Song mSong;
    private ArrayList<Song> mDataSong;
    /**
     * Set to true only by the batch constructor; onClick reads it to choose between mDataSong and
     * mSong.
     */
    private Boolean mByBatch = false;

    public class MyPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView myPlaylistIndex;
        public TextView myPlaylistTitle;
        public TextView myPlaylistSubTitle;

        public MyPlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            myPlaylistIndex = itemView.findViewById(R.id.tv_myplaylist_index);
            myPlaylistTitle = itemView.findViewById(R.id.tv_myplaylist_title);
            myPlaylistSubTitle = itemView.findViewById(R.id.tv_myplaylist_subtitle);

        }

        @Override
        public void onClick(View v) {
            // The playlist is read at the holder's current adapter position when the tap happens,
            // not the position it had at bind time.
            Playlist playlist = mArrayList.get(getAdapterPosition());
            if (mByBatch) {
                // Each song is added with a final argument of false, and one summary toast
                // carrying the count follows the loop. For example, three songs give three add
                // calls and one toast formatted with 3. The single-song path passes true instead.
                for (int i = 0; i < mDataSong.size(); i++) {
                    Utils.AddSongToPlaylist(mActivity, playlist, mDataSong.get(i), false);
                }
                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.message_add_3), mDataSong.size()), Toast.LENGTH_SHORT).show();
            } else {
                Utils.AddSongToPlaylist(mActivity, playlist, mSong, true);
            }
            // The picker is closed after both paths.
            mActivity.hideMyPlayList();
        }
    }

    public AdapterMyPlaylistItem() {
    }

    public AdapterMyPlaylistItem(ArrayList<Playlist> mArrayList, ActivityMain mActivity, Song mSong) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
        this.mSong = mSong;
    }

    public AdapterMyPlaylistItem(ActivityMain mActivity, ArrayList<Playlist> mArrayList, ArrayList<Song> mDataSong) {
        mByBatch = true;
        this.mActivity = mActivity;
        this.mArrayList = mArrayList;
        this.mDataSong = mDataSong;
    }

    @Override
    public MyPlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_myplaylist_item, parent, false);
        return new MyPlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyPlaylistViewHolder holder, final int position) {

        Playlist playlist = mArrayList.get(position);

        // Rows are numbered from 1, so position 0 shows "1".
        holder.myPlaylistIndex.setText(String.valueOf(position + 1));

        holder.myPlaylistTitle.setText(playlist.getName());

        int totalSongs = playlist.getTotalSongs();
        // A total of exactly 1 picks the singular string; every other total, 0 included, picks the
        // plural. For example, 1 shows "1" followed by the singular word, while 0 or 5 use the
        // plural word, always lowercased.
        String subTitleSong = (totalSongs == 1) ? mActivity.getResources().getString(R.string.song).toLowerCase()
                : mActivity.getResources().getString(R.string.songs);
        holder.myPlaylistSubTitle.setText("" + totalSongs + " " + subTitleSong.toLowerCase());

    }

    @Override
    public int getItemCount() {
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
