/*
 * Turns taps on the player notification's buttons into static PlayerService calls. While the
 * activity is visible, it then broadcasts a refresh so the screen matches the new player state.
 * Close, play and pause send the play-pause refresh, while next and previous send the playback
 * refresh. Close also removes the notification.
 */
package com.valrobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrobex.MainApplication;
import com.valrobex.extras.Config;
import com.valrobex.extras.NotificationHandler;
import com.valrobex.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    /**
     * Both action strings reuse Config constants, so senders and listeners share one value.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = Config.PLAYER_SERVICE_REFRESH_REPRO;
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Unknown actions match no case, so they do nothing.
        switch (action) {
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                // Close and pause mark the pause as user-initiated right after pausing, while play
                // leaves the flag unchanged.
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_NEXT:
                // The notification buttons are disabled before the track change starts, here and
                // for previous.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
        }
    }
}
