/*
 * Response wrapper for a genre list; results starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataGenres {

    public ArrayList<Genre> results = new ArrayList<>();

    public ArrayList<Genre> getResults() {
        return results;
    }
}
