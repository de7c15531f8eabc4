package com.EvriFen.MsLemons.share;

import android.content.res.Resources;

/**
 * Screen size of the device's display, read without an activity.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
