// A small replacement for the xinlan image-edit library, written for this project: a layer of photo
// stickers laid over the canvas. Each sticker is drawn with its own matrix; a tap selects one, one
// finger moves it, and its corner handle or a second finger scales and rotates it.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint boxPaint;
    private final Paint handlePaint = StickerGesture.handlePaint();
    private final float handleRadius;
    private final StickerGesture gesture = new StickerGesture();
    private int nextId;
    private StickerItem currentItem;
    private StickerItem lastItem;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        boxPaint = StickerGesture.boxPaint(density);
        handleRadius = 10 * density;
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /** The selected sticker, or null. */
    public StickerItem getCurrentItem() {
        return currentItem;
    }

    /** The sticker added last, or null. */
    public StickerItem getLastItem() {
        return lastItem;
    }

    /** Removes every sticker. */
    public void clear() {
        bank.clear();
        currentItem = null;
        lastItem = null;
        invalidate();
    }

    /**
     * Adds a sticker centred in the visible area (x, y, width, height, in this view's coordinates),
     * shrunk to at most half of that area, and selects it.
     */
    public void addSticker(Bitmap bitmap, int areaX, int areaY, int areaWidth, int areaHeight) {
        StickerItem item = new StickerItem(bitmap);
        float scale = areaWidth > 0 && areaHeight > 0
                ? Math.min(1f, Math.min(areaWidth / 2f / bitmap.getWidth(), areaHeight / 2f / bitmap.getHeight())) : 1f;
        item.matrix.postScale(scale, scale);
        item.matrix.postTranslate(areaX + (areaWidth - bitmap.getWidth() * scale) / 2f,
                areaY + (areaHeight - bitmap.getHeight() * scale) / 2f);
        bank.put(nextId++, item);
        lastItem = item;
        select(item);
    }

    private void select(StickerItem item) {
        if (currentItem != null) {
            currentItem.showHelpBox = false;
        }
        currentItem = item;
        if (item != null) {
            item.showHelpBox = true;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            item.draw(canvas, bitmapPaint, boxPaint, handlePaint, handleRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (currentItem != null && currentItem.showHelpBox && StickerGesture.onHandle(currentItem.corners(), x, y, handleRadius)) {
                gesture.start(x, y, true);
                return true;
            }
            StickerItem hit = null;
            for (StickerItem item : bank.values()) {
                if (item.contains(x, y)) {
                    hit = item;
                }
            }
            select(hit);
            if (hit == null) {
                return false;
            }
            gesture.start(x, y, false);
        } else if (currentItem != null) {
            gesture.onEvent(event, currentItem.matrix, currentItem.corners());
            invalidate();
        }
        return true;
    }
}
