/*
 * Runs every API method once through the service from RestClient.getApiService() and checks the
 * parsed bodies against fixed catalogue data: counts, names, ids, order and fields left null. Each
 * call runs with execute() on the test thread, so its body is ready on the next line. setUp must
 * run first so that requests reach the catalogue that TestSupport.useApiStandIn installs. One
 * artist image is also downloaded, to check that its URL serves a real JPEG.
 */
package com.valrobex.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrobex.Pojo.Album;
import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.DataArtistsSongs;
import com.valrobex.Pojo.DataSearch;
import com.valrobex.Pojo.NeedUpgrade;
import com.valrobex.Pojo.Song;
import com.valrobex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Calls every API method through RestClient against the API stand-in and checks what its
 * catalogue (stubs/catalogue.json) and the query parameters decide.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useApiStandIn();
    }

    @Test
    public void everyCallIsAnsweredFromTheCatalogue() throws Exception {
        API api = RestClient.getApiService();

        NeedUpgrade upgrade = api.GetNeedUpgrade().execute().body();
        assertEquals(1, upgrade.version);
        assertNotNull(upgrade.url);
        // Neither own ad's package is installed, so both are shown.
        assertEquals(2, api.GetWDGAds().execute().body().getResults(RuntimeEnvironment.getApplication()).size());
        assertEquals("com.example.apps.radio", api.GetMoreApps().execute().body().getResults().get(0).getId());

        assertEquals(6, api.GetArtists().execute().body().artists.size());
        // The argument caps the list: asking for 2 returns exactly 2 of the 6 artists.
        List<Artist> topArtists = api.GetTopArtists(2).execute().body().artists;
        assertEquals(2, topArtists.size());
        assertEquals("Amber Lanes", topArtists.get(0).getArtist());

        Artist artist = api.GetArtist("a2").execute().body().getResults();
        assertEquals("Blue Harbor", artist.getArtist());
        assertTrue(artist.getImage().endsWith("-2.jpg"));
        // The image URL is fetched over a real HttpURLConnection, so the server must answer with
        // status 200 and a JPEG content type. ImageIO.read returns null for bytes it cannot
        // decode, hence the assertNotNull.
        HttpURLConnection image = (HttpURLConnection) new URL(artist.getImage()).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/jpeg", image.getContentType());
        assertNotNull(ImageIO.read(image.getInputStream()));
        image.disconnect();

        List<Album> albums = api.GetArtistDetailAlbums("a1").execute().body().getResults();
        // assertEquals on lists compares element by element, so the albums must come back in
        // exactly this order.
        assertEquals(Arrays.asList("Morning Porch", "Late Harvest"),
                albums.stream().map(Album::getAlbum).collect(Collectors.toList()));
        List<Song> albumSongs = api.GetAlbumDetailSongs("al6").execute().body().getResults();
        assertEquals(4, albumSongs.size());
        for (Song song : albumSongs) {
            assertEquals("Crossroads Motel", song.getAlbum());
        }
        // The second argument limits the count: a4's songs are cut to 2, and each must still
        // belong to a4.
        List<Song> artistSongs = api.GetArtistDetailSongs("a4", 2).execute().body().getResults();
        assertEquals(2, artistSongs.size());
        for (Song song : artistSongs) {
            assertEquals("a4", song.getArtistId());
        }

        Song song = api.GetSongDetail("s1").execute().body().getResults().get(0);
        assertEquals("Paper Lanterns", song.getSong());
        // The duration is a string here, not a number.
        assertEquals("215", song.getDuration());
        // url is a relative path while mp3 is an absolute URL ending in /mp3/<id>.mp3.
        assertEquals("/song/s1", song.getUrl());
        assertTrue(song.getMp3().endsWith("/mp3/s1.mp3"));
        assertNotNull(song.getLyrics());
        // A song without lyrics leaves the field null rather than empty.
        assertNull(api.GetSongDetail("s2").execute().body().getResults().get(0).getLyrics());

        // Unknown ids give empty answers.
        assertNull(api.GetArtist("nope").execute().body().getResults());
        // Lists for unknown ids come back empty, not null, while an unknown single artist gives a
        // null result.
        assertTrue(api.GetAlbumDetailSongs("nope").execute().body().getResults().isEmpty());
        assertTrue(api.GetPlaylistDetail("nope").execute().body().getResults().isEmpty());

        assertEquals(3, api.GetGenres().execute().body().getResults().size());
        DataArtistsSongs blues = api.GetGenreDetailArtist("g3").execute().body();
        assertEquals(Arrays.asList("a4", "a6"), blues.artists.stream().map(Artist::getId).collect(Collectors.toList()));
        // All 8 genre songs belong to one of the genre's two artists, a4 or a6.
        assertEquals(8, blues.songs.size());
        for (Song s : blues.songs) {
            assertTrue(s.getArtistId().equals("a4") || s.getArtistId().equals("a6"));
        }

        // Search matches substrings without regard to case: "xyz" finds "Foxyz Trio" and "The XYZ
        // Tapes".
        DataSearch found = api.GetFullSearch("xyz").execute().body();
        assertEquals("Foxyz Trio", found.artists.get(0).getArtist());
        assertEquals("The XYZ Tapes", found.albums.get(0).getAlbum());
        assertEquals(2, found.songs.size());
        for (Song s : found.songs) {
            // Lowercasing with Locale.ROOT keeps this check independent of the device's default
            // locale.
            assertTrue(s.getSong().toLowerCase(Locale.ROOT).contains("xyz"));
        }

        List<Song> top = api.GetTopSongs().execute().body().getResults();
        // All 23 top songs come back, led by s5, s17 and s1; PlayerServiceTest relies on this row
        // order.
        assertEquals(23, top.size());
        assertEquals(Arrays.asList("s5", "s17", "s1"),
                top.subList(0, 3).stream().map(Song::getId).collect(Collectors.toList()));

        assertEquals("Road Trip", api.GetPlaylistRecommended().execute().body().getResults().get(0).getName());
        List<Song> playlist = api.GetPlaylistDetail("p1").execute().body().getResults();
        // The playlist keeps its own order, which differs from the top-song ranking.
        assertEquals(Arrays.asList("s5", "s13", "s1", "s17", "s21"),
                playlist.stream().map(Song::getId).collect(Collectors.toList()));
    }
}
