/*
 * Shows a simulated incoming voice call, started from an intent that carries a name, number,
 * photo, optional ringtone URI and an alarm id. On launch it passes that id to the database's
 * deleteAlarm, posts a notification, plays a ringtone and holds a proximity wake lock. Dragging
 * the vertical slider past 89 answers the call: a looping audio clip and a running duration
 * counter start. The decline button, or a two-stage timeout of about 30 s if nothing is touched,
 * ends the ringing instead. The end and decline paths show an interstitial if one is loaded, and
 * either its listener or a fallback releases the wake lock, opens the home screen and finishes.
 * Notification id 1789456 is shared by the show, update and delete methods and by onDestroy.
 */
package com.EvriFen.MsLemons.activity;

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
import com.EvriFen.MsLemons.common.FCPSliderVertical;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Ring state, timer state and the two handlers are shared fields, so the inner listener and
 * runnable classes below read and change them directly.
 */
public class FCPWhatsappCallActivity extends AppCompatActivity implements SensorEventListener {

    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");

    LinearLayout laddcall, lmute, lspeaker;
    LinearLayout ldial, lhold, lvcall;
    LinearLayout calling;
    FCPSliderVertical call;
    ImageView mute, speaker, hold;
    ImageView img;
    LinearLayout end, declineImage, answerImage;
    /**
     * Runs the unanswered-call timeout. endRunnable holds whichever timeout stage is currently
     * queued on it, so one removeCallbacks call cancels that stage.
     */
    Handler endHandler = new Handler();
    Runnable endRunnable;
    TextView status, name, number, duration;
    ImageView image;
    CircleImageView dialer;
    String callerNo, callerName, photo, picData;
    boolean muted, speakerState, held;
    LinearLayout buttonsLayout;
    String ringtone;
    int animationTimes;
    private final String TAG = "TAG";
    /**
     * mediaPlayer plays the looping in-call clip once the call is answered. ringIt plays the
     * default ringtone and is created only when no "ringtoneuri" extra was given.
     */
    MediaPlayer mediaPlayer, ringIt;
    Sensor mProximity;
    SensorManager mSensorManager;
    /**
     * Drives TimerRunnable through updateTimer once the call is answered.
     */
    Handler handler = new Handler();
    int hours = 0, mins = 0, secs = 0;
    /**
     * starttime is set from SystemClock.uptimeMillis() when the call is answered. timeSwapBuff
     * stays 0 in this class, so updatedtime is simply the number of milliseconds since the answer.
     */
    long starttime = 0;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    public Runnable updateTimer = new TimerRunnable();
    long updatedtime = 0L;
    Uri ringtoneUri;
    /**
     * Kept as a field so that updateNotification can change the title and text and repost the same
     * notification under the same id.
     */
    Notification.Builder builder;
    public Ringtone ringTone;
    PowerManager.WakeLock wakeLock;

    /**
     * Delay in milliseconds before the first timeout stage runs. onCreate sets it to 15000.
     */
    long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the interstitial is created and loading while the call
        // screen is still being built.
        initFanAds();
        // These flags let the call screen show over the lock screen and turn the display on. Each
        // setFlags call uses the flag as its own mask, so it adds that flag without clearing the
        // earlier ones.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_wtsp_voice_call);
        // Whether "ringtoneuri" is present decides which player is used below. bundle.getInt("id")
        // returns 0 when the id extra is absent.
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
        calling = findViewById(R.id.calling);
        // The same asset typeface is applied to the name, the number and the duration text.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "light.ttf");
        name.setTypeface(myTypeface);
        number.setTypeface(myTypeface);
        name.setText(callerName);
        number.setText(callerNo);
        duration.setTypeface(myTypeface);

        // Removes the stored alarm entry whose id came in with the launch intent, before the call
        // screen starts ringing.
        FCPMyDatabase db = new FCPMyDatabase(this, null);
        db.deleteAlarm(bundle.getInt("id"));
        showNotification();

        dialer = findViewById(R.id.dialer);
        speaker = findViewById(R.id.speaker);
        end = findViewById(R.id.end);
        mute = findViewById(R.id.mute);
        hold = findViewById(R.id.hold);
        try {
            // Exactly one of ringTone or ringIt is created. The stop calls elsewhere reach the
            // other one as null, which is why each sits in a try/catch or checks for null.
            if (ringtone != null) {
                ringtoneUri = Uri.parse(ringtone);
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                ringTone.play();
            } else {
                ringIt = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringIt.start();
            }
        } catch (Exception e) {
            // This logs the whole extras bundle, not the exception. If playback fails here,
            // neither ringtone object plays.
            Log.i("Excepation", "Error-->" + bundle.toString());
        }

        call = findViewById(R.id.call);
        // The slider starts at 0. Both slider listeners treat a high progress value as a drag to
        // the answer end.
        call.setProgress(0);

        // A proximity wake lock turns the screen off while the phone is held near the face.
        // Reference counting is turned off, so one release undoes the single acquire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }

        // The first timeout stage. Answering the call removes it through endRunnable in
        // AnswerCallTask.
        endRunnable = new EndCallTimeoutTask();
        endHandler = new Handler();
        // The unanswered call ends in two stages: this post fires after time (15000 ms), and
        // EndCallTimeoutTask then posts EndCallRunnable on endHandler 15000 ms later, as the new
        // endRunnable, so ringing stops about 30 s after launch. removeCallbacks(endRunnable)
        // cancels whichever stage is pending.
        endHandler.postDelayed(endRunnable, time);

        // The touch listener swaps the thumb drawable and stops ringTone. The seek listener
        // detects the answer threshold.
        call.setOnTouchListener(new SliderTouchListener());

        call.setOnSeekBarChangeListener(new SliderSeekListener());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getW(100), getW(100));

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getW(100), getW(100));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(getW(112), getW(112));
        layoutParams2.setMargins(getW(24), 0, 0, 0);
        layoutParams3.setMargins(getW(24), 0, 0, 0);

        // The end button tears down an answered call. The decline button ends a call that is still
        // ringing.
        end.setOnClickListener(new EndCallClickListener());

        mute.setOnClickListener(new MuteClickListener());

        speaker.setOnClickListener(new SpeakerClickListener());
        hold.setOnClickListener(new HoldClickListener());

        declineImage = findViewById(R.id.declineImage);
        answerImage = findViewById(R.id.answerImage);

        declineImage.setOnClickListener(new DeclineClickListener());
        // Runs last, after dialer and image have both been looked up.
        setImage();
    }

    /**
     * Maps the "SET_IMAGE" preference to one of six backgrounds and applies it to both the large
     * image and the circular dialer. For example, pos 3 selects bg4. The default 0, used when the
     * preference is unset, and any value outside 0..5 both give bg1.
     */
    private void setImage() {

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int pos = shared.getInt("SET_IMAGE", 0);
        if (pos == 0) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
        } else if (pos == 1) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg2));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg2));
        } else if (pos == 2) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg3));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg3));
        } else if (pos == 3) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg4));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg4));
        } else if (pos == 4) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg5));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg5));
        } else if (pos == 5) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg6));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg6));
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
            dialer.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
        }

    }

    /**
     * Toggles only the muted flag and the mic icon. No audio routing changes here.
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
     * Ends an answered call. It stops and releases the in-call clip, hides the duration and the
     * speaker and mute controls, cancels the notification and releases the wake lock. It then
     * calls showInterstitialEnd, which finishes at once when no ad is loaded, or leaves finishing
     * to the ad listener. mediaPlayer must be non-null here, which holds once AnswerCallTask has
     * run.
     */
    class EndCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            status.setText("Call Ended");
            Toast.makeText(FCPWhatsappCallActivity.this, "End The Call", Toast.LENGTH_SHORT).show();
            // The player is stopped before it is released. The field is then nulled so that
            // onDestroy skips the released player.
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            duration.setVisibility(View.GONE);
            speaker.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            lspeaker.setVisibility(View.GONE);
            lmute.setVisibility(View.GONE);
            // Disables the button so that a second tap does not repeat the teardown.
            end.setClickable(false);
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) end.getLayoutParams();
            parms.setMargins(0, 0, 0, 0);
            deleteNotfication();
            try {

                // The catch also covers a null wakeLock, which stays null when the proximity
                // wake-lock level is not supported.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            showInterstitialEnd();
        }

        /**
         * Releases the wake lock, opens the home screen in a new task, removes any queued timeout
         * stage and finishes this activity.
         */
        class ReturnHomeRunnable implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    /**
     * Toggles only the speakerState flag and the speaker icon.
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
     * Declines a ringing call. It stops whichever ringtone object exists, hides and disables the
     * slider, marks the decline button as pressed, and calls showInterstitialDecline to end the
     * screen.
     */
    class DeclineClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (ringTone != null) ringTone.stop();
            // Sits in a try because ringIt is null when a ringtone URI was passed.
            try {
                ringIt.stop();
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }
            call.setVisibility(View.GONE);
            call.setEnabled(false);
            declineImage.setBackgroundResource(R.drawable.thumb_pressed);
            status.setText("Call Ended");
            Toast.makeText(FCPWhatsappCallActivity.this, "End The Call sss", Toast.LENGTH_SHORT).show();
            showInterstitialDecline();
        }

    }


    /**
     * First stage of the ring timeout. The inner runnable goes to endHandler as the new
     * endRunnable, so removing endRunnable after this has run removes the inner post.
     */
    class EndCallTimeoutTask implements Runnable {
        @Override
        public void run() {
            endRunnable = new EndCallRunnable();
            endHandler.postDelayed(endRunnable, 15000);
        }

        /**
         * The second timeout stage, reached about 30 s after launch when nobody touches the call.
         * It stops the ringing, hides the answer and decline controls, cancels the notification,
         * releases the wake lock and returns home without showing an ad.
         */
        class EndCallRunnable implements Runnable {
            @Override
            public void run() {
                if (ringTone != null) ringTone.stop();
                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());

                }
                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);
                call.setEnabled(false);
                call.setVisibility(View.GONE);
                status.setText("Call Ended");
                Toast.makeText(FCPWhatsappCallActivity.this, "End The Call jjj", Toast.LENGTH_SHORT).show();
                deleteNotfication();
                try {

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
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    /**
     * Scales a length designed for a 720-pixel-wide screen to the real display width. For example,
     * on a 1080-pixel-wide display getW(100) = round(1080 / 720 × 100) = 150.
     */
    public int getW(int n) {
        return Math.round(getWindowManager().getDefaultDisplay().getWidth() / 720f * n);
    }

    /**
     * The same scaling against a 1280-pixel design height. For example, on a 1920-pixel-tall
     * display getH(112) = round(1920 / 1280 × 112) = 168.
     */
    public int getH(int n) {
        return Math.round(getWindowManager().getDefaultDisplay().getHeight() / 1280f * n);
    }

    class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // A value of 90 or more counts as a completed drag to the answer end. The touch
            // listener treats 100 as the top of the range.
            if (progress > 89) {
                try {
                    // Only ringIt is stopped here. ringTone was already stopped by the touch
                    // listener when the thumb was pressed.
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());

                }
                call.setEnabled(false);
                declineImage.setVisibility(View.GONE);
                call.setVisibility(View.GONE);
                Handler handler = new Handler();
                // The in-call screen appears one second after the threshold is crossed.
                handler.postDelayed(new AnswerCallTask(), 1000);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Switches to the in-call state. It records starttime, starts the duration counter,
         * removes the pending timeout stage so an answered call is not ended, swaps the ringing
         * views for the call controls, retitles the notification and starts the looping in-call
         * clip.
         */
        class AnswerCallTask implements Runnable {
            @Override
            public void run() {
                starttime = SystemClock.uptimeMillis();
                // A delay of 0 queues the first counter update for the next pass of the main
                // message loop.
                handler.postDelayed(updateTimer, 0);
                endHandler.removeCallbacks(endRunnable);
                duration.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                updateNotification();
                answerImage.setVisibility(View.GONE);
                calling.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
                mediaPlayer = MediaPlayer.create(FCPWhatsappCallActivity.this, R.raw.audio1);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }

        /**
         * Releases the wake lock, opens the home screen, removes any queued timeout stage and
         * finishes.
         */
        class ReturnToHomeTask implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    /**
     * On a press that lands inside the thumb bounds, it shows the pressed thumb and stops
     * ringTone. On release below 100, it snaps the slider back to 0 and restores the normal thumb.
     */
    class SliderTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (call.getThumb().getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));
                    try {
                        // ringTone is null when the default ringtone was used, and the catch
                        // absorbs that case.
                        ringTone.stop();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (call.getProgress() != 100) {
                    call.setProgress(0);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb));
                    try {
                        ringTone.stop();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            // Returning false leaves the event to the SeekBar itself, so dragging still changes
            // the progress and reaches SliderSeekListener.
            return false;
        }
    }


    /**
     * Changes only the status text and the held flag.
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
     * Builds the incoming-call notification; tapping it reopens this activity with the name,
     * number and photo extras. Those extras omit "ringtoneuri" and "id", so a screen opened from
     * the notification plays the default ringtone through ringIt and passes 0 to deleteAlarm.
     */
    public void showNotification() {

        Intent notificationIntent = new Intent(this, FCPWhatsappCallActivity.class);
        notificationIntent.putExtra("name", callerName);
        notificationIntent.putExtra("number", callerNo);
        notificationIntent.putExtra("photo", picData);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent keeps its
        // identity but takes these new extras.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new Notification.Builder(this);
        builder.setContentTitle("Incoming Call")
                .setContentText("There's a call for you");

        builder.setSmallIcon(R.drawable.call_notification);
        // Tapping the notification does not remove it. Only deleteNotfication and onDestroy cancel
        // it.
        builder.setAutoCancel(false);
        builder.setContentIntent(intent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1789456 lets updateNotification replace this notification and lets the cancel calls
        // remove it.
        notificationManager.notify(1789456, builder.build());
    }

    /**
     * Depends on the builder created by showNotification in onCreate. Reposting under the same id
     * replaces the text in place.
     */
    public void updateNotification() {
        builder.setContentTitle("Ongoing Call");
        builder.setContentText("You are connected to a call");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1789456, builder.build());
    }

    public void deleteNotfication() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // interstitialAd is created in initFanAds and freed here together with the activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        try {

            // The isPlaying checks sit in a try because calling them on a player in a bad state
            // can throw. After the end button runs, mediaPlayer is already null and is skipped.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (ringIt != null && ringIt.isPlaying()) {
                ringIt.stop();
            }

        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        // Whatever still rings, counts or waits when the screen is destroyed, by the system or
        // a rotation as well as by finish(), is stopped and let go here.
        if (mediaPlayer != null) mediaPlayer.release();
        if (ringIt != null) ringIt.release();
        if (ringTone != null) ringTone.stop();
        handler.removeCallbacks(updateTimer);
        endHandler.removeCallbacks(endRunnable);
        if (wakeLock != null) wakeLock.release();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }

    /**
     * Required by SensorEventListener. Neither sensor callback does any work.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    /**
     * Stops the default ringtone only while the decline button is still visible, then shows the
     * home screen. It calls neither super nor finish, so the activity and its pending timeout stay
     * alive in the background.
     */
    @Override
    public void onBackPressed() {
        try {
            if (declineImage.getVisibility() == View.VISIBLE) {

                if (ringIt.isPlaying()) {
                    ringIt.stop();
                }
            }
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Shows the time elapsed since the answer, as mm:ss under an hour and as hh:mm:ss from one
     * hour on. For example, 3,725,000 ms gives secs 3725 and mins 62, then hours 1, mins 2 and
     * secs 5, shown as "01:02:05". 125,000 ms shows as "02:05".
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

            String stopWatchDisplay;

            if (hours == 0) {
                stopWatchDisplay = String.format("%02d", mins) + ":" + String.format("%02d", secs);

            } else {
                stopWatchDisplay = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);

            }

            duration.setText(stopWatchDisplay);

            // Requeues itself with no delay, so the text is refreshed on each pass of the message
            // loop until the callback is removed.
            handler.postDelayed(this, 0);
        }

    }


    /**
     * Initializes the Audience Network SDK, creates the single interstitial and loads it twice,
     * once with the decline listener and once with the end listener. Both loads target the same
     * interstitialAd object.
     */
    public void initFanAds() {
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(FCPWhatsappCallActivity.this);
        interstitialAd = new InterstitialAd(FCPWhatsappCallActivity.this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
        loadInterstitialDecline();
        loadInterstitialEnd();
    }

    /**
     * Ends the declined call once the ad is closed. It cancels the notification, then after 1 s
     * releases the wake lock, opens the home screen, removes the queued timeout stage and
     * finishes.
     */
    InterstitialAdListener interstitialAdListenerDecline = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
        }


        @Override
        public void onInterstitialDismissed(Ad ad) {

            deleteNotfication();
            // Replaces the shared handler field with a new Handler before posting the delayed
            // teardown.
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);

        }

        @Override
        public void onError(Ad ad, AdError adError) {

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
     * Load failures are caught and ignored, so the show method later finds no loaded ad and uses
     * its fallback.
     */
    public void loadInterstitialDecline() {
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerDecline).build());
            } catch (Throwable t) {

            }

        }
    }

    /**
     * Shows the ad if one is loaded and leaves finishing to the listener. Otherwise it runs the
     * same teardown as interstitialAdListenerDecline after a one-second delay.
     */
    public void showInterstitialDecline() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable t) {
                Toast.makeText(FCPWhatsappCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
            }

        } else {
            deleteNotfication();
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
        }
    }


    /**
     * Loads the same interstitial with interstitialAdListenerEnd. Throwables are swallowed here as
     * well.
     */
    public void loadInterstitialEnd() {
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerEnd).build());
            } catch (Throwable t) {

            }

        }
    }

    /**
     * Shows the ad if one is loaded. Otherwise it releases the wake lock, goes home and finishes
     * at once, with no one-second delay as on the decline path.
     */
    public void showInterstitialEnd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable t) {
                Toast.makeText(FCPWhatsappCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            endHandler.removeCallbacks(endRunnable);
            finish();

        }
    }

    /**
     * After the ad is closed, it releases the wake lock, opens the home screen, removes the queued
     * timeout stage and finishes, with no delay.
     */
    InterstitialAdListener interstitialAdListenerEnd = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }

        @Override
        public void onError(Ad ad, AdError adError) {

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
     * Declared here without an initializer, so it stays null until initFanAds assigns it at the
     * start of onCreate. The null checks guard the time before that.
     */
    private InterstitialAd interstitialAd;

    /**
     * Initializes Unity Ads, with test mode taken from the testMode boolean resource, then loads
     * the "video" placement for both the decline and end flows.
     */
    public void initUnityAds(Activity activity) {
        UnityAds.initialize(activity,
                "YOUR_UNITY_GAME_ID",
                activity.getResources().getBoolean(R.bool.testMode));

        initInterstitialAdsDecline(activity);
        initInterstitialAdsEndCall(activity);
    }

    /**
     * Only triggers the load. The activity argument is not used.
     */
    public void initInterstitialAdsDecline(final Activity activity) {
        loadUnityInterstitialAdDecline();
    }

    public void loadUnityInterstitialAdDecline() {
        // The decline and end flows load and show the same "video" placement.
        UnityAds.load("video");
    }

    /**
     * Shows the "video" placement, and showListenerDecline decides what happens when it closes.
     */
    public void showUnityInterstitialDecline() {
        UnityAds.show(FCPWhatsappCallActivity.this,
                "video",
                new UnityAdsShowOptions(),
                showListenerDecline
        );
    }


    /**
     * Both a show failure and a completed show end the declined call the same way: the
     * notification is cancelled, then after 1 s the wake lock is released, home is opened and the
     * activity finishes.
     */
    IUnityAdsShowListener showListenerDecline = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String
                                                  placementId, UnityAds.UnityAdsShowError error, String message) {

            deleteNotfication();
            handler = new Handler();
            Runnable endCall = new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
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
                    if (wakeLock != null) {
                        wakeLock.release();
                    }

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            };
            handler.postDelayed(endCall, 1000);
        }
    };


    /**
     * Only triggers the load for the end flow. The activity argument is not used.
     */
    public void initInterstitialAdsEndCall(final Activity activity) {
        loadUnityInterstitialAdEndCall();
    }

    public void loadUnityInterstitialAdEndCall() {
        UnityAds.load("video");
    }

    /**
     * Shows the same "video" placement, with showListenerEnd handling the result.
     */
    public void showUnityInterstitialEndCall() {
        UnityAds.show(FCPWhatsappCallActivity.this,
                "video",
                new UnityAdsShowOptions(),
                showListenerEnd
        );
    }


    /**
     * Failure and completion both release the wake lock, go home, remove the queued timeout stage
     * and finish right away.
     */
    IUnityAdsShowListener showListenerEnd = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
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
            // Requests a fresh "video" load before this screen is finished.
            loadUnityInterstitialAdEndCall();
            if (wakeLock != null) {
                wakeLock.release();
            }

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }
    };
}
