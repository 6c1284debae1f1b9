package com.valrobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrobex.MainApplication;
import com.valrobex.extras.NotificationHandler;
import com.valrobex.services.PlayerService;

/**
 * Turns notification button intents into PlayerService calls, then tells a visible activity to
 * refresh.
 */
public class NotificationButtonsReceiver extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.valrobex.action.UPDATE_REPRO";
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.valrobex.action.UPDATE_PLAY_PAUSE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        int actionId;

        // Each action string maps to an id first. Unknown actions get -1, which matches no case
        // below, so they do nothing.
        switch (action) {
            case "com.valrobex.notification.CLOSE":
                actionId = 0;
                break;
            case "com.valrobex.notification.PLAY":
                actionId = 1;
                break;
            case "com.valrobex.notification.PAUSE":
                actionId = 2;
                break;
            case "com.valrobex.notification.NEXT":
                actionId = 3;
                break;
            case "com.valrobex.notification.PREVIOUS":
                actionId = 4;
                break;
            default:
                actionId = -1;
                break;
        }

        switch (actionId) {
            // Close pauses like PAUSE, marks it as user-requested, and also removes the
            // notification.
            case 0 :
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                // The refresh broadcast is sent only while the activity is visible.
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case 1 :
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case 2 :
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case 3 :
                // Next and previous change the current track, so they send REFRESH_REPRO rather
                // than the play/pause refresh.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case 4 :
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
        }
    }
}
