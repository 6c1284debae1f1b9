/*
 * Binds an album's Song list to numbered rows and forwards taps to ActivityMain. A row tap passes
 * the whole list plus the tapped index to setSmallPlayer, and the menu icon passes that row's song
 * to showSongMenu. Both handlers depend on the ActivityMain given to the two-argument constructor.
 */
package com.valrobex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;

import java.util.ArrayList;

public class AdapterAlbumSongItem extends RecyclerView.Adapter<AdapterAlbumSongItem.SongViewHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;

    public AdapterAlbumSongItem() {

    }

    public AdapterAlbumSongItem(ArrayList<Song> arrayList, ActivityMain activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_song_item, parent, false);
        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        final Song song = mArrayList.get(position);
        holder.songTitle.setText(song.getSong());
        holder.artistTitle.setText(song.getArtist());
        // Row numbers are one-based: the song at position 0 shows "1".
        holder.songIndex.setText(String.valueOf(position+1));
        // Set on each bind so the captured song always matches the row's current position after
        // recycling.
        holder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor yields zero rows instead of an exception.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle;
        public TextView artistTitle;
        public TextView songIndex;
        public ImageView songMenu;

        public SongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            songTitle = itemView.findViewById(R.id.tv_song_title);
            artistTitle = itemView.findViewById(R.id.tv_artist_title);
            songIndex = itemView.findViewById(R.id.tv_song_index);
            songMenu = itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Passes the full list with the tapped index, e.g. index 2 for the third row, rather
            // than a single song.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }

    }

}
