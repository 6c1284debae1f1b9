/*
 * Serializable artist record, so it can be handed whole to screens such as FragmentAlbumsList. The
 * raw image reference is stored and resized only when read.
 */
package com.valrobex.Pojo;

import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;

import java.io.Serializable;

/**
 * An artist as the API sends it.
 */
public class Artist implements Serializable {

    public String id;
    public String artist;
    public String image1;

    public String getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage1() {
        return image1;
    }

    /**
     * The image in the size that Config.imageToLoad asks for.
     */
    public String getImage() {
        // Derives the sized reference from image1 on every call and never changes image1, so a
        // change to Config.imageToLoad affects later reads.
        return Utils.ReplaceImage(image1, Config.imageToLoad);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }
}
