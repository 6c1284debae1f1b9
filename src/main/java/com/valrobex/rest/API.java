/*
 * Retrofit interface in which each method declares one GET request and returns a Call for the
 * caller to enqueue or execute. Most paths come from Config constants, and two are fixed JSON file
 * paths. Retrofit appends each @Query parameter to the query string, so GetTopArtists(10) requests
 * the top-artists path with ?top=10. Paths that start with a slash are resolved from the host root
 * of the base URL rather than from its path.
 */
package com.valrobex.rest;

import com.valrobex.Pojo.AdvertisingOwnData;
import com.valrobex.Pojo.DataAlbums;
import com.valrobex.Pojo.DataApps;
import com.valrobex.Pojo.DataArtist;
import com.valrobex.Pojo.DataArtists;
import com.valrobex.Pojo.DataArtistsSongs;
import com.valrobex.Pojo.DataGenres;
import com.valrobex.Pojo.DataPlaylist;
import com.valrobex.Pojo.DataSearch;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.Pojo.NeedUpgrade;
import com.valrobex.extras.Config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET(Config.UPGRADE_URL)
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    @GET(Config.TOP_ARTISTS_URL)
    Call<DataArtists> GetArtists();

    @GET(Config.TOP_ARTISTS)
    Call<DataArtists> GetTopArtists(@Query("top") int total);

    @GET(Config.ALBUMS_URL)
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String ArtistId);

    @GET(Config.ALBUMS_DETAIL_URL)
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String AlbumId);

    /**
     * Sends both parameters, for example artistid=abc and top=5, in one request.
     */
    @GET(Config.ARTISTS_DETAIL_URL)
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String ArtistId, @Query("top") int top);

    @GET(Config.SONG_DETAIL_URL)
    Call<DataSongs> GetSongDetail(@Query("id") String SongId);

    @GET(Config.ARTIST_URL)
    Call<DataArtist> GetArtist(@Query("id") String ArtistId);

    @GET(Config.TOP_GENRES_URL)
    Call<DataGenres> GetGenres();

    @GET(Config.GENRE_ARTISTS_SONGS_URL)
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String GenreId);

    @GET(Config.FULL_SEARCH)
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    /**
     * Takes no parameters, and FragmentTopSongList calls it when its cached list is empty or
     * expired.
     */
    @GET(Config.TOP_SONGS_URL)
    Call<DataSongs> GetTopSongs();

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    @GET(Config.TOP_PLAYLISTS_URL)
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET(Config.PLAYLIST_DETAIL_URL)
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String PlaylistId);
}
