/*
 * Builds and updates the ongoing media-player notification for PlayerService. It uses a small and
 * a big RemoteViews layout that show the current song from Config, with buttons that broadcast
 * Config's NOTIFICATION_* actions. The builder, notification, layouts and manager are cached in
 * static fields and rebuilt on request. A flag persisted in the shared TinyDB records whether the
 * notification exists: create sets it and posts the notification in the foreground, setPause and
 * disableButtons act only while it is set, setPlay sets it itself, and delete clears it and
 * removes the notification.
 */
package com.valrobex.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.valrobex.ActivityMain;
import com.valrobex.MainApplication;
import com.valrobex.Pojo.Song;
import com.valrobex.R;
import com.valrobex.receiver.NotificationButtonsReceiver;
import com.valrobex.services.PlayerService;

public class NotificationHandler {

    /**
     * The key is "NOTIFICATION." followed by BASENAME in upper case plus ".CREATE". It is stored
     * in TinyDB, so the flag outlives the process.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION." + Config.BASENAME.toUpperCase() + ".CREATE";
    /**
     * The same id goes to startForeground, notify, cancel and every NotificationTarget, so all of
     * them act on one notification.
     */
    public static final Integer NOTIFICATION_ID = 1;

    /**
     * Holds only the most recent Glide target; each image load replaces it.
     */
    private static NotificationTarget notificationTarget;
    private static int PRIORITY_HIGH = 1;
    private static boolean create = false;

    /**
     * Evaluates to "com.valrobex.01".
     */
    private static String CHANNEL_ID = Config.BASE_PACKAGE_NAME + "01";

    public static NotificationManagerCompat mNotificationManager;
    public static NotificationCompat.Builder mNotificationBuilder;
    public static Notification mNotification;
    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;

    /**
     * This persisted flag gates setPause and disableButtons.
     */
    private static void setCreate(boolean create) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, create);
    }

    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }


    /*
       |--------------------------------------------------------------------------
       | Notification
       |--------------------------------------------------------------------------
    */
    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * With recreate true, both the builder and the notification are rebuilt. create, setPause,
     * setPlay and disableButtons all pass true, so each update starts from a builder that holds
     * the current song's title text.
     */
    private static Notification getNotification(boolean recreate) {
        if (mNotification == null || recreate) {
            mNotification = getNotificationBuilder(recreate).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    private static NotificationCompat.Builder getNotificationBuilder(boolean recreate) {
        if (mNotificationBuilder == null || recreate) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Created lazily from the application context the first time a notify or cancel needs it.
     */
    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The field is assigned before initSmallRemoteViews runs, so the getSmallRemoteViews() calls
     * inside it return this instance instead of building another.
     */
    private static RemoteViews getSmallRemoteViews(boolean recreate) {
        if (mSmallRemoteViews == null || recreate) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    private static RemoteViews getBigRemoteViews(boolean recreate) {
        if (mBigRemoteViews == null || recreate) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * All buttons share request code 0 but still get distinct PendingIntents, because their
     * actions differ and intent matching compares actions. After wiring, the view is reset to a
     * loading state until setPlay or setPause runs.
     */
    private static void initSmallRemoteViews() {
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PREVIOUS), 0));

        // Loading state: the spinner is shown and both play and pause are hidden.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);

        // The small layout only resets the previous-button pair; its next button is left as the
        // layout defines it.
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews() {
        // Below Jelly Bean nothing is wired or filled in here, and create and the update methods
        // do not attach the big view either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PREVIOUS), 0));

            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
            setupUIPlayer(getBigRemoteViews());
        }
    }

    private static void setupUIPlayer(RemoteViews mRemoteViews) {
        // Reads the current song from Config. getCurrentPosition clamps the index to 0 when it
        // falls outside the queue.
        Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());
        mRemoteViews.setTextViewText(R.id.not_song, mSong.getSong());
        String album = mSong.getAlbum();
        // A null or empty album both hides the line and clears its text, so a reused view keeps no
        // album from an earlier song.
        if (album == null || album.length() == 0) {
            mRemoteViews.setViewVisibility(R.id.not_album, View.GONE);
            mRemoteViews.setTextViewText(R.id.not_album, "");
        } else {
            mRemoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            mRemoteViews.setTextViewText(R.id.not_album, mSong.getAlbum());
        }
        mRemoteViews.setTextViewText(R.id.not_artist, mSong.getArtist());

        // A non-empty song id loads the song's image URL with the default drawable as placeholder;
        // an empty id loads the default drawable directly.
        if (!mSong.getId().equals("")) {
            putImageRemoteView(MainApplication.getAppContext(), mRemoteViews, mSong.getImage());
        } else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), mRemoteViews);
        }
    }

    private static void putDefaultImageRemoteView(Context mContext, RemoteViews mRemoteViews) {
        try {
            // NotificationTarget puts the loaded bitmap into not_image and reposts under
            // NOTIFICATION_ID. getNotification() here builds the notification first if none is
            // cached. Exceptions are printed, not rethrown.
            notificationTarget = new NotificationTarget(mContext, R.id.not_image, mRemoteViews, getNotification(), NOTIFICATION_ID);
            Glide.with(mContext.getApplicationContext()).asBitmap().load(R.drawable.ic_music_default).into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(Context mContext, RemoteViews mRemoteViews, String Url) {
        try {
            notificationTarget = new NotificationTarget(mContext, R.id.not_image, mRemoteViews, getNotification(), NOTIFICATION_ID);
            Glide.
                    with(mContext.getApplicationContext())
                    .asBitmap()
                    .load(Url)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static NotificationCompat.Builder createNotificationBuilder() {
        // The song is read when the builder is made, and its title text is fixed into it. For a
        // new song to appear, the builder has to be recreated.
        Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());

        // Tapping the notification opens ActivityMain with SHOWBIGPLAYER set to true. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance at the top of the stack, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent.
        Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent mPendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        CharSequence mChannelName = "vivepop_chanel_name";
        String mChannelDescription = "vivepop_chanel_description";

        // From Android O on, posting needs a channel. Creating one with an id that already exists
        // does not reset the user's settings for it, and setSound(null, null) keeps updates
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(mChannelDescription);
            mChannel.setSound(null, null);

            NotificationManager mNotificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Uses the small layout as content and marks the notification ongoing and not
        // auto-cancelled. Title, text and ticker all read "song - artist".
        return new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(NOTIFICATION_ID).setContent(getSmallRemoteViews())
                .setContentText(mSong.getSong() + " - " + mSong.getArtist())
                .setContentTitle(mSong.getSong() + " - " + mSong.getArtist())
                .setSmallIcon(R.drawable.ic_music_box).setAutoCancel(false).setOngoing(true)
                .setTicker(mSong.getSong() + " - " + mSong.getArtist())
                .setContentIntent(mPendingIntent)
                ;
    }

    /**
     * Steps run in this order: set the flag, rebuild the notification, reset both layouts to the
     * loading state with the current song, attach the big view, then post it with startForeground.
     * Nothing is caught here, so it needs PlayerService.mPlayerService set and a non-empty queue.
     */
    public static Notification create() {
        Config.imageToLoad = 2;
        setCreate(true);

        getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;
        initSmallRemoteViews();
        initBigRemoteViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The big layout is assigned to the built notification directly, because the builder
            // only carries the small one.
            getNotification().bigContentView = getBigRemoteViews();
        }

        // startForeground both posts the notification and keeps the service in the foreground
        // state.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }

    public static void setPause() {
        try {
            // Does nothing while the persisted flag is false, for example after delete.
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;

                // Paused state: play is visible, while pause and the spinner are hidden.
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Calling startForeground again with the same id replaces the posted notification
                // with the updated layouts.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlay() {
        try {
            // The flag is set before the check, so this method always proceeds and can bring the
            // notification back after delete.
            setCreate(true);
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;

                // Playing state: pause is visible, while play and the spinner are hidden.
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to a loading state. The big view swaps previous and next for their disabled images,
     * and the small view hides both previous variants.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_ONGOING_EVENT;

                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // stopForeground(false) ends the foreground state but keeps the notification, and
                // notify then reposts the updated one under the same id.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag first turns later setPause and disableButtons calls into no-ops until
     * create or setPlay runs again. stopForeground(true) removes the notification while the
     * service is in the foreground, and cancel removes it in the other case, such as after
     * disableButtons. Any exception is printed and swallowed.
     */
    public static void delete() {
        try {
            setCreate(false);
            PlayerService.mPlayerService.stopForeground(true);
            if (MainApplication.getAppContext() != null) {
                getNotificationManager().cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
