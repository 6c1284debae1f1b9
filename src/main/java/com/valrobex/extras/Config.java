/*
 * Holds app-wide constants and mutable static state shared across the app. The constants are
 * broadcast action strings, extra and preference keys, and API URL pieces. The mutable state
 * covers the current play queue and position, device metrics and a set of flags. getPreference
 * lazily builds one shared TinyDB. getCurrentData and getCurrentPosition return the in-memory
 * queue and index, falling back to the values stored under PLAYER_CURRENT_DATA and
 * PLAYER_CURRENT_POSITION when memory has nothing usable.
 */
package com.valrobex.extras;

import android.content.Context;
import android.content.Intent;

import com.valrobex.MainApplication;
import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.Song;

import java.util.ArrayList;

public class Config {

    //App Global Declarations
    public static final String BASENAME= "vivepop";
    public static final String BASE_PACKAGE_NAME = "com.valrobex.";
    /**
     * Broadcast actions are the package prefix plus a suffix, e.g. "com.valrobex.UPDATE_PLAYER".
     * Receivers must filter on these exact strings.
     */
    public static final String PLAYER_BASE_SERVICE = BASE_PACKAGE_NAME;

    /**
     * UPDATE_PLAYER and END_PLAYER sit directly under the prefix, while the refresh actions below
     * add an "action." segment, so a sender and its receiver must use the same constant.
     */
    public static final String PLAYER_SERVICE_UPDATE = PLAYER_BASE_SERVICE + "UPDATE_PLAYER";
    public static final String PLAYER_SERVICE_FINISH = PLAYER_BASE_SERVICE + "END_PLAYER";
    /**
     * A plain static field, not persisted, so it returns to false whenever the process is
     * restarted.
     */
    public static  boolean playerServiceStarted = false;
    public static final String PLAYER_SERVICE_REFRESH_REPRO = PLAYER_BASE_SERVICE + "action.UPDATE_REPRO";
    public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = PLAYER_BASE_SERVICE + "action.UPDATE_PLAY_PAUSE";

    /**
     * NotificationHandler attaches each of these actions to a notification button as a broadcast
     * to NotificationButtonsReceiver.
     */
    public static final String NOTIFICATION_NEXT    = PLAYER_BASE_SERVICE + "notification.NEXT";
    public static final String NOTIFICATION_PREVIOUS= PLAYER_BASE_SERVICE + "notification.PREVIOUS";
    public static final String NOTIFICATION_PLAY    = PLAYER_BASE_SERVICE + "notification.PLAY";
    public static final String NOTIFICATION_PAUSE   = PLAYER_BASE_SERVICE + "notification.PAUSE";
    public static final String NOTIFICATION_CLOSE   = PLAYER_BASE_SERVICE + "notification.CLOSE";

    /**
     * Keys for player state; getCurrentData and getCurrentPosition read PLAYER_CURRENT_DATA and
     * PLAYER_CURRENT_POSITION back from the shared TinyDB.
     */
    public static final String  PLAYER_CURRENT_MILLISECONDS = "player_current_time";
    public static final String  PLAYER_CURRENT_DATA = "player_current_data";
    public static final String  PLAYER_START_AT_SECONDS = "player_start_at_seconds";
    public static final String  PLAYER_CURRENT_POSITION = "player_current_position";
    public static final String  PLAYER_CURRENT_INDEX    = "player_current_index";
    public static final String  PLAYER_LIST             = "player_list";

    public static final int       MinWidthDevice     = 480;
    /**
     * These stay 0 until some other code assigns them.
     */
    public static int deviceWidth;
    public static int deviceHeight;
    public static int deviceDensityDpi;

    //App API attribute declaration
    public static final String DOMAIN = "http://www.streamer.example";
    /**
     * BASE_URL ends with a slash, so CACHE_VERSION appends "vcache.admin" without one, while the
     * path constants below start with "/" and carry no host.
     */
    public static final String BASE_URL = "http://api.streamer.example/";
    public static final String CDN_DOMAIN = "http://cdn.streamer.example/artists/";


    public static final String UPGRADE_URL = "/upgrade.admin";
    public static final String CACHE_VERSION = BASE_URL + "vcache.admin";
    public static final String TOP_ARTISTS_URL = "/artists.json";
    public static final String TOP_ARTISTS = "/artists-top.json";
    public static final String TOP_GENRES_URL = "/genres.json";
    public static final String TOP_SONGS_URL = "/top.json";
    public static final String ALBUMS_URL = "/albums.json";
    public static final String TOP_PLAYLISTS_URL = "/playlist.json";
    public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
    public static final String SONG_DETAIL_URL = "/song-detail.json";
    public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
    public static final String ALBUMS_DETAIL_URL = "/album-songs.json";
    public static final String ARTIST_URL = "/artist.json";
    public static final String FULL_SEARCH = "/full-search.json";
    public static final String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";

    public static int imageToLoad = 2;
    public static final String SERVER = "streamer.example";

    //App Global Session Variables
    public static  final String ARTIST_SONG_LIST = "ARTIST_SONG_LIST";
    public static final int cacheMinDurationList = 360;
    public static final String CacheExpireList        = "vivepop.com_CacheExpire_List";

    public static final String OTHER = "OTHER";
    public static final String ALBUM = "ALBUM";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String ARTIST = "ARTIST";
    public static final String HOME = "HOME";
    public static final String TOP_SONG_LIST = "TOP_SONG_LIST";
    public static final String ARTIST_FAVORITE                      = "ARTIST_FAVORITE";
    public static final String ARTIST_ALBUMS_LIST                   = "ARTIST_ALBUMS_LIST";

    /**
     * May be null until the first getPreference call, so always read it through that method.
     */
    private static TinyDB Preference;
    /**
     * Starts empty, so the first getCurrentData call loads the queue from storage.
     */
    public static ArrayList<Song> mCurrentData   = new ArrayList<>();
    /**
     * A value of -1 means "not loaded yet" and makes getCurrentPosition read the stored index.
     */
    public static int mCurrentPosition = -1;
    public static String mCurrentId = "";

    public static String SHOWBIGPLAYER = "showbigplayer";
    public static String CURRENT_FRAGMENT;
    public static Intent serviceIntent;
    public static boolean playerShufleActive = false;

    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING= "currentBuffering";
    public static String CURRENT_TOTAL_DURATION= "currentTotalDuration";

    public static final String GENRE_LIST = "GENRE_LIST";
    public static final String RECOMMENDED = "RECOMMENDED";
    public static final String GENRE = "GENRE";
    public static final String SEARCH = "SEARCH";
    public static final String LIST_OTHERS_1 = "LIST_OTHERS_1";
    public static final String MORE_APP_LIST = "MORE_APP_LIST";
    public static final String INDEX_ADS_LIST = "INDEX_ADS_LIST ";
    public static final String MYPLAYLIST = "MY_PLAYLIST";
    public static final String MYPLAYLIST_SONG = "MY_PLAYLIST_SONG";
    public static Artist CURRENT_ARTIST;

    public static boolean ShowInterstitial = false;
    //control de interstitial
    public static final String CacheName              = "vivepop.com_CacheMN";
    public static boolean GetExpireList         = false;
    public static final int cacheDurationInterstitial = 13;
    public static final String CacheExpireInterstitial= "vivepop.com_CacheExpire";

    //Own ads Session
    public static boolean availableOwnAds           = true;
    public static final int timeToLoadInterstitial  = 2000;
    public static final int intervalAdOwnMin        = 240;
    public static final int intervalAdOwnMinWhenExit= 240;
    public static final String INTERVAL_ADS_OWN     = "ITV_ADS_OWN";
    public static final String INTERVAL_ADS_OWN_WHEN_EXIT     = "ITV_ADS_OWN_EXIT";
    /**
     * Embeds the full CACHE_VERSION URL, so changing BASE_URL also changes this storage key.
     */
    public static final String ADVERTISING_LIST_OWN = "vivepop.com.ADVERTISING_LIST_OWN." + CACHE_VERSION;

    /**
     * Builds the store on first use from MainApplication.getAppContext(), so the first call must
     * come after that context is available.
     */
    public static TinyDB getPreference(){
        if (Preference == null) {
            Context mContext = MainApplication.getAppContext();
            Preference = new TinyDB(mContext);
        }
        return Preference;
    }

    /**
     * Reloads whenever the list is empty, not only on first use, so an empty stored list causes a
     * storage read on every call.
     */
    public static ArrayList<Song> getCurrentData() {
        if (mCurrentData == null || mCurrentData.size() <= 0) {
            mCurrentData = Config.getPreference().getListObject(Config.PLAYER_CURRENT_DATA, Song.class);
        }
        return mCurrentData;
    }

    /**
     * Loads the stored index only while the cached value is negative, then clamps it against the
     * queue size. For example, a stored 5 with a 3-song queue becomes 0, and an empty queue also
     * gives 0.
     */
    public static int getCurrentPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, 0);
        }
        if (mCurrentPosition >= getCurrentData().size()) {
            mCurrentPosition = 0;
        }
        return mCurrentPosition;
    }
}
