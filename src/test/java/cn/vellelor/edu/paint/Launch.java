/*
 * Runs the app's start path once as a test and saves two screenshots: first the splash screen
 * built by AppRunner, then the main paint screen opened from the intent that the splash screen
 * started.
 */
package cn.vellelor.edu.paint;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.SplashActivity;

/**
 * The start command (README): starts the app under Robolectric as a user does, through
 * PaintApplication and SplashActivity to the main paint screen, and writes a PNG of each screen
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        SplashActivity splash = AppRunner.splash().get();
        AppRunner.writePng(splash, new File(dir, "1-splash.png"));
        PaintMainActivity main = AppRunner.openMain(AppRunner.nextStarted(splash));
        AppRunner.writePng(main, new File(dir, "2-paint-main.png"));
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }

    /**
     * Lets the start command run without a test runner; the exit status is 0 only when the test
     * passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }
}
