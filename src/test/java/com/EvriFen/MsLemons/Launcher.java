/*
 * Builds the launch activity under Robolectric with native graphics, so the decor view really
 * draws, then saves that drawing as a PNG named after the activity class.
 */
package com.EvriFen.MsLemons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: opens the manifest's LAUNCHER activity as the device's launcher
 * would, and writes a PNG of the screen it shows to target/. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest activity that holds the LAUNCHER category, and
        // its class name is loaded as the screen to build.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible; idling the main looper
        // then runs any posted work so the captured frame shows the laid-out screen.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the quality value of 100 is ignored for
        // PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String file = "target/" + screen.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getName() + ", screen written to " + file);
    }
}
