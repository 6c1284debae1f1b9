/*
 * Calls PlayerService.externalRelease for every broadcast it receives, without checking the
 * intent's action.
 */
package com.valrobex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrobex.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }
}
