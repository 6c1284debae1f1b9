/*
 * Shows the songs saved in one playlist as rows with a title, an artist and artwork. Tapping a row
 * starts playback of the whole list from that row, and the delete icon removes that row's song
 * from the database. The row holder and the delete listener both use the adapter's song list,
 * activity and playlist id, so the three-argument constructor must have set them before any row is
 * bound or tapped. After a delete, the fragment's song list is asked to reload; this adapter's own
 * list is not edited.
 */
package com.valrobex.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.fragments.FragmentMyPlaylistSong;
import com.valrobex.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlayListSongItem extends RecyclerView.Adapter<AdapterMyPlayListSongItem.MyPlaylistSongViewHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;
    private long mPlaylistId;

    public class MyPlaylistSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle;
        public TextView songSubTitle;
        public SimpleDraweeView artistImage;
        public ImageView songDelete;

        public MyPlaylistSongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songTitle = itemView.findViewById(R.id.tv_my_playlist_title);
            songSubTitle = itemView.findViewById(R.id.tv_my_playlist_subtitle);
            artistImage = itemView.findViewById(R.id.f_my_playlist_artist_image);
            songDelete = itemView.findViewById(R.id.iv_my_playlist_song_delete);

        }

        /**
         * Passes the full list and this row's position, so playback can go on through the rest of
         * the playlist.
         */
        @Override
        public void onClick(View view) {
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }

    }

    public AdapterMyPlayListSongItem() {
    }

    public AdapterMyPlayListSongItem(ArrayList<Song> mArrayList, ActivityMain mActivity, long mPlaylistId) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
        this.mPlaylistId = mPlaylistId;
    }

    @Override
    public MyPlaylistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_my_playlist_song_item, parent, false);
        return new MyPlaylistSongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyPlaylistSongViewHolder holder, final int position) {

        final Song song = this.mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.songSubTitle.setText(song.getArtist());
        holder.artistImage.setImageURI(Uri.parse(song.getImage()));

        holder.songDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete matches both the song id and this playlist's id, so the same song
                // saved in other playlists stays in place.
                new Delete().from(com.valrobex.model.Song.class).where("SongId = ?", song.getId()).where("Playlist = ?", mPlaylistId).execute();
                // Deleting the song rows does not touch the playlist's stored total, so it is
                // loaded, lowered by one and saved here. This keeps the song counts that other
                // lists show in step.
                Playlist playlist = Playlist.load(Playlist.class, mPlaylistId);
                playlist.totalSongs--;
                playlist.save();

                // Refreshing goes through the fragment, so this adapter's list and positions stay
                // as they were until the fragment supplies new data.
                FragmentMyPlaylistSong.getSongList();

                Toast.makeText(mActivity, mActivity.getString(R.string.message_remove), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
