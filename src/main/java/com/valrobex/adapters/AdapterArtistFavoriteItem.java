/*
 * Lists favorite Artist objects with image, name and a delete icon. Tapping the row opens an
 * artist fragment in the main layout and keeps the list on the back stack. Tapping the delete icon
 * removes the matching record from the ActiveAndroid table for com.valrobex.model.Artist and then
 * calls FragmentArtistFavorite.getArtistFavoriteList. The display list holds Pojo.Artist objects
 * while the stored rows use the model class of the same simple name, hence the fully qualified
 * name in the delete query.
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

import com.activeandroid.query.Delete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.Pojo.Artist;
import com.valrobex.R;
import com.valrobex.fragments.FragmentArtist;
import com.valrobex.fragments.FragmentArtistFavorite;

import java.util.ArrayList;

public class AdapterArtistFavoriteItem extends RecyclerView.Adapter<AdapterArtistFavoriteItem.ArtistViewHolder> {

    private ArrayList<Artist> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterArtistFavoriteItem() {

    }

    public AdapterArtistFavoriteItem(ArrayList<Artist> arrayList, FragmentActivity fragmentActivity) {
        this.mArrayList = arrayList;
        this.mActivity = fragmentActivity;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_artist_favorite_item, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        final Artist artist = mArrayList.get(position);
        holder.artistTitle.setText(artist.getArtist());
        holder.artistImage.setImageURI(Uri.parse(artist.getImage()));
        // Each bind attaches a fresh listener that captures this row's artist, so recycling cannot
        // delete the wrong entry.
        holder.artistDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored row whose ArtistId column equals this artist's id. The ?
                // placeholder takes the id as a bound argument rather than pasted text.
                new Delete().from(com.valrobex.model.Artist.class).where("ArtistId = ?", artist.getId()).execute();
                // The adapter neither removes the item from mArrayList nor notifies itself here;
                // this static call is the only step after the delete.
                FragmentArtistFavorite.getArtistFavoriteList();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView artistImage;
        private TextView artistTitle;
        public ImageView artistDelete;

        public ArtistViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            artistImage = v.findViewById(R.id.f_img_artist);
            artistTitle = v.findViewById(R.id.tv_custom_artist_mame);
            artistDelete = v.findViewById(R.id.iv_delete_artist);
        }

        @Override
        public void onClick(View view) {
            // Looks up the artist at the current adapter position, which may differ from the one
            // bound earlier.
            Artist artist = mArrayList.get(getAdapterPosition());
            Fragment fragment = FragmentArtist.newInstance(artist);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }
}
