/*
 * Hosts the app's whole UI: a toolbar menu that swaps content screens into main_layout with a back
 * stack, and a sliding player panel whose small and big controls drive PlayerService. The current
 * song list and position live in Config and are persisted through its preference store, so
 * setSmallPlayer stores them before starting or signalling the service. While resumed, the
 * activity listens for the service's progress and notification broadcasts and redraws the player
 * through refreshPlayer. Every button handler also calls refreshPlayer after acting. Screens call
 * the public toolbar, favourite, playlist-picker and lyrics methods through their activity
 * reference.
 */
package com.valrobex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valrobex.Pojo.DataSongs;
import com.valrobex.Pojo.Song;
import com.valrobex.adapters.AdapterMyPlaylistItem;
import com.valrobex.adapters.AdapterPlaylistSong;
import com.valrobex.advertising.AdsOwnLayer;
import com.valrobex.anim.SlidingUpPanelResizeAnimation;
import com.valrobex.extras.Config;
import com.valrobex.extras.Utils;
import com.valrobex.fragments.FragmentArtistFavorite;
import com.valrobex.fragments.FragmentGenreList;
import com.valrobex.fragments.FragmentHome;
import com.valrobex.fragments.FragmentMoreApps;
import com.valrobex.fragments.FragmentMyPlaylist;
import com.valrobex.fragments.FragmentPlaylistList;
import com.valrobex.fragments.FragmentTopSongList;
import com.valrobex.model.Playlist;
import com.valrobex.receiver.NotificationButtonsReceiver;
import com.valrobex.rest.RestClient;
import com.valrobex.services.PlayerService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: a toolbar with the navigation menu, the screens in main_layout, and the player in
 * a sliding panel (small player as its bar, big player when expanded).
 */
public class ActivityMain extends AppCompatActivity {

    private Toolbar mToolbar;
    private MenuItem mFavoriteItem;
    /**
     * The favourite action's visibility and checked state are kept here because the menu item may
     * not exist yet; updateFavoriteItem copies both onto the item once onCreateOptionsMenu has
     * run.
     */
    private boolean mShowFavorite = false;
    private boolean mFavoriteChecked = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the last playlist picker shown, so hideMyPlayList can dismiss it from outside the
     * dialog.
     */
    private AlertDialog mMyPlaylistDialog;

    private SlidingUpPanelLayout mSlidingLayout;
    private TextView mSmallSong, mSmallArtist, mBigSong, mBigArtist, mCurrentTime, mTotalTime;
    private Button mSmallPlay, mPlayPause, mShuffle;
    private ProgressBar mProgress;
    private RecyclerView mPlayerPlaylist;

    /**
     * Registered only between onResume and onPause. Every matching broadcast redraws titles and
     * buttons, but only PLAYER_SERVICE_UPDATE also carries timing extras.
     */
    private BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Config.PLAYER_SERVICE_UPDATE.equals(intent.getAction())) {
                int current = intent.getIntExtra(Config.CURRENT_DURATION, 0);
                int total = intent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
                mCurrentTime.setText(Utils.getTotalDuration(current));
                mTotalTime.setText(Utils.getTotalDuration(total));
                mProgress.setMax(total);
                mProgress.setProgress(current);
                // Buffering arrives as a percentage and is scaled to the bar's range. For example,
                // a total of 240000 with 50 percent buffered gives a secondary progress of 120000.
                // Missing extras default to 0, which empties the bar.
                mProgress.setSecondaryProgress(total * intent.getIntExtra(Config.CURRENT_BUFFERING, 0) / 100);
            }
            refreshPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens are swapped one after the other (the old screen's view is gone before the new
        // one is set up), as FragmentArtist's lookups through the activity expect.
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup and setupPlayer, since both find their
        // views in it.
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mToolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolbar);

        // Must run before showBigPlayer below, which uses the mSlidingLayout found here.
        setupPlayer();

        Utils.getExpireList(this);
        AdsOwnLayer.initialize(this);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // screen and back stack itself, and replacing again would throw away the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, new FragmentHome()).commit();
        }
        // Expands the big player when the launching intent carries the SHOWBIGPLAYER extra.
        showBigPlayer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the same check to intents delivered to the running activity, so a request to
        // show the player works without recreating the activity.
        showBigPlayer(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity visible for code that asks MainApplication.isActivityVisible; onPause
        // clears the flag again.
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.PLAYER_SERVICE_UPDATE);
        filter.addAction(Config.PLAYER_SERVICE_FINISH);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        registerReceiver(mPlayerReceiver, filter);
        // Catches up on changes made while no receiver was registered, such as a song change while
        // the activity was paused.
        refreshPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.activityPaused();
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so both calls must stay in these matching callbacks.
        unregisterReceiver(mPlayerReceiver);
    }

    @Override
    protected void onDestroy() {
        AdsOwnLayer.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the queue list over the big player, then the
        // expanded player, then a screen from the back stack. Only on the root screen does it
        // leave the app.
        if (mPlayerPlaylist.getVisibility() == View.VISIBLE) {
            hidePlayerPlaylist();
        } else if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            hideBigPlayer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // Leaving the app: the exit ad first, when one is ready.
            boolean shown = AdsOwnLayer.with(this).setOnClosedListener(new AdsOwnLayer.OnClosedListener() {
                @Override
                public void onClosedAds() {
                    finish();
                }
            }).show(true);
            // When show reports that no ad was displayed, the activity finishes here; otherwise
            // finishing is left to the close listener.
            if (!shown) {
                finish();
            }
        }
    }

    /*
       |--------------------------------------------------------------------------
       | Toolbar
       |--------------------------------------------------------------------------
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Held so that later calls from screens can change the item. Before this runs the field is
        // null and updateFavoriteItem does nothing.
        mFavoriteItem = menu.findItem(R.id.action_favorite);
        // Applies any state that screens set before the menu existed.
        updateFavoriteItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow, shown after setNavIconBack, behaves exactly like the
                // Back key.
                onBackPressed();
                return true;
            case R.id.action_favorite:
                if (Config.CURRENT_ARTIST != null) {
                    // The checked state becomes whatever AddArtist returns. With no current artist
                    // the tap is ignored, although it still counts as handled.
                    mFavoriteChecked = Utils.AddArtist(this, Config.CURRENT_ARTIST);
                    updateFavoriteItem();
                }
                return true;
            case R.id.action_top_songs:
                openFragment(FragmentTopSongList.newInstance());
                return true;
            case R.id.action_genres:
                openFragment(new FragmentGenreList());
                return true;
            case R.id.action_playlists:
                openFragment(new FragmentPlaylistList());
                return true;
            case R.id.action_my_playlists:
                openFragment(new FragmentMyPlaylist());
                return true;
            case R.id.action_favorite_artists:
                openFragment(FragmentArtistFavorite.newInstance());
                return true;
            case R.id.action_more_apps:
                openFragment(new FragmentMoreApps());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openFragment(Fragment fragment) {
        // Collapses the big player so the new screen is visible and not covered by the expanded
        // panel.
        hideBigPlayer();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, fragment);
        // Recorded on the back stack so Back returns to the previous screen. The home screen added
        // in onCreate is not recorded, so Back on it reaches the exit branch of onBackPressed.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sets visibility, checked flag and matching icon together so they never disagree.
     */
    private void updateFavoriteItem() {
        if (mFavoriteItem != null) {
            mFavoriteItem.setVisible(mShowFavorite);
            mFavoriteItem.setChecked(mFavoriteChecked);
            mFavoriteItem.setIcon(mFavoriteChecked ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
        }
    }

    public void setNavIconBack() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setNavIconHome() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
    }

    public void setBackgroundTransparentToolbar() {
        mToolbar.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void setTitleToolbar(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setAlpha(0f);
        mToolbar.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Shows the favourite item (artist screens), unmarked until checkFavoriteArtist().
     */
    public void showFavoriteItem(boolean show) {
        mShowFavorite = show;
        mFavoriteChecked = false;
        updateFavoriteItem();
    }

    public void checkFavoriteArtist() {
        mFavoriteChecked = true;
        updateFavoriteItem();
    }

    public void FireBaseSendScreen() {
        // Reports Config.CURRENT_FRAGMENT as the screen name, so the screen name sent is whatever
        // was last stored there.
        mFirebaseAnalytics.setCurrentScreen(this, Config.CURRENT_FRAGMENT, null);
    }

    public void FirebaseSendEvent(String id, String url, String event) {
        Bundle bundle = new Bundle();
        // The id becomes the item id parameter and the url the item name parameter of the named
        // event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, url);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /*
       |--------------------------------------------------------------------------
       | Song menu, playlist picker and lyrics
       |--------------------------------------------------------------------------
    */
    public void showSongMenu(Song song) {
        // Anchors the song options menu to the content area.
        Utils.showMenuOptionsSong(this, findViewById(R.id.main_layout), song);
    }

    /**
     * Offers the user's saved playlists to add one song to; the overload below does the same for a
     * list of songs.
     */
    public void showMyPlaylist(Song song) {
        showMyPlaylist(new AdapterMyPlaylistItem(getPlaylists(), this, song));
    }

    public void showMyPlaylist(ArrayList<Song> songs) {
        showMyPlaylist(new AdapterMyPlaylistItem(this, getPlaylists(), songs));
    }

    private ArrayList<Playlist> getPlaylists() {
        // Reads every saved model.Playlist row through ActiveAndroid. The rows are copied into an
        // ArrayList because the adapter constructors take that type.
        List<Playlist> playlists = new Select().from(Playlist.class).execute();
        return new ArrayList<>(playlists);
    }

    private void showMyPlaylist(AdapterMyPlaylistItem adapter) {
        // The list is built in code and used as the dialog's content view.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_my_playlists))
                .setView(list)
                .setNegativeButton(getString(R.string.dialog_cancel), null);
        // With no saved playlists the dialog still opens, showing a message above the empty list
        // and only the cancel button.
        if (adapter.getItemCount() == 0) {
            builder.setMessage(getString(R.string.my_playlist_empty));
        }
        // show() builds and displays the dialog in one step; the result is kept for
        // hideMyPlayList.
        mMyPlaylistDialog = builder.show();
    }

    public void hideMyPlayList() {
        // There is nothing to dismiss before the first picker has been shown.
        if (mMyPlaylistDialog != null) {
            mMyPlaylistDialog.dismiss();
        }
    }

    public void showLyrics(final Song song) {
        // Fetches the song's details by id asynchronously. Retrofit delivers both callbacks on the
        // main thread on Android, so dialogs and toasts can be shown directly.
        RestClient.getApiService().GetSongDetail(song.getId()).enqueue(new Callback<DataSongs>() {
            @Override
            public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                DataSongs dataSongs = response.body();
                // Lyrics are taken from the first result only. An unsuccessful response, a missing
                // body, no results, or lyrics that fail ValidateString all end in the lyrics_empty
                // toast.
                if (response.isSuccessful() && dataSongs != null && dataSongs.getResults().size() > 0
                        && Utils.ValidateString(dataSongs.getResults().get(0).getLyrics())) {
                    new AlertDialog.Builder(ActivityMain.this)
                            .setTitle(song.getSong())
                            .setMessage(dataSongs.getResults().get(0).getLyrics())
                            .setPositiveButton(getString(R.string.dialog_ok), null)
                            .show();
                } else {
                    Toast.makeText(ActivityMain.this, getString(R.string.lyrics_empty), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataSongs> call, Throwable t) {
                // Network or parsing failure, reported with a different message from the
                // empty-lyrics case above.
                Toast.makeText(ActivityMain.this, getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
       |--------------------------------------------------------------------------
       | Player
       |--------------------------------------------------------------------------
    */
    private void setupPlayer() {
        mSlidingLayout = findViewById(R.id.sliding_layout);
        // The panel gets the small player's height only when a song list is already stored.
        // Otherwise it keeps the layout's height, and setSmallPlayer animates it open when that
        // height is 0.
        if (Config.getCurrentData().size() > 0) {
            mSlidingLayout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.small_player_height));
        }
        mSmallSong = findViewById(R.id.tv_small_song);
        mSmallArtist = findViewById(R.id.tv_small_artist);
        mSmallPlay = findViewById(R.id.btn_small_play);
        mBigSong = findViewById(R.id.tv_big_song);
        mBigArtist = findViewById(R.id.tv_big_artist);
        mCurrentTime = findViewById(R.id.tv_current_time);
        mTotalTime = findViewById(R.id.tv_total_time);
        mProgress = findViewById(R.id.pb_player_progress);
        mPlayPause = findViewById(R.id.btn_play_pause);
        mShuffle = findViewById(R.id.btn_shuffle);
        mPlayerPlaylist = findViewById(R.id.rv_player_playlist);
        mPlayerPlaylist.setLayoutManager(new LinearLayoutManager(this));

        // Shared by the small and big play buttons. When playing, it pauses and records the pause
        // as the user's. When the service is already running, it resumes. Otherwise it replays the
        // stored position of the stored list through setSmallPlayer, which starts the service.
        View.OnClickListener playPause = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerService.isPlaying()) {
                    PlayerService.pause();
                    PlayerService.pausedByUser = true;
                } else if (Config.playerServiceStarted) {
                    PlayerService.playSong();
                } else if (Config.getCurrentData().size() > 0) {
                    setSmallPlayer(Config.getCurrentPosition());
                }
                refreshPlayer();
            }
        };
        mSmallPlay.setOnClickListener(playPause);
        mPlayPause.setOnClickListener(playPause);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerService.next();
                refreshPlayer();
            }
        });
        findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerService.previous();
                refreshPlayer();
            }
        });
        mShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag in Config; refreshPlayer then shows the new state on the
                // button.
                Config.playerShufleActive = !Config.playerShufleActive;
                refreshPlayer();
            }
        });
        findViewById(R.id.btn_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh adapter is built on each tap so the list reflects the current songs and
                // position.
                mPlayerPlaylist.setAdapter(new AdapterPlaylistSong(Config.getCurrentData(), ActivityMain.this, Config.getCurrentPosition()));
                mPlayerPlaylist.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the list from the given position.
     */
    public void setSmallPlayer(ArrayList<Song> songs, int position) {
        // A copy: the screens clear their own lists when they close.
        Config.mCurrentData = new ArrayList<>(songs);
        // Stored so the list outlives the process; the position is stored by the call below.
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, Config.mCurrentData);
        setSmallPlayer(position);
    }

    /**
     * Plays the song at the given position of the player's current list.
     */
    public void setSmallPlayer(int position) {
        // Out-of-range positions change nothing. For example, with three songs, position 3 or -1
        // returns at once and leaves the service and the stored position untouched.
        if (position < 0 || position >= Config.getCurrentData().size()) {
            return;
        }
        Config.mCurrentPosition = position;
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);

        // A panel height of 0 means the player has not been shown yet, so the panel is grown to
        // the small player's height with an animation.
        if (mSlidingLayout.getPanelHeight() == 0) {
            mSlidingLayout.startAnimation(new SlidingUpPanelResizeAnimation(mSlidingLayout,
                    getResources().getDimensionPixelSize(R.dimen.small_player_height), 500));
        }
        // A running service is told to play the new position; otherwise the service is started and
        // its intent is kept in Config.
        if (Config.playerServiceStarted) {
            PlayerService.playSong();
        } else {
            Config.serviceIntent = new Intent(this, PlayerService.class);
            startService(Config.serviceIntent);
        }
        refreshPlayer();
    }

    private void refreshPlayer() {
        ArrayList<Song> songs = Config.getCurrentData();
        if (songs.size() > 0) {
            // Indexes the stored list with the stored position; setSmallPlayer only ever stores
            // positions inside the list's bounds.
            Song song = songs.get(Config.getCurrentPosition());
            mSmallSong.setText(song.getSong());
            mSmallArtist.setText(song.getArtist());
            mBigSong.setText(song.getSong());
            mBigArtist.setText(song.getArtist());
            // The duration is parsed as an int only when ValidateString accepts it; otherwise the
            // last total time shown stays on screen.
            if (Utils.ValidateString(song.getDuration())) {
                mTotalTime.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
            }
        }
        // Both play buttons share one label, taken from the service's current state.
        String state = getString(PlayerService.isPlaying() ? R.string.pause : R.string.play);
        mSmallPlay.setText(state);
        mPlayPause.setText(state);
        mShuffle.setSelected(Config.playerShufleActive);
        // When shuffle is off, the button is shown dimmed at half opacity.
        mShuffle.setAlpha(Config.playerShufleActive ? 1f : 0.5f);
    }

    public void hidePlayerPlaylist() {
        mPlayerPlaylist.setVisibility(View.GONE);
    }

    public void hideBigPlayer() {
        // Only an expanded panel is collapsed; other states, such as a hidden panel, are left as
        // they are.
        if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private void showBigPlayer(Intent intent) {
        // A null intent, or one without the extra, leaves the panel as it is.
        if (intent != null && intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
}
