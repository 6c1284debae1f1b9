/*
 * Displays home-screen Artist rows as an uppercased name beside a colored circle holding the
 * name's first letter. The circle's color comes from Utils.getColorFromArray keyed by that letter,
 * so artists sharing an initial pass the same key. A row tap first calls
 * AdsOwnLayer.with(activity).show(). It then replaces the main layout with an artist fragment and
 * adds the change to the back stack.
 */
package com.valrobex.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class AdapterArtistHomeItem extends RecyclerView.Adapter<AdapterArtistHomeItem.ArtistViewHolder>{

    private ArrayList<Artist> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterArtistHomeItem() {

    }

    public AdapterArtistHomeItem(FragmentActivity fragmentActivity, ArrayList<Artist> arrayList) {
        this.mArrayList = arrayList;
        this.mActivity = fragmentActivity;
    }


    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_home_artist_item, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        Artist artist = mArrayList.get(position);
        holder.artistTitle.setText(artist.getArtist().toUpperCase());
        // Takes one character and uppercases it, e.g. "rock band" gives "R". The name must be at
        // least one character long or substring throws.
        String artistInitial = artist.getArtist().substring(0,1).toUpperCase();
        // The cast assumes the circle's background drawable is a GradientDrawable; any other
        // background type throws ClassCastException here.
        GradientDrawable background = (GradientDrawable) holder.circleLayout.getBackground();
        background.setColor(Utils.getColorFromArray(mActivity, artistInitial));
        holder.titleInitial.setText(artistInitial);
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView artistTitle;
        public RelativeLayout circleLayout;
        public TextView titleInitial;

        /**
         * Private constructor: only this adapter's onCreateViewHolder builds holders.
         */
        private ArtistViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            artistTitle = v.findViewById(R.id.tv_artist_title);
            circleLayout = v.findViewById(R.id.ly_circle);
            titleInitial = v.findViewById(R.id.tv_title_initial);
        }

        @Override
        public void onClick(View v) {
            // The ad layer call comes before the lookup and transaction, so it runs on every row
            // tap.
            AdsOwnLayer.with(mActivity).show();
            Artist artist = mArrayList.get(getAdapterPosition());
            Fragment fragment = FragmentArtist.newInstance(artist);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, fragment);
            // Back navigation returns to the home list because the replace is added to the back
            // stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
