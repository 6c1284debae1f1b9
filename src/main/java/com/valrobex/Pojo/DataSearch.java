/*
 * Search response grouped into three lists, artists, albums and songs, each starting as an empty
 * list.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

/**
 * The artists, albums and songs whose names match a search.
 */
public class DataSearch {

    public ArrayList<Artist> artists = new ArrayList<>();
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<Song> songs = new ArrayList<>();
}
