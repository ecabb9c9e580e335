// A stand-in for the vendor's stylus SDK, which drives a device's e-ink pen engine. Nothing is
// drawn here: the view takes the strokes of the set tool types, hands each touch event to
// onAddPoint, and counts one undo step per stroke.
package com.huawei.stylus.penengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.huawei.stylus.penengine.eink.listener.IHwEinkListener;

public class HwEinkSurfaceView extends SurfaceView {
    private IHwEinkListener listener;
    /** MotionEvent tool types whose strokes the view takes for the pen and for the eraser. */
    private int inputToolType = MotionEvent.TOOL_TYPE_STYLUS;
    private int eraserInputToolType = MotionEvent.TOOL_TYPE_STYLUS;
    /** 0 takes no strokes, 1 draws, 2 erases. */
    private int actionMode;
    private boolean inStroke;
    private int undoSteps;
    private int redoSteps;

    public HwEinkSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener also gets this view's surface callbacks. */
    public void setHwEinkListener(IHwEinkListener hwEinkListener) {
        if (listener != null) {
            getHolder().removeCallback(listener);
        }
        listener = hwEinkListener;
        if (listener != null) {
            getHolder().addCallback(listener);
        }
    }

    public void setInputToolType(int toolType) {
        inputToolType = toolType;
    }

    public void setEraserInputToolType(int toolType) {
        eraserInputToolType = toolType;
    }

    /** The device engine's eraser shape; nothing is erased in this stand-in. */
    public void setEraserType(int eraserType) {
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int mode) {
        actionMode = mode;
    }

    /** The device engine's ink colour; nothing is drawn in this stand-in. */
    public void setPenColor(int color) {
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /** Drops all strokes, and with them every undo and redo step. */
    public void clear() {
        undoSteps = 0;
        redoSteps = 0;
        stepChanged();
    }

    public boolean canUndo() {
        return undoSteps > 0;
    }

    public void undo() {
        if (undoSteps > 0) {
            undoSteps--;
            redoSteps++;
            stepChanged();
        }
    }

    public boolean canRedo() {
        return redoSteps > 0;
    }

    public void redo() {
        if (redoSteps > 0) {
            redoSteps--;
            undoSteps++;
            stepChanged();
        }
    }

    /** A stroke begun by a pen or eraser tool type goes to onAddPoint; others pass on beneath. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int toolType = event.getToolType(0);
            inStroke = actionMode != 0 && (toolType == inputToolType || toolType == eraserInputToolType);
        }
        if (!inStroke) {
            return super.onTouchEvent(event);
        }
        if (listener != null) {
            listener.onAddPoint(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inStroke = false;
            if (action == MotionEvent.ACTION_UP) {
                undoSteps++;
                redoSteps = 0;
                stepChanged();
            }
        }
        return true;
    }

    private void stepChanged() {
        if (listener != null) {
            listener.onStepChanged(undoSteps);
        }
    }
}
