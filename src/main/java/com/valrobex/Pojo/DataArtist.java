/*
 * Response wrapper holding a single artist, which stays null until filled.
 */
package com.valrobex.Pojo;

public class DataArtist {

    public Artist results;

    public Artist getResults() {
        return results;
    }
}
