/*
 * Shows the app's own ads, one at a time, as an image in a transparent dialog, through one shared
 * instance made by with(). The ad list comes from a Retrofit call, or from JSON cached in
 * preferences when a list is already held and not marked expired; a fetched list is shuffled and
 * then cached. newRequest picks the next ad by a persisted round-robin index and preloads its
 * image with Glide. show opens the dialog only after that image has loaded and a timer flag from
 * Utils allows it. Each dismissal preloads the next ad first and then notifies the closed
 * listener.
 */
package com.valrobex.advertising;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrobex.Pojo.AdvertisingOwn;
import com.valrobex.Pojo.AdvertisingOwnData;
import com.valrobex.R;
import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;
import com.valrobex.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsOwnLayer implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private RelativeLayout mLayer;
    private ImageView mAdImage;
    private ImageView mBtnClose;
    private Dialog mDialog;
    /**
     * Starts from Config and becomes false when a fetch fails or returns nothing, or the cached
     * list can't be read; newRequest then drops the dialog.
     */
    private boolean mAvailableAds = Config.availableOwnAds;
    private boolean mShow = false;
    private boolean mShowExit = false;
    private OnClosedListener mOnClosedListener;
    /**
     * Static, so the list outlives instances until dispose clears it.
     */
    private static ArrayList<AdvertisingOwn> mAdsList = new ArrayList<>();
    /**
     * The singleton keeps its Context in a static field until dispose releases it.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdsOwnLayer mAdsOwnLayer;
    private AdvertisingOwn mAdCurrent;
    /**
     * Reset by each newRequest and set only by the Glide success callback; show refuses until it
     * is true.
     */
    private boolean mImageLoaded = false;
    private Bitmap mBitmap;
    private Context mContext;

    /**
     * The dialog is built and ads requested only when ads are enabled, so otherwise mDialog stays
     * null.
     */
    private AdsOwnLayer(Context context) {
        mContext = context;
        if(mAvailableAds) {
            initializeDialog(mContext);
            getAds();
        }
    }

    public static void initialize(Context context) {
        AdsOwnLayer.with(context);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AdsOwnLayer with(Context context) {
        if (mAdsOwnLayer == null) {
            mAdsOwnLayer = new AdsOwnLayer(context);
        }
        return mAdsOwnLayer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The next ad is preloaded before listeners hear of the close, so a later show can find
        // its image ready.
        newRequest();
        dispatchOnClosed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void initializeDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.ads_dialog);
        mDialog.setOnDismissListener(this);
        // Touching outside the dialog also dismisses it, which runs onDismiss and loads the next
        // ad.
        mDialog.setCanceledOnTouchOutside(true);

        mLayer = mDialog.findViewById(R.id.ads_own_layer);
        mLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the layer closes the dialog, and returning false leaves the event
                // unconsumed.
                mDialog.dismiss();
                return false;
            }
        });

        mBtnClose = mDialog.findViewById(R.id.closeAd);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mAdImage = mDialog.findViewById(R.id.imageAd);
    }

    private void getAds() {
        // Fetch from the server when nothing is loaded yet or the cached list has expired
        if(mAdsList.size() == 0 || Config.GetExpireList) {
            RestClient.getApiService().GetWDGAds().enqueue(new Callback<AdvertisingOwnData>() {
                @Override
                public void onResponse(@NonNull Call<AdvertisingOwnData> call,
                                       @NonNull Response<AdvertisingOwnData> response) {
                    if(response.isSuccessful()){
                        AdvertisingOwnData adsOwnData = response.body();
                        if(adsOwnData != null) {
                            // A successful but empty result disables ads; a non-empty one is
                            // shuffled, cached and its first image preloaded.
                            mAdsList = adsOwnData.getResults(mContext);
                            if(mAdsList.size() == 0) {
                                mAvailableAds = false;
                            } else {
                                shuffleList();
                                newRequest();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AdvertisingOwnData> call, @NonNull Throwable t) {
                    // A network failure turns ads off for this instance.
                    mAvailableAds = false;
                }
            });
        } else {
            try {
                // Reads the JSON that shuffleList saved, so the cached order matches the fetched
                // one.
                String adsList = Config.getPreference().getString(Config.ADVERTISING_LIST_OWN);
                Type t = new TypeToken<ArrayList<AdvertisingOwn>>(){}.getType();
                mAdsList = new Gson().fromJson(adsList, t);
                if(mAdsList.size() == 0) {
                    mAvailableAds = false;
                }
                // With an empty list mAvailableAds is already false, so newRequest sets mDialog to
                // null.
                newRequest();
            } catch (Exception e) {
                // Any error reading or parsing the cached JSON turns ads off.
                mAvailableAds = false;
            }
        }
    }

    private void shuffleList() {
        // The shuffled order is saved, so the persisted index from getIndex keeps referring to
        // this order.
        Collections.shuffle(mAdsList, new Random(System.nanoTime()));
        Gson gson = new Gson();
        String objects = gson.toJson(mAdsList);
        Config.getPreference().putString(Config.ADVERTISING_LIST_OWN, objects);
    }

    private void newRequest() {
        mImageLoaded = false;
        if(mAvailableAds) {
            // For example, with three ads and a stored index of 1, index 2 is chosen; a stored 2
            // wraps to 0.
            int index = getIndex();
            if(index < 0) {
                mShow = false;
                return;
            }
            mAdCurrent = mAdsList.get(index);
            mBitmap = null;
            loadAdImage(mAdCurrent.getImage());
            // The listener is set again on each request and reads mAdCurrent when tapped, so it
            // opens the store page for the ad now shown.
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog first also runs onDismiss, which loads the next ad before
                    // the store page opens.
                    mDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/"
                            + "details?id=" + mAdCurrent.getId()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Without ads the dialog is dropped, so show returns false from now on.
            mDialog = null;
        }
    }

    // Advances a persisted round-robin index over the ads list
    private int getIndex() {
        if(mAdsList.size() == 0) return -1;
        // A missing value defaults to -1, so the first call ever returns 0.
        int index = Config.getPreference().getInt(Config.INDEX_ADS_LIST, -1);
        index = index + 1;
        if (index >= mAdsList.size()) {
            index = 0;
        }
        Config.getPreference().putInt(Config.INDEX_ADS_LIST, index);
        return index;
    }

    /**
     * Returns this so calls can chain, e.g. with(context).setOnClosedListener(listener).show().
     */
    public AdsOwnLayer setOnClosedListener(OnClosedListener onClosedListener) {
        this.mOnClosedListener = onClosedListener;
        return this;
    }

    private void dispatchOnClosed() {
        if (mOnClosedListener != null) {
            mOnClosedListener.onClosedAds();
        }
    }

    public boolean show() {
        return show(false);
    }

    public boolean show(boolean showExitAds) {
        setExpireAd(showExitAds);
        // Reads as (mShow || (showExitAds && mShowExit)) && mImageLoaded; e.g. show(true) with
        // mShow false, mShowExit true and an image loaded goes on.
        if (!((mShow || showExitAds && mShowExit) && mImageLoaded)) {
            return false;
        }
        if(mDialog == null) return false;
        if(mBitmap == null) {
            mAdImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ads_loader));
        } else {
            mAdImage.setImageBitmap(mBitmap);
        }
        // mContext must be an Activity for this cast; while it is finishing nothing is shown and
        // false is returned.
        if (!((Activity)mContext).isFinishing()) {
            mDialog.show();
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void setExpireAd() {
        setExpireAd(false);
    }

    private void setExpireAd(boolean showExitAds) {
        if (showExitAds) {
            // Exit and normal ads use separate keys, so their timers run independently; each
            // result becomes the flag checked in show.
            mShowExit = Utils.setExpireAds(mContext, "ITV_ADS_OWN_EXIT", 240);
        } else {
            mShow = Utils.setExpireAds(mContext, "ITV_ADS_OWN", 240);
        }
    }

    public static void dispose() {
        // After this the next with() builds a fresh instance and, with the list now empty, fetches
        // again.
        mAdsList.clear();
        mAdsOwnLayer = null;
    }

    private void loadAdImage(String address) {
        try {
            // submit runs the load without a view target; success fills mBitmap and marks it
            // loaded, and failure leaves mImageLoaded false so show refuses.
            Glide.with(mContext)
                    .asBitmap()
                    .load(address)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                                       Target<Bitmap> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            mBitmap = resource;
                            mImageLoaded = true;
                            return false;
                        }
                    })
                    .submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnClosedListener {
        void onClosedAds();
    }
}
