/*
 * Binds a list of Album objects to RecyclerView rows and routes taps from those rows. Each row
 * shows title, release date and cover image. The options icon hands the album to
 * Utils.showMenuOptionsAlbum, while a tap anywhere else on the row swaps an album fragment into
 * the main layout. The list and the activity are set at construction and read by both the binding
 * code and the click handlers, so the activity must be supplied before any row is tapped.
 */
package com.valrobex.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.Pojo.Album;
import com.valrobex.R;
import com.valrobex.extras.Utils;
import com.valrobex.fragments.FragmentAlbum;

import java.util.ArrayList;

public class AdapterAlbumItem extends RecyclerView.Adapter<AdapterAlbumItem.AlbumViewHolder> {

    private ArrayList<Album> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterAlbumItem() {

    }

    /**
     * Keeps the passed list by reference, so a caller that changes it must notify the adapter
     * itself.
     */
    public AdapterAlbumItem(ArrayList<Album> arrayList, FragmentActivity fragmentActivity) {
        this.mArrayList = arrayList;
        this.mActivity = fragmentActivity;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final Album album = mArrayList.get(position);
        holder.albumTitle.setText(album.getAlbum());
        holder.albumSubTitle.setText(album.getReleaseDate());
        holder.albumImage.setImageURI(Uri.parse(album.getImage()));
        // The listener is rebuilt on each bind and captures this position's album, so a recycled
        // row never opens the menu for the album it showed earlier.
        holder.albumOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showMenuOptionsAlbum(mActivity, v, album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView albumImage;
        private TextView albumTitle;
        private TextView albumSubTitle;
        private ImageView albumOptions;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            albumImage = itemView.findViewById(R.id.f_img_album);
            albumTitle = itemView.findViewById(R.id.tv_custom_album_mame);
            albumSubTitle = itemView.findViewById(R.id.tv_custom_artist_mame);
            albumOptions = itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time, not at bind time, because holders are reused across
            // positions.
            Album album = mArrayList.get(getAdapterPosition());
            Fragment fragment = FragmentAlbum.newInstance(album);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing the container and adding to the back stack lets the back button restore
            // the album list.
            fragmentTransaction.replace(R.id.main_layout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

}
