/*
 * Plain record for one entry in the other-apps list, with public fields filled from JSON.
 */
package com.valrobex.Pojo;

/**
 * Another app of the maker; id is its package name.
 */
public class App {

    public String id;
    public String title;
    public String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
