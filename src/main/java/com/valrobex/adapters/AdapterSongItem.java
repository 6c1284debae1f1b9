/*
 * Binds a list of Song objects to RecyclerView rows, each showing the title, the artist and a
 * coloured circle holding the artist's initial. Taps go back to the hosting ActivityMain: a row
 * tap opens the small player with the whole list and that position, and the options icon opens a
 * menu for that song.
 */
package com.valrobex.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.extras.Utils;

import java.util.ArrayList;

public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.SongViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear once the
     * adapter is notified.
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;

    public AdapterSongItem(){}
    public AdapterSongItem(ArrayList<Song>list, ActivityMain activityMain){
        this.mArrayList = list;
        this.mActivity = activityMain;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_item,parent,false);

        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        // Final so the options click listener below can capture this row's song.
        final Song song = mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.songSubTitle.setText(song.getArtist());

        // The artist must be non-empty; for "queen" the initial is "Q", which picks the circle
        // colour and is shown inside it.
        String firstLetter = song.getArtist().substring(0,1).toUpperCase();
        // The row layout's circle background must be a GradientDrawable for this cast to succeed.
        GradientDrawable shape = (GradientDrawable) holder.artistCircle.getBackground();
        shape.setColor(Utils.getColorFromArray(mActivity,firstLetter));
        holder.artistInitial.setText(firstLetter);

        holder.songOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle, songSubTitle;
        public ImageView songOptions;
        public LinearLayout artistCircle;
        public TextView artistInitial;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole row reports to onClick below, while the options icon gets its own listener
            // on each bind.
            itemView.setOnClickListener(this);

            songTitle = itemView.findViewById(R.id.tv_song_name);
            songSubTitle = itemView.findViewById(R.id.tv_artist_name);
            songOptions = itemView.findViewById(R.id.iv_menu_options);
            artistCircle = itemView.findViewById(R.id.ly_artist_circle);
            artistInitial = itemView.findViewById(R.id.tv_artist_initial);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, and the full list is passed with the tapped index.
            mActivity.setSmallPlayer(mArrayList,getAdapterPosition());
        }
    }
}
