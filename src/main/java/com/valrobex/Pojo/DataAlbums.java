/*
 * Response wrapper for an album list; results starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataAlbums {

    public ArrayList<Album> results = new ArrayList<>();

    public ArrayList<Album> getResults() {
        return results;
    }
}
