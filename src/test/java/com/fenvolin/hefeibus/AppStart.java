package com.fenvolin.hefeibus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenvolin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * The start (README): launches the manifest's launcher activity through the launcher intent against
 * the stand-in server, follows the activities it starts for a while, then writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.backend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // A build without a launcher activity ends the test with a printed note instead of a
            // failure.
            if (intent == null) {
                System.out.println("AppStart: the build has no launcher activity");
                return;
            }
            Activity activity = launch(intent);
            // Eight seconds of wall-clock time: each round moves the main looper 200 ms of
            // simulated time, then sleeps 20 ms of real time so work on other threads can post
            // back.
            long end = System.currentTimeMillis() + 8_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                // getNextStartedActivity takes the queued intent off the queue. Only intents with
                // an explicit component in the app's own package are launched; implicit ones and
                // ones aimed at other apps are dropped.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    // The earlier activity is not finished; only the latest one is kept for the
                    // screenshot.
                    activity = launch(next);
                }
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size; createBitmap throws if either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), which dims the screen
                // under the dialog.
                canvas.drawColor(0x66000000);
                // Centres the dialog: for example, a 720 px wide screen and a 600 px dialog give
                // an offset of (720 - 600) / 2 = 60 px.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                System.out.println("AppStart: a dialog is showing over it: " + dialog.getClass().getName());
            }
            File screen = new File("target/screen.png");
            // mkdirs lets the file be written when target does not exist yet.
            screen.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(screen)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("AppStart: stopped at " + activity.getClass().getName() + ", screenshot " + screen.getAbsolutePath());
        } finally {
            // Stops the server even when a launch or the drawing throws.
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent carries only a class name, so the class is loaded by name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("AppStart: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
