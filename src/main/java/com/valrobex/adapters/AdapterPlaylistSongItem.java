/*
 * Lists songs as rows with a title, an artist and a colored circle that holds the artist's first
 * letter. Tapping a row starts playback of the whole list from that row. The menu icon opens that
 * song's options through the activity. The circle's color comes from a shared utility that takes
 * the letter, so both the color and the letter are worked out again on every bind.
 */
package com.valrobex.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.extras.Utils;

import java.util.ArrayList;

public class AdapterPlaylistSongItem extends RecyclerView.Adapter<AdapterPlaylistSongItem.PlaylistSongViewHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;

    public class PlaylistSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle;
        public TextView artistTitle;
        public ImageView songMenu;
        public LinearLayout artistCircle;
        public TextView artistInitial;

        public PlaylistSongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songTitle = itemView.findViewById(R.id.tv_song_name);
            artistTitle = itemView.findViewById(R.id.tv_artist_name);
            songMenu = itemView.findViewById(R.id.iv_menu_options);
            artistCircle = itemView.findViewById(R.id.ly_artist_circle);
            artistInitial = itemView.findViewById(R.id.tv_artist_initial);

        }

        @Override
        public void onClick(View v) {
            // The full list and the row's current position are passed, so playback can go on
            // through the rest of the songs.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }

    public AdapterPlaylistSongItem() {
    }

    public AdapterPlaylistSongItem(ArrayList<Song> mArrayList, ActivityMain mActivity) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
    }

    @Override
    public PlaylistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_item, parent, false);
        return new PlaylistSongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistSongViewHolder holder, int position) {

        final Song song = this.mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.artistTitle.setText(song.getArtist());

        // The artist's first character is uppercased; for example, an artist "zero" gives "Z".
        // That letter both picks the circle color and is shown inside it.
        String firstLetter = song.getArtist().substring(0, 1).toUpperCase();
        // The cast needs the circle's background to be a GradientDrawable, as the row layout
        // supplies. Its color is set on every bind so a recycled row does not keep the color of
        // the song it showed before.
        GradientDrawable drawable = (GradientDrawable) holder.artistCircle.getBackground();
        drawable.setColor(Utils.getColorFromArray(mActivity, firstLetter));
        holder.artistInitial.setText(firstLetter);

        // The listener captures the song bound to this row and is set again on each bind, so the
        // menu always opens for the song now shown.
        holder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
