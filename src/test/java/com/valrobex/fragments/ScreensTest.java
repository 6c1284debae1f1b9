/*
 * Robolectric tests that walk ActivityMain's screens the way a user does, against the ApiStandIn
 * server. Each test taps rows in laid-out RecyclerViews, then checks the action bar title and the
 * text of each visible row. texts, playing and stored read back what a screen shows, what Config's
 * player queue holds and what ActiveAndroid saved. answer and popup drive the dialogs and popup
 * menus that own-playlist actions open. The expected names and counts are the ones the server's
 * data yields.
 */
package com.valrobex.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.TestSupport;
import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;
import com.valrobex.model.Playlist;
import com.valrobex.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The album, genre, playlist, artist-songs, artist-albums and own-playlist screens, each opened
 * from ActivityMain as a user opens it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A fresh activity for each test, launched after setUp's static reset.
     */
    private ActivityMain a;

    @Before
    public void setUp() throws Exception {
        TestSupport.useApiStandIn();
        a = TestSupport.launch();
    }

    @Test
    public void albumFromArtistScreenListsItsSongsAndPlaysFromTappedRow() throws Exception {
        // Artist row 0 opens the artist screen, and row 0 of its album list opens the album.
        TestSupport.clickRow(a, R.id.rv_home_artists, 0);
        TestSupport.clickRow(a, R.id.rv_albums_list, 0);
        assertEquals(asList("Paper Lanterns", "Slow River", "Kettle Song"), texts(R.id.rv_list, R.id.tv_song_title));
        assertEquals("Morning Porch", title());
        // Tapping the second song queues the whole album, not the tapped song alone, and starts
        // the queue at index 1.
        TestSupport.clickRow(a, R.id.rv_list, 1);
        assertEquals(asList("s1", "s2", "s3"), playing());
        assertEquals(1, Config.getCurrentPosition());
    }

    @Test
    public void genreShowsItsArtistsAndTheirSongs() throws Exception {
        TestSupport.clickRow(a, R.id.rv_home_genres, 0);
        assertEquals("Indie Folk", title());
        // Artist names show in capitals here but as served in song rows; 4 plus 5 gives the 9 song
        // rows that fit in the laid-out list.
        assertEquals(asList("AMBER LANES", "CEDAR VALE"), texts(R.id.rv_genre_artists, R.id.tv_artist_title));
        List<String> artists = texts(R.id.rv_list, R.id.tv_artist_name);
        assertEquals(9, artists.size());
        assertEquals(4, artists.stream().filter("Amber Lanes"::equals).count());
        assertEquals(5, artists.stream().filter("Cedar Vale"::equals).count());
    }

    @Test
    public void playlistShowsSongsInItsOrderAndTellsWhenTheServerFails() throws Exception {
        // Waits for the home playlists so the row exists before the base URL is changed.
        TestSupport.rows(a, R.id.rv_home_playlists);
        String url = Config.getPreference().getString(RestClient.BASE_URL_SETTING);
        // The test expects a request to this address to fail; the home lists loaded earlier keep
        // their rows.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, "http://127.0.0.1:1/");
        TestSupport.clickRow(a, R.id.rv_home_playlists, 0);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
        FragmentRemoteList<?> screen = (FragmentRemoteList<?>) a.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // After the failure the progress dialog must be dismissed and not left showing.
        assertFalse(screen.mProgressDialog.isShowing());

        Config.getPreference().putString(RestClient.BASE_URL_SETTING, url);
        // Back returns to home; the retry then uses the restored URL and must load normally.
        a.onBackPressed();
        TestSupport.clickRow(a, R.id.rv_home_playlists, 0);
        assertEquals("Road Trip", title());
        assertEquals(asList("Night Drive", "Rusty Rail", "Paper Lanterns", "Arcade Lights", "Midnight Train"),
                texts(R.id.rv_list, R.id.tv_song_name));
    }

    @Test
    public void artistScreenOpensAllItsSongsByPlayCountAndAllItsAlbums() throws Exception {
        TestSupport.clickRow(a, R.id.rv_home_artists, 0);
        // The more-songs button shows only once the artist's songs arrive, so the test waits for
        // it rather than idling once.
        TestSupport.waitUntil(() -> a.findViewById(R.id.btn_more_songs).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_more_songs).performClick();
        TestSupport.idle();
        assertEquals("Amber Lanes", title());
        // Four songs, in an order unlike the album's, which is play count per the test name.
        assertEquals(asList("Paper Lanterns", "Golden Field", "Slow River", "Kettle Song"),
                texts(R.id.rv_list, R.id.tv_song_name));

        a.onBackPressed();
        // After going back, the test waits for the artist screen's album rows again before tapping
        // more albums.
        TestSupport.rows(a, R.id.rv_albums_list);
        a.findViewById(R.id.btn_more_albums).performClick();
        TestSupport.idle();
        assertEquals("Amber Lanes", title());
        assertEquals(asList("Morning Porch", "Late Harvest"), texts(R.id.rv_list, R.id.tv_custom_album_mame));
    }

    @Test
    public void myPlaylistsAreCreatedRenamedAndDeletedWithTheirSongs() throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_my_playlists);
        TestSupport.idle();
        View empty = a.findViewById(R.id.tv_my_playlist_empty);
        // With no stored playlist, the empty message shows.
        assertEquals(View.VISIBLE, empty.getVisibility());

        a.findViewById(R.id.btn_new_playlist).performClick();
        // An empty name must create no playlist.
        answer("");
        assertTrue(stored(Playlist.class).isEmpty());
        a.findViewById(R.id.btn_new_playlist).performClick();
        answer("Gym");
        assertEquals(asList("Gym"), texts(R.id.rv_my_playlist, R.id.tv_myplaylist_title));
        // A new playlist's subtitle counts its songs.
        assertEquals(asList("0 songs"), texts(R.id.rv_my_playlist, R.id.tv_myplaylist_subtitle));
        assertEquals(View.GONE, empty.getVisibility());

        // Item 0 renames the playlist; the dialog it opens takes the new name.
        popup(0);
        answer("Run");
        assertEquals(asList("Run"), texts(R.id.rv_my_playlist, R.id.tv_myplaylist_title));
        Playlist playlist = (Playlist) stored(Playlist.class).get(0);
        assertEquals("Run", playlist.name);

        // A stored song lets the check below prove that delete also removes song rows;
        // answer(null) only confirms.
        Utils.AddSongToPlaylist(a, playlist, albumSongs().get(0), false);
        popup(1);
        answer(null);
        assertTrue(stored(Playlist.class).isEmpty());
        assertTrue(stored(com.valrobex.model.Song.class).isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void myPlaylistSongsAreShownRemovedAndPlayed() throws Exception {
        Playlist playlist = new Playlist();
        playlist.name = "Evening";
        playlist.save();
        // The three songs of album al1, added before the screen opens, so the list starts with all
        // of them.
        for (Song song : albumSongs()) {
            Utils.AddSongToPlaylist(a, playlist, song, false);
        }
        shadowOf(a).clickMenuItem(R.id.action_my_playlists);
        TestSupport.clickRow(a, R.id.rv_my_playlist, 0);
        assertEquals("Evening", title());
        assertEquals(asList("Paper Lanterns", "Slow River", "Kettle Song"), texts(R.id.rv_list, R.id.tv_my_playlist_title));

        // Deleting the first row must update both the list and the stored totalSongs.
        TestSupport.rows(a, R.id.rv_list).getChildAt(0).findViewById(R.id.iv_my_playlist_song_delete).performClick();
        TestSupport.idle();
        assertEquals(asList("Slow River", "Kettle Song"), texts(R.id.rv_list, R.id.tv_my_playlist_title));
        assertEquals(2, Model.load(Playlist.class, playlist.getId()).totalSongs);

        // Row 1 is now Kettle Song; the queue holds only the playlist's remaining songs, s2 and
        // s3, starting at index 1.
        TestSupport.clickRow(a, R.id.rv_list, 1);
        assertEquals(asList("s2", "s3"), playing());
        assertEquals(1, Config.getCurrentPosition());
    }

    private String title() {
        return a.getSupportActionBar().getTitle().toString();
    }

    /**
     * Reads only laid-out children, so a list longer than the window is cut short; every row must
     * contain textId.
     */
    private List<String> texts(int listId, int textId) throws Exception {
        RecyclerView list = TestSupport.rows(a, listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> playing() {
        List<String> ids = new ArrayList<>();
        for (Song song : Config.getCurrentData()) {
            ids.add(song.getId());
        }
        return ids;
    }

    private static List<Song> albumSongs() throws Exception {
        // Fetches album al1 synchronously on the test thread, giving the same three songs the
        // album screen lists.
        return RestClient.getApiService().GetAlbumDetailSongs("al1").execute().body().getResults();
    }

    private static List<?> stored(Class<? extends Model> type) {
        return new Select().from(type).execute();
    }

    /** Types the text (when given) into the latest dialog and presses its OK button. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Opens the first playlist row's options menu and taps the item at the position. */
    private void popup(int position) throws Exception {
        TestSupport.rows(a, R.id.rv_my_playlist).getChildAt(0).findViewById(R.id.iv_myplaylist_options).performClick();
        TestSupport.idle();
        // The popup opens in its own window, taken to be the view last added to the window
        // manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        // Passes position as both position and id.
        menu.performItemClick(null, position, position);
        TestSupport.idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
