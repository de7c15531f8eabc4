/*
 * Checks the four call screens, each indexed by the SET_CALL value that selects it, through the
 * whole life of a call: ringing, answering, the running duration and its notification, the in-call
 * toggles, ending, declining and an unanswered timeout. ringing stores the style, then builds the
 * screen from the intent ring returns and sets it up. checkCall runs one scenario against any
 * screen, taking lambdas for how that screen answers, how it declines and which field holds its
 * in-call player. Further tests cover a chosen ringtone, teardown while ringing, a double tap on
 * answer, the plain slider's drag rules and the duration format.
 */
package com.EvriFen.MsLemons.activity;

import static com.EvriFen.MsLemons.activity.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvriFen.MsLemons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java.util.function.Consumer;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    static final String CHOSEN = "content://media/internal/audio/media/7";
    /**
     * The position in this array is the SET_CALL value, so SCREENS[style] is the screen that style
     * opens, matching the mapping ChooseScreensTest checks from the receiver's side.
     */
    static final Class<?>[] SCREENS = {FCPCallActivity.class, FCPWhatsappCallActivity.class, FCPMessengerCallActivity.class, FCPTelegramCallActivity.class};

    <T extends Activity> ActivityController<T> ringing(int style, Class<T> screen) {
        return ringing(style, screen, null);
    }

    <T extends Activity> ActivityController<T> ringing(int style, Class<T> screen, String ringtone) {
        // The intent from ring picks its screen from SET_CALL, so the preference is written before
        // the intent is built; a null ringtone leaves the screen on its default.
        prefs("SET_CALL", style);
        return Robolectric.buildActivity(screen, ring("Ann", "555 0100", 0, ringtone)).setup();
    }

    ActivityController<? extends Activity> ringing(int style, String ringtone) {
        // asSubclass turns the array's Class<?> into an Activity class so the generic overload can
        // build it.
        return ringing(style, SCREENS[style].asSubclass(Activity.class), ringtone);
    }

    /** A finger's tap: down and up, then the click that the view posts. */
    static void tap(View view) {
        // Going through dispatchTouchEvent rather than performClick also runs the view's own touch
        // handling, which is what makes a quick second tap testable.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String notificationTitle(Activity screen) {
        // Reads the notification that the screens post under one fixed id; null means none is
        // showing, which the ended-call checks rely on.
        Notification notification = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1789456);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    static int icon(Activity screen, int id) {
        // Icons are compared by the resource their drawable was created from, so a toggle shows as
        // soon as the image resource changes.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The screen has gone home and finished; the host then destroys it. */
    static void assertLeftHome(ActivityController<?> controller) {
        assertTrue(isHome(nextStarted()));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertNull(notificationTitle(controller.get()));
    }

    static void assertToggles(Activity screen, int id) {
        // The icon must differ after each of two presses, which proves a toggle that flips back
        // rather than a one-way switch.
        int before = icon(screen, id);
        screen.findViewById(id).performClick();
        int pressed = icon(screen, id);
        assertNotEquals(before, pressed);
        screen.findViewById(id).performClick();
        assertNotEquals(pressed, icon(screen, id));
    }

    <T extends Activity> void checkCall(int style, Class<T> screen, Consumer<T> answer, Consumer<T> decline, Function<T, MediaPlayer> audio) {
        // Ringing with the default ringtone, then answered between the two stages of the ring
        // timeout (15 s and 30 s).
        ActivityController<T> controller = ringing(style, screen);
        T call = controller.get();
        assertEquals("Ann", text(call, R.id.name));
        assertEquals("555 0100", text(call, R.id.number));
        // field reads a member by name; ringIt is the MediaPlayer for the default ringtone and
        // must already be playing once the screen is set up.
        MediaPlayer ringtone = field(call, "ringIt");
        assertTrue(ringtone.isPlaying());
        // Idling 20 s lets any 15 s stage run first, so answering must still work after it.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        answer.accept(call);
        assertFalse(ringtone.isPlaying());
        // Just over a second after answering, the notification must say the call is ongoing and
        // the duration must be shown.
        advance(1100);
        assertEquals("Ongoing Call", notificationTitle(call));
        assertEquals(View.VISIBLE, call.findViewById(R.id.duration).getVisibility());
        MediaPlayer player = audio.apply(call);
        // The in-call audio must both play and loop, so it keeps sounding however long the call
        // lasts.
        assertTrue(player.isPlaying() && player.isLooping());
        String shown = text(call, R.id.duration);
        advance(12000);
        assertFalse(call.isFinishing());
        // Twelve seconds on, the text must have changed and still have the two-field mm:ss form,
        // since the call is under an hour.
        assertTrue(text(call, R.id.duration).matches("\\d\\d:\\d\\d") && !text(call, R.id.duration).equals(shown));

        // Mute, speaker and hold change each time they are pressed; back leaves the call running.
        assertToggles(call, R.id.mute);
        assertToggles(call, R.id.speaker);
        call.findViewById(R.id.hold).performClick();
        assertEquals("Call On Hold", text(call, R.id.status));
        call.findViewById(R.id.hold).performClick();
        assertEquals("Call In Progress", text(call, R.id.status));
        // Back sends the user home but must not finish the screen, so the call keeps running
        // behind.
        call.onBackPressed();
        assertTrue(isHome(nextStarted()));
        assertFalse(call.isFinishing());

        call.findViewById(R.id.end).performClick();
        assertEquals("Call Ended", text(call, R.id.status));
        // Ending puts the in-call player in its END state and removes the notification; after the
        // screen is destroyed, timerRuns must report false.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(notificationTitle(call));
        assertLeftHome(controller);
        assertFalse(timerRuns(call));

        // Declined.
        controller = ringing(style, screen);
        decline.accept(controller.get());
        assertEquals("Call Ended", text(controller.get(), R.id.status));
        // The declined screen goes home only after a short delay, so the looper is idled past a
        // second before checking.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertLeftHome(controller);

        // Not answered: the chosen ringtone rings for about 30 s, then the call ends by itself.
        controller = ringing(style, screen, CHOSEN);
        Ringtone chosen = field(controller.get(), "ringTone");
        // 29 s is just short of the 30 s limit and the further 1.5 s just past it, which brackets
        // the automatic end.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(controller.get().isFinishing());
        assertTrue(chosen.isPlaying());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("Call Ended", text(controller.get(), R.id.status));
        assertFalse(chosen.isPlaying());
        assertLeftHome(controller);
    }

    @Test
    public void plainCall() {
        // The plain screen answers and declines with one slider, which rests at 50: progress 5
        // answers and 95 declines.
        checkCall(0, FCPCallActivity.class, s -> s.call.setProgress(5), s -> s.call.setProgress(95), s -> s.mp);
    }

    @Test
    public void whatsappStyleCall() {
        // Style 1 answers by moving its slider to 95 and declines with a button.
        checkCall(1, FCPWhatsappCallActivity.class, s -> s.call.setProgress(95), s -> s.declineImage.performClick(), s -> s.mediaPlayer);
    }

    @Test
    public void messengerStyleCall() {
        checkCall(2, FCPMessengerCallActivity.class, s -> s.answerImage.performClick(), s -> s.declineImage.performClick(), s -> s.mediaPlayer);
    }

    @Test
    public void telegramStyleCall() {
        checkCall(3, FCPTelegramCallActivity.class, s -> s.answerImage.performClick(), s -> s.declineImage.performClick(), s -> s.callAudioPlayer);
    }

    @Test
    public void aChosenRingtoneRingsInsteadOfTheDefault() {
        FCPCallActivity call = ringing(0, FCPCallActivity.class, CHOSEN).get();
        // A chosen URI plays through a Ringtone, and the default MediaPlayer is then never
        // created.
        assertEquals(android.net.Uri.parse(CHOSEN), call.ringtoneUri);
        assertNotNull(call.ringTone);
        assertNull(call.ringIt);
    }

    /** A screen that the system destroys while it rings leaves nothing ringing, held or pending. */
    @Test
    public void destroyedWhileRingingLeavesNothingBehind() {
        // Every style is tried once with the default ringtone and once with a chosen one, since
        // each goes through a different player.
        for (int style = 0; style < SCREENS.length; style++) {
            for (String chosen : new String[]{null, CHOSEN}) {
                ActivityController<? extends Activity> controller = ringing(style, chosen);
                MediaPlayer ringtone = field(controller.get(), "ringIt");
                Ringtone ringTone = field(controller.get(), "ringTone");
                // Pausing, stopping and destroying with no answer or decline acts as if the system
                // closed the screen.
                controller.pause().stop().destroy();
                String screen = SCREENS[style].getSimpleName();
                if (chosen == null) {
                    assertEquals(screen, ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
                } else {
                    assertFalse(screen, ringTone.isPlaying());
                }
                // Any wake lock the screen took while ringing must no longer be held.
                assertFalse(screen, ShadowPowerManager.getLatestWakeLock().isHeld());
                // Idling past the 30 s timeout shows that no delayed task still starts an activity
                // after destruction.
                ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
                assertNull(screen, nextStarted());
            }
        }
    }

    /** The decline and answer buttons silence a chosen ringtone; a second quick tap on answer adds nothing. */
    @Test
    public void buttonsSilenceAChosenRingtoneAndAnswerOnce() {
        // Style 0 answers and declines by its slider, so only the screens with buttons are tapped.
        for (int style = 1; style < SCREENS.length; style++) {
            Activity call = ringing(style, CHOSEN).get();
            Ringtone chosen = field(call, "ringTone");
            tap(call.findViewById(R.id.declineImage));
            assertFalse(chosen.isPlaying());
            if (style == 1) {
                continue; // answered by its slider
            }
            call = ringing(style, CHOSEN).get();
            chosen = field(call, "ringTone");
            List<MediaPlayer> players = new ArrayList<>();
            // Counting every MediaPlayer created from here on shows whether the second tap started
            // a second in-call player.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            tap(call.findViewById(R.id.answerImage));
            tap(call.findViewById(R.id.answerImage));
            assertFalse(chosen.isPlaying());
            advance(1100);
            assertEquals(SCREENS[style].getSimpleName(), 1, players.size());
            // Each answered screen's timer is stopped before the next style is tested.
            stopTimer(call);
        }
    }

    /** FCPSlider starts a drag only on its thumb, and a slide short of either end springs back. */
    @Test
    public void plainSliderDragsFromItsThumbAndSpringsBack() {
        FCPCallActivity call = ringing(0, FCPCallActivity.class).get();
        android.graphics.Rect thumb = call.call.getThumb().getBounds();
        long now = SystemClock.uptimeMillis();
        // A press at the far right edge, away from the thumb, is refused: dispatch returns false
        // and the progress stays at 50.
        assertFalse(call.call.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, call.call.getWidth() - 1, thumb.centerY(), 0)));
        assertEquals(50, call.call.getProgress());

        call.call.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0));
        // Dragging left by a fifth of the width lowers the progress below 50 but keeps it above
        // the answer end.
        call.call.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, thumb.centerX() - call.call.getWidth() / 5, thumb.centerY(), 0));
        assertTrue(call.call.getProgress() < 50 && call.call.getProgress() > 10);
        assertTrue(call.call.isPressed());
        call.call.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, thumb.centerX() - call.call.getWidth() / 5, thumb.centerY(), 0));
        // Releasing short of either end returns the progress to 50 and drops the pressed state; a
        // second later the notification still shows an incoming call.
        assertEquals(50, call.call.getProgress());
        assertFalse(call.call.isPressed());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("Incoming Call", notificationTitle(call));
    }

    /** Each screen shows the call's duration as mm:ss under an hour and hh:mm:ss from an hour on. */
    @Test
    public void durationText() throws Exception {
        // Each elapsed time in ms pairs with its expected text: 125000 is 2 min 5 s, shown 02:05;
        // 3599000 is the last mm:ss value; 3600000 switches to hh:mm:ss; 3725000 is 1 h 2 min 5 s.
        long[] elapsed = {0, 125000, 3599000, 3600000, 3725000};
        String[] shown = {"00:00", "02:05", "59:59", "01:00:00", "01:02:05"};
        for (int style = 0; style < SCREENS.length; style++) {
            Activity call = ringing(style, (String) null).get();
            for (int i = 0; i < elapsed.length; i++) {
                // starttime is backdated by reflection and updateTimer is run directly, so no
                // waiting in real or looper time is needed.
                call.getClass().getDeclaredField("starttime").setLong(call, SystemClock.uptimeMillis() - elapsed[i]);
                ((Runnable) call.getClass().getField("updateTimer").get(call)).run();
                assertEquals(SCREENS[style].getSimpleName(), shown[i], text(call, R.id.duration));
            }
            stopTimer(call);
        }
    }
}
