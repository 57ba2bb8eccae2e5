/*
 * main starts BackendServer, calls useAsProxy on it and runs this class's single test through
 * JUnitCore, so the test runs inside Robolectric with that server already up. The process exit
 * code reports the test result. launch keeps one current activity and replaces it whenever the
 * current one starts another. It stops once five seconds pass in which no new activity is started.
 */
package com.cyrolix.train.launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the backend stand-in, then the app in Robolectric as a launcher tap would
 * (the Application, then the launcher activity of the manifest, its permissions granted), follows the
 * screens it opens until it settles, and writes a PNG of that screen (target/screen.png) and the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The first argument, parsed as an int, is the port given to BackendServer.start, and 0 is
        // given when there is none. A non-numeric argument throws NumberFormatException before
        // anything starts.
        BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0).useAsProxy();
        Result result = JUnitCore.runClasses(StartApp.class);
        // Each failure is printed as its full stack trace. The exit code is 0 only when every test
        // passed and 1 otherwise.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so permission checks in the launcher activity and in
        // later screens find them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // When the manifest declares no launcher activity this is null, and start then fails with
        // a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        long quietSince = System.currentTimeMillis();
        // Each newly started activity resets the timer, so a chain of screens keeps the loop
        // running past five seconds.
        while (System.currentTimeMillis() - quietSince < 5000) {
            // Runs the main looper's pending tasks, including posted callbacks that may start the
            // next screen.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns and removes one intent per call, so several intents from one screen are
            // followed one per pass, 50 ms apart.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        // The decor view covers the whole window; a zero width or height would make createBitmap
        // throw.
        View root = screen.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " (target/screen.png)");
        printTexts(root);
    }

    private static Activity start(Intent intent) throws Exception {
        // Only explicit intents work: without a component this throws, and a class that isn't an
        // Activity fails in asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are printed depth-first; empty ones are skipped, and buttons and edit fields count
        // as TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
