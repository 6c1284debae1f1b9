/*
 * Response wrapper for the other-apps list; results starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataApps {

    public ArrayList<App> results = new ArrayList<>();

    public ArrayList<App> getResults() {
        return results;
    }
}
