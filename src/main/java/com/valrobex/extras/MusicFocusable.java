package com.valrobex.extras;

/**
 * Receives audio focus gain and loss events.
 */

public interface MusicFocusable {

    void onGainedAudioFocus();

    /**
     * canDuck comes from the caller; implementers choose from it between lowering volume and
     * stopping playback.
     */
    void onLostAudioFocus(boolean canDuck);
}
