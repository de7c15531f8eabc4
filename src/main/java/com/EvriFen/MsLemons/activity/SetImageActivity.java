/*
 * Offers six image choices, saves the chosen index, then passes through the same rotating ad step
 * before closing the screen. A card click writes SET_IMAGE, and ShowAd reads adcount from default
 * preferences to pick an Audience Network interstitial, a Unity Ads video, or no ad. Each success
 * path toasts and calls onBackPressed. When an ad is shown, that happens in its callback, not in
 * ShowAd. The adcount key is the same one MyCallStyle uses, so the rotation continues across both
 * screens. A banner and interstitial are set up in onCreate and destroyed in onDestroy.
 */
package com.EvriFen.MsLemons.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.EvriFen.MsLemons.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class SetImageActivity extends AppCompatActivity {
    ImageView backI;
    CardView cardV1;
    CardView cardV2;
    CardView cardV3;
    CardView cardV4;
    CardView cardV5;
    CardView cardV6;
    /**
     * Reassigned on every card click to the default preferences and used only to write SET_IMAGE.
     */
    SharedPreferences Sharedface;
    /**
     * Assigned in ShowAd and then used by the Unity and Audience Network listeners to advance
     * adcount; ShowAd is the only entry to both show methods, so it is set before either callback
     * can fire.
     */
    SharedPreferences preferences;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_image_activity);
        // Unlike MyCallStyle, the interstitial is created before the banner; both need only the
        // context, and the banner also needs the layout set just above.
        initFanAds();
        add_banner_ad();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web views can be debugged remotely in a debuggable build only.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The back icon takes the same onBackPressed path as a finished selection but writes
        // nothing, so SET_IMAGE keeps its previous value.
        this.backI = findViewById(R.id.ic_back);
        this.backI.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetImageActivity.this.onBackPressed();
            }
        });
        this.cardV1 = findViewById(R.id.Card1);
        // All six card listeners follow one pattern: Card1 to Card6 store 0 to 5 under SET_IMAGE,
        // then run the ad step.
        this.cardV1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 0);
                // Saved before ShowAd, so the choice persists even when closing the screen is
                // deferred to an ad callback.
                editor.apply();
                ShowAd();

            }
        });
        this.cardV2 = findViewById(R.id.Card2);
        this.cardV2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 1);
                editor.apply();
                ShowAd();

            }
        });
        this.cardV3 = findViewById(R.id.Card3);
        this.cardV3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 2);
                editor.apply();
                ShowAd();

            }
        });
        this.cardV4 = findViewById(R.id.Card4);
        this.cardV4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 3);
                editor.apply();
                ShowAd();

            }
        });
        this.cardV5 = findViewById(R.id.Card5);
        this.cardV5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 4);
                editor.apply();
                ShowAd();

            }
        });
        this.cardV6 = findViewById(R.id.Card6);
        this.cardV6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = Sharedface.edit();
                editor.putInt("SET_IMAGE", 5);
                editor.apply();
                ShowAd();

            }
        });

    }

    /**
     * The counter advances one step per completed action. For example, starting at 1, a click
     * writes 2 and closes at once; the next click on another visit shows the Unity video and, on
     * completion, writes 3. Any value other than 0 to 3 does nothing at all.
     */
    public void ShowAd() {
        // Cycles through: FAN interstitial, no ad, Unity ad, no ad
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 when the key has never been written, so the first click on a fresh install
        // tries the Audience Network interstitial.
        int ad = preferences.getInt("adcount", 0);
        if (ad == 0) {
            // adcount is left at 0 here; it becomes 1 only when an interstitial is dismissed, so a
            // missing ad means the next click tries again.
            showFanInterstitial();

        } else if (ad == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("adcount", 2);
            editor.apply();
            Toast.makeText(this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            // Closes the screen right away on this no-ad turn.
            onBackPressed();

        } else if (ad == 2) {
            // adcount is changed only by the completion callback, so a failed video leaves it at 2
            // for the next click.
            showUnityInterstitial();
        } else if (ad == 3) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("adcount", 0);
            editor.apply();
            Toast.makeText(this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            onBackPressed();

        }
    }

    public void showUnityInterstitial() {
        // The result of showing the placement named video is delivered to showListener, which does
        // the closing.
        UnityAds.show(this,"video",new UnityAdsShowOptions(),showListener);
    }

    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            // A failed video still counts as a successful selection: the toast shows and the
            // screen closes, with adcount unchanged.
            Toast.makeText(SetImageActivity.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            onBackPressed();


        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // Moves the cycle to state 3 and loads another video so the next Unity turn can show
            // one.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("adcount", 3);
            editor.apply();
            UnityAds.load("video");
            Toast.makeText(SetImageActivity.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    };
    /**
     * interstitialAd must exist before loadFanInterstitial or showFanInterstitial will act; both
     * treat null as no ad.
     */
    public void initFanAds(){
        AudienceNetworkAds.initialize(this);
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, "FAN_INTERSTITIAL_PLACEMENT_ID");

        // Load a new interstitial.
        loadFanInterstitial();
    }
    /**
     * banner_container must exist in set_image_activity, which is why this runs after
     * setContentView.
     */
    public void add_banner_ad(){

        // Instantiate an AdView object.
        adView =
                new AdView(this, "FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to the ad container
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }
    InterstitialAdListener interstitialFanAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback

        }

        // For the Audience Network path, the selection is confirmed and the screen closed only
        // here, once the user closes the ad. Writing 1 makes the next click take the no-ad branch.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("adcount", 1);
            editor.apply();
            loadFanInterstitial();
            Toast.makeText(SetImageActivity.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            onBackPressed();

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback

        }
    };
    /**
     * Every load carries interstitialFanAdListener, so the dismiss handler above is always
     * attached. Any Throwable from the SDK is ignored, leaving the ad unloaded until the next
     * attempt.
     */
    public void loadFanInterstitial() {
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialFanAdListener)
                                .build());
            } catch (Throwable e) {
            }
        }
    }
    public void showFanInterstitial(){
        // An ad that is missing or not yet loaded is skipped: a new load is requested, and the
        // screen closes at once with adcount still 0.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
                // Queues the next interstitial immediately after showing; closing the screen waits
                // for onInterstitialDismissed.
                loadFanInterstitial();
            } catch (Throwable e) {
                // If show throws, only this toast appears, and adcount and the screen stay as they
                // are.
                Toast.makeText(this, "failed to load ad...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            loadFanInterstitial();
            Toast.makeText(this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {

        // Both ad objects are released before the superclass tears the activity down.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * Gives the default display width in pixels: Display.getSize on API 13 and later, getWidth on
     * earlier releases.
     */
    protected static int getScreenWidth(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        } else {
            return display.getWidth(); // Deprecated
        }
    }

    @Override
    public void onBackPressed() {
        // Every success path ends here, as does the ic_back icon.
        super.onBackPressed();
    }
}
