/*
 * Checks that a launch from the launcher reaches a usable canvas. The application must be
 * PaintApplication, and the splash must start the main paint screen and finish. The main screen's
 * drawing view must then hold exactly one layer bitmap with the view's own pixel size.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.vellelor.edu.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesPaintScreenWithCanvasLaidOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaintApplication);
        SplashActivity splash = AppRunner.splash().get();
        Intent next = AppRunner.nextStarted(splash);
        assertEquals(PaintMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must already be finishing once it has started the main screen.
        assertTrue(splash.isFinishing());

        DrawView drawView = AppRunner.openMain(next).getDrawView();
        assertTrue(drawView.getWidth() > 0 && drawView.getHeight() > 0);
        assertEquals(1, drawView.getLayerInfos().size());
        Bitmap layer = drawView.getLayerInfos().get(0).getBitmap();
        // The layer must match the laid-out view exactly in both dimensions, so strokes map one to
        // one onto its pixels.
        assertEquals(drawView.getWidth(), layer.getWidth());
        assertEquals(drawView.getHeight(), layer.getHeight());
    }
}
