/*
 * Holds an artist list under the artists field; it starts as an empty list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

public class DataArtists {

    public ArrayList<Artist> artists = new ArrayList<>();
}
