/*
 * One own-ad record with public fields filled from JSON: an id and an image reference.
 */
package com.valrobex.Pojo;

/**
 * One of the app's own ads; id is the package name of the advertised app.
 */
public class AdvertisingOwn {

    public String id;
    public String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
