// A stand-in for the vendor's stylus SDK, which drives a device's handwriting engine. There is
// no engine here: it reports itself ready once the view is attached, loads nothing and holds no
// strokes, so there is no content and nothing to undo or redo.
package com.huawei.stylus.penengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HwHandWritingView extends View {
    private IPaintViewListener listener;

    public HwHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintViewListener(IPaintViewListener paintViewListener) {
        listener = paintViewListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (listener != null) {
                listener.onEngineInit();
            }
        });
    }

    /** Loads the stored handwriting: there is none, so it is loaded at once. */
    public void load() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /** Whether fingers draw as well as the pen; nothing is drawn in this stand-in. */
    public void setSupportFinger(boolean supportFinger) {
    }

    /** The device engine's floating tool bar; this stand-in has none. */
    public void setToolViewVisible(int toolView, boolean visible) {
    }

    /** The bounds of what has been written: empty, as no strokes are held. */
    public Rect getContentRange() {
        return new Rect();
    }

    /** Draws the part of this view within range into bitmap, scaled to fill it. */
    public void getThumbnail(Bitmap bitmap, RectF range) {
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(bitmap.getWidth() / range.width(), bitmap.getHeight() / range.height());
        canvas.translate(-range.left, -range.top);
        draw(canvas);
    }

    public void clear() {
        invalidate();
        if (listener != null) {
            listener.onStepChanged(0);
        }
    }

    public boolean canUndo() {
        return false;
    }

    public void undo() {
    }

    public boolean canRedo() {
        return false;
    }

    public void redo() {
    }
}
