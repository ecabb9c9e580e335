// A stand-in for the vendor's stylus SDK, which drives a device's pen engine (not present here).
package com.huawei.stylus.penengine.eink.listener;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/** Events of an HwEinkSurfaceView: pen points, selection, undo steps and its surface's life. */
public interface IHwEinkListener extends SurfaceHolder.Callback {
    /** Each touch event of a stroke that the view takes. */
    void onAddPoint(MotionEvent event);

    void onSelectCancel();

    void onSelectComplete();

    /** The number of steps that can be undone changed. */
    void onStepChanged(int undoSteps);
}
