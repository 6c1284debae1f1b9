/*
 * Static helpers shared by the app's screens: swapping image URL size suffixes, formatting
 * durations, time-based gates kept as formatted date strings in preferences, ActiveAndroid reads
 * and writes for favourite artists and playlist songs, and popup menus for playlists, albums and
 * songs. The expiry helpers work in pairs: a get method compares the stored date with now, sets a
 * Config flag and calls its set method to restart the window, so callers should read the flag only
 * after the get call. Menu actions and navigation cast the given Context to ActivityMain, so those
 * methods need that activity as their context. Artist lookups first try a JSON copy cached in
 * preferences under Config.ARTIST_URL plus the id, and otherwise fall back to the REST service,
 * which refreshes that cache.
 */
package com.valrobex.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrobex.ActivityMain;
import com.valrobex.Pojo.Album;
import com.valrobex.Pojo.Artist;
import com.valrobex.Pojo.DataArtist;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.R;
import com.valrobex.fragments.FragmentArtist;
import com.valrobex.fragments.FragmentMyPlaylist;
import com.valrobex.model.Playlist;
import com.valrobex.model.Song;
import com.valrobex.rest.RestClient;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members and no state of its own; shared flags live in Config and the stored
 * dates live in preferences.
 */
public class Utils {

    /**
     * Swaps the size suffix of an image URL. Only imageType 1, 2, 3, 5 and 7 are handled; any
     * other type, and a null or empty image, give an empty string. Example: 'a-3.jpg' with type 1
     * becomes 'a-1.jpg', and with type 2 both '-3.jpg' and '-1.jpg' map to 'a-2.jpg'. Types 3, 5
     * and 7 only rewrite a '-1.jpg' suffix, so a URL with another suffix comes back unchanged.
     */
    public static String ReplaceImage(String image, int imageType) {
        if (ValidateString(image)) {
            if (imageType == 1) {
                return image.replace("-3.jpg", "-1.jpg");
            } else if (imageType == 2){
                return image.replace("-3.jpg", "-2.jpg").replace("-1.jpg", "-2.jpg");
            } else if (imageType == 3) {
                return image.replace("-1.jpg", "-3.jpg");
            } else if (imageType == 5) {
                return image.replace("-1.jpg", "-5.jpg");
            } else if (imageType == 7) {
                return image.replace("-1.jpg", "-7.jpg");
            }
        }
        return "";
    }

    /**
     * True only for a non-null string with at least one character; a string of spaces passes.
     */
    public static boolean ValidateString(String value) {
        if (value == null || value.length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets Config.ShowInterstitial to true only when a stored expiry exists and lies in the past,
     * and then starts a new window. On first run it stores an expiry and leaves the flag false, so
     * no interstitial is allowed until that first window has passed.
     */
    public static void getExpireInterstitialAd(Context context) {

        // Reset first so every path that does not find an expired date, including first run and a
        // parse failure, reports false.
        Config.ShowInterstitial = false;
        SharedPreferences prefs = context.getSharedPreferences("vivepop.com_CacheMN", Context.MODE_PRIVATE);

        String Preference_ExpireDate = prefs.getString("vivepop.com_CacheExpire", null);
        if (Preference_ExpireDate == null) {
            setExpireInterstitialAd(context);
        } else {

            try {
                Calendar cal = Calendar.getInstance();
                // Now is formatted and parsed back with the same pattern, so both dates carry
                // second precision and the same time zone before they are compared.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String expire_date = dateFormat.format(cal.getTime());
                Date date = dateFormat.parse(expire_date);
                Date preferenceDate = dateFormat.parse(Preference_ExpireDate);

                // An expiry equal to the current second does not count as expired.
                if (preferenceDate.getTime() < date.getTime()) {
                    Config.ShowInterstitial = true;
                    setExpireInterstitialAd(context);
                }
            } catch (Exception mex){
                // A stored value that does not parse keeps the flag false and nothing is
                // rewritten, so the same stored value is read again on the next call.
                mex.printStackTrace();
                Config.ShowInterstitial = false;
            }
        }

    }

    /**
     * Writes now plus 13 minutes, as a 'yyyy-MM-dd HH:mm:ss' string, as the interstitial expiry;
     * apply() saves in the background without blocking the caller.
     */
    public static void setExpireInterstitialAd(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("vivepop.com_CacheMN", Context.MODE_PRIVATE);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 13);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String expire_date = dateFormat.format(cal.getTime());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vivepop.com_CacheExpire", expire_date);
        editor.apply();

    }

    /**
     * Delegates to CheckInternetConnection; a new checker is built on each call.
     */
    public static boolean isConnectedToInternet(Context context) {
        CheckInternetConnection checkInternetConnection = new CheckInternetConnection(context);
        return checkInternetConnection.isConnectingToInternet();
    }

    /**
     * Formats a count of seconds as mm:ss, padding each part to two digits. Example: 125 gives
     * minutes 2 and seconds 5, so '02:05'; 59 takes the first branch and gives '00:59'. Minutes
     * are not capped, so 6000 gives '100:00'.
     */
    public static String getTotalDuration(int mDuration) {

        String result = "";
        int minutes = 0;
        int seconds = 0;

        if (mDuration < 60){
            minutes = 0;
            seconds = mDuration;
        } else {
            minutes = mDuration / 60;
            seconds = mDuration % 60;
        }

        if (minutes < 10) {
            result += "0" + minutes;
        } else {
            result += minutes;
        }

        result += ":";

        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds;
        }

        return result;

    }

    /**
     * Same gate as getExpireInterstitialAd, but for Config.GetExpireList and its own key, with a
     * 360-minute window written by setExpireList; goToArtist reads this flag to decide whether
     * cached artist JSON may be used.
     */
    public static void getExpireList(Context context) {

        Config.GetExpireList = false;
        SharedPreferences prefs = context.getSharedPreferences("vivepop.com_CacheMN", Context.MODE_PRIVATE);

        String Preference_ExpireDate = prefs.getString("vivepop.com_CacheExpire_List", null);
        if (Preference_ExpireDate == null) {
            setExpireList(context);
        } else {

            try {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String expire_date = dateFormat.format(cal.getTime());
                Date date = dateFormat.parse(expire_date);
                Date preferenceDate = dateFormat.parse(Preference_ExpireDate);

                if (preferenceDate.getTime() < date.getTime()) {
                    Config.GetExpireList = true;
                    setExpireList(context);
                }
            } catch (Exception mex){
                mex.printStackTrace();
                Config.GetExpireList = false;
            }
        }

    }

    /**
     * Stores now plus 360 minutes, six hours, as the list expiry.
     */
    public static void setExpireList(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("vivepop.com_CacheMN", Context.MODE_PRIVATE);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 360);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String expire_date = dateFormat.format(cal.getTime());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vivepop.com_CacheExpire_List", expire_date);
        editor.apply();

    }

    /**
     * Reports whether PackageManager knows the package; only NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true when the ad gated by Preference_KEY may show, and in that case restarts its
     * window with the given minutes. An empty stored value counts as never set: a new expiry is
     * saved and true is returned. A future expiry, or one that cannot be parsed, returns false
     * without saving. Example: with minutes 5 and a stored time one second ago, it returns true
     * and stores now plus 5 minutes.
     */
    public static boolean setExpireAds(Context context, String Preference_KEY, int minutes) {

        boolean result = true;

        String Preference_ExpireDate = Config.getPreference().getString(Preference_KEY);

        if (!Preference_ExpireDate.equals("") && Preference_ExpireDate.length() != 0) {

            try {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String expire_date = dateFormat.format(cal.getTime());
                Date date = dateFormat.parse(expire_date);
                Date preferenceDate = dateFormat.parse(Preference_ExpireDate);

                Log.d("LOG", "AD CURRENT DATE: " + expire_date);
                Log.d("LOG", "AD EXPIRE DATE: " + Preference_ExpireDate);

                if (preferenceDate.getTime() < date.getTime()) {
                    // Expired: a new window is saved and result stays true.
                    saveExpireAds(context, Preference_KEY, minutes);
                } else {
                    result = false;
                }
            } catch (Exception mex){
                mex.printStackTrace();
                result = false;
            }

        } else {
            saveExpireAds(context, Preference_KEY, minutes);
        }

        return result;

    }

    /**
     * Writes the new expiry through Config's preference wrapper, not the SharedPreferences file
     * used by the interstitial and list gates.
     */
    private static void saveExpireAds(Context context, String Preference_KEY, int minutes) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String expire_date = dateFormat.format(cal.getTime());

        Config.getPreference().putString(Preference_KEY, expire_date);

    }

    /**
     * Toggles an API artist as a favourite. If a row with its id exists, every matching row is
     * deleted and false is returned; otherwise the overload saves it and true is returned.
     */
    public static boolean AddArtist(Context context, Artist artist) {

        boolean result = true;

        List<com.valrobex.model.Artist> artists = new Select().from(com.valrobex.model.Artist.class)
                .where("ArtistId = ?", artist.getId()).execute();

        if (artists.size() > 0) {
            result = false;
            new Delete().from(com.valrobex.model.Artist.class).where("ArtistId = ?", artist.getId()).execute();
        } else {
            // The overload repeats the lookup, finds no row and inserts one using the artist's
            // first image, showing a toast.
            AddArtist(context, artist.getId(), artist.getArtist(), artist.getImage1());
        }
        
        return result;
    }

    /**
     * Inserts a favourite artist when no row has this ArtistId, otherwise deletes every row with
     * it; the toast shows only on insert.
     */
    public static void AddArtist(Context context, String ArtistId, String ArtistName, String Image) {

        List<com.valrobex.model.Artist> artists = new Select().from(com.valrobex.model.Artist.class)
                .where("ArtistId = ?", ArtistId).execute();

        if (artists.size() == 0) {

            com.valrobex.model.Artist mArtist = new com.valrobex.model.Artist();

            mArtist.artistId = ArtistId;
            mArtist.artist = ArtistName;
            mArtist.image = Image;

            mArtist.save();
            Toast.makeText(context, context.getResources().getString(R.string.artist_save), Toast.LENGTH_SHORT).show();

        } else {
            new Delete().from(com.valrobex.model.Artist.class).where("ArtistId = ?", ArtistId).execute();
        }

    }

    /**
     * Shows the playlist popup with delete and rename actions, each behind a dialog. After a
     * change, FragmentMyPlaylist.getMyPlaylist() is called to refresh the list.
     */
    public static void showMenuOptionsPlaylist(final Context context, View itemView, final Playlist playlist) {

        PopupMenu popup = new PopupMenu(context, itemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_playlist_delete:
                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.app_name));
                            builder.setMessage(context.getResources().getString(R.string.message_delete_playlist));
                            builder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // Songs that reference the playlist are deleted before the
                                    // playlist row itself, so no song is left pointing at a
                                    // removed playlist id.
                                    new Delete().from(Song.class).where("Playlist = ?", playlist.getId()).execute();
                                    new Delete().from(Playlist.class).where("Id = ?", playlist.getId()).execute();

                                    Toast.makeText(context, context.getResources().getString(R.string.playlist_removed), Toast.LENGTH_SHORT).show();
                                    FragmentMyPlaylist.getMyPlaylist();

                                }
                            });
                            builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing
                                }
                            });

                            builder.show();

                        } catch (Exception mex) {
                            // Any error while building the dialog is shown as a toast with the
                            // exception text instead of being thrown out of the menu handler.
                            Toast.makeText(context, "Error: " + mex.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.menu_playlist_update:

                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.app_name));
                            builder.setMessage(context.getResources().getString(R.string.message_update_playlist));

                            final EditText input = new EditText(context);
                            builder.setView(input);

                            builder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    String PlaylistName = input.getText().toString();
                                    // An empty name is ignored and the dialog just closes; a name
                                    // made of spaces is accepted.
                                    if (!PlaylistName.equals("")) {

                                        // Reloads the row by id and saves the new name on it.
                                        Playlist myPlaylist = Playlist.load(Playlist.class, playlist.getId());
                                        myPlaylist.name = PlaylistName;
                                        myPlaylist.save();

                                        Toast.makeText(context, context.getResources().getString(R.string.playlist_edit_ok), Toast.LENGTH_SHORT).show();
                                        FragmentMyPlaylist.getMyPlaylist();

                                    }
                                }
                            });
                            builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing
                                }
                            });

                            builder.show();

                        } catch (Exception mex) {
                            Toast.makeText(context, "Error: " + mex.toString(), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    default:
                        // Menu ids not handled here return false, so the popup treats the click as
                        // unconsumed.
                        return false;
                }
            }
        });

        popup.show();//showing popup menu

    }

    /**
     * Adds an API song to a playlist unless a row with the same SongId already belongs to that
     * playlist. Duplicates are skipped silently, with no toast even when showMessage is true. On
     * insert, the playlist's totalSongs counter is raised by one on a freshly loaded row.
     */
    public static void AddSongToPlaylist(Context context, Playlist mPlaylist, final com.valrobex.Pojo.Song mSong, Boolean showMessage) {

        final List<Song> songs = new Select().from(Song.class).where("SongId = ?", mSong.getId()).where("Playlist = ?", mPlaylist.getId()).execute();

        if (songs.size() == 0) {

            Song song = new Song();

            song.songId = mSong.getId();
            song.album = mSong.getAlbum();
            song.artist = mSong.getArtist();
            song.duration = mSong.getDuration();
            song.image1 = mSong.image1;
            song.mp3 = mSong.getMp3();
            song.song = mSong.getSong();
            song.url = mSong.url;
            song.playlist = mPlaylist;

            // Save the song to the database.
            song.save();

            // totalSongs is a stored counter, not a count query, so it is raised here together
            // with the insert.
            Playlist myPlaylist = Playlist.load(Playlist.class, mPlaylist.getId());
            myPlaylist.totalSongs++;
            myPlaylist.save();

            if (showMessage) {
                Toast.makeText(context, context.getResources().getString(R.string.message_add_2), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Opens the system share chooser with the site address followed by the song's relative url,
     * then logs a 'share_song' event through ActivityMain, using 'URL_EMPTY' when url is null. A
     * null url shares only the base address.
     */
    public static void ShareLink(Context context, String id, String url) {

        String Server = "http://www.musicsite.example";
        if (url != null) {
            Server += url;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, Server);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share)));

        String sUrl = "URL_EMPTY";
        if (url != null) {
            sUrl = url;
        }

        ((ActivityMain) context).FirebaseSendEvent(id, sUrl, "share_song");

    }

    /**
     * Album popup with one action: it fetches the album's songs in the background and hands the
     * list to ActivityMain.showMyPlaylist so a playlist can be chosen. An unsuccessful or empty
     * response does nothing; only a network failure shows a toast.
     */
    public static void showMenuOptionsAlbum(final Context context, View itemView, final Album album) {

        PopupMenu popup = new PopupMenu(context, itemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_album_to_playlist:
                        Call<DataSongs> call = RestClient.getApiService().GetAlbumDetailSongs(album.getId());
                        call.enqueue(new Callback<DataSongs>() {
                            @Override
                            public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {

                                if (response.isSuccessful()) {

                                    DataSongs songResponse = response.body();
                                    if (songResponse != null) {

                                        ArrayList<com.valrobex.Pojo.Song> songs = songResponse.getResults();
                                        ((ActivityMain) context).showMyPlaylist(songs);

                                    }

                                }

                            }

                            @Override
                            public void onFailure(Call<DataSongs> call, Throwable t) {
                                Toast.makeText(context, "Album Song: " + context.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Returns true at once; the songs arrive later in the callback, which may
                        // run after the popup has closed.
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();//showing popup menu

    }

    /**
     * Defaults addPlaylist to true, so every menu item stays visible.
     */
    public static void showMenuOptionsSong(final Context context, View itemView, final com.valrobex.Pojo.Song song) {
        showMenuOptionsSong(context, itemView, song, true);
    }

    public static void showMenuOptionsSong(final Context context, View itemView, final com.valrobex.Pojo.Song song, boolean addPlaylist) {

        PopupMenu popup = new PopupMenu(context, itemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_song, popup.getMenu());

        // Hides the item at position 0 of menu_song by its position rather than its id, so
        // reordering the menu changes which item is hidden.
        if (!addPlaylist) {
            popup.getMenu().getItem(0).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_playlist:
                        ((ActivityMain) context).showMyPlaylist(song);
                        return true;
                    case R.id.menu_shared_song:
                        ShareLink(context, song.getId(), song.getUrl());
                        return true;
                    case R.id.menu_go_to_artist:
                        goToArtist(context, song.getArtistId());
                        return true;
                    case R.id.menu_show_lyrics:
                        ((ActivityMain) context).showLyrics(song);
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();//showing popup menu

    }

    /**
     * Opens the artist screen for an id and returns quietly on null. Cached JSON under
     * Config.ARTIST_URL plus '.' plus the id is used only while it is non-empty and GetExpireList
     * is false. Otherwise the artist is fetched, the whole response is cached as JSON, and the
     * screen opens in the callback. Both paths also hide the big player, and a failed request is
     * ignored.
     */
    public static void goToArtist(final Context context, String artistId) {

        if (artistId == null) {
            return;
        }

        // Example: id '42' gives the key Config.ARTIST_URL followed by '.42'.
        final String url_cache = Config.ARTIST_URL + "." + artistId;

        if (!Config.getPreference().getString(url_cache).equals("") && Config.GetExpireList == false) {

            String result_fromServer = Config.getPreference().getString(url_cache);

            Type type = new TypeToken<DataArtist>() {
            }.getType();
            // The cached string is the Gson form of a whole DataArtist, written by the network
            // branch below, so it parses back to the same type.
            DataArtist artistsData = new Gson().fromJson(result_fromServer, type);

            Artist mArtist = artistsData.getResults();
            openArtist(mArtist, context);

            ((ActivityMain) context).hideBigPlayer();

        } else {

            Call<DataArtist> call = RestClient.getApiService().GetArtist(artistId);
            call.enqueue(new Callback<DataArtist>() {
                @Override
                public void onResponse(Call<DataArtist> call, Response<DataArtist> response) {

                    if (response.isSuccessful()) {

                        DataArtist artistResponse = response.body();
                        if (artistResponse != null) {

                            Artist mArtist = artistResponse.getResults();
                            String jsonData = new Gson().toJson(artistResponse);
                            // The response is stored before the screen opens, so a later call
                            // within the list window can skip the network.
                            Config.getPreference().putString(url_cache, jsonData);

                            openArtist(mArtist, context);
                            ((ActivityMain) context).hideBigPlayer();

                        }

                    }

                }

                @Override
                public void onFailure(Call<DataArtist> call, Throwable t) {
                }

            });

        }

    }

    /**
     * Replaces the main layout with the artist fragment and adds it to the back stack, so Back
     * returns to the previous screen. commitAllowingStateLoss lets the commit go through even
     * after the activity has saved its state, which can happen when the network callback arrives
     * late.
     */
    private static void openArtist(Artist artist, Context context) {

        FragmentArtist fragment = FragmentArtist.newInstance(artist);
        FragmentTransaction ft = ((ActivityMain) context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_layout, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    /**
     * True when at least one favourite row has this ArtistId; a query error is logged and counts
     * as not favourite.
     */
    public static boolean VerifyArtistFavorite(String ArtistId) {

        int totalItems = 0;

        try {
            List<com.valrobex.model.Artist> artists = new Select().from(com.valrobex.model.Artist.class)
                    .where("ArtistId = ?", ArtistId).execute();
            totalItems = artists.size();
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (totalItems <= 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Picks a colour for a letter. Strings made only of digits map to indigo; other strings look
     * up a color resource named 'item_' plus the letter, so 'a' looks up item_a. A name with no
     * matching resource makes getIdentifier return 0, getColor then throws, and the catch falls
     * back to indigo.
     */
    public static int getColorFromArray(Context context, String letter) {

        int result;

        try {
            if (isNumber(letter)) {
                result = ContextCompat.getColor(context, R.color.indigo);
            } else {
                String colorName = "item_" + letter;
                result = ContextCompat.getColor(context, context.getResources().getIdentifier(colorName, "color", context.getApplicationInfo().packageName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = ContextCompat.getColor(context, R.color.indigo);
        }

        return result;
    }

    /**
     * Matches strings made only of ASCII digits.
     */
    private static boolean isNumber(String value) {
        return value.matches("^[0-9]*$");
    }

    /**
     * Builds a default ad request with no extra targeting.
     */
    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

}
