/*
 * Swings a view back and forth about its center. The angle follows 50·sin(2πt), so it reaches 50
 * degrees at t = 0.25, returns to 0 at 0.5, hits -50 at 0.75 and ends at 0.
 */
package cn.vellelor.edu.paint.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CustomRotateAnim extends Animation {
    private int viewWidth;
    private int viewHeight;

    public static CustomRotateAnim create() {
        return new CustomRotateAnim();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float angle = (float) (50f * Math.sin(interpolatedTime * Math.PI * 2));
        t.getMatrix().setRotate(angle, viewWidth / 2, viewHeight / 2);
        super.applyTransformation(interpolatedTime, t);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The sizes are stored here because applyTransformation needs the pivot but only receives
        // the time.
        viewWidth = width;
        viewHeight = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
