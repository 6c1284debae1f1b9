/*
 * Exercises the player service end to end under Robolectric. Each test launches ActivityMain, taps
 * a top-songs row, then builds PlayerService from the Intent the activity asked for and waits
 * until it plays. State is shared through statics: Config's current list and position,
 * PlayerService.mPlayerService with its private mMediaPlayer (read by reflection), and
 * pausedByUser. Actions come from three sides: activity buttons, clicks on the inflated
 * notification RemoteViews, and direct calls on the shadow player or the service. Most actions are
 * followed by TestSupport.idle or waitUntil, so that posted work runs before the asserts.
 */
package com.valrobex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.TestSupport;
import com.valrobex.extras.Config;
import com.valrobex.extras.NotificationHandler;
import com.valrobex.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The player: a tapped song row starts PlayerService, which plays Config's list with a
 * MediaPlayer (ShadowMediaPlayer), shows it in the small player and the notification, and obeys
 * the player buttons, the notification's buttons, audio focus, stream errors and shutdown.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Reassigned by playRow, and again when a test relaunches the activity.
     */
    private ActivityMain activity;
    /**
     * Kept so the shutdown test can destroy the service and check that its receiver is gone.
     */
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        // Needed before playRow, because the top-songs list and every song's mp3 URL come from the
        // catalogue.
        TestSupport.useApiStandIn();
    }

    /** Opens the top songs (s5, s17, s1, ... s10 by plays), taps a row and starts the service. */
    private void playRow(int row) throws Exception {
        activity = TestSupport.launch();
        shadowOf(activity).clickMenuItem(R.id.action_top_songs);
        TestSupport.clickRow(activity, R.id.rv_top_song_list, row);
        // Every song in the list gets a MediaInfo of 200000 ms with no preparation delay, so the
        // shadow player can prepare whichever song next, previous or shuffle moves to.
        for (Song song : Config.getCurrentData()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getMp3()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // Robolectric does not start services by itself: the intent the activity asked for is
        // taken from its shadow and run through create() and startCommand with flags 0 and start
        // id 1.
        service = Robolectric.buildService(PlayerService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Playback begins only after preparation, so the test waits on isPlaying instead of
        // asserting at once.
        TestSupport.waitUntil(PlayerService::isPlaying);
    }

    private static MediaPlayer player() throws Exception {
        // Reads the private field of the running instance by reflection; it gives null once the
        // player is released, as the shutdown test expects.
        Field field = PlayerService.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(PlayerService.mPlayerService);
    }

    private static void assertPlaying(String id) throws Exception {
        TestSupport.waitUntil(PlayerService::isPlaying);
        // Rebuilds the expected URL as the base URL preference plus mp3/<id>.mp3 (s17 gives
        // <base>mp3/s17.mp3) and compares it with the shadow's data source.
        String mp3 = Config.getPreference().getString(RestClient.BASE_URL_SETTING) + "mp3/" + id + ".mp3";
        assertEquals(id + " playing", DataSource.toDataSource(mp3), shadowOf(player()).getDataSource());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with this id is shown; the close and shutdown tests rely on
        // that.
        return shadowOf(manager).getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    /** A view of the shown notification's expanded (big) or collapsed layout. */
    private static View view(boolean big, int id) {
        Notification notification = notification();
        RemoteViews views = big ? notification.bigContentView : notification.contentView;
        // apply inflates the RemoteViews with no parent into real views, so their text, visibility
        // and click handlers can be checked.
        return views.apply(RuntimeEnvironment.getApplication(), null).findViewById(id);
    }

    /** Taps a notification button: its PendingIntent goes to NotificationButtonsReceiver. */
    private static void tap(boolean big, int id) {
        // performClick fires the view's PendingIntent, and idle then delivers the broadcast and
        // runs what it posts before the caller asserts.
        view(big, id).performClick();
        TestSupport.idle();
    }

    @Test
    public void tappedRowPlaysAndShowsTheSong() throws Exception {
        // Row 2 of the top songs is s1.
        playRow(2);
        assertPlaying("s1");
        assertEquals("Paper Lanterns", text(R.id.tv_small_song));
        assertEquals("Amber Lanes", text(R.id.tv_small_artist));
        // While a song plays, the small play button shows the pause label.
        assertEquals(activity.getString(R.string.pause), text(R.id.btn_small_play));
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // The panel height matches the small player's height, which shows that the small player is
        // displayed.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.small_player_height), panel.getPanelHeight());

        // The notification title joins the song and the artist with " - ".
        assertEquals("Paper Lanterns - Amber Lanes", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Paper Lanterns", ((TextView) view(true, R.id.not_song)).getText());
        assertEquals("Morning Porch", ((TextView) view(true, R.id.not_album)).getText());
        assertEquals(View.VISIBLE, view(true, R.id.not_pause).getVisibility());
        assertEquals("Amber Lanes", ((TextView) view(false, R.id.not_artist)).getText());
    }

    @Test
    public void nextAndPreviousWrapAroundAndShufflePicksAnother() throws Exception {
        playRow(0);
        // Previous from position 0 wraps to the last of the 23 top songs, position 22, which is
        // s10.
        activity.findViewById(R.id.btn_previous).performClick();
        assertPlaying("s10");
        assertEquals(22, Config.getCurrentPosition());
        assertEquals("Creek Bed", text(R.id.tv_small_song));
        // Next from the last position wraps back to 0 (s5), and the next press goes on to 1 (s17).
        activity.findViewById(R.id.btn_next).performClick();
        assertPlaying("s5");
        activity.findViewById(R.id.btn_next).performClick();
        assertPlaying("s17");

        // Shuffle: never the same song, and (but for a 1 in 22^4 chance) not just the next ones.
        activity.findViewById(R.id.btn_shuffle).performClick();
        assertTrue(activity.findViewById(R.id.btn_shuffle).isSelected());
        boolean inOrder = true;
        // Across four shuffled nexts, inOrder stays true only if every pick was exactly before +
        // 1. With each pick falling among the 22 other songs, that happens about once in 234256
        // runs.
        for (int i = 0; i < 4; i++) {
            int before = Config.getCurrentPosition();
            activity.findViewById(R.id.btn_next).performClick();
            TestSupport.waitUntil(PlayerService::isPlaying);
            int now = Config.getCurrentPosition();
            assertNotEquals(before, now);
            inOrder &= now == before + 1;
            // The shadow must be playing the mp3 of whatever position shuffle chose.
            assertEquals(DataSource.toDataSource(Config.getCurrentData().get(now).getMp3()), shadowOf(player()).getDataSource());
        }
        assertFalse(inOrder);
        assertEquals(Config.getCurrentData().get(Config.getCurrentPosition()).getSong(), text(R.id.tv_small_song));
    }

    @Test
    public void userPauseHoldsAndPlayResumesTheSameSong() throws Exception {
        playRow(1);
        MediaPlayer player = player();
        // idle lets the service act on the click before the asserts.
        activity.findViewById(R.id.btn_play_pause).performClick();
        TestSupport.idle();
        assertFalse(PlayerService.isPlaying());
        // pausedByUser marks a pause the user asked for, one that regaining audio focus must not
        // undo.
        assertTrue(PlayerService.pausedByUser);
        assertEquals(activity.getString(R.string.play), text(R.id.btn_small_play));

        activity.findViewById(R.id.btn_small_play).performClick();
        TestSupport.idle();
        assertTrue(PlayerService.isPlaying());
        assertFalse(PlayerService.pausedByUser);
        // assertSame: resuming reuses the same MediaPlayer instead of creating and loading a new
        // one.
        assertSame(player, player());
        assertPlaying("s17");
    }

    @Test
    public void notificationButtonsDriveThePlayerAndRefreshTheScreen() throws Exception {
        playRow(0);
        // Pausing from the collapsed view makes the expanded view show its play button.
        tap(false, R.id.not_pause);
        assertFalse(PlayerService.isPlaying());
        assertTrue(PlayerService.pausedByUser);
        assertEquals(activity.getString(R.string.play), text(R.id.btn_play_pause));
        assertEquals(View.VISIBLE, view(true, R.id.not_play).getVisibility());

        tap(true, R.id.not_play);
        assertTrue(PlayerService.isPlaying());
        assertEquals(activity.getString(R.string.pause), text(R.id.btn_play_pause));

        // Next from the notification updates the small player and rebuilds the notification title.
        tap(true, R.id.not_next);
        assertPlaying("s17");
        assertEquals("Arcade Lights", text(R.id.tv_small_song));
        assertEquals("Arcade Lights - Echo Parade", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tap(false, R.id.not_prev);
        assertPlaying("s5");
        assertEquals("Night Drive", text(R.id.tv_big_song));

        // Close pauses as a user pause would and removes the notification, leaving the small
        // player on Play.
        tap(true, R.id.not_close);
        assertFalse(PlayerService.isPlaying());
        assertTrue(PlayerService.pausedByUser);
        assertNull(notification());
        assertEquals(activity.getString(R.string.play), text(R.id.btn_small_play));
    }

    @Test
    public void audioFocusDucksPausesAndResumesUnlessTheUserPaused() throws Exception {
        playRow(0);
        PlayerService running = PlayerService.mPlayerService;
        // Ducking keeps the song playing, at a left volume below 1.
        running.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(PlayerService.isPlaying());
        assertTrue(shadowOf(player()).getLeftVolume() < 1f);

        // A full focus loss pauses without setting pausedByUser, so a later gain may resume
        // playback.
        running.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayerService.isPlaying());
        assertFalse(PlayerService.pausedByUser);
        running.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying());
        // Regaining focus restores full volume exactly (delta 0).
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);

        activity.findViewById(R.id.btn_play_pause).performClick();
        // After a user pause, regaining focus leaves the player paused.
        running.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void finishedSongPlaysTheNext() throws Exception {
        playRow(2);
        // Simulates the end of s1 at position 2; the service moves on to position 3, which is s13.
        shadowOf(player()).invokeCompletionListener();
        assertPlaying("s13");
        assertEquals("Rusty Rail", text(R.id.tv_small_song));
    }

    @Test
    public void keptListShowsTheSmallPlayerInANewActivity() throws Exception {
        playRow(2);
        // A new process: the list and position come back from the preferences.
        Config.mCurrentData = new ArrayList<>();
        // With both statics cleared, the relaunched activity can only get the list and position
        // from preferences written while playing.
        Config.mCurrentPosition = -1;
        activity = TestSupport.launch();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.small_player_height), panel.getPanelHeight());
        assertEquals("Paper Lanterns", text(R.id.tv_small_song));
    }

    @Test
    public void streamErrorPausesOnTheSongAndPlayLoadsItAgain() throws Exception {
        playRow(0);
        // MEDIA_ERROR_UNKNOWN with extra 0 stands for a failed stream.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        TestSupport.idle();
        // The position stays at 0: an error does not skip to the next song.
        assertEquals(0, Config.getCurrentPosition());
        assertFalse(PlayerService.isPlaying());
        assertEquals(activity.getString(R.string.play), text(R.id.btn_small_play));
        assertEquals(View.VISIBLE, view(true, R.id.not_play).getVisibility());

        // Play after an error loads s5 again and reaches playing.
        activity.findViewById(R.id.btn_small_play).performClick();
        assertPlaying("s5");
    }

    @Test
    public void nextOnAOneSongListRebuildsTheNotificationButtons() throws Exception {
        playRow(0);
        // Replaces the list with a copy of its first song; the new ArrayList keeps it independent
        // of the subList view of the old list.
        activity.setSmallPlayer(new ArrayList<>(Config.getCurrentData().subList(0, 1)), 0);
        // Next on a one-song list plays that same song again, and the rebuilt notification keeps
        // both next and previous visible.
        tap(true, R.id.not_next);
        assertPlaying("s5");
        assertEquals(View.VISIBLE, view(true, R.id.not_next).getVisibility());
        assertEquals(View.VISIBLE, view(true, R.id.not_prev).getVisibility());
    }

    @Test
    public void shutdownReleasesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shutdown = new Intent(Intent.ACTION_SHUTDOWN);
        // The shutdown receiver exists only while the service runs: none before playRow, one
        // after, none after destroy.
        assertEquals(0, shadowOf(app).getReceiversForIntent(shutdown).size());
        playRow(0);
        assertEquals(1, shadowOf(app).getReceiversForIntent(shutdown).size());
        // ACTION_SHUTDOWN makes the service release the player, stop itself, broadcast
        // PLAYER_SERVICE_FINISH and cancel the notification.
        app.sendBroadcast(shutdown);
        TestSupport.idle();
        assertNull(player());
        assertFalse(PlayerService.isPlaying());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        boolean finished = false;
        // Scans every broadcast sent so far for the finish action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            finished |= Config.PLAYER_SERVICE_FINISH.equals(intent.getAction());
        }
        assertTrue(finished);
        assertNull(notification());
        assertEquals(activity.getString(R.string.play), text(R.id.btn_small_play));
        // stopSelf only marks the shadow, so onDestroy runs here, and only then is the receiver
        // unregistered.
        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(shutdown).size());
    }
}
