/*
 * Simulates an incoming phone call on the lock screen and plays it through to a fake conversation.
 * onCreate reads the caller details from the launching intent, deletes the matching database
 * record, posts a notification, starts a ringtone, takes a proximity wake lock and arms a
 * two-stage ring timeout on endHandler. The slider answers or declines the call, the End button
 * hangs up, and the timeout ends an unanswered call. Each ending cancels endRunnable and goes
 * home, either straight away, after 1 s, or once an interstitial closes, and onDestroy releases
 * whatever is still running.
 */
package com.EvriFen.MsLemons.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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

public class FCPCallActivity extends AppCompatActivity implements SensorEventListener { 

    private final String TAG = "TAG";
    int colorPrimary =Color.parseColor("#555555");
    int colorPrimaryDark =Color.parseColor("#000000");
    ImageView image,dialer,speaker,end,mute,hold;
    TextView status,number,name,duration;
    /**
     * endHandler carries only the ring timeout (endRunnable), and handler carries only the call
     * timer, so each can be cancelled without touching the other.
     */
    Handler endHandler = new Handler();
    Handler handler = new Handler();
    int hours = 0;
    int mins= 0;
    int secs = 0;
    /**
     * Timer state. starttime is set when the call is answered, and updatedtime is timeSwapBuff
     * plus the time since then. TimerRunnable turns that sum into hours, mins and secs.
     */
    long starttime = 0;
    long timeInMilliseconds = 0;
    long timeSwapBuff = 0;
    public Runnable updateTimer = new TimerRunnable();
    long updatedtime = 0;
    boolean held;
    /**
     * Holds whichever ring-timeout stage is pending. Every removeCallbacks call uses this field,
     * so replacing it in RingTimeoutRunnable keeps cancelling correctly.
     */
    Runnable endRunnable;
    Notification.Builder builder;
    String photo;
    /**
     * Delay of the first ring-timeout stage, set to 15000 ms in onCreate.
     */
    long time;
    FCPSlider call;
    LinearLayout laddcall, ldial, lvcall, lmute, lhold, lspeaker;
    ImageView answerImage, declineImage,img;
    LinearLayout buttonsLayout;
    String callerName, callerNo, picData,ringtone;
    MediaPlayer mp;
    MediaPlayer ringIt;
    boolean muted,speakerState;
    /**
     * Stays null below Lollipop or when the device lacks proximity wake locks, which is why the
     * release calls check for null or sit in try blocks.
     */
    android.os.PowerManager.WakeLock wakeLock;
    int animationTimes;
    Uri ringtoneUri;
    public Ringtone ringTone;
    SensorManager mSensorManager;

    Sensor mProximity;

    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Lets the screen show above the keyguard and turn the display on, so the fake call
        // appears like a real incoming one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.fcp_call_activity);

        // Runs before anything else so both interstitial loads start early and may be ready by the
        // time the call is declined or ended.
        initFanAds();

        // The launching intent must carry extras, or extras is null and the first getString
        // throws. A missing key only leaves its field null.
        Bundle extras = getIntent().getExtras();
        callerName = extras.getString("name");
        callerNo = extras.getString("number");
        picData = extras.getString("photo");
        ringtone = extras.getString("ringtoneuri");
        animationTimes = 0;
        time = 15000;
        muted = false;
        speakerState = false;
        held = false;
        ldial = findViewById(R.id.ldial);
        laddcall = findViewById(R.id.laddcall);
        lvcall = findViewById(R.id.lvcall);
        lmute = findViewById(R.id.lmute);
        lhold = findViewById(R.id.lhold);
        lspeaker = findViewById(R.id.lspeaker);
        status = findViewById(R.id.status);
        number = findViewById(R.id.number);
        name = findViewById(R.id.name);
        duration = findViewById(R.id.duration);
        image = findViewById(R.id.image);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        
        
        Typeface tf = Typeface.createFromAsset(getAssets(),"light.ttf");
        name.setTypeface(tf);
        number.setTypeface(tf);
        name.setText(callerName);
        number.setText(callerNo);
        duration.setTypeface(tf);
        FCPMyDatabase dbh = new FCPMyDatabase(this, null);
        // Bundle.getInt returns 0 when there is no "id" extra, so in that case record 0 is passed
        // to deleteAlarm.
        dbh.deleteAlarm(extras.getInt("id"));
        // Posted before ringing starts, so the call shows in the notification shade while it
        // rings.
        showNotification();
        dialer = findViewById(R.id.dialer);
        speaker = findViewById(R.id.speaker);
        end = findViewById(R.id.end);
        mute = findViewById(R.id.mute);
        hold = findViewById(R.id.hold);
        // Bottom padding scaled to screen height. On a 1920 px tall display, getH(36) gives 36 ×
        // 1.5 = 54.
        buttonsLayout.setPadding(0, 0, 0, getH(36));

        
        
            
          // Play the chosen ringtone, or the device default one if none was chosen
          if (ringtone != null)
        {
            try {
                ringtoneUri = Uri.parse(ringtone);
                // Only one of ringTone and ringIt is set in a run of onCreate. Every stop call on
                // them sits in a try block or checks for null, so the unset one is passed over.
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);

                        ringTone.play();

    		
    		    
           
           }
                catch (Exception e)
          {
               // A ringtone string that cannot be turned into a playable Ringtone lands here, so
               // the call goes on silently.
               Log.i("Excepation", "Error-->" + extras.toString());
          }
        }
        else
  		{
  		    try {
                // MediaPlayer.create returns null when it cannot prepare the sound. start() then
                // throws, and the catch below keeps onCreate running.
                ringIt = MediaPlayer.create(this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringIt.start();
    		
    		    
           }
          catch (Exception e)
          {
               Log.i("Excepation", "Error-->" + extras.toString());
          }
  		}

        call = findViewById(R.id.call);
        answerImage = findViewById(R.id.answerImage);
        declineImage = findViewById(R.id.declineImage);
        // The thumb starts in the middle. Answering needs progress below 11 and declining needs
        // progress above 89, about 40 steps either way.
        call.setProgress(50);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A proximity wake lock switches the screen off while the phone is held to the ear, as
            // during a real call.
            if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                 wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                 // Not reference counted, so one release drops the lock, and the later release
                 // calls on other exit paths have no count to balance.
                 wakeLock.setReferenceCounted(false);
                 wakeLock.acquire();
            }
        }
        endRunnable = new RingTimeoutRunnable();
        endHandler = new Handler();
        
         
          // Arms the first stage. If nothing cancels it, RingTimeoutRunnable runs after 15000 ms.
          endHandler.postDelayed(endRunnable, time);
         

      

        // Shows the answer and decline icons while the thumb is held, and snaps it back when
        // released.
        call.setOnTouchListener(new ThumbTouchListener());

        call.setOnSeekBarChangeListener(new AnswerSeekBarListener());

        // Scaled square size for the dialer button. On a 1080 px wide display, getW(100) gives 150
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getW(100), getW(100));
        dialer.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getW(100), getW(100));
        params2.setMargins(getW(24), 0, 0, 0);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(getW(112), getW(112));
        params3.setMargins(getW(24), 0, 0, 0);

        end.setOnClickListener(new EndClickListener());

        mute.setOnClickListener(new MuteClickListener());

        speaker.setOnClickListener(new SpeakerClickListener());

        hold.setOnClickListener(new HoldClickListener());
        // Runs last so the background chosen in preferences replaces whatever the layout set.
        setImage();
    }

    private void setImage() {
         SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Values 0 to 5 pick bg1 to bg6. Any other stored value picks bg0. With no stored value
        // the default 0 gives bg1.
        int imageNo = sharedPreferences.getInt("SET_IMAGE", 0);
        if (imageNo == 0) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
        } else if (imageNo == 1) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg2));
        } else if (imageNo == 2) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg3));
        } else if (imageNo == 3) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg4));
        } else if (imageNo == 4) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg5));
        }else if (imageNo == 5) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg6));
        }
        else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.bg0));
        }
    }

    // Scales a size given for a 720 px wide screen to the actual width
    public int getW(int pixels) {
        // Example: a 1080 px wide display gives mult 1.5, so getW(24) returns 36.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        float mult = (w / 720f);
        return Math.round(pixels * mult);
    }

    // Scales a size given for a 1280 px high screen to the actual height
    public int getH(int pixels) {
        int h = getWindowManager().getDefaultDisplay().getHeight();
        float mult = (h / 1280f);
        return Math.round(pixels * mult);
    }
    public void showNotification() {
        // Tapping the notification opens this activity with only name, number and photo. An
        // instance started this way reads id 0 and a null ringtone, so it plays the default
        // ringtone.
        Intent intent = new Intent(this, FCPCallActivity.class);
        intent.putExtra("name", callerName);
        intent.putExtra("number", callerNo);
        intent.putExtra("photo", picData);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Kept in a field because updateNotification reuses it. updateNotification therefore needs
        // showNotification to have run first.
        builder = new Notification.Builder(this);
        builder.setContentTitle("Incoming Call").setContentText("There's a call for you");
           
       
          builder.setSmallIcon(R.drawable.call_notification);   

            // Tapping does not remove the notification. Only deleteNotfication or onDestroy
            // cancels it.
            builder.setAutoCancel(false);
            builder.setContentIntent(pIntent);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The same id is used in update and cancel, so later posts replace this notification
            // instead of adding a second one.
            nm.notify(1789456, builder.build());
    }

    public void updateNotification() {
        // Changes only the title and text. The icon and tap intent set in showNotification are
        // kept.
        builder.setContentTitle("Ongoing Call").setContentText("You are connected to a call");
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(1789456, builder.build());

    }

    public void deleteNotfication() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1789456);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onBackPressed() {
// Back does not finish the screen. It stops the default-ringtone player while the slider is still
// visible, then brings the home screen forward, so the pending ring timeout can still end the call
// later.
try
          {
   
       
       // With no braces, the visibility check guards only the stop line below it.
       if(call.getVisibility()==View.VISIBLE)

	    if(ringIt.isPlaying()) ringIt.stop();
         } 
catch(Exception e)
          {
                Log.i("Exception","e-->"+e.toString());
          }
           Intent n=new Intent(Intent.ACTION_MAIN);
  
            n.addCategory(Intent.CATEGORY_HOME);
  
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
            startActivity(n);
    }

    /**
     * Fires on every progress step. Both end branches hide and disable the slider, so a single
     * drag cannot reach either branch twice.
     */
    class AnswerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Sliding to the answer end picks up the call, sliding to the other end declines it
            if (progress < 11) {
                try
                {
                    // ringIt is null when a chosen ringtone played, and the exception is only
                    // logged. That ringtone was already stopped when the thumb was pressed.
                    ringIt.stop();
                }
                catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }
                call.setEnabled(false);
                declineImage.setVisibility(View.GONE);
                answerImage.setBackgroundResource(R.drawable.thumb_pressed);
                // The 1000 ms fade matches the 1000 ms delay before StartCallRunnable, so the call
                // connects as the icon disappears.
                ObjectAnimator answerAnim = ObjectAnimator.ofFloat(answerImage, "alpha", 1f, 0f);
                answerAnim.setDuration(1000);
                answerAnim.start();
                call.setVisibility(View.GONE);
                Handler h = new Handler();
                h.postDelayed(new StartCallRunnable(), 1000);
            } else if (progress > 89) {
                try
                {
                    ringIt.stop();
                }
                catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }
                call.setVisibility(View.GONE);
                answerImage.setVisibility(View.GONE);
                call.setEnabled(false);
                declineImage.setBackgroundResource(R.drawable.thumb_pressed);
                status.setText("Call Ended");
                Toast.makeText(FCPCallActivity.this, "End The Call sss", Toast.LENGTH_SHORT).show();

                // Either shows the decline interstitial, whose dismissal leads home, or cancels
                // the notification and goes home after 1 s.
                showInterstitialDecline();

            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Releases the wake lock, opens the home screen, cancels the pending ring timeout and
         * finishes. finish() then leads to onDestroy, which releases the rest.
         */
        class GoHomeRunnable implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                Intent n = new Intent(Intent.ACTION_MAIN);
                n.addCategory(Intent.CATEGORY_HOME);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(n);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }

        class StartCallRunnable implements Runnable {
            @Override
            public void run() {
                // Counting starts at pickup, not at the time the screen opened.
                starttime = SystemClock.uptimeMillis();
                // Starts the TimerRunnable loop, which keeps reposting itself until onDestroy
                // removes it.
                handler.postDelayed(updateTimer, 0);
                // Without this, the pending ring timeout would end a call that had already been
                // answered.
                endHandler.removeCallbacks(endRunnable);
                duration.setVisibility(View.VISIBLE);
                status.setText("Call In Progress");
                updateNotification();
                answerImage.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                // Slides the button bar 200 px up into place over 1000 ms.
                ObjectAnimator buttonsAnim = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200, 0);
                buttonsAnim.setDuration(1000);
                buttonsAnim.start();
                // The looping clip plays as the caller's voice until End is pressed or the screen
                // is destroyed.
                mp = MediaPlayer.create(FCPCallActivity.this, R.raw.audio1);
                mp.setLooping(true);
                mp.start();
            }
        }

    }


    /**
     * The buttons only appear after StartCallRunnable has run, so mp is set when this listener
     * fires. The listener nulls mp and disables the button, so a second click cannot reach mp.
     */
    class EndClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            status.setText("Call Ended");
            Toast.makeText(FCPCallActivity.this, "End The Call", Toast.LENGTH_SHORT).show();

            // Stopped, released and nulled so the checks in onDestroy skip the released player.
            mp.setLooping(false);
            mp.stop();
            mp.release();
            mp = null;
            duration.setVisibility(View.GONE);
            dialer.setVisibility(View.GONE);

            speaker.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            hold.setVisibility(View.GONE);
            lspeaker.setVisibility(View.GONE);
            lhold.setVisibility(View.GONE);
            ldial.setVisibility(View.GONE);
            lmute.setVisibility(View.GONE);
            lvcall.setVisibility(View.GONE);
            laddcall.setVisibility(View.GONE);

            end.setClickable(false);
            // Changes the End button's existing layout params in place, clearing its margins.
            LinearLayout.LayoutParams endParams = (LinearLayout.LayoutParams) end.getLayoutParams();
            endParams.setMargins(0, 0, 0, 0);
            deleteNotfication();
            // The try block covers a null wakeLock, which would throw before isHeld.
            try {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The notification is already cancelled above, so the no-ad path in
            // showInterstitialEnd goes home without cancelling it again.
            showInterstitialEnd();
        }

        class GoHomeRunnable implements Runnable {
            @Override
            public void run() {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                Intent n = new Intent(Intent.ACTION_MAIN);
                n.addCategory(Intent.CATEGORY_HOME);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(n);
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    /**
     * Only the icon and the flag change. The looping clip in mp plays on unchanged.
     */
    class MuteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (muted) {
                mute.setImageResource(R.drawable.mute);
                muted = false;
            } else {
                mute.setImageResource(R.drawable.unmute);
                muted = true;
            }
        }

    }

    /**
     * Like mute, this swaps the icon and the flag without changing audio output.
     */
    class SpeakerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (speakerState) {

                speaker.setImageResource(R.drawable.spaker);
                speakerState = false;
            } else {

                speaker.setImageResource(R.drawable.spaker2);
                speakerState = true;
            }
        }

    }

    /**
     * Only the status text changes. TimerRunnable keeps counting while the call is on hold.
     */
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

    // Ends the unanswered call after it has rung long enough
    class RingTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // The first delay is time, 15000 ms, and this adds another 15000 ms, so an unanswered
            // call ends about 30 s after the screen opens. The second stage becomes endRunnable on
            // endHandler, so answering or leaving removes it as it removed the first.
            endRunnable = new MissedCallRunnable();
            endHandler.postDelayed(endRunnable, 15000);
        }

        /**
         * Second timeout stage. It stops any ringing, hides the slider, shows the ended state,
         * cancels the notification and leaves the screen.
         */
        class MissedCallRunnable implements Runnable {

            @Override
            public void run() {
                // Each ringtone source is stopped in its own way: ringTone by a null check, ringIt
                // by a try block, since only one of them was set.
                if (ringTone != null) ringTone.stop();
                try {
                    ringIt.stop();
                }
                catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }
                answerImage.setVisibility(View.GONE);
                declineImage.setVisibility(View.GONE);
                call.setEnabled(false);
                call.setVisibility(View.GONE);
                findViewById(R.id.loadingCircle).setVisibility(View.GONE);
                status.setText("Call Ended");
                Toast.makeText(FCPCallActivity.this, "End The Call jjj", Toast.LENGTH_SHORT).show();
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
                Intent n = new Intent(Intent.ACTION_MAIN);
                n.addCategory(Intent.CATEGORY_HOME);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(n);
                // endRunnable currently points to this runnable, which is already running, so this
                // removal mainly keeps every exit path the same.
                endHandler.removeCallbacks(endRunnable);
                finish();
            }
        }
    }

    /**
     * Listens alongside the SeekBar's own touch handling and never consumes the event.
     */
    class ThumbTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Both the thumb bounds and the event coordinates are relative to the slider view,
                // so only a press that lands on the thumb reveals the icons.
                Rect bounds = call.getThumb().getBounds();
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    answerImage.setVisibility(View.VISIBLE);
                    declineImage.setVisibility(View.VISIBLE);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));
                    findViewById(R.id.loadingCircle).setVisibility(View.INVISIBLE);
            try
            {
                    // Silences a chosen ringtone as soon as the thumb is grabbed. In the
                    // default-ringtone case ringTone is null and the exception is only printed.
                    ringTone.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Android calls a view's touch listener only while the view is enabled. A release
                // after answering or declining therefore never gets here, and any other release
                // puts the thumb back at 50.
                if (call.getProgress() != 0 || call.getProgress() != 100) {
                    call.setProgress(50);
                    answerImage.setVisibility(View.GONE);
                    declineImage.setVisibility(View.GONE);
                    call.setThumb(getResources().getDrawable(R.drawable.thumb));
                    findViewById(R.id.loadingCircle).setVisibility(View.VISIBLE);
                    try
                    {
                    ringTone.stop();
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace();
                    }
                }
            }
            // Returning false lets the SeekBar still handle the drag that changes progress.
            return false;
        }
    }

    // Shows the elapsed call time as mm:ss or hh:mm:ss
    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            // Example: 3725000 ms gives 3725 s, then 62 min, which is 1 h. After the remainders
            // that leaves 2 min and 5 s, shown as "01:02:05". 75000 ms shows as "01:15".
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            hours = mins / 60;
            mins = mins % 60;
            secs = secs % 60;
            String time;
            if (hours == 0) {
                time
                        = String.format("%02d", mins)
                        + ":"
                        + String.format("%02d", secs);
            } else {
                time = String.format("%02d", hours)
                        + ":"
                        + String.format("%02d", mins)
                        + ":"
                        + String.format("%02d", secs);
            }
            duration.setText(time);
            // Reposts itself right away, so the text refreshes continuously. Only
            // handler.removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null)
            interstitialAd.destroy();
        try {
            // Players are stopped first and released below. The try block keeps a failing
            // isPlaying or stop call from skipping the rest of the cleanup.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            if (ringIt != null && ringIt.isPlaying()) ringIt.stop();
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        // Whatever still rings, counts or waits when the screen is destroyed, by the system or
        // a rotation as well as by finish(), is stopped and let go here.
        if (mp != null) mp.release();
        if (ringIt != null) ringIt.release();
        if (ringTone != null) ringTone.stop();
        handler.removeCallbacks(updateTimer);
        endHandler.removeCallbacks(endRunnable);
        if (wakeLock != null) wakeLock.release();

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same id as showNotification, so a notification left by any ending is removed.
        nm.cancel(1789456);
    }

    /**
     * Decline and end share the single interstitialAd object. Each load call attaches its own
     * listener to it.
     */
    public void initFanAds() {
        AudienceNetworkAds.initialize(FCPCallActivity.this);
        interstitialAd = new InterstitialAd(FCPCallActivity.this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");

        loadInterstitialDecline();
        loadInterstitialEnd();
    }


    public void loadInterstitialDecline() {
        if (interstitialAd != null) {
            try {
                // A load failure is swallowed, so isAdLoaded stays false and the show methods take
                // their direct exit path.
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerDecline).build());
            } catch (Throwable e) {

            }
        }
    }

    public void showInterstitialDecline() {
        // With an ad loaded, leaving the screen waits for onInterstitialDismissed. If show itself
        // throws, only a toast appears and the screen stays open.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

            try {
                interstitialAd.show();
            } catch (Throwable e) {
                Toast.makeText(FCPCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no ad, the notification is cancelled and the "Call Ended" state stays visible
            // for 1000 ms before the screen goes home.
            deleteNotfication();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent n = new Intent(Intent.ACTION_MAIN);
                    n.addCategory(Intent.CATEGORY_HOME);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(n);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            }, 1000);
        }
    }

    InterstitialAdListener interstitialAdListenerDecline = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Mirrors the no-ad decline path: the notification is cancelled, then after 1000 ms
            // the screen goes home, cancels the ring timeout and finishes.
            deleteNotfication();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent n = new Intent(Intent.ACTION_MAIN);
                    n.addCategory(Intent.CATEGORY_HOME);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(n);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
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
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerEnd).build());
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Unlike the decline path, the no-ad case goes home immediately, with no 1 s pause.
     */
    public void showInterstitialEnd() {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable e) {
                Toast.makeText(FCPCallActivity.this, "failed to load ad...", Toast.LENGTH_SHORT).show();
            }
        } else {


            if (wakeLock != null) {
                wakeLock.release();
            }
            Intent n = new Intent(Intent.ACTION_MAIN);
            n.addCategory(Intent.CATEGORY_HOME);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }

    }


    InterstitialAdListener interstitialAdListenerEnd = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {


            if (wakeLock != null) {
                wakeLock.release();
            }
            Intent n = new Intent(Intent.ACTION_MAIN);
            n.addCategory(Intent.CATEGORY_HOME);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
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

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    public void initUnityAds(Activity activity) {
        // Test mode comes from the testMode boolean resource. Both flows below load the same
        // "video" placement.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", activity.getResources().getBoolean(R.bool.testMode));
        initInterstitialAdsDecline(activity);
        initInterstitialAdsEndCall(activity);
    }

    public void initInterstitialAdsDecline(Activity activity) {

        loadUnityInterstitialAdDecline();
    }


    public void loadUnityInterstitialAdDecline() {
        UnityAds.load("video");
    }

    public void showUnityInterstitialDecline() {
        // The outcome arrives in showListenerDecline: a failure goes home at once, and completion
        // goes home after 1 s.
        UnityAds.show(FCPCallActivity.this, "video", new UnityAdsShowOptions(), showListenerDecline);
    }

    IUnityAdsShowListener showListenerDecline = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

            if (wakeLock != null) {
                wakeLock.release();
            }
            Intent n = new Intent(Intent.ACTION_MAIN);
            n.addCategory(Intent.CATEGORY_HOME);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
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
            // The placement is reloaded before and after the delayed exit, so "video" is loaded
            // twice on completion.
            loadUnityInterstitialAdDecline();

            deleteNotfication();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    Intent n = new Intent(Intent.ACTION_MAIN);
                    n.addCategory(Intent.CATEGORY_HOME);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(n);
                    endHandler.removeCallbacks(endRunnable);
                    finish();
                }
            }, 1000);

            UnityAds.load("video");
        }
    };

    public void initInterstitialAdsEndCall(Activity activity) {

        loadUnityInterstitialAdEndCall();
    }


    public void loadUnityInterstitialAdEndCall() {
        UnityAds.load("video");
    }

    public void showUnityInterstitialEndCall() {
        // The outcome arrives in showListenerEndCall, where both failure and completion go home
        // without delay.
        UnityAds.show(FCPCallActivity.this, "video", new UnityAdsShowOptions(), showListenerEndCall);
    }

    IUnityAdsShowListener showListenerEndCall = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

            if (wakeLock != null) {
                wakeLock.release();
            }
            Intent n = new Intent(Intent.ACTION_MAIN);
            n.addCategory(Intent.CATEGORY_HOME);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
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
            // Reloads the shared "video" placement, then releases the wake lock, goes home,
            // cancels the ring timeout and finishes.
            loadUnityInterstitialAdEndCall();

            if (wakeLock != null) {
                wakeLock.release();
            }
            Intent n = new Intent(Intent.ACTION_MAIN);
            n.addCategory(Intent.CATEGORY_HOME);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
            endHandler.removeCallbacks(endRunnable);
            finish();
        }
    };

}
