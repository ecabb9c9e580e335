// A small replacement for the xinlan image-edit library, written for this project: the touch
// gesture shared by StickerView and TextStickerView. One finger moves an item; its corner handle or
// a second finger scales and rotates it about its centre.
package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

final class StickerGesture {
    private static final int NONE = 0, MOVE = 1, HANDLE = 2, PINCH = 3;
    private static final float MIN_SIZE = 32f;
    private int mode;
    private float lastX, lastY;

    void start(float x, float y, boolean onHandle) {
        mode = onHandle ? HANDLE : MOVE;
        lastX = x;
        lastY = y;
    }

    /** Applies an event after ACTION_DOWN to the matrix of an item whose corners are given. */
    void onEvent(MotionEvent e, Matrix m, float[] c) {
        float cx = (c[0] + c[4]) / 2f, cy = (c[1] + c[5]) / 2f;
        float size = (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != NONE && e.getPointerCount() == 2) {
                    mode = PINCH;
                    lastX = e.getX(1) - e.getX(0);
                    lastY = e.getY(1) - e.getY(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    m.postTranslate(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (mode == HANDLE) {
                    turn(m, size, cx, cy, lastX - cx, lastY - cy, e.getX() - cx, e.getY() - cy);
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (mode == PINCH && e.getPointerCount() >= 2) {
                    float dx = e.getX(1) - e.getX(0), dy = e.getY(1) - e.getY(0);
                    turn(m, size, cx, cy, lastX, lastY, dx, dy);
                    lastX = dx;
                    lastY = dy;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
    }

    /** Scales and rotates m about (cx, cy) so that the vector (dx0, dy0) becomes (dx1, dy1). */
    private static void turn(Matrix m, float size, float cx, float cy, float dx0, float dy0, float dx1, float dy1) {
        float len0 = (float) Math.hypot(dx0, dy0);
        if (len0 < 1f || size <= 0f) {
            return;
        }
        float scale = Math.max((float) Math.hypot(dx1, dy1) / len0, Math.min(1f, MIN_SIZE / size));
        float degrees = (float) Math.toDegrees(Math.atan2(dy1, dx1) - Math.atan2(dy0, dx0));
        m.postScale(scale, scale, cx, cy);
        m.postRotate(degrees, cx, cy);
    }

    /** Whether (x, y) is on the handle at the bottom-right corner. */
    static boolean onHandle(float[] c, float x, float y, float radius) {
        return Math.hypot(x - c[4], y - c[5]) <= radius * 2;
    }

    static Paint boxPaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(0xFF666666);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        return paint;
    }

    static Paint handlePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF2D7FF9);
        return paint;
    }

    /** Draws the dashed selection box through the corners and the handle at the bottom right. */
    static void drawHelpBox(Canvas canvas, float[] c, Paint box, Paint handle, float radius) {
        Path path = new Path();
        path.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(c[i], c[i + 1]);
        }
        path.close();
        canvas.drawPath(path, box);
        canvas.drawCircle(c[4], c[5], radius, handle);
    }
}
