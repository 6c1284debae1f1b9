/*
 * Robolectric tests of Utils, Config and the model helpers behind the screens. setUp resets static
 * state and points the app at the ApiStandIn server before each test. song and playlist build
 * fixtures, and playlist saves its row through ActiveAndroid. rows and total read back a
 * playlist's stored song rows and its totalSongs counter, so tests can check that the two agree.
 * Most tests call Utils directly, and one drives ActivityMain's own-playlists screen.
 */
package com.valrobex.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.TestSupport;
import com.valrobex.model.Playlist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * A timestamp far in the past; writing it to an expiry key makes the next check treat the
     * window as passed.
     */
    private static final String PAST = "2000-01-01 00:00:00";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        TestSupport.useApiStandIn();
        ctx = RuntimeEnvironment.getApplication();
    }

    private static Song song(String id) {
        Song s = new Song();
        s.id = id;
        s.song = "Title " + id;
        return s;
    }

    private static Playlist playlist(String name) {
        Playlist p = new Playlist();
        p.name = name;
        p.save();
        return p;
    }

    private static int rows(Playlist p) {
        // Counts the stored song rows whose Playlist column holds this playlist's id, independent
        // of the totalSongs counter.
        return new Select().from(com.valrobex.model.Song.class).where("Playlist = ?", p.getId()).execute().size();
    }

    private static int total(Playlist p) {
        // Reads the counter by id instead of p.totalSongs, so an add made through another copy
        // still shows.
        return Playlist.load(Playlist.class, p.getId()).totalSongs;
    }

    @Test
    public void favouriteArtistIsAToggle() {
        Artist a = new Artist();
        a.id = "a1";
        a.artist = "Amber Lanes";
        // AddArtist toggles: the first call returns true and marks a1 favourite; the same call
        // again returns false and removes it.
        assertTrue(Utils.AddArtist(ctx, a));
        assertTrue(Utils.VerifyArtistFavorite("a1"));
        assertEquals("Amber Lanes", new Select().from(com.valrobex.model.Artist.class).<com.valrobex.model.Artist>execute().get(0).artist);
        assertFalse(Utils.AddArtist(ctx, a));
        assertFalse(Utils.VerifyArtistFavorite("a1"));
    }

    @Test
    public void songGoesOnceIntoEachPlaylist() {
        Playlist p1 = playlist("One"), p2 = playlist("Two");
        // A copy loaded before the first add is stale: the stored count is bumped.
        Playlist stale = Playlist.load(Playlist.class, p1.getId());
        Utils.AddSongToPlaylist(ctx, p1, song("s1"), false);
        // Two adds through two copies must still give a count of 2, not 1.
        Utils.AddSongToPlaylist(ctx, stale, song("s2"), true);
        assertEquals(2, total(p1));
        // Re-adding s1 to p1 changes neither the count nor the rows, yet the same id still goes
        // into p2, so the uniqueness rule holds per playlist.
        Utils.AddSongToPlaylist(ctx, p1, song("s1"), false);
        assertEquals(2, total(p1));
        assertEquals(2, rows(p1));
        Utils.AddSongToPlaylist(ctx, p2, song("s1"), false);
        assertEquals(1, total(p2));
        assertEquals(1, rows(p2));
    }

    @Test
    public void deletingAPlaylistFromItsMenuKeepsOtherPlaylists() throws Exception {
        Playlist p1 = playlist("One"), p2 = playlist("Two");
        Utils.AddSongToPlaylist(ctx, p1, song("s1"), false);
        Utils.AddSongToPlaylist(ctx, p2, song("s1"), false);
        ActivityMain activity = TestSupport.launch();
        shadowOf(activity).clickMenuItem(R.id.action_my_playlists);
        RecyclerView list = TestSupport.rows(activity, R.id.rv_my_playlist);
        assertEquals(2, list.getAdapter().getItemCount());
        // The delete checks below assume row 0 shows p1; the options icon opens a popup menu
        // instead of the row's own click.
        list.getChildAt(0).findViewById(R.id.iv_myplaylist_options).performClick();
        TestSupport.idle();
        // androidx PopupMenu: its items are rows of the shown popup window's list.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 0); // menu_playlist_delete
        TestSupport.idle();
        // Deletion waits for the confirm dialog; after the positive button only p1 and its song
        // rows go, while p2's copy of s1 stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(Playlist.load(Playlist.class, p1.getId()));
        assertEquals(0, rows(p1));
        assertEquals(1, rows(p2));
        // The adapter count drops without reopening the screen, so the list updates in place.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(ctx.getString(R.string.playlist_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerListIsReadBackFromStorage() {
        TinyDB db = Config.getPreference();
        db.putListObject(Config.PLAYER_CURRENT_DATA, new ArrayList<>(Arrays.asList(song("s1"), song("s2"), song("s3"))));
        db.putInt(Config.PLAYER_CURRENT_POSITION, 2);
        // Clearing the in-memory copies forces getCurrentData and getCurrentPosition to read back
        // from TinyDB.
        Config.mCurrentData = new ArrayList<>();
        Config.mCurrentPosition = -1;
        assertEquals(Arrays.asList("Title s1", "Title s2", "Title s3"),
                Config.getCurrentData().stream().map(Song::getSong).collect(Collectors.toList()));
        assertEquals(2, Config.getCurrentPosition());
        // Position 3 is out of range for three songs (indices 0 to 2), so getCurrentPosition falls
        // back to 0.
        db.putInt(Config.PLAYER_CURRENT_POSITION, 3);
        Config.mCurrentPosition = -1;
        assertEquals(0, Config.getCurrentPosition());
    }

    @Test
    public void rulesTheJobsRestOn() {
        Artist a = new Artist();
        a.image1 = "http://h/a-1.jpg";
        Song s = song("s1");
        s.image1 = "http://h/s-3.jpg";
        // getImage swaps the digit before .jpg for Config.imageToLoad: with 2, a-1 becomes a-2 and
        // s-3 becomes s-2; an artist without image1 gives an empty string.
        assertEquals("http://h/a-2.jpg", a.getImage());
        assertEquals("http://h/s-2.jpg", s.getImage());
        assertEquals("", new Artist().getImage());
        // With imageToLoad 4 the artist's image is empty; finally restores 2, because the field is
        // static and reset only runs at the next setUp.
        Config.imageToLoad = 4;
        try {
            assertEquals("", a.getImage());
        } finally {
            Config.imageToLoad = 2;
        }

        // Minutes are not folded into hours: 125 gives 02:05, 3725 gives 62:05 and 7 gives 00:07,
        // each part padded to two digits.
        assertEquals("02:05", Utils.getTotalDuration(125));
        assertEquals("62:05", Utils.getTotalDuration(3725));
        assertEquals("00:07", Utils.getTotalDuration(7));

        assertEquals(ContextCompat.getColor(ctx, R.color.item_K), Utils.getColorFromArray(ctx, "K"));
        // Only uppercase K maps to its item colour; a digit, an empty string and lowercase k all
        // fall back to indigo.
        for (String letter : new String[]{"7", "", "k"}) {
            assertEquals(ContextCompat.getColor(ctx, R.color.indigo), Utils.getColorFromArray(ctx, letter));
        }

        // The first call for a key returns true and stores an expiry; inside the window it returns
        // false; backdating the key to PAST makes it true once more.
        assertTrue(Utils.setExpireAds(ctx, "ads", 10));
        assertFalse(Utils.setExpireAds(ctx, "ads", 10));
        Config.getPreference().putString("ads", PAST);
        assertTrue(Utils.setExpireAds(ctx, "ads", 10));
        assertFalse(Utils.setExpireAds(ctx, "ads", 10));

        // The interstitial and list checks share one rule; each call reports through a static
        // flag, which the supplier returns.
        expiry(Config.CacheExpireInterstitial, () -> {
            Utils.getExpireInterstitialAd(ctx);
            return Config.ShowInterstitial;
        });
        expiry(Config.CacheExpireList, () -> {
            Utils.getExpireList(ctx);
            return Config.GetExpireList;
        });

        assertTrue(Utils.isConnectedToInternet(ctx));
        // With no active network, isConnectedToInternet must report false.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utils.isConnectedToInternet(ctx));

        assertNotNull(Utils.newAdRequest());
    }

    /** First check only opens a window; a passed window flags and renews. */
    private void expiry(String key, BooleanSupplier check) {
        // These timestamps live in the CacheName preferences file, so the test reads and backdates
        // them there.
        SharedPreferences prefs = ctx.getSharedPreferences(Config.CacheName, Context.MODE_PRIVATE);
        assertFalse(check.getAsBoolean());
        assertNotNull(prefs.getString(key, null));
        // apply writes to disk later but updates the in-memory map at once, so the next check
        // already sees PAST.
        prefs.edit().putString(key, PAST).apply();
        assertTrue(check.getAsBoolean());
        assertNotEquals(PAST, prefs.getString(key, null));
        assertFalse(check.getAsBoolean());
    }
}
