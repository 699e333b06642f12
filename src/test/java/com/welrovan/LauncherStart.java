/*
 * Runs the launcher as a device would, starting from its launch intent, and records each screen it
 * passes through. Each screen is built with the intent that led to it, and its storage request is
 * granted if it made one. The looper then runs for up to 5 s waiting for the next screen before
 * this one is drawn to a PNG. The loop ends when no screen follows or after ten screens.
 */
package com.welrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the launcher from its manifest's launcher activity under
 * Robolectric against the stub server, prints each screen it reaches and writes a PNG of it to
 * target/screens. It stops at the first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        LauncherHost.start();
        System.out.println("stub server at " + LauncherHost.server.base());
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Only screens that asked for storage get an answer, since answerStorage fails on one
            // that asked nothing.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                LauncherHost.answerStorage(activity, true);
            }
            Intent next = LauncherHost.nextScreen(5000);
            // The shot is taken after the wait, so it shows the screen as it stood when the next
            // one started or the wait ran out.
            System.out.println("screen: " + screen.getName() + " -> " + shot(activity));
            intent = next;
        }
    }

    private static File shot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Measured and laid out at exactly the display size, so the decor view draws as a full
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by the simple class name, so a screen reached twice overwrites its earlier PNG;
        // the quality value has no effect on lossless PNG.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
