/*
 * Lists songs in the player's playlist panel with title, artist and artwork, and highlights the
 * row whose index was given at construction. Tapping a row tells the activity to play that
 * position and then hides the panel. The highlight index never changes after the constructor, so
 * moving the highlight takes a new adapter. The taps pass only a position, so this list's order
 * matters.
 */
package com.valrobex.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;

import java.util.ArrayList;

public class AdapterPlaylistSong extends RecyclerView.Adapter<AdapterPlaylistSong.PlaylistSongHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;
    /**
     * Index of the row drawn with color_black_2. It is set only in the constructor, and every
     * other row gets color_black_1.
     */
    private int mPosition;

    public class PlaylistSongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle;
        public TextView artistTitle;
        public LinearLayout songSelected;
        public SimpleDraweeView artistImage;

        public PlaylistSongHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songTitle = itemView.findViewById(R.id.tv_song_name);
            artistTitle = itemView.findViewById(R.id.tv_artist_name);
            songSelected = itemView.findViewById(R.id.ly_song_selected);
            artistImage = itemView.findViewById(R.id.f_artist_image);
        }

        @Override
        public void onClick(View view) {
            // Unlike the other song adapters, only the position is passed, not this adapter's
            // list, and then the panel is hidden.
            mActivity.setSmallPlayer(getAdapterPosition());
            mActivity.hidePlayerPlaylist();
        }

    }

    public AdapterPlaylistSong() {
    }

    public AdapterPlaylistSong(ArrayList<Song> mArrayList, ActivityMain mActivity, int mPosition) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
        this.mPosition = mPosition;
    }

    @Override
    public PlaylistSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_playlist_song, parent, false);
        return new PlaylistSongHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlaylistSongHolder holder, final int position) {

        Song song = this.mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.artistTitle.setText(song.getArtist());
        holder.artistImage.setImageURI(Uri.parse(song.getImage()));

        // Both branches set a color because holders are recycled: a holder that once showed the
        // highlighted row must lose the highlight when it is bound to another position.
        if (mPosition == position) {
            holder.songSelected.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_black_2));
        } else {
            holder.songSelected.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_black_1));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
