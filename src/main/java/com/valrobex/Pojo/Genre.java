/*
 * Serializable genre record with id, name and image fields, filled from JSON.
 */
package com.valrobex.Pojo;

import java.io.Serializable;

public class Genre implements Serializable {

    public String id;
    public String genre;
    public String image;

    public String getId() {
        return id;
    }

    public String getGenre() {
        return genre;
    }

    public String getImage() {
        return image;
    }
}
