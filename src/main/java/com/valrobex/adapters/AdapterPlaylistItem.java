/*
 * Shows playlists of the plain data type as tiles with artwork and a title, using the
 * custom_playlist_item row layout. Tapping a tile passes that playlist object to a new fragment,
 * which replaces the main layout's content and is added to the back stack. The tap needs the
 * activity, which only the two-argument constructor sets. The list is read again on each bind and
 * tap, so the holder positions have to match it.
 */
package com.valrobex.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.Pojo.Playlist;
import com.valrobex.R;
import com.valrobex.fragments.FragmentPlaylist;

import java.util.ArrayList;

public class AdapterPlaylistItem extends RecyclerView.Adapter<AdapterPlaylistItem.PlaylistViewHolder> {

    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView playlistImage;
        public TextView playlistTitle;


        public PlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            playlistImage = itemView.findViewById(R.id.f_img_playlist);
            playlistTitle = itemView.findViewById(R.id.tv_playlist_title);
        }

        @Override
        public void onClick(View view) {
            // The playlist is taken from the holder's current adapter position at tap time, so it
            // matches the row the user sees.
            Playlist playlist = mArrayList.get(getAdapterPosition());
            FragmentPlaylist fragment = FragmentPlaylist.newInstance(playlist);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_layout, fragment);
            // With this back-stack entry, Back returns to the tile list instead of leaving the
            // screen.
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    public AdapterPlaylistItem() {
        // Starts with an empty list, so no tiles are bound.
        this.mArrayList = new ArrayList<>();
    }

    public AdapterPlaylistItem(FragmentActivity mActivity, ArrayList<Playlist> mArrayList) {
        this.mActivity = mActivity;
        this.mArrayList = mArrayList;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_playlist_item, parent, false);
        return new PlaylistViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {

        Playlist playlist = this.mArrayList.get(position);

        // The artwork address is parsed into a Uri for the drawee view to load; the title comes
        // from the same object.
        holder.playlistImage.setImageURI(Uri.parse(playlist.getImage()));
        holder.playlistTitle.setText(playlist.getName());

    }

    @Override
    public int getItemCount() {
        return (this.mArrayList == null) ? 0 : this.mArrayList.size();
    }

}
