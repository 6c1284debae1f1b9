/*
 * Binds Artist objects to list rows showing the uppercased name and a colored circle with the
 * first letter. The color is chosen by passing that letter to Utils.getColorFromArray, and the
 * circle's background must be a GradientDrawable for setColor to be reachable. A row tap calls
 * AdsOwnLayer.with(activity).show(), then swaps an artist fragment into the main layout and pushes
 * the change onto the back stack.
 */
package com.valrobex.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.Pojo.Artist;
import com.valrobex.R;
import com.valrobex.advertising.AdsOwnLayer;
import com.valrobex.extras.Utils;
import com.valrobex.fragments.FragmentArtist;

import java.util.ArrayList;

public class AdapterArtistItem extends RecyclerView.Adapter<AdapterArtistItem.ArtistViewHolder> {

    private ArrayList<Artist> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterArtistItem() {

    }

    /**
     * Note the argument order: activity first, then list, unlike the album adapters.
     */
    public AdapterArtistItem(FragmentActivity fragmentActivity, ArrayList<Artist> arrayList) {
        this.mActivity = fragmentActivity;
        this.mArrayList = arrayList;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_artist_item, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        Artist artist = mArrayList.get(position);
        holder.artistTitle.setText(artist.getArtist().toUpperCase());
        // Example: "blues trio" yields initial "B". An empty name makes substring throw
        // StringIndexOutOfBoundsException.
        String artistInitial = artist.getArtist().substring(0,1).toUpperCase();
        GradientDrawable background = (GradientDrawable) holder.circleLayout.getBackground();
        // Recoloring happens on every bind because a recycled row still holds the previous
        // artist's color.
        background.setColor(Utils.getColorFromArray(mActivity, artistInitial));
        holder.titleInitial.setText(artistInitial);
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView artistTitle;
        /**
         * Typed as LinearLayout to match this item layout; only its background is used.
         */
        public LinearLayout circleLayout;
        public TextView titleInitial;

        private ArtistViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            artistTitle = v.findViewById(R.id.tv_artist_title);
            circleLayout = v.findViewById(R.id.ly_circle);
            titleInitial = v.findViewById(R.id.tv_title_initial);
        }

        @Override
        public void onClick(View view) {
            AdsOwnLayer.with(mActivity).show();
            // Position is resolved at tap time so a recycled holder opens the artist it currently
            // shows.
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
