/*
 * Simulates an incoming call on a screen that opens over the lock screen, using the caller name,
 * number, photo, ringtone URI and alarm id passed as extras. onCreate deletes the alarm with that
 * id, posts a notification, starts ringing, takes a proximity wake lock and schedules an automatic
 * hang-up. Answering, by the answer button or a swipe of the slider to its low end, stops the
 * ringing, starts a looping voice clip and a duration timer, and changes the notification text.
 * Declining, hanging up or timing out stops the audio and, usually after a Unity Ads interstitial,
 * opens the home screen a second later and finishes. The players, wake lock, handlers and
 * endRunnable are fields shared by every path, so each path stops what it touches and onDestroy
 * releases whatever is left.
 */
package com.EvriFen.MsLemons.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.EvriFen.MsLemons.R;
import com.EvriFen.MsLemons.common.FCPMyDatabase;
import com.EvriFen.MsLemons.common.FCPSlider;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class FCPMessengerCallActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Looping player for the default ringtone, created only when no ringtoneuri extra arrived; set
     * to null after release, so later code reaches it only through a null check or a catch.
     */
    MediaPlayer ringIt;
    /**
     * Built from the ringtoneuri extra and null without it; it is only ever stopped.
     */
    public Ringtone ringTone;
    /**
     * Proximity wake lock, or null when the device lacks that level or runs below API 21; not
     * reference counted, so one release() lets it go whatever the acquire count.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Delay in ms before the first timeout stage.
     */
    long time;
    int animationTimes;
    /**
     * Holds whichever timeout stage is queued on endHandler, first EndCallTimeoutRunnable and then
     * its EndCallRunnable, so removeCallbacks(endRunnable) always targets the pending one.
     */
    Runnable endRunnable;
    Handler endHandler = new Handler();
    ImageView image;

    SensorManager mSensorManager;
    Sensor mProximity;
    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");
    /**
     * Slider whose thumb and progress are read by ThumbTouchListener and CallSeekBarListener;
     * progress near 0 answers, near 100 declines.
     */
    FCPSlider call;
    LinearLayout declineImage;
    LinearLayout answerImage;
    TextView status, number, duration, name;
    CircleImageView dialer;
    /**
     * These flags only choose the icon or status text of their buttons; no audio setting changes.
     */
    boolean muted, speakerState, held;
    ImageView mute, speaker, hold;
    LinearLayout end;
    LinearLayout lmute, lspeaker, laddcall, ldial, lhold;
    /**
     * Voice clip player, created only once the call is answered, null before that and again after
     * EndCallClickListener releases it.
     */
    MediaPlayer mediaPlayer;
    ImageView img;
    String callerName;
    String callerNo;
    /**
     * picData is passed on only into the notification's relaunch intent.
     */
    String picData, photo;
    LinearLayout buttonsLayout;
    /**
     * Runs updateTimer. AnswerClickListener swaps in a new Handler before posting, and onDestroy
     * removes updateTimer through the field, so it reaches the current instance.
     */
    Handler handler = new Handler();
    int hours = 0, mins = 0, secs = 0;
    /**
     * Uptime in ms at the moment the call was answered; TimerRunnable measures from it.
     */
    long starttime = 0;
    long timeInMilliseconds = 0;
    /**
     * Never changed by the code here, so updatedtime equals the time since answering.
     */
    long timeSwapBuff = 0;
    public Runnable updateTimer = new TimerRunnable();
    long updatedtime = 0;
    /**
     * Kept after showNotification so updateNotification can change only title and text and re-post
     * under the same id.
     */
    Notification.Builder builder;

    String ringtone;
    Uri ringtoneUri;

    /**
     * Requires intent extras: a null getExtras() would throw on the first getString. Missing
     * string extras become null, and a missing id reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the ad SDK and the placement load first, giving the interstitial the whole
        // ringing time to load before a decline or hang-up asks to show it.
        initUnityAds(this);

        // Each call passes the flag as both value and mask, so the three flags add up: show over
        // the lock screen, dismiss a non-secure keyguard and switch the display on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_f_b_voice_call);
        Bundle extras = getIntent().getExtras();
        callerName = extras.getString("name");
        callerNo = extras.getString("number");
        picData = extras.getString("photo");
        ringtone = extras.getString("ringtoneuri");
        // First timeout stage waits 15000 ms; EndCallTimeoutRunnable adds its own 15000 ms.
        time = 15000;
        animationTimes = 0;
        muted = false;
        speakerState = false;
        held = false;
        laddcall = findViewById(R.id.laddcall);
        lmute = findViewById(R.id.lmute);
        lspeaker = findViewById(R.id.lspeaker);
        status = findViewById(R.id.status);
        number = findViewById(R.id.number);
        name = findViewById(R.id.name);
        duration = findViewById(R.id.duration);
        image = findViewById(R.id.image);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        // createFromAsset throws if light.ttf is not in the assets folder.
        Typeface font = Typeface.createFromAsset(getAssets(), "light.ttf");
        name.setTypeface(font);
        number.setTypeface(font);
        name.setText(callerName);
        number.setText(callerNo);
        duration.setTypeface(font);

        FCPMyDatabase myDatabase = new FCPMyDatabase(this, null);
        // extras.getInt returns 0 when no id extra was sent, so 0 is the id handed to deleteAlarm
        // then.
        myDatabase.deleteAlarm(extras.getInt("id"));

        // Must run before any answer path, because updateNotification reuses the builder made
        // here.
        showNotification();

        dialer = findViewById(R.id.dialer);

        speaker = findViewById(R.id.speaker);
        end = findViewById(R.id.end);
        mute = findViewById(R.id.mute);
        hold = findViewById(R.id.hold);

        // Padding scaled from a 1280-pixel design height: on a 1920-high display, round(36 * 1.5)
        // = 54 px.
        buttonsLayout.setPadding(0, 0, 0, getH(36));

        // A ringtoneuri extra plays through ringTone and leaves ringIt null. Without it, the
        // default ringtone loops through ringIt and ringTone stays null. At least one of the two
        // is always null, which is why every later stop call on them sits in a try block or
        // checks for null.
        try {
            if (ringtone != null) {
                ringtoneUri = Uri.parse(ringtone);
                // getRingtone can give null for a URI it cannot resolve; the play() call then
                // throws and lands in the catch below.
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                ringTone.play();
            } else {
                ringIt = MediaPlayer.create(this,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringIt.setLooping(true);
                ringIt.start();
            }
        } catch (Exception err) {
            // A failed ringtone setup is only logged, with the extras rather than the error; the
            // screen stays up silent and the timeout still ends it.
            Log.i("Excepation", "Error-->" + extras.toString());
        }


        PowerManager pm;
        pm = (PowerManager) getSystemService(FCPMessengerCallActivity.POWER_SERVICE);
        // isWakeLockLevelSupported exists only from API 21, hence the version check before asking
        // about the proximity level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {

                // This level turns the screen off while the proximity sensor is covered and back
                // on when it clears.
                wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();

            }
        endRunnable = new EndCallTimeoutRunnable();
        endHandler = new Handler();
        // An unanswered call ends about 30 s after this screen opens: endRunnable fires after time
        // (15000 ms), then schedules EndCallRunnable on endHandler another 15000 ms later, as the
        // new endRunnable. Answering removes endRunnable from endHandler, whichever stage it is.
        endHandler.postDelayed(endRunnable, time);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getW(100), getW(100));

        p = new LinearLayout.LayoutParams(getW(100), getW(100));
        p.setMargins(getW(24), 0, 0, 0);

        p = new LinearLayout.LayoutParams(getW(112), getW(112));
        p.setMargins(getW(24), 0, 0, 0);

        end.setOnClickListener(new EndCallClickListener());
        mute.setOnClickListener(new MuteClickListener());
        speaker.setOnClickListener(new SpeakerClickListener());
        hold.setOnClickListener(new HoldClickListener());

        declineImage = findViewById(R.id.declineImage);
        answerImage = findViewById(R.id.answerImage);
        answerImage.setOnClickListener(new AnswerClickListener());
        declineImage.setOnClickListener(new DeclineClickListener());
        // Runs last, after dialer and image have been looked up.
        setImage();
    }

    /**
     * Chooses one of six bundled pictures by the SET_IMAGE preference (0 to 5) and shows it both
     * as the background and in the round caller picture; a missing preference reads as 0, and any
     * other value also falls back to bg1.
     */
    private void setImage() {
        SharedPreferences setSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int image_id = setSharedPreference.getInt("SET_IMAGE", 0);
        if (image_id == 0) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg1));

        } else if (image_id == 1) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg2));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg2));

        } else if (image_id == 2) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg3));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg3));

        } else if (image_id == 3) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg4));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg4));

        } else if (image_id == 4) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg5));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg5));

        } else if (image_id == 5) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg6));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg6));

        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg1));

        }
    }

    /**
     * Recomputes elapsed time from the uptime clock on each run instead of counting ticks, so late
     * runs don't make the display drift. Example: updatedtime 3725000 ms gives secs 3725, mins 62,
     * hours 1, then mins 2 and secs 5, shown as 01:02:05; under an hour only mm:ss shows, such as
     * 59:59.
     */
    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            hours = mins / 60;
            mins = mins % 60;
            secs = secs % 60;
            String durationString = hours == 0 ? String.format("%02d", mins) + ":" + String.format("%02d", secs) : String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
            duration.setText(durationString);
            // Re-queues itself with no delay, so it keeps running until onDestroy removes it;
            // ending the call does not stop it.
            handler.postDelayed(this, 0);
        }
    }

    /**
     * On a press inside the thumb, shows both answer and decline targets and the pressed thumb; on
     * release, puts progress back to 50, the neutral middle, hides the targets and restores the
     * normal thumb. Returning false lets the slider handle the same event and move its progress.
     */
    class ThumbTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (call.getThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
                    answerImage.setVisibility(View.VISIBLE);
                    declineImage.setVisibility(View.VISIBLE);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));
                    try {

                        // ringTone is null when no ringtoneuri was given; the resulting exception
                        // is caught and printed.
                        ringTone.stop();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (call.getProgress() != 0 || call.getProgress() != 100) {
                    call.setProgress(50);
                    answerImage.setVisibility(View.GONE);
                    declineImage.setVisibility(View.GONE);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb));
                    try {

                        ringTone.stop();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Scales a length from a 720-pixel-wide design to this display: on a 1080-wide screen
     * getW(100) = round(100 * 1.5) = 150.
     */
    public int getW(int x) {
        return Math.round(x * (getWindowManager().getDefaultDisplay().getWidth() / 720f));
    }

    /**
     * Same scaling as getW but against a 1280-pixel height, so results follow the display height.
     */
    public int getH(int x) {
        return Math.round(x * (getWindowManager().getDefaultDisplay().getHeight() / 1280f));
    }

    //for new notfication
    public void showNotification() {

        // Tapping the notification relaunches this activity with name, number and photo only;
        // ringtoneuri and id are not carried, so such a launch plays the default ringtone and
        // passes id 0 to deleteAlarm.
        Intent intent1 = new Intent(this, FCPMessengerCallActivity.class).putExtra("name", callerName).putExtra("number", callerNo).putExtra("photo", picData);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new Notification.Builder(this);

        builder.setContentTitle("Incoming Call").setContentText("There's a call for you");
        builder.setSmallIcon(R.drawable.call_notification);


        // Tapping does not dismiss it; deleteNotfication and onDestroy cancel it.
        builder.setAutoCancel(false);


        builder.setContentIntent(pendingIntent);


        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // updateNotification, deleteNotfication and onDestroy use this same id, so each replaces
        // or cancels this one notification.
        nm.notify(1789456, builder.build());

    }

    /**
     * Must run after showNotification, since builder is only set there; onCreate calls that before
     * any answer path can run.
     */
    public void updateNotification() {

        builder.setContentTitle("Ongoing Call");
        builder.setContentText("You are connected to a call");

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(1789456, builder.build());


    }

    public void deleteNotfication() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1789456);

    }

    /**
     * interstitialAd exists only after initFanAds has run; otherwise the null check skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Either player may be null, because the call was never answered or the player was already
        // released, and is then passed over.
        try {
            // stop() is called only on a player still playing; the release calls below cover the
            // rest. A player released and nulled earlier is skipped by the null checks.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.stop();
            if (ringIt != null && ringIt.isPlaying())
                ringIt.stop();
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());

        }
        // Whatever still rings, counts or waits when the screen is destroyed, by the system or
        // a rotation as well as by finish(), is stopped and let go here.
        if (mediaPlayer != null) mediaPlayer.release();
        if (ringIt != null) ringIt.release();
        // Ringtone has no release step; stopping is all that is done with it.
        if (ringTone != null) ringTone.stop();
        handler.removeCallbacks(updateTimer);
        endHandler.removeCallbacks(endRunnable);
        // Safe to call even if an exit path already released the lock, because it is not reference
        // counted.
        if (wakeLock != null) wakeLock.release();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1789456);

    }

    /**
     * Back never finishes the screen: it only opens the home screen, leaving this activity, its
     * ringtone from a URI, its timer and its pending timeout running, so the timeout can still
     * finish it later.
     */
    @Override
    public void onBackPressed() {
        try {
            // Only while ringing, with decline still shown and ringIt playing, is the default
            // ringtone stopped and released; a null ringIt throws into the catch and is logged.
            if (declineImage.getVisibility() == View.VISIBLE && ringIt.isPlaying()) {
                ringIt.setLooping(false);
                ringIt.stop();
                ringIt.release();
                ringIt = null;
            }
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_HOME);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);

    }

    /**
     * Stops both ringers and hides decline at once, then after one second switches to the in-call
     * state: timer started, timeout cancelled, notification updated, button row slid in and the
     * voice clip looped.
     */
    class AnswerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A second tap in the second before the call starts would start a second player.
            answerImage.setClickable(false);
            // Null check for ringTone, try block for ringIt: for a given call only one of them
            // exists.
            if (ringTone != null) ringTone.stop();
            try {
                ringIt.setLooping(false);
                ringIt.stop();
                ringIt.release();
                ringIt = null;
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }


            declineImage.setVisibility(View.GONE);
            // updateTimer is posted on this new Handler, and onDestroy removes it through the same
            // field.
            handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Set when the delayed step runs, so the display starts at 00:00 one second
                    // after the tap.
                    starttime = SystemClock.uptimeMillis();
                    handler.postDelayed(updateTimer, 0);
                    // Cancels whichever timeout stage is pending, so an answered call is never
                    // ended by the timeout.
                    endHandler.removeCallbacks(endRunnable);
                    duration.setVisibility(View.VISIBLE);
                    status.setText("Call In Progress");
                    updateNotification();
                    answerImage.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);

                    // Slides the button row up from 200 px below its place to 0 over 1000 ms.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200, 0);
                    animation.setDuration(1000);
                    animation.start();
                    // Loops until EndCallClickListener or onDestroy stops and releases it.
                    mediaPlayer = MediaPlayer.create(FCPMessengerCallActivity.this,
                            R.raw.audio1);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();

                }
            };
            handler.postDelayed(r, 1000);

        }
    }

    /**
     * Stops ringing, shows the call as ended and hands over to the Unity decline interstitial; the
     * screen is left in showListenerDecline, on both completion and failure, one second later.
     */
    class DeclineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (ringTone != null) ringTone.stop();
            try {
                ringIt.setLooping(false);
                ringIt.stop();
                ringIt.release();
                ringIt = null;
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }
            answerImage.setVisibility(View.GONE);
            status.setText("Call Ended");
            Toast.makeText(FCPMessengerCallActivity.this, "End The Call decline button", Toast.LENGTH_SHORT).show();

            // The pending timeout is not removed here; the exit callbacks remove endRunnable just
            // before finishing.
            showUnityInterstitialDecline();

        }
    }

    // Ends the unanswered call after a further delay
    class EndCallTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            // The field is replaced before posting, so a later removeCallbacks(endRunnable)
            // cancels this second stage and not the first one that has already run.
            endRunnable = new EndCallRunnable();
            endHandler.postDelayed(endRunnable, 15000);
        }

        /**
         * Final timeout stage: stops ringing, marks the call ended, cancels the notification, lets
         * go of the wake lock, goes home and finishes, with no ad shown.
         */
        class EndCallRunnable implements Runnable {
            @Override
            public void run() {
                if (ringTone != null) ringTone.stop();
                try {
                    ringIt.setLooping(false);
                    ringIt.stop();
                    ringIt.release();
                    ringIt = null;
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }


                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);
                status.setText("Call Ended");

                Toast.makeText(FCPMessengerCallActivity.this, "End The Call jjj", Toast.LENGTH_SHORT).show();

                deleteNotfication();
                try {
                    // Inside try because wakeLock is null on devices without the proximity level;
                    // the next release has its own null check.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wakeLock != null) {
                    wakeLock.release();
                }

                Log.d("MyLog", "111");
                // ACTION_MAIN with CATEGORY_HOME and NEW_TASK brings up the launcher, so the user
                // lands on the home screen rather than on whatever was open before.
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_HOME);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);

                endHandler.removeCallbacks(endRunnable);
                FCPMessengerCallActivity.this.finish();
            }
        }
    }


    /**
     * Only flips speakerState and the icon; output routing and volume are not changed.
     */
    class SpeakerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (speakerState) {
                speaker.setImageResource(R.drawable.ic_baseline_volume_up_24);
                speakerState = false;
            } else {
                speaker.setImageResource(R.drawable.ic_baseline_volume_off_24);
                speakerState = true;
            }
        }
    }

    /**
     * Only switches the status text; the voice clip keeps playing and the timer keeps counting
     * while on hold.
     */
    class HoldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (held) {
                status.setText("Call In Progress");
                held = false;
            } else {
                status.setText("Call On Hold");
                held = true;
            }
        }
    }

    /**
     * Only flips muted and the icon; the voice clip is not silenced.
     */
    class MuteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (muted) {
                mute.setImageResource(R.drawable.ic_baseline_mic_off_24);
                muted = false;
            } else {
                mute.setImageResource(R.drawable.ic_baseline_keyboard_voice_24);
                muted = true;
            }
        }
    }

    /**
     * Hangs up an answered call: stops and releases the voice clip, hides the controls and their
     * labels, disables the end button, drops the notification and wake lock, then shows the
     * end-call Unity interstitial, whose listener goes home and finishes.
     */
    class EndCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            status.setText("Call Ended");

            Toast.makeText(FCPMessengerCallActivity.this, "End The Call", Toast.LENGTH_SHORT).show();
            // Relies on an answer path having created mediaPlayer; setClickable(false) below keeps
            // a second tap from reaching these lines.
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            duration.setVisibility(View.GONE);
            speaker.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            lspeaker.setVisibility(View.GONE);
            lmute.setVisibility(View.GONE);
            laddcall.setVisibility(View.GONE);
            end.setClickable(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) end.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            deleteNotfication();
            try {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showUnityInterstitialEndCall();
        }

        /**
         * Leaves the screen: releases the wake lock, opens the home screen, cancels any pending
         * timeout and finishes.
         */
        class ExitToHomeRunnable implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_HOME);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);

                endHandler.removeCallbacks(endRunnable);
                FCPMessengerCallActivity.this.finish();
            }
        }

    }

    /**
     * Reads slider progress as a swipe: below 11 answers, above 89 declines, and 11 to 89 does
     * nothing, so the resting value 50 is neutral. Example: a drag to 8 answers, to 93 declines,
     * to 60 leaves the call ringing.
     */
    class CallSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress < 11) {
                try {

                    ringIt.setLooping(false);
                    ringIt.stop();
                    ringIt.release();
                    ringIt = null;
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }


                // Disabling and hiding the slider at once stops further progress changes from
                // running this branch again.
                call.setEnabled(false);
                declineImage.setVisibility(View.GONE);
                call.setVisibility(View.GONE);

                // The in-call switch waits one second, the same delay as AnswerClickListener.
                final Handler t = new Handler();
                t.postDelayed(new StartCallRunnable(), 1000);

            } else if (progress > 89) {
                try {

                    ringIt.setLooping(false);
                    ringIt.stop();
                    ringIt.release();
                    ringIt = null;
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }


                call.setVisibility(View.GONE);
                answerImage.setVisibility(View.GONE);

                call.setEnabled(false);
                status.setText("Call Ended");

                Toast.makeText(FCPMessengerCallActivity.this, "End The Call sss", Toast.LENGTH_SHORT).show();

                // As with the decline button, leaving the screen is done by showListenerDecline.
                showUnityInterstitialDecline();

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Same in-call switch as AnswerClickListener's delayed step, without the button-row
         * animation; it posts updateTimer on the current handler field.
         */
        class StartCallRunnable implements Runnable {
            @Override
            public void run() {
                starttime = SystemClock.uptimeMillis();
                handler.postDelayed(updateTimer, 0);
                endHandler.removeCallbacks(endRunnable);
                duration.setVisibility(View.VISIBLE);
                status.setText("Call In Progress");
                updateNotification();
                answerImage.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                mediaPlayer = MediaPlayer.create(FCPMessengerCallActivity.this,
                        R.raw.audio1);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();


            }
        }

        /**
         * Same exit sequence as ExitToHomeRunnable in EndCallClickListener.
         */
        class ExitToHomeTask implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_HOME);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);

                endHandler.removeCallbacks(endRunnable);
                FCPMessengerCallActivity.this.finish();
            }
        }

    }

    /**
     * Both sensor callbacks are empty; the screen-off-near-ear effect comes from the proximity
     * wake lock, not from sensor events.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    //fan
    private InterstitialAd interstitialAd;

    /**
     * Creates one Audience Network interstitial and requests a load for it twice on the same
     * object, first with the decline listener and then with the end listener.
     */
    public void initFanAds() {
        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID"); //Set interstialId

        loadInterstitialDecline();
        loadInterstitialEnd();

    }

    /**
     * On dismissal, cancels the notification and one second later releases the wake lock, goes
     * home and finishes; the other callbacks do nothing.
     */
    InterstitialAdListener interstitialAdListenerDecline = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            deleteNotfication();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);

        }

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


    /**
     * Does nothing until initFanAds has created interstitialAd; any Throwable from the load is
     * swallowed, leaving the ad unloaded.
     */
    public void loadInterstitialDecline() {
        if (interstitialAd != null) {
            try {
                // Load an ad
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListenerDecline)
                                .build());
            } catch (Throwable e) {
                // some other exception
            }
        }
    }

    /**
     * With a loaded ad, shows it and leaves the exit to the dismissal callback; without one,
     * cancels the notification and exits after one second. If show() throws, only a toast appears.
     */
    public void showInterstitialDecline() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable t) {
                Toast.makeText(FCPMessengerCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
            }
        } else {
            deleteNotfication();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);
        }
    }

    /**
     * Same delayed exit as the decline listener's dismissal, but without cancelling the
     * notification.
     */
    InterstitialAdListener interstitialAdListenerEnd = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);
        }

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

    public void loadInterstitialEnd() {
        if (interstitialAd != null) {
            try {
                // Load an ad
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListenerEnd)
                                .build());
            } catch (Throwable e) {
                // some other exception
            }
        }
    }

    /**
     * Starts loading the next end-call ad right after show(), whether it succeeded or threw;
     * without a loaded ad it exits after one second.
     */
    public void showInterstitialEnd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                // Show the ad
                interstitialAd.show();
                loadInterstitialEnd();
            } catch (Throwable t) {
                Toast.makeText(FCPMessengerCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
                loadInterstitialEnd();

            }
        } else {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);

        }
    }

    //unity
    public void initUnityAds(final Activity activity) {
        // Test mode comes from the R.bool.testMode resource. Both load calls below ask for the
        // same "video" placement, so decline and hang-up share one loaded ad.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", activity.getResources().getBoolean(R.bool.testMode));
        initInterstitialAdsDecline(activity);
        initInterstitialAdsEndCall(activity);
    }

    public void initInterstitialAdsDecline(final Activity activity) {
        loadUnityInterstitialAdDecline();
    }

    public void loadUnityInterstitialAdDecline() {
        // Load an ad
        UnityAds.load("video");
    }

    /**
     * The result goes to showListenerDecline, which is where the screen is left, on both failure
     * and completion.
     */
    public void showUnityInterstitialDecline() {
        UnityAds.show(this, "video", new UnityAdsShowOptions(), showListenerDecline);
    }

    /**
     * Failure and completion both cancel the notification and one second later release the wake
     * lock, go home and finish; start and click are ignored, so the call screen stays behind the
     * ad while it plays.
     */
    IUnityAdsShowListener showListenerDecline = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            deleteNotfication();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

            deleteNotfication();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.addCategory(Intent.CATEGORY_HOME);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    endHandler.removeCallbacks(endRunnable);
                    FCPMessengerCallActivity.this.finish();
                }
            }, 1000);

            // Requests the next ad of the placement after the exit has been scheduled.
            loadUnityInterstitialAdDecline();
        }
    };

    public void initInterstitialAdsEndCall(final Activity activity) {
        loadUnityInterstitialAdEndCall();
    }

    public void loadUnityInterstitialAdEndCall() {
        // Load an ad
        UnityAds.load("video");
    }

    /**
     * The result goes to showListenerEndCall, which leaves the screen on failure and on
     * completion.
     */
    public void showUnityInterstitialEndCall() {
        UnityAds.show(this, "video", new UnityAdsShowOptions(), showListenerEndCall);
    }

    /**
     * Unlike the decline listener, leaves at once with no one-second delay and does not cancel the
     * notification; EndCallClickListener has already done that before showing the ad.
     */
    IUnityAdsShowListener showListenerEndCall = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_HOME);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);

            endHandler.removeCallbacks(endRunnable);
            FCPMessengerCallActivity.this.finish();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // The next load is requested before finish(), while the activity is still valid.
            loadUnityInterstitialAdEndCall();
            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_HOME);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);

            endHandler.removeCallbacks(endRunnable);
            FCPMessengerCallActivity.this.finish();
        }
    };
}
