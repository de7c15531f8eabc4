package com.EvriFen.MsLemons.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.EvriFen.MsLemons.common.FCPCallReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The host's part of the tests: media the player can open, and the ways a user and the clock
 * drive the app.
 */
public class Host {

    /** A phone's media, ring volume and proximity sensor. */
    public static Application app() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        return app;
    }

    public static void prefs(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(key, value).commit();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sends the scheduled broadcast to FCPCallReceiver and returns the screen it starts. */
    public static Intent ring(String name, String number, int id, String ringtone) {
        Intent alarm = new Intent(app(), FCPCallReceiver.class);
        alarm.putExtra("name", name);
        alarm.putExtra("number", number);
        alarm.putExtra("id", id);
        alarm.putExtra("ringtoneuri", ringtone);
        app().sendBroadcast(alarm);
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    /**
     * Advances the clock in 100 ms steps and runs what falls due at each. A call's duration timer
     * posts itself again at once, so the looper is never idle while a call runs: each step runs a
     * bounded number of tasks.
     */
    public static void advance(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 100) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            for (int i = 0; i < 50 && due(looper); i++) {
                looper.runOneTask();
            }
        }
    }

    static boolean due(ShadowLooper looper) {
        long next = looper.getNextScheduledTaskTime().toMillis();
        return next != 0 && next <= android.os.SystemClock.uptimeMillis();
    }

    /**
     * The duration timer posts itself again at once while a call runs; under Robolectric it would
     * keep the next screen's setup from ever going idle.
     */
    public static void stopTimer(Activity call) {
        Handler handler = field(call, "handler");
        handler.removeCallbacks(field(call, "updateTimer"));
    }

    public static boolean timerRuns(Activity call) {
        Handler handler = field(call, "handler");
        return handler.hasCallbacks(field(call, "updateTimer"));
    }

    @SuppressWarnings("unchecked")
    public static <V> V field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (V) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean isHome(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_HOME);
    }
}
