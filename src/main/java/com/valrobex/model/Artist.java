/*
 * ActiveAndroid row in the "Artists" table holding an artist id, name and image, each read back
 * through a plain getter.
 */
package com.valrobex.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Artists")
public class Artist extends Model {

    @Column(name = "ArtistId")
    public String artistId;

    @Column(name = "artist")
    public String artist;

    @Column(name = "Image")
    public String image;


    public String getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }

}
