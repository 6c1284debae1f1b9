/*
 * ActiveAndroid row in the "Songs" table storing a song's id, title, album, artist, duration,
 * image, mp3 and url fields, all as strings, plus an optional link to the Playlist it belongs to.
 * The getters return the public fields unchanged.
 */
package com.valrobex.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    @Column(name = "SongId")
    public String songId;

    @Column(name = "Album")
    public String album;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Duration")
    public String duration;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Mp3")
    public String mp3;

    @Column(name = "Song")
    public String song;

    @Column(name = "Url")
    public String url;

    /**
     * Stored as a foreign key to the Playlists table; with CASCADE, deleting a Playlist row also
     * deletes the songs that reference it.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;


    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
