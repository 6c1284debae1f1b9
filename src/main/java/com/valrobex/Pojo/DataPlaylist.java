/*
 * Response wrapper for recommended playlists; results starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataPlaylist {

    public ArrayList<Playlist> results = new ArrayList<>();

    public ArrayList<Playlist> getResults() {
        return results;
    }
}
