/*
 * Shows Genre entries on the home screen as an uppercased title over a remote image. A row tap
 * looks up the genre at the current adapter position and builds a FragmentGenre for it. That
 * fragment replaces the main layout's content, and the transaction goes on the back stack so the
 * home list returns on back.
 */
package com.valrobex.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.Pojo.Genre;
import com.valrobex.R;
import com.valrobex.fragments.FragmentGenre;

import java.util.ArrayList;

public class AdapterCategoryHomeItem extends RecyclerView.Adapter<AdapterCategoryHomeItem.CategoryViewHolder> {

    private ArrayList<Genre> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterCategoryHomeItem() {

    }


    /**
     * The list is kept by reference; later changes to it need a notify call from the owner.
     */
    public AdapterCategoryHomeItem(FragmentActivity fragmentActivity, ArrayList<Genre> arrayList) {
        this.mArrayList = arrayList;
        this.mActivity = fragmentActivity;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_home_genre_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Genre genre = mArrayList.get(position);
        // The title is stored as given and uppercased only for display, e.g. "jazz" shows "JAZZ".
        holder.genreTitle.setText(genre.getGenre().toUpperCase());
        // The image string is parsed into a Uri for the drawee view to load.
        holder.genreImage.setImageURI(Uri.parse(genre.getImage()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView genreImage;
        public TextView genreTitle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            genreImage = itemView.findViewById(R.id.f_img_genre);
            genreTitle = itemView.findViewById(R.id.tv_genre_title);
        }

        @Override
        public void onClick(View v) {
            Genre genre = mArrayList.get(getAdapterPosition());
            Fragment fragment = FragmentGenre.newInstance(genre);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment currently sits in main_layout before adding the
            // genre fragment.
            fragmentTransaction.replace(R.id.main_layout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
