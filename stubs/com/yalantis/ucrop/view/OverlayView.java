// A small replacement for the uCrop library, written for this project: the crop frame of UCropView,
// drawn over the image with the outside dimmed, an optional grid and frame. In freestyle mode its
// corners can be dragged to change the frame; otherwise it keeps the target aspect ratio.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Owns cropRect, which GestureCropImageView reads to place and crop the image. resetCropRect
 * rebuilds it from the view size and the aspect ratio, and a finished corner drag asks imageView
 * to cover the new frame again. A touch that is not on a corner returns false, so the image view
 * below gets it.
 */
public class OverlayView extends View {
    final RectF cropRect = new RectF();
    GestureCropImageView imageView;
    private final float density;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float aspectRatio = 1f;
    private boolean circleDimmedLayer;
    private boolean showCropGrid = true;
    private boolean showCropFrame = true;
    private boolean freestyleCropEnabled;
    /** The corner being dragged, clockwise from the top left, or -1. */
    private int corner = -1;

    public OverlayView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        linePaint.setColor(0xFFFFFFFF);
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropEnabled = freestyleCropEnabled;
        invalidate();
    }

    void setTargetAspectRatio(float ratio) {
        aspectRatio = ratio;
        resetCropRect();
    }

    /** The largest frame of the aspect ratio (or of the view's shape, for 0) centred inside the padding. */
    void resetCropRect() {
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight(), height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            cropRect.setEmpty();
            return;
        }
        float ratio = aspectRatio > 0 ? aspectRatio : width / height;
        float cropWidth = Math.min(width, height * ratio), cropHeight = cropWidth / ratio;
        cropRect.set(left + (width - cropWidth) / 2f, top + (height - cropHeight) / 2f,
                left + (width + cropWidth) / 2f, top + (height + cropHeight) / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dim.addCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height()) / 2f, Path.Direction.CW);
        } else {
            dim.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(dim, dimPaint);
        linePaint.setStyle(Paint.Style.STROKE);
        if (showCropGrid) {
            linePaint.setStrokeWidth(density);
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f, y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
        if (showCropFrame) {
            linePaint.setStrokeWidth(2 * density);
            canvas.drawRect(cropRect, linePaint);
        }
        if (freestyleCropEnabled) {
            linePaint.setStyle(Paint.Style.FILL);
            float r = 5 * density;
            for (int i = 0; i < 4; i++) {
                canvas.drawRect(cornerX(i) - r, cornerY(i) - r, cornerX(i) + r, cornerY(i) + r, linePaint);
            }
        }
    }

    private float cornerX(int i) {
        return i == 0 || i == 3 ? cropRect.left : cropRect.right;
    }

    private float cornerY(int i) {
        return i < 2 ? cropRect.top : cropRect.bottom;
    }

    /** In freestyle mode a touch near a corner drags it; any other touch goes to the image below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                // Only corners can be grabbed here; a touch inside the frame does not move the
                // whole frame, as uCrop's freestyle mode does.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) <= 24 * density) {
                        corner = i;
                    }
                }
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    float min = 48 * density;
                    if (corner == 0 || corner == 3) {
                        cropRect.left = Math.max(getPaddingLeft(), Math.min(x, cropRect.right - min));
                    } else {
                        cropRect.right = Math.min(getWidth() - getPaddingRight(), Math.max(x, cropRect.left + min));
                    }
                    if (corner < 2) {
                        cropRect.top = Math.max(getPaddingTop(), Math.min(y, cropRect.bottom - min));
                    } else {
                        cropRect.bottom = Math.min(getHeight() - getPaddingBottom(), Math.max(y, cropRect.top + min));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                corner = -1;
                imageView.setImageToWrapCropBounds();
                return true;
            default:
                return true;
        }
    }
}
