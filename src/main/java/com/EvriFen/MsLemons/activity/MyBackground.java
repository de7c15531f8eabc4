/*
 * Lets the user pick one of six background cards and saves the choice as an integer under
 * "SET_IMAGE" in the default shared preferences. After saving, ShowAd runs a four-step cycle kept
 * in the "adcount" preference: an Audience Network interstitial, a plain switch, a Unity
 * interstitial, then another plain switch. Most paths end by opening MyCallStyle with a toast,
 * either at once or from an ad listener after the ad closes. onCreate creates the interstitial and
 * the banner before wiring the cards, and onDestroy destroys both. Pressing back opens an exit
 * dialog with rate, share and quit actions.
 */
package com.EvriFen.MsLemons.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.EvriFen.MsLemons.R;
import com.EvriFen.MsLemons.share.DisplayMetricsHandler;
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

@SuppressLint("ResourceType")
public class MyBackground extends AppCompatActivity {
    /**
     * Each card writes a fixed index: Card1 writes 0 and each later card writes one more, so Card4
     * writes 3.
     */
    CardView cardV1,cardV2,cardV3,cardV4,cardV5,cardV6;

    /**
     * Reassigned on every card click; it only serves as the editor source for "SET_IMAGE".
     */
    SharedPreferences Sharedface;
    private AdView adView;

    private InterstitialAd interstitialAd;
    /**
     * Assigned only in ShowAd, yet both ad listeners write through it. This works because ads are
     * shown only from ShowAd, so it is set before any listener callback fires.
     */
    SharedPreferences preferences;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_background_style);
        // The interstitial is created and its first load requested here, so an ad may be ready by
        // the first click.
        initFanAds();
        // Must run after setContentView, because add_banner_ad looks up banner_container in the
        // inflated layout.
        add_banner_ad();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web views can be debugged remotely in a debuggable build only.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        cardV1 = findViewById(R.id.Card1);
        cardV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                // The choice is stored with apply before ShowAd. It is therefore kept even on the
                // paths where ShowAd does not open the next screen.
                Editor.putInt("SET_IMAGE", 0);
                Editor.apply();


                ShowAd();

            }
        });

        cardV2 = findViewById(R.id.Card2);
        cardV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                Editor.putInt("SET_IMAGE", 1);
                Editor.apply();


                ShowAd();

            }
        });

        cardV3 = findViewById(R.id.Card3);
        cardV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                Editor.putInt("SET_IMAGE", 2);
                Editor.apply();


                ShowAd();

            }
        });

        cardV4 = findViewById(R.id.Card4);
        cardV4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                Editor.putInt("SET_IMAGE", 3);
                Editor.apply();


                ShowAd();

            }
        });

        cardV5 = findViewById(R.id.Card5);
        cardV5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                Editor.putInt("SET_IMAGE", 4);
                Editor.apply();


                ShowAd();

            }
        });

        cardV6 = findViewById(R.id.Card6);
        cardV6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sharedface = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor Editor = Sharedface.edit();
                Editor.putInt("SET_IMAGE", 5);
                Editor.apply();


                ShowAd();

            }
        });








    }

    /**
     * Reads "adcount" and picks one step of the cycle. A full run of clicks moves it 0, 1, 2, 3
     * and back to 0. A stored value outside 0–3 matches no branch, so the click does nothing
     * beyond saving the image index.
     */
    public void ShowAd()
    {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int value = preferences.getInt("adcount", 0);

        // Step 0 does not advance the counter here. Only the interstitial's dismiss callback sets
        // it to 1. If no ad is loaded, showFanInterstitial navigates without advancing, so the
        // next click tries the interstitial again.
        if (value == 0) {


            showFanInterstitial();

        }
        else if (value == 1) {

            // Step 1 advances to 2 before navigating, so the next click reaches the Unity ad.
            SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
            sharedPreferencesEditor.putInt("adcount", 2);
            sharedPreferencesEditor.apply();

            startActivity(new Intent(MyBackground.this, MyCallStyle.class));
            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
        }
        else if (value == 2) {

            // Step 2 advances only in onUnityAdsShowComplete. A failed show leaves it at 2, so the
            // next click retries the Unity ad.
            showUnityInterstitial();

        }
        else if (value == 3) {

            // Step 3 resets the counter to 0, which closes the cycle.
            SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
            sharedPreferencesEditor.putInt("adcount", 0);
            sharedPreferencesEditor.apply();

            startActivity(new Intent(MyBackground.this, MyCallStyle.class));
            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
        }
    }







    /**
     * Both the failure callback and the completion callback open MyCallStyle, so the user moves on
     * whether or not the ad plays.
     */
    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

            // The failure callback leaves "adcount" untouched.
            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MyBackground.this, MyCallStyle.class));

        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

            // Completion moves the cycle to step 3. It also requests a new "video" ad so one can
            // be ready the next time step 2 comes round.
            SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
            sharedPreferencesEditor.putInt("adcount", 3);
            sharedPreferencesEditor.apply();

            UnityAds.load("video");

            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MyBackground.this, MyCallStyle.class));


        }
    };

    /**
     * The only callback here that acts is the dismiss callback; the others are empty.
     */
    InterstitialAdListener  interstitialFanAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {



            // The counter advances and navigation happens only after the user closes the ad, not
            // when it is first displayed.
            SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
            sharedPreferencesEditor.putInt("adcount", 1);
            sharedPreferencesEditor.apply();

            loadFanInterstitial();

            startActivity(new Intent(MyBackground.this, MyCallStyle.class));
            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();


        }

        // A failed load is ignored here. isAdLoaded then stays false, so showFanInterstitial takes
        // its fallback branch.
        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    public void showUnityInterstitial() {

        // Shows the "video" placement, the same placement that onUnityAdsShowComplete reloads.
        UnityAds.show(this, "video", new UnityAdsShowOptions(), showListener);

    }



    public void initFanAds()
    {
        // The SDK is initialized before the interstitial is built, and the first load follows at
        // once. After this call interstitialAd is non-null.
        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
        loadFanInterstitial();

    }

    public void add_banner_ad()
    {
        // The banner is added into banner_container and then asked to load. It lives until
        // onDestroy.
        adView = new AdView(this, "YOUR_FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


    }

    public void loadFanInterstitial()
    {
        // The null guard lets this be called at any time. Any Throwable from building or starting
        // the load is swallowed, so a failed request only leaves the ad unloaded.
        if (interstitialAd != null) {
            try {
                // The listener is attached through the load config on every load, so each reload
                // keeps the dismiss behavior.
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialFanAdListener)
                                .build());
            } catch (Throwable t) {
            }
        }


    }

    public void showFanInterstitial()
    {
        // Showing is attempted only once the ad reports it is loaded.
        if(interstitialAd!=null&&interstitialAd.isAdLoaded())
        {
            try{
                interstitialAd.show();
                // A reload is requested straight after show; navigation is left to the dismiss
                // callback.
                loadFanInterstitial();
            }catch (Throwable t){
                // If show throws, only this toast appears. There is no navigation and "adcount"
                // stays 0.
                Toast.makeText(this, "failed to load ad...", Toast.LENGTH_SHORT).show();

            }
        }else{

            // No ad is ready: a load is requested for next time, and the user goes straight on.
            loadFanInterstitial();
            startActivity(new Intent(MyBackground.this, MyCallStyle.class));
            Toast.makeText(MyBackground.this, "Image was set successfully", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects before the activity's own teardown.
        if(adView!=null)
        {
            adView.destroy();
        }

        if(interstitialAd!=null)
        {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }





    /**
     * Returns the default display's width in pixels. Below API 13 it uses the older getWidth, and
     * otherwise it fills a Point through getSize.
     */
    @SuppressLint("NewApi")
    protected static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) // API < 13
            return display.getWidth();// deprecated
        else {
            Point size = new Point();
            display.getSize(size);

            return size.x;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The exit dialog replaces the default back behavior; only the quit action goes on to
            // leave the activity.
            final Dialog dialog = new Dialog(MyBackground.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // The width is the screen width from DisplayMetricsHandler minus 50. A 1080-pixel-wide
            // screen gives a 1030-pixel dialog, with the height wrapping its content.
            dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            LinearLayout mRate = dialog.findViewById(R.id.rateus);

            LinearLayout mShare = dialog.findViewById(R.id.shareapp);
            LinearLayout mQuit = dialog.findViewById(R.id.nothnks);

            mRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Tries the store's market scheme first. If no app handles it, the catch
                        // opens the same listing as a web link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }


                }
            });

            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Builds a plain-text share message from a fixed title, a recommendation
                        // line and the store link for this package. The text is then sent through
                        // a chooser.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        String sAux = "Fake Call";
                        sAux = sAux + "\n\n"+"Let me recommend you this application";
                        sAux = sAux + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName()+ "\n\n";
                        i.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(i, "choose one"));
                        // The dialog is closed only after the chooser starts. On any exception it
                        // stays open.
                        dialog.dismiss();
                    }catch(Exception e){
                    }



                }
            });

            mQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // The default back handling runs after the dialog is cancelled, and then
                    // finish ends the activity.
                    MyBackground.super.onBackPressed();
                    MyBackground.this.finish();
                }
            });




        } catch (Exception e) {
            // Any exception while building the dialog is discarded, so the back press then has no
            // visible effect.
            e.getMessage();
        }
    }
}
