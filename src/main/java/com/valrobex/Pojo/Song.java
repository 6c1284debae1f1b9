/*
 * Record for one song, filled from JSON, with public fields and getters. Lists of songs are
 * persisted as JSON through TinyDB.putListObject, as ActivityMain.setSmallPlayer does, and rebuilt
 * with getListObject.
 */
package com.valrobex.Pojo;

import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;

/**
 * A song as the API sends it. The duration is a count of seconds; url is the song's page path.
 */
public class Song {

    public String id;
    public String song;
    public String artist;
    public String artistId;
    public String album;
    /**
     * Stored as text; readers such as ActivityMain.refreshPlayer check it and parse it to an int.
     */
    public String duration;
    public String mp3;
    public String url;
    public String image1;
    public String lyrics;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getAlbum() {
        return album;
    }

    public String getDuration() {
        return duration;
    }

    public String getMp3() {
        return mp3;
    }

    public String getUrl() {
        return url;
    }

    public String getLyrics() {
        return lyrics;
    }

    /**
     * The image in the size that Config.imageToLoad asks for.
     */
    public String getImage() {
        // Leaves image1 unchanged and derives the sized reference again on every call.
        return Utils.ReplaceImage(image1, Config.imageToLoad);
    }
}
