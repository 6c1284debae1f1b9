/*
 * Shows App entries as image-and-title rows. Tapping a row opens the store listing for that app's
 * id through an ACTION_VIEW intent, started from the activity given at construction.
 */
package com.valrobex.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrobex.Pojo.App;
import com.valrobex.R;

import java.util.ArrayList;

public class AdapterAppItem extends RecyclerView.Adapter<AdapterAppItem.AppViewHolder> {

    private ArrayList<App> mArrayList = new ArrayList<>();
    private FragmentActivity mActivity;

    public AdapterAppItem(ArrayList<App> arrayList, FragmentActivity fragmentActivity) {
        this.mArrayList = arrayList;
        this.mActivity = fragmentActivity;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_app_item, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        App app = mArrayList.get(position);
        holder.appTitle.setText(app.getTitle());
        // The image field is parsed as a URI string for the Fresco drawee view, which loads it
        // itself.
        holder.appImage.setImageURI(Uri.parse(app.getImage()));
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView appImage;
        private TextView appTitle;

        public AppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appImage = itemView.findViewById(R.id.f_image_app);
            appTitle = itemView.findViewById(R.id.tv_app_mame);
        }

        @Override
        public void onClick(View v) {
            // Position is read when tapped because the holder may have been rebound to another row
            // since it was created.
            App app = mArrayList.get(getAdapterPosition());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + app.getId()));
            mActivity.startActivity(intent);
        }

    }

}
