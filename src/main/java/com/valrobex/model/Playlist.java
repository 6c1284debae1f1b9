/*
 * ActiveAndroid row in the "Playlists" table holding a playlist name and its song count, exposed
 * through getters.
 */
package com.valrobex.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

    @Column(name = "Name")
    public String name;

    @Column(name = "TotalSongs")
    public int totalSongs;


    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }
}
