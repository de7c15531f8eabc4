/*
 * Listener with empty methods; a subclass overrides only the change it cares about.
 */
package com.EvriFen.MsLemons.common;

public class FCPTransportStateListener {

    public void onPlayingChanged(FCPTransportController controller) {
    }

    public void onTransportControlsChanged(FCPTransportController controller) {
    }
}
