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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint definitions. Each path starts with "/", so it resolves against the root of the
 * base URL's host and drops any path the base URL has.
 */
public interface API {

    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    /**
     * The "top" query parameter carries the requested number of artists.
     */
    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int total);

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String ArtistId);

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String AlbumId);

    /**
     * "top" limits the number of songs returned for the artist given by "artistid".
     */
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String ArtistId, @Query("top") int top);

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String SongId);

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String ArtistId);

    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String GenreId);

    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    /**
     * FragmentTopSongList caches this response as JSON under LIST_OTHERS_1.
     */
    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String PlaylistId);
}
