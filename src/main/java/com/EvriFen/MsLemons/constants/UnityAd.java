package com.EvriFen.MsLemons.constants;

import android.app.Activity;

import com.EvriFen.MsLemons.R;
import com.unity3d.ads.UnityAds;

/**
 * Starts Unity ads and loads the "video" placement that the screens show.
 */
public class UnityAd {

    public static void initAds(Activity activity) {
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", activity.getResources().getBoolean(R.bool.testMode));
        UnityAds.load("video");
    }
}
