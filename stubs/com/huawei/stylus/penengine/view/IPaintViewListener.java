// A stand-in for the vendor's stylus SDK, which drives a device's pen engine (not present here).
package com.huawei.stylus.penengine.view;

/** Events of an HwHandWritingView's engine. */
public interface IPaintViewListener {
    void onEngineInit();

    void onLoaded();

    void onStepChanged(int undoSteps);
}
