/*
 * Serializable so that a recommended playlist can be handed whole to a screen; its public fields
 * are filled from JSON.
 */
package com.valrobex.Pojo;

import java.io.Serializable;

/**
 * A recommended playlist from the API (the user's own playlists are model.Playlist).
 */
public class Playlist implements Serializable {

    public String id;
    public String name;
    public String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
