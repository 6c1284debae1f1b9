/*
 * Wraps the own-ad list from JSON and filters out ads for apps already present on the device.
 */
package com.valrobex.Pojo;

import android.content.Context;

import com.valrobex.extras.Utils;

import java.util.ArrayList;

public class AdvertisingOwnData {

    public ArrayList<AdvertisingOwn> results = new ArrayList<>();

    /**
     * The ads whose app is not installed on this device.
     */
    public ArrayList<AdvertisingOwn> getResults(Context context) {
        ArrayList<AdvertisingOwn> ads = new ArrayList<>();
        // Builds a new list on each call and leaves results unchanged. For example, three ads with
        // one app installed give two.
        for (AdvertisingOwn ad : results) {
            if (!Utils.isPackageInstalled(ad.getId(), context)) {
                ads.add(ad);
            }
        }
        return ads;
    }
}
