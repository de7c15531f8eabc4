/*
 * Package-private hooks for reading and reporting a playback position and for handling audio focus
 * changes and key events.
 */
package com.EvriFen.MsLemons.common;

import android.view.KeyEvent;

interface FCPTransportMediatorCallback {

    long getPlaybackPosition();

    void playbackPositionUpdate(long pos);

    void handleAudioFocusChange(int focusGain);

    void handleKey(KeyEvent keyEvent);
}
