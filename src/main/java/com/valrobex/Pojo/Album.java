/*
 * Serializable album record with public fields filled from JSON, so it can be handed whole to a
 * screen, as FragmentAlbum.newInstance does.
 */
package com.valrobex.Pojo;

import java.io.Serializable;

public class Album implements Serializable {

    public String id;
    public String album;
    public String releaseDate;
    public String image;

    public String getId() {
        return id;
    }

    public String getAlbum() {
        return album;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getImage() {
        return image;
    }
}
