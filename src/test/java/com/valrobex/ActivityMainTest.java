/*
 * Robolectric tests that launch ActivityMain through TestSupport and drive it like a user: tapping
 * menu items, rows and popup items, then checking lists, toolbar state, the local database,
 * Toasts, dialogs and started intents. Several tests point RestClient.BASE_URL_SETTING at a
 * failing server and back again, which works because getApiService rebuilds its client whenever
 * the setting changes. The helpers at the end find views inside dialogs and popup windows, force a
 * layout so RecyclerViews create their rows, and read ad state through reflection.
 */
package com.valrobex;

import static com.valrobex.TestSupport.clickRow;
import static com.valrobex.TestSupport.idle;
import static com.valrobex.TestSupport.rows;
import static com.valrobex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrobex.adapters.AdapterMyPlaylistItem;
import com.valrobex.advertising.AdsOwnLayer;
import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;
import com.valrobex.fragments.FragmentArtist;
import com.valrobex.fragments.FragmentTopSongList;
import com.valrobex.model.Artist;
import com.valrobex.model.Playlist;
import com.valrobex.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The jobs a user does from the launcher, against the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private ActivityMain a;

    @Before
    public void setUp() throws Exception {
        // Runs before each test and ahead of any launch, so the app's first requests already use
        // the API setup from TestSupport.
        TestSupport.useApiStandIn();
    }

    @Test
    public void homeListsGenresPlaylistsAndArtists() throws Exception {
        a = TestSupport.launch();
        // Each row's adapter count, and the first genre and artist titles, must match the answers
        // the app loads at start.
        assertEquals(3, count(R.id.rv_home_genres));
        assertEquals("INDIE FOLK", text(rows(a, R.id.rv_home_genres).getChildAt(0), R.id.tv_genre_title));
        assertEquals(3, count(R.id.rv_home_playlists));
        assertEquals(6, count(R.id.rv_home_artists));
        assertEquals("AMBER LANES", text(rows(a, R.id.rv_home_artists).getChildAt(0), R.id.tv_artist_title));
    }

    @Test
    public void topSongsListFromApiThenFromCacheOfflineAndPlayFromTheFirst() throws Exception {
        a = TestSupport.launch();
        String url = Config.getPreference().getString(RestClient.BASE_URL_SETTING);
        // Phase one: a server answering 500 must end with the error Toast and no spinner left
        // showing.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, TestSupport.serverAnswering(500));
        menu(R.id.action_top_songs);
        waitUntil(() -> "Could not load the top songs".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((FragmentTopSongList) screen()).mProgressDialog.isShowing());
        // The saved URL is put back before going back, so the next opening reaches the API again.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, url);
        a.onBackPressed();
        idle();

        menu(R.id.action_top_songs);
        assertEquals(23, count(R.id.rv_top_song_list));
        assertEquals("Night Drive", text(rows(a, R.id.rv_top_song_list).getChildAt(0), R.id.tv_song_name));
        // The successful load must also have written the LIST_OTHERS_1 preference.
        assertFalse(Config.getPreference().getString("LIST_OTHERS_1").isEmpty());

        // Phase three uses an unreachable base URL, and the list must still show the same 23
        // songs.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, "http://127.0.0.1:1/");
        a.onBackPressed();
        idle();
        menu(R.id.action_top_songs);
        assertEquals(23, count(R.id.rv_top_song_list));
        // The play button must copy the whole list into Config's current data and start at
        // position 0 with song s5.
        a.findViewById(R.id.ib_top_song_play).performClick();
        idle();
        assertEquals(23, Config.getCurrentData().size());
        assertEquals("s5", Config.getCurrentData().get(0).getId());
        assertEquals(0, Config.getCurrentPosition());
    }

    @Test
    public void artistScreenListsSongsAlbumsAndArtistsAndTogglesFavourite() throws Exception {
        a = TestSupport.launch();
        MenuItem favorite = ((Toolbar) a.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_favorite);
        // The favourite item is hidden on the home screen and must be shown on the artist screen.
        assertFalse(favorite.isVisible());
        rows(a, R.id.rv_home_artists);
        String url = Config.getPreference().getString(RestClient.BASE_URL_SETTING);
        // A 204 answer carries no body, and the artist screen must then show its error Toast and
        // dismiss the spinner.
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, TestSupport.serverAnswering(204));
        clickRow(a, R.id.rv_home_artists, 0);
        waitUntil(() -> "Could not load the songs".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((FragmentArtist) screen()).mProgressDialog.isShowing());
        Config.getPreference().putString(RestClient.BASE_URL_SETTING, url);
        a.onBackPressed();
        idle();

        clickRow(a, R.id.rv_home_artists, 0);
        waitUntil(() -> a.findViewById(R.id.ly_songs_list) != null
                && ((LinearLayout) a.findViewById(R.id.ly_songs_list)).getChildCount() > 0);
        LinearLayout songs = a.findViewById(R.id.ly_songs_list);
        assertEquals(4, songs.getChildCount());
        assertEquals("Paper Lanterns", text(songs.getChildAt(0), R.id.tv_song_name));
        assertEquals(2, count(R.id.rv_albums_list));
        // The main looper is run one second ahead before the related-artists row is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, count(R.id.rv_artists_list));

        assertTrue(favorite.isVisible());
        assertFalse(favorite.isChecked());
        // Each selection flips both the database row for a1 and the item's checked state.
        a.onOptionsItemSelected(favorite);
        assertTrue(Utils.VerifyArtistFavorite("a1"));
        assertTrue(favorite.isChecked());
        a.onOptionsItemSelected(favorite);
        assertFalse(Utils.VerifyArtistFavorite("a1"));
        assertFalse(favorite.isChecked());
    }

    @Test
    public void favouritesListDeleteOneAndOpenAnother() throws Exception {
        // Two favourite Artist rows are saved before launch, so the favourites screen lists them.
        favourite("a1", "Amber Lanes");
        favourite("a2", "Blue Harbor");
        a = TestSupport.launch();
        menu(R.id.action_favorite_artists);
        RecyclerView list = rows(a, R.id.rv_artist_favorite_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Deleting the first row must remove a1 from the database and shrink the list to one.
        list.getChildAt(0).findViewById(R.id.iv_delete_artist).performClick();
        idle();
        assertEquals(1, count(R.id.rv_artist_favorite_list));
        assertFalse(Utils.VerifyArtistFavorite("a1"));
        clickRow(a, R.id.rv_artist_favorite_list, 0);
        assertTrue(screen() instanceof FragmentArtist);
        assertEquals("a2", Config.CURRENT_ARTIST.getId());
    }

    @Test
    public void songMenuAddsTheSongToAPlaylistOnlyOnce() throws Exception {
        Playlist playlist = playlist();
        a = TestSupport.launch();
        menu(R.id.action_top_songs);
        // Adding the same song to the same playlist twice must leave totalSongs at 1 and close the
        // picker each time.
        for (int i = 0; i < 2; i++) {
            songMenu(0, 0);
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            RecyclerView list = find(picker.getWindow().getDecorView(), RecyclerView.class);
            assertTrue(list.getAdapter() instanceof AdapterMyPlaylistItem);
            // Without a layout pass, the dialog's RecyclerView has no child rows to click.
            layOut(picker);
            list.getChildAt(0).performClick();
            idle();
            assertFalse(picker.isShowing());
            assertEquals(1, Playlist.load(Playlist.class, playlist.getId()).totalSongs);
        }
    }

    @Test
    public void songMenuSharesShowsLyricsAndGoesToTheArtist() throws Exception {
        a = TestSupport.launch();
        menu(R.id.action_top_songs);
        // Menu positions used here: 1 shares, 3 shows lyrics and 2 opens the artist.
        songMenu(0, 1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the song's path, /song/s5.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/song/s5"));

        songMenu(0, 3);
        waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .equals("Headlights on the coastal road,\nwe drive until the dawn."));
        // The second song has no lyrics and must produce the lyrics_empty Toast.
        songMenu(1, 3);
        waitUntil(() -> a.getString(R.string.lyrics_empty).equals(ShadowToast.getTextOfLatestToast()));

        songMenu(0, 2);
        waitUntil(() -> screen() instanceof FragmentArtist);
        assertEquals("a2", Config.CURRENT_ARTIST.getId());
    }

    @Test
    public void albumMenuAddsAllTheAlbumSongsToAPlaylist() throws Exception {
        Playlist playlist = playlist();
        a = TestSupport.launch();
        clickRow(a, R.id.rv_home_artists, 0);
        rows(a, R.id.rv_albums_list).getChildAt(0).findViewById(R.id.iv_menu_options).performClick();
        idle();
        // The first album menu item opens the playlist picker, which appears only after a wait.
        pick(0);
        waitUntil(() -> find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), RecyclerView.class) != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        layOut(picker);
        find(picker.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        idle();
        // All three album songs are added at once, and the Toast reports the count through
        // message_add_3.
        assertEquals(3, Playlist.load(Playlist.class, playlist.getId()).totalSongs);
        assertEquals(String.format(a.getString(R.string.message_add_3), 3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuListsOpenAGenreAPlaylistAndAStoreListing() throws Exception {
        a = TestSupport.launch();
        menu(R.id.action_genres);
        assertEquals(3, count(R.id.rv_list));
        clickRow(a, R.id.rv_list, 0);
        // Opening a row must switch Config.CURRENT_FRAGMENT to the matching screen.
        assertEquals(Config.GENRE, Config.CURRENT_FRAGMENT);

        menu(R.id.action_playlists);
        assertEquals(3, count(R.id.rv_list));
        clickRow(a, R.id.rv_list, 0);
        assertEquals(Config.PLAYLIST, Config.CURRENT_FRAGMENT);

        menu(R.id.action_more_apps);
        assertEquals(2, count(R.id.rv_list));
        // The second app row must open a market VIEW intent for its package.
        clickRow(a, R.id.rv_list, 1);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.apps.tuner", store.getDataString());
    }

    @Test
    public void ownAdLeavesOutInstalledAppsAndShowsOnceIn240Minutes() throws Exception {
        // An installed package must be left out of the saved ADVERTISING_LIST_OWN list.
        install("com.example.ads.one");
        a = TestSupport.launch();
        waitUntil(this::adReady);
        String ads = Config.getPreference().getString(Config.ADVERTISING_LIST_OWN);
        assertTrue(ads.contains("com.example.ads.two"));
        assertFalse(ads.contains("com.example.ads.one"));

        clickRow(a, R.id.rv_home_artists, 0);
        // The first artist tap shows the own ad; tapping its image must close it and open the
        // store page of the remaining app.
        Dialog ad = ShadowDialog.getShownDialogs().get(0);
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.imageAd).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ads.two",
                shadowOf(a).getNextStartedActivity().getDataString());

        a.onBackPressed();
        idle();
        // Even with a new ad image loaded, the second artist tap must show no further ad, so the
        // shown count stays 1.
        waitUntil(this::adReady);
        clickRow(a, R.id.rv_home_artists, 1);
        assertEquals(1, adsShown());
    }

    @Test
    public void backOnHomeShowsTheExitAdAndFinishesWhenItCloses() throws Exception {
        a = TestSupport.launch();
        // Back on home with an ad ready must show the exit ad, and the activity must finish only
        // after closeAd is tapped.
        waitUntil(this::adReady);
        a.onBackPressed();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(a.isFinishing());
        ad.findViewById(R.id.closeAd).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnHomeFinishesAtOnceWhenNoAdIsReady() throws Exception {
        // With both ad packages installed no ad is available, so back must finish at once with no
        // ad dialog.
        install("com.example.ads.one");
        install("com.example.ads.two");
        a = TestSupport.launch();
        rows(a, R.id.rv_home_artists);
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(0, adsShown());
    }

    private int count(int listId) throws Exception {
        return rows(a, listId).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private Fragment screen() {
        // The fragment currently in the main_layout container.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Opens the ⋮ menu of a top song row and picks the item at the given position. */
    private void songMenu(int row, int item) throws Exception {
        rows(a, R.id.rv_top_song_list).getChildAt(row).findViewById(R.id.iv_menu_options).performClick();
        idle();
        pick(item);
    }

    /** Clicks an item of the PopupMenu on screen (the latest window holding a list). */
    private static void pick(int item) {
        // Popup menus live in their own windows, so the view roots are searched from the newest
        // back until one holds a ListView. If none holds one, the index drops below zero and the
        // array access throws.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView list = null;
        for (int i = names.length - 1; list == null; i--) {
            list = find(windows.getRootView(names[i]), ListView.class);
        }
        // Position and id are both the item index; no row view is passed.
        list.performItemClick(null, item, item);
        idle();
    }

    private static void layOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        // Measures at exactly 1000 px wide and up to 1500 px high, then lays out at the measured
        // height, so the RecyclerView creates its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1000, root.getMeasuredHeight());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself first and returns the first match in
        // child order, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Playlist playlist() {
        // Saved with only a name; the tests read totalSongs back from the database through
        // Playlist.load.
        Playlist playlist = new Playlist();
        playlist.name = "Mine";
        playlist.save();
        return playlist;
    }

    private static void favourite(String id, String name) {
        Artist artist = new Artist();
        artist.artistId = id;
        artist.artist = name;
        // The image URL is built from the current base URL setting.
        artist.image = Config.getPreference().getString(RestClient.BASE_URL_SETTING) + "images/artist-" + id + "-1.jpg";
        artist.save();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the Robolectric package manager, so the app sees it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Whether the own-ads layer has its next ad image loaded. */
    private boolean adReady() throws Exception {
        // mImageLoaded is private, so it is read through reflection on the AdsOwnLayer instance
        // returned for the activity.
        Field loaded = AdsOwnLayer.class.getDeclaredField("mImageLoaded");
        loaded.setAccessible(true);
        return (boolean) loaded.get(AdsOwnLayer.with(a));
    }

    private static int adsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs holding an imageAd view count as own ads; other dialogs are skipped.
            shown += dialog.findViewById(R.id.imageAd) != null ? 1 : 0;
        }
        return shown;
    }
}
