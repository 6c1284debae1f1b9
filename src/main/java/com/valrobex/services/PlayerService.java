/*
 * Plays the songs in Config.getCurrentData with one MediaPlayer, starting at
 * Config.getCurrentPosition. onStartCommand calls play, which resumes a loaded song or loads a new
 * one; load prepares asynchronously, and onPrepared starts playback unless the user paused in the
 * meantime. While playing, mUpdater broadcasts position, buffering and length once a second.
 * Completion moves to the next song, an error leaves the song unloaded, and audio focus changes
 * duck, pause or resume the player.
 */
package com.valrobex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valrobex.Pojo.Song;
import com.valrobex.extras.Config;
import com.valrobex.extras.MusicFocusable;
import com.valrobex.extras.NotificationHandler;
import com.valrobex.receiver.NotificationButtonsReceiver;
import com.valrobex.receiver.ShutdownReceiver;

import java.util.ArrayList;
import java.util.Random;

/**
 * Foreground service that plays Config's current list with a MediaPlayer and keeps the player
 * notification. The static calls act on the running service and do nothing when none runs.
 */
public class PlayerService extends Service implements MusicFocusable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Set in onCreate and cleared in onDestroy; every static method checks it for null before
     * acting.
     */
    public static PlayerService mPlayerService;
    /**
     * True while the user has paused; a regained audio focus then does not resume.
     */
    public static boolean pausedByUser = false;

    private static final float DUCK_VOLUME = 0.2f;

    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private ShutdownReceiver mShutdownReceiver = new ShutdownReceiver();
    /**
     * Id of the song the current MediaPlayer was loaded with; empty when none is loaded.
     */
    private String mSongId = "";
    /**
     * True only between onPrepared and the next releasePlayer; start and the updater's getDuration
     * are reached only while it is set.
     */
    private boolean mPrepared = false;
    private int mBuffering = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mPrepared) {
                Intent intent = new Intent(Config.PLAYER_SERVICE_UPDATE);
                // Positions are sent in whole seconds: 61500 ms becomes 61.
                intent.putExtra(Config.CURRENT_DURATION, mMediaPlayer.getCurrentPosition() / 1000);
                intent.putExtra(Config.CURRENT_BUFFERING, mBuffering);
                intent.putExtra(Config.CURRENT_TOTAL_DURATION, mMediaPlayer.getDuration() / 1000);
                sendBroadcast(intent);
                // Reschedules itself only while playing, so a pause ends the loop until start
                // posts it again.
                if (mMediaPlayer.isPlaying()) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        Config.playerServiceStarted = true;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // From Android 9 on, ACTION_SHUTDOWN reaches only receivers registered at run time.
        registerReceiver(mShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        play();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mShutdownReceiver);
        releasePlayer();
        mPlayerService = null;
        Config.playerServiceStarted = false;
        super.onDestroy();
    }

    public static boolean isPlaying() {
        // False when no service runs or no player is loaded, and also while paused or still
        // preparing.
        return mPlayerService != null && mPlayerService.mMediaPlayer != null && mPlayerService.mMediaPlayer.isPlaying();
    }

    public static void playSong() {
        if (mPlayerService != null) {
            mPlayerService.play();
        }
    }

    public static void pause() {
        // Does nothing unless playing. pausedByUser is not touched here, so after a focus-loss
        // pause a regained focus can resume.
        if (isPlaying()) {
            mPlayerService.mMediaPlayer.pause();
            NotificationHandler.setPause();
        }
    }

    public static void next() {
        move(1);
    }

    public static void previous() {
        move(-1);
    }

    public static void externalRelease() {
        if (mPlayerService != null) {
            PlayerService service = mPlayerService;
            // Releases the player, deletes the notification and sends PLAYER_SERVICE_FINISH before
            // stopSelf; onDestroy later runs releasePlayer again, which copes with the null
            // player.
            service.releasePlayer();
            NotificationHandler.delete();
            service.sendBroadcast(new Intent(Config.PLAYER_SERVICE_FINISH));
            service.stopSelf();
        }
    }

    /**
     * Steps through the list with wrap-around, or to another song at random while shuffle is on.
     */
    private static void move(int step) {
        // An empty list or no running service leaves the position unchanged.
        int size = Config.getCurrentData().size();
        if (mPlayerService == null || size == 0) {
            return;
        }
        int position = Config.getCurrentPosition();
        if (Config.playerShufleActive && size > 1) {
            // Adds 1 to a random offset below size-1, so shuffle never lands on the current song:
            // with size 5 and position 2, the result is 3, 4, 0 or 1.
            position = (position + 1 + new Random().nextInt(size - 1)) % size;
        } else {
            // Wraps both ways: position 0 with step -1 in a list of 5 gives (0-1+5)%5 = 4, and
            // position 4 with step 1 gives 0.
            position = (position + step + size) % size;
        }
        Config.mCurrentPosition = position;
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);
        // Loaded anew even when it lands on the loaded song, so the notification is rebuilt.
        mPlayerService.releasePlayer();
        mPlayerService.play();
    }

    /**
     * Resumes when the current song is already loaded, else loads and plays it (a song still
     * loading starts when it is ready).
     */
    private void play() {
        ArrayList<Song> songs = Config.getCurrentData();
        if (songs.size() == 0) {
            return;
        }
        Song song = songs.get(Config.getCurrentPosition());
        // Any play request clears a user pause, so a song still preparing will start in
        // onPrepared.
        pausedByUser = false;
        // A different id, or no player at all, means a fresh load. The same id while still
        // preparing falls through both branches and waits for onPrepared.
        if (mMediaPlayer == null || !song.getId().equals(mSongId)) {
            load(song);
        } else if (mPrepared) {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            start();
        }
    }

    private void load(Song song) {
        releasePlayer();
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        NotificationHandler.create();
        mSongId = song.getId();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mMediaPlayer.setDataSource(song.getMp3());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad data source takes the same path as a playback error, which releases the new
            // player.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void start() {
        mMediaPlayer.setVolume(1f, 1f);
        mMediaPlayer.start();
        NotificationHandler.setPlay();
        mHandler.removeCallbacks(mUpdater);
        mHandler.post(mUpdater);
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mUpdater);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mSongId = "";
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A pause while the song was loading holds.
        if (pausedByUser) {
            NotificationHandler.setPause();
        } else {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion goes through move, so it wraps at the end of the list, or picks at random
        // while shuffle is on.
        next();
    }

    /**
     * A song that fails stays current, paused and unloaded, so Play loads it again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        NotificationHandler.setPause();
        sendBroadcast(new Intent(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the list does not advance.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBuffering = percent;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_LOSS and LOSS_TRANSIENT pause, LOSS_TRANSIENT_CAN_DUCK only lowers the
        // volume, and other values are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            onLostAudioFocus(true);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onLostAudioFocus(false);
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mMediaPlayer != null && mPrepared) {
            // A ducked player gets full volume back; a paused one restarts unless the user paused
            // it.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setVolume(1f, 1f);
            } else if (!pausedByUser) {
                start();
            }
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (isPlaying()) {
            if (canDuck) {
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            } else {
                pause();
            }
        }
    }
}
