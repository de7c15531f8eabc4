/*
 * Simulates an incoming voice call screen: on launch it shows over the lock screen, reads caller
 * name, number and ringtone from the intent extras, deletes the stored alarm with the given id,
 * posts an "Incoming Call" notification, starts ringing and arms a two-stage timeout. Answering
 * stops the ringing, and one second later starts a stopwatch on handler and loops a bundled audio
 * clip; mute, speaker and hold only swap icons or status text. Declining, ending or timing out
 * clears the notification, releases the proximity wake lock, opens the home screen and finishes.
 * The decline and end paths first try to show an Audience Network interstitial, and its dismissal
 * callback does that exit. Many listeners read and replace the shared fields handler, endHandler,
 * endRunnable, wakeLock and the two players, so the order in which runnables are posted and
 * removed matters.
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
import android.graphics.Rect;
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

public class FCPTelegramCallActivity extends AppCompatActivity implements SensorEventListener {
    FCPSlider call;
    LinearLayout end,ldial,laddcall,lmute,lhold,lspeaker,lvcall;
    LinearLayout dialer;
    LinearLayout declineImage, answerImage;
    LinearLayout buttonsLayout;
    /**
     * onCreate replaces this Handler before posting the timeout, so every later
     * removeCallbacks(endRunnable) reaches the instance created there.
     */
    Handler endHandler = new Handler();
    /**
     * Carries the stopwatch. The answer and ad-dismiss paths assign fresh Handlers to this field,
     * and onDestroy removes updateTimer only from the Handler held here at that moment.
     */
    Handler handler = new Handler();
    ImageView speaker, image, hold, mute,img;
    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");
    /**
     * time is the delay in ms of the first timeout stage and is set to 15000 in onCreate.
     */
    int animationTimes;
    long time;
    boolean muted;
    boolean speakerState;
    boolean held;
    TextView duration;
    int hours = 0;
    int mins = 0;
    int secs = 0;
    MediaPlayer callAudioPlayer;
    Notification.Builder builder;
    /**
     * starttime is the uptime at answer. timeSwapBuff is added to the elapsed time but stays 0
     * here, so the display shows time since answer.
     */
    long starttime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    public Runnable updateTimer = new TimerRunnable();
    long updatedtime = 0L;
    String callerName;
    String callerNo;
    String picData;
    String photo;
    TextView status;
    public Ringtone ringTone;
    /**
     * A proximity wake lock. It is set only when the device supports that level, so it may stay
     * null and every use either checks for null or sits in a try.
     */
    PowerManager.WakeLock wakeLock;
    TextView number;
    TextView name;
    Sensor mProximity;
    Runnable endRunnable;
    Uri ringtoneUri;
    SensorManager mSensorManager;
    String ringtone;
    MediaPlayer ringIt;
    private InterstitialAd interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFanAds();
        // These three flags let the call screen appear over the keyguard, dismiss it and switch
        // the screen on, so a locked, sleeping device still shows the call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_tele_voice_call);
        // The launching intent must carry extras. Any of name, number, photo or ringtoneuri may be
        // missing and then reads as null.
        Bundle bundle = getIntent().getExtras();
        callerName = bundle.getString("name");
        callerNo = bundle.getString("number");
        picData = bundle.getString("photo");
        ringtone = bundle.getString("ringtoneuri");
        animationTimes = 0;
        time = 15000;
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
        // createFromAsset throws if light.ttf is not in the app's assets, so the font file must
        // ship with the app.
        Typeface type = Typeface.createFromAsset(getAssets(), "light.ttf");
        name.setTypeface(type);
        number.setTypeface(type);
        name.setText(callerName);
        number.setText(callerNo);
        duration.setTypeface(type);
        FCPMyDatabase db = new FCPMyDatabase(this, null);
        // getInt returns 0 when the intent has no "id" extra, so a launch without one deletes the
        // alarm stored under id 0.
        db.deleteAlarm(bundle.getInt("id"));
        showNotification();
        speaker = findViewById(R.id.speaker);
        end = findViewById(R.id.end);
        mute = findViewById(R.id.mute);
        hold = findViewById(R.id.hold);
        // Bottom padding is scaled to the screen height. On a 1920 px tall screen getH(36) =
        // round(1920 / 1280 * 36) = 54 px.
        buttonsLayout.setPadding(0, 0, 0, getH(36));
        try {
            // A ringtone URI in the extras plays through Ringtone. Without one, the system default
            // ringtone plays through MediaPlayer. These are two separate players, and the answer,
            // decline and timeout paths stop both.
            if (ringtone != null) {
                ringtoneUri = Uri.parse(ringtone);
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                ringTone.play();
            } else {
                // MediaPlayer.create returns null when it cannot open the URI. start then throws,
                // and the catch below only logs the bundle, so the call proceeds silently.
                ringIt = MediaPlayer.create(FCPTelegramCallActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringIt.start();

            }
        } catch (Exception e) {
            Log.i("Excepation", "Error-->" + bundle.toString());
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The proximity level exists only on API 21 and up. On older devices, or where the level
        // is unsupported, wakeLock stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                // Because the lock is not reference counted, one release frees it however many
                // times it was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }
        endRunnable = new CallTimeoutTask();
        endHandler = new Handler();
        // The unanswered-call timeout has two stages. After 15000 ms endRunnable runs and posts
        // EndCallRunnable on endHandler for another 15000 ms, as the new endRunnable, so an
        // ignored call ends about 30 s after launch. removeCallbacks(endRunnable) cancels
        // whichever stage is pending.
        endHandler.postDelayed(endRunnable, time);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getW(100), getW(100));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getW(100), getW(100));
        params2.setMargins(getW(24), 0, 0, 0);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(getW(112), getW(112));
        params3.setMargins(getW(24), 0, 0, 0);
        // The end, mute, speaker and hold controls act on an answered call. Answer and decline act
        // while ringing.
        end.setOnClickListener(new EndCallClickListener());
        mute.setOnClickListener(new MuteClickListener());
        speaker.setOnClickListener(new SpeakerClickListener());
        hold.setOnClickListener(new HoldClickListener());
        declineImage = findViewById(R.id.declineImage);
        answerImage = findViewById(R.id.answerImage);
        answerImage.setOnClickListener(new AnswerClickListener());
        declineImage.setOnClickListener(new DeclineClickListener());

        setImage();
    }

    /**
     * Maps the SET_IMAGE preference 0 to 5 onto bg1 to bg6. A missing key reads as 0 and gives
     * bg1, and any other value, such as 6 or -1, gives bg0.
     */
    private void setImage() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int imagePosition = mPrefs.getInt("SET_IMAGE", 0);
        if (imagePosition == 0) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
        } else if (imagePosition == 1) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg2));
        } else if (imagePosition == 2) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg3));
        } else if (imagePosition == 3) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg4));
        } else if (imagePosition == 4) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg5));
        } else if (imagePosition == 5) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg6));
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg0));
        }
    }

    /**
     * Scales a size from a 720 px wide design to the real width. On a 1080 px screen getW(100) =
     * round(1080 / 720 * 100) = 150.
     */
    public int getW(int w) {
        return Math.round(getWindowManager().getDefaultDisplay().getWidth() / 720.0f * w);
    }

    /**
     * Scales a size from a 1280 px tall design to the real display height, rounding to the nearest
     * pixel.
     */
    public int getH(int h) {
        return Math.round(getWindowManager().getDefaultDisplay().getHeight() / 1280.0f * h);
    }

    /**
     * All notification methods and onDestroy use the fixed id 1789456, so each of them updates or
     * removes this same notification. Tapping it reopens this activity with name, number and
     * photo.
     */
    public void showNotification() {
        Intent intent = new Intent(this, FCPTelegramCallActivity.class);
        intent.putExtra("name", callerName);
        intent.putExtra("number", callerNo);
        intent.putExtra("photo", picData);
        // The content intent carries no ringtoneuri or id extra, so a launch from it rings with
        // the default ringtone and reads id 0.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new Notification.Builder(this);
        builder.setContentTitle("Incoming Call").setContentText("There's a call for you");
        builder.setSmallIcon(R.drawable.call_notification);
        // Auto-cancel is off, so tapping the notification does not remove it. It stays until a
        // cancel with the same id.
        builder.setAutoCancel(false);
        builder.setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1789456, builder.build());
    }

    /**
     * Reuses the builder from showNotification, keeping its icon and content intent, so it must
     * run after showNotification, which onCreate guarantees.
     */
    public void updateNotification() {
        builder.setContentTitle("Ongoing Call");
        builder.setContentText("You are connected to a call");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1789456, builder.build());
    }

    /**
     * Cancelling this id when nothing is showing does nothing, so the several exit paths may each
     * call it.
     */
    public void deleteNotfication() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (interstitialAd != null) {
            // Frees the interstitial's resources before the activity goes away.
            interstitialAd.destroy();
        }

        try {
            // A player never created, or already released and set to null by the end-call path,
            // is passed over; other exceptions from either player are only logged.
            if (callAudioPlayer != null && callAudioPlayer.isPlaying()) {
                callAudioPlayer.stop();
            }
            if (ringIt != null && ringIt.isPlaying()) {
                ringIt.stop();
            }
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        // Whatever still rings, counts or waits when the screen is destroyed, by the system or
        // a rotation as well as by finish(), is stopped and let go here.
        if (callAudioPlayer != null) callAudioPlayer.release();
        if (ringIt != null) ringIt.release();
        // Ringtone has no release, so stopping it is all the cleanup it gets.
        if (ringTone != null) ringTone.stop();
        // Stops the stopwatch, which otherwise reposts itself without end.
        handler.removeCallbacks(updateTimer);
        // Removes whichever timeout stage endRunnable refers to at this point.
        endHandler.removeCallbacks(endRunnable);
        if (wakeLock != null) wakeLock.release();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }

    /**
     * Nothing here reacts to the sensor. The proximity wake lock itself turns the screen off near
     * the ear.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onBackPressed() {
        try {
            if (declineImage.getVisibility() == View.VISIBLE) {
                // Only the MediaPlayer ringer is stopped here. When ringIt is null, the resulting
                // exception is caught and logged.
                if (ringIt.isPlaying()) {
                    ringIt.stop();
                }
            }
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Ends an answered call. It expects callAudioPlayer to exist, which only the answer paths
     * ensure.
     */
    class EndCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            status.setText("Call Ended");
            Toast.makeText(FCPTelegramCallActivity.this, "End The Call", Toast.LENGTH_SHORT).show();
            // Looping is turned off before stop and release. The field is then nulled so onDestroy
            // skips this player.
            callAudioPlayer.setLooping(false);
            callAudioPlayer.stop();
            callAudioPlayer.release();
            callAudioPlayer = null;
            duration.setVisibility(View.GONE);
            speaker.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            answerImage.setVisibility(View.GONE);
            declineImage.setVisibility(View.GONE);
            lspeaker.setVisibility(View.GONE);
            lmute.setVisibility(View.GONE);

            // A second tap would reach the now-null player, so the button is disabled at once.
            end.setClickable(false);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) end.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);
            // The stopwatch keeps running until onDestroy removes it, although its text is now
            // hidden.
            deleteNotfication();
            try {

                // The try also absorbs the exception raised when wakeLock is null.
                if (wakeLock.isHeld())
                    wakeLock.release();
            } catch (Exception e) {

                e.printStackTrace();
            }


            // With no loaded ad this exits at once. Otherwise the end listener's dismissal exits.
            showInterstitialEnd();
        }

        /**
         * Runs the same exit sequence as showInterstitialEnd without an ad: release the lock, open
         * home, cancel the timeout and finish.
         */
        class ReturnHomeTask implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null)
                    wakeLock.release();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            // With updatedtime = 3725000 ms: secs = 3725, mins = 62, hours = 1, then mins = 2 and
            // secs = 5, giving "01:02:05". At 125000 ms it gives "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            hours = mins / 60;
            mins %= 60;
            secs %= 60;
            String timer;
            if (hours == 0) timer = String.format("%02d", mins) + ":" + String.format("%02d", secs);
            else
                timer = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
            duration.setText(timer);
            // A delay of 0 reposts immediately, so the text is rebuilt on every pass of the
            // message loop rather than once a second.
            handler.postDelayed(this, 0);
        }
    }

    class MuteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (muted) {
                mute.setImageResource(R.drawable.ic_baseline_mic_off_24);
                muted = false;
            } else {
                mute.setImageResource(R.drawable.ic_baseline_keyboard_voice_24);
                muted = true;
            }
        }
    }

    class SpeakerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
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
     * This is the first stage of the ring timeout. It does not end the call itself. It schedules
     * EndCallRunnable 15 s later on endHandler, as endRunnable.
     */
    class CallTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Replacing endRunnable lets a later removeCallbacks(endRunnable) cancel the second
            // stage, since this first stage has already run.
            endRunnable = new EndCallRunnable();
            endHandler.postDelayed(endRunnable, 15000);
        }

        class EndCallRunnable implements Runnable {
            @Override
            public void run() {
                // Both ringers are stopped because either may be the one playing. A null ringIt
                // throws here and is only logged.
                if (ringTone != null) ringTone.stop();
                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }

                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);
                status.setText("Call Ended");
                Toast.makeText(FCPTelegramCallActivity.this, "End The Call jjj", Toast.LENGTH_SHORT).show();
                deleteNotfication();

                try {

                    // The try handles a null wakeLock. The guarded release below has no further
                    // effect once the lock is free.
                    if (wakeLock.isHeld())
                        wakeLock.release();
                } catch (Exception e) {

                    e.printStackTrace();
                }

                if (wakeLock != null)
                    wakeLock.release();
                Log.d("MyLog", "111");
                // Opening home before finish leaves the user on the launcher instead of whatever
                // screen sat beneath.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }


    class CallSlideListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress under 11, the left end, answers. Over 89, the right end, declines. Values
            // 11 to 89 do nothing, so the reset to 50 in AnswerSwipeListener triggers neither.
            if (progress < 11) {
                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }

                // Disabling and hiding the slider keeps a further drag from starting a second
                // call.
                call.setEnabled(false);
                declineImage.setVisibility(View.GONE);
                call.setVisibility(View.GONE);
                // This local Handler only delays the start by 1000 ms. StartCallRunnable posts
                // updateTimer on the activity's handler field, which onDestroy clears.
                final Handler handler = new Handler();
                handler.postDelayed(new StartCallRunnable(), 1000);
            } else if (progress > 89) {
                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }

                call.setVisibility(View.GONE);
                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);

                call.setEnabled(false);
                status.setText("Call Ended");
                Toast.makeText(FCPTelegramCallActivity.this, "End The Call sss", Toast.LENGTH_SHORT).show();
                // The timeout stays posted until the exit path chosen here removes it.
                showInterstitialDecline();


            }
        }

        /**
         * Runs the same exit sequence as the decline fallback, but with no delay and without
         * clearing the notification.
         */
        class DeclineReturnHomeTask implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null)
                    wakeLock.release();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }

        /**
         * This is the answer path from the slider, the same as AnswerClickListener but without the
         * button animation.
         */
        class StartCallRunnable implements Runnable {
            @Override
            public void run() {
                // Setting starttime before the first timer post makes the display start at 00:00.
                starttime = SystemClock.uptimeMillis();
                handler.postDelayed(updateTimer, 0);
                // Once answered, the unanswered-call timeout must not end the call.
                endHandler.removeCallbacks(endRunnable);
                duration.setVisibility(View.VISIBLE);
                status.setText("Call In Progress");
                updateNotification();
                answerImage.setVisibility(View.GONE);

                buttonsLayout.setVisibility(View.VISIBLE);
                // The clip loops until the end button stops and releases it.
                callAudioPlayer = MediaPlayer.create(FCPTelegramCallActivity.this, R.raw.audio1);
                callAudioPlayer.setLooping(true);
                callAudioPlayer.start();
            }
        }

    }

    class AnswerSwipeListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a press inside the thumb's bounds counts as grabbing the slider.
                Rect rect = call.getThumb().getBounds();
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    answerImage.setVisibility(View.VISIBLE);
                    declineImage.setVisibility(View.VISIBLE);

                    call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));

                    try {
                        // ringTone is null when the default ringtone plays through ringIt. The
                        // exception is caught, and ringIt keeps ringing.
                        ringTone.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release the slider goes back to 50, the neutral middle, and the answer and
                // decline targets hide again.
                if (call.getProgress() != 0 || call.getProgress() != 100) {
                    call.setProgress(50);
                    answerImage.setVisibility(View.GONE);
                    declineImage.setVisibility(View.GONE);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb));

                    try {
                        ringTone.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Returning false passes the touch on to the SeekBar, so it can still be dragged.
            return false;
        }
    }

    class HoldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (held) {
                status.setText("Call In Progress");
                held = false;
            } else {
                status.setText("Call On Hold");
                held = true;
            }
        }
    }

    class DeclineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both ringers are stopped because either may be the one playing. A null ringIt throws
            // and is only logged.
            if (ringTone != null) ringTone.stop();
            try {
                ringIt.stop();
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }

            answerImage.setVisibility(View.GONE);
            declineImage.setVisibility(View.GONE);
            status.setText("Call Ended");
            Toast.makeText(FCPTelegramCallActivity.this, "End The Call decline button", Toast.LENGTH_SHORT).show();
            // The exit, including removal of the timeout, happens either one second later or when
            // the ad is dismissed.
            showInterstitialDecline();

        }


    }

    class AnswerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A second tap in the second before the call starts would start a second player.
            answerImage.setClickable(false);
            if (ringTone != null) ringTone.stop();
            try {
                ringIt.stop();
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }
            // Replacing the field means the stopwatch runs on this Handler, which is the one
            // onDestroy later clears unless another path replaces it first.
            handler = new Handler();
            Runnable startCall = new Runnable() {
                @Override
                public void run() {
                    starttime = SystemClock.uptimeMillis();
                    handler.postDelayed(updateTimer, 0);
                    // Cancels the pending timeout stage so an answered call is not ended after 30
                    // s.
                    endHandler.removeCallbacks(endRunnable);
                    duration.setVisibility(View.VISIBLE);
                    status.setText("Call In Progress");
                    updateNotification();
                    answerImage.setVisibility(View.GONE);
                    declineImage.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    // The call controls slide up from 200 px below to their resting place over one
                    // second.
                    ObjectAnimator animate = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200, 0);
                    animate.setDuration(1000);
                    animate.start();
                    callAudioPlayer = MediaPlayer.create(FCPTelegramCallActivity.this, R.raw.audio1);
                    callAudioPlayer.setLooping(true);
                    callAudioPlayer.start();
                }
            };


            handler.postDelayed(startCall, 1000);
        }
    }

    public void initFanAds() {
        // Runs first in onCreate, before the layout is set. Both loads then go through the single
        // interstitialAd object, each with its own listener.
        AudienceNetworkAds.initialize(this);
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
        loadInterstitialDecline();
        loadInterstitialEnd();
    }

    InterstitialAdListener interstitialAdListenerDecline = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            deleteNotfication();
            // Replacing the field Handler means onDestroy no longer reaches a timer posted on the
            // earlier one.
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null)
                        wakeLock.release();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
        }

        @Override
        public void onAdLoaded(Ad ad) {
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
     * Does nothing without an ad object. Any Throwable from the SDK is swallowed so ad failures
     * cannot break the call flow.
     */
    public void loadInterstitialDecline() {
        if (interstitialAd == null) {
            return;
        }
        try {

            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerDecline).build());
        } catch (Throwable e) {
        }
    }

    /**
     * With no loaded ad it clears the notification and exits after one second. With a loaded ad,
     * only the listener's dismissal exits.
     */
    public void showInterstitialDecline() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            deleteNotfication();

            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null)
                        wakeLock.release();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
        } else {
            // Show the ad
            try {
                interstitialAd.show();
            } catch (Throwable e) {
                // If show throws, only a toast appears. No exit is scheduled on this branch.
                Toast.makeText(this, "failed to load ad...", Toast.LENGTH_SHORT).show();

            }

        }
    }

    InterstitialAdListener interstitialAdListenerEnd = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback

            if (wakeLock != null)
                wakeLock.release();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            endHandler.removeCallbacks(endRunnable);
            finish();

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
        }

        @Override
        public void onAdLoaded(Ad ad) {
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
     * Issues the second load on the same ad object, this time carrying the end listener. SDK
     * errors are swallowed.
     */
    public void loadInterstitialEnd() {
        if (interstitialAd == null) {
            return;
        }
        try {

            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerEnd).build());
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike the decline variant, the no-ad branch exits at once and leaves the notification to
     * the caller, which has already cancelled it.
     */
    public void showInterstitialEnd() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            if (wakeLock != null)
                wakeLock.release();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            endHandler.removeCallbacks(endRunnable);
            finish();
        } else {
            // Show the ad
            try {
                interstitialAd.show();


            } catch (Throwable e) {
                Toast.makeText(this, "failed to load ad...", Toast.LENGTH_SHORT).show();

            }

        }
    }


    public void initUnityAds(Activity activity) {
        // The test-mode flag comes from a boolean resource, so builds can switch it without code
        // changes.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", activity.getResources().getBoolean(R.bool.testMode));
        initInterstitialAdsDecline(activity);
        initInterstitialAdsEndCall(activity);
    }

    public void initInterstitialAdsDecline(Activity activity) {
        // The decline and end-call setups both load the same "video" placement.
        loadUnityInterstitialAdDecline();

    }

    public void loadUnityInterstitialAdDecline() {

        UnityAds.load("video");

    }

    public void showUnityInterstitialDecline() {
        // What happens after the ad is left to showListenerDecline.
        UnityAds.show(this, "video", new UnityAdsShowOptions(), showListenerDecline);


    }

    /**
     * Failure and completion both clear the notification and exit one second later. Start and
     * click have no effect.
     */
    IUnityAdsShowListener showListenerDecline = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            deleteNotfication();
            // Replaces the shared handler field, just as the Audience Network decline listener
            // does.
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null)
                        wakeLock.release();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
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
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null)
                        wakeLock.release();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
        }
    };

    public void initInterstitialAdsEndCall(Activity activity) {
        loadUnityInterstitialAdEndCall();

    }

    public void loadUnityInterstitialAdEndCall() {

        UnityAds.load("video");

    }

    public void showUnityInterstitialEndCall() {
        // What happens after the ad is left to showListenerEnd.
        UnityAds.show(this, "video", new UnityAdsShowOptions(), showListenerEnd);


    }

    /**
     * Failure and completion both exit at once without touching the notification.
     */
    IUnityAdsShowListener showListenerEnd = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            if (wakeLock != null)
                wakeLock.release();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // Loads the placement again before leaving so a later show has an ad ready.
            loadUnityInterstitialAdEndCall();
            if (wakeLock != null)
                wakeLock.release();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }
    };

}
