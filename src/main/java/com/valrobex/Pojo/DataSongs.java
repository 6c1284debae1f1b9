/*
 * Response wrapper for a song list; results starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataSongs {

    public ArrayList<Song> results = new ArrayList<>();

    public ArrayList<Song> getResults() {
        return results;
    }
}
