/*
 * Genre response with two lists, artists and songs, both starting empty.
 */
package com.valrobex.Pojo;

import java.util.ArrayList;

/**
 * A genre's artists and their songs.
 */
public class DataArtistsSongs {

    public ArrayList<Artist> artists = new ArrayList<>();
    public ArrayList<Song> songs = new ArrayList<>();
}
