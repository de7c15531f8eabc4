/*
 * Checks the three choosing screens and the exit dialog through stored preferences and started
 * intents. Each card stores its zero-based index under SET_IMAGE or SET_CALL and moves on; back on
 * MyBackground opens a dialog with rate, share and quit; a shared "adcount" counter changes as
 * cards are clicked. A recording shadow of WebView checks that none of these screens turns on
 * remote debugging, and the last test checks that FCPCallReceiver's intent opens each style's
 * screen with its picture, name and notification.
 */
package com.EvriFen.MsLemons.activity;

import static com.EvriFen.MsLemons.activity.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.EvriFen.MsLemons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseScreensTest {

    /**
     * The -1 default tells a key that was never written from any real card index, since those
     * start at 0.
     */
    int stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt(key, -1);
    }

    @Test
    public void pictureCardStoresItsIndexAndOpensCallStyles() {
        MyBackground screen = open(MyBackground.class, new Intent());
        screen.findViewById(R.id.Card4).performClick();
        // Card4 stores 3, because cards are numbered from 1 in the layout but stored from 0.
        assertEquals(3, stored("SET_IMAGE"));
        assertEquals(MyCallStyle.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void styleCardStoresItsIndexAndOpensCallConfig() {
        MyCallStyle screen = open(MyCallStyle.class, new Intent());
        screen.findViewById(R.id.Card3).performClick();
        assertEquals(2, stored("SET_CALL"));
        assertEquals(FCPCallConfig.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void setImageCardStoresItsIndexAndCloses() {
        SetImageActivity screen = open(SetImageActivity.class, new Intent());
        screen.findViewById(R.id.Card6).performClick();
        assertEquals(5, stored("SET_IMAGE"));
        // SetImageActivity starts nothing new; it finishes so the user returns to the screen that
        // opened it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOpensExitDialogWithQuitShareAndRate() {
        MyBackground screen = open(MyBackground.class, new Intent());
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rateus).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a store page for this app's own package name.
        assertEquals("market://details?id=com.EvriFen.MsLemons", rate.getDataString());

        dialog.findViewById(R.id.shareapp).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so its type and text are read
        // from the inner intent.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("com.EvriFen.MsLemons"));

        // A second back shows a fresh dialog, and its nothnks button finishes the screen.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.nothnks).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Records what the app asks of WebView's remote debugging. */
    @Implements(WebView.class)
    public static class RecordedWebView {
        /**
         * Boxed so that null means the method was never called, which the test accepts as off.
         */
        static Boolean debugging;

        @Implementation
        protected static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** A build that is not debuggable never opens the app's web views to remote debugging. */
    @Test
    @Config(shadows = RecordedWebView.class)
    public void choosingScreensKeepWebViewDebuggingOffInAReleaseBuild() {
        Class<?>[] screens = {MyBackground.class, MyCallStyle.class, SetImageActivity.class};
        for (Class<?> screen : screens) {
            RecordedWebView.debugging = null;
            open(screen.asSubclass(android.app.Activity.class), new Intent());
            // Passes when the call was never made or was made with false; only TRUE fails.
            assertNotEquals(screen.getSimpleName(), Boolean.TRUE, RecordedWebView.debugging);
        }
    }

    /** The three choosing screens share one ad rotation under "adcount"; no ad ever loads here. */
    @Test
    public void adRotationSharedByTheChoosingScreens() {
        // Each pair is the stored "adcount" before a card click and the value expected after it: 0
        // stays 0, 1 and 2 both become 2, and 3 goes back to 0.
        int[][] steps = {{0, 0}, {1, 2}, {2, 2}, {3, 0}};
        for (int[] step : steps) {
            // The counter is reset before each screen, so all three start from the same value in
            // every step.
            prefs("adcount", step[0]);
            open(MyBackground.class, new Intent()).findViewById(R.id.Card1).performClick();
            assertEquals("MyBackground from " + step[0], step[1], stored("adcount"));
            assertEquals(MyCallStyle.class.getName(), nextStarted().getComponent().getClassName());

            prefs("adcount", step[0]);
            open(MyCallStyle.class, new Intent()).findViewById(R.id.Card1).performClick();
            assertEquals("MyCallStyle from " + step[0], step[1], stored("adcount"));
            assertEquals(FCPCallConfig.class.getName(), nextStarted().getComponent().getClassName());

            prefs("adcount", step[0]);
            SetImageActivity setImage = open(SetImageActivity.class, new Intent());
            setImage.findViewById(R.id.Card1).performClick();
            assertEquals("SetImageActivity from " + step[0], step[1], stored("adcount"));
            assertTrue(setImage.isFinishing());
        }
    }

    /** Each style opens from FCPCallReceiver's intent, with its layout, picture and notification. */
    @Test
    public void eachCallScreenOpensFromTheReceiver() {
        Class<?>[] styles = {FCPCallActivity.class, FCPWhatsappCallActivity.class,
                FCPMessengerCallActivity.class, FCPTelegramCallActivity.class};
        // SET_IMAGE 2 must show bg3 on every screen, since the stored index is zero-based.
        prefs("SET_IMAGE", 2);
        for (int style = 0; style < styles.length; style++) {
            prefs("SET_CALL", style);
            // The intent from ring must already name the screen for the current SET_CALL before
            // that screen is opened from it.
            Intent intent = ring("Ann", "555 0100", 0, null);
            assertEquals(styles[style].getName(), intent.getComponent().getClassName());
            android.app.Activity screen = open(styles[style].asSubclass(android.app.Activity.class), intent);

            android.widget.ImageView image = screen.findViewById(R.id.image);
            assertEquals(R.drawable.bg3, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals("Ann", ((android.widget.TextView) screen.findViewById(R.id.name)).getText().toString());
            android.app.Notification notification = shadowOf((android.app.NotificationManager)
                    screen.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1789456);
            assertEquals("Incoming Call", notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        }
    }
}
