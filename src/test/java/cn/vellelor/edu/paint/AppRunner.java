/*
 * Helpers shared by the Robolectric tests and a start command to launch the app as the launcher
 * does and to wait for asynchronous work. runUntil is the polling loop the others build on:
 * nextStarted polls for an activity start, and openMain waits until the drawing view holds a
 * layer. localServer starts one LocalServer per JVM and points the app at it through the
 * paint.server system property. writePng renders an activity's window into a PNG file.
 */
package cn.vellelor.edu.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.SplashActivity;
import server.LocalServer;

/** Starts the app as a user does and drives its screens, for the tests and the start command. */
public final class AppRunner {
    private AppRunner() {
    }

    /** The local server (stubs/server), started by the first {@link #localServer()}. */
    static LocalServer server;

    /** Starts the local server once on a free port, points the app at it (paint.server), returns its url. */
    public static synchronized String localServer() {
        // server is static, so one instance serves every test in the JVM, and synchronized keeps
        // two callers from starting two.
        if (server == null) {
            server = LocalServer.start(0);
        }
        // The property is set again on every call, so a test that pointed paint.server elsewhere
        // gets the local server back.
        System.setProperty("paint.server", server.url());
        return server.url();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        // At most 300 rounds of 50 ms of main-looper time, about 15 s simulated; the 5 ms real
        // sleep gives background threads time to run. If the condition never holds, the method
        // returns quietly and the caller's next assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The intent that an activity starts next, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the polled intent; getNextStartedActivity
        // takes the intent off the queue, so each start is seen once.
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** SplashActivity, started by the launcher intent. */
    public static ActivityController<SplashActivity> splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.vellelor.edu.paint", SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** From the launcher through SplashActivity to the main paint screen. */
    public static PaintMainActivity startApp() {
        return openMain(nextStarted(splash().get()));
    }

    /** Opens the main paint screen with the intent and lays its canvas out, as its first focus does. */
    public static PaintMainActivity openMain(Intent intent) {
        ActivityController<PaintMainActivity> main = Robolectric.buildActivity(PaintMainActivity.class, intent).setup();
        // Delivers window focus, then waits until the drawing view holds at least one layer.
        main.windowFocusChanged(true);
        runUntil(() -> !main.get().getDrawView().getLayerInfos().isEmpty());
        return main.get();
    }

    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
