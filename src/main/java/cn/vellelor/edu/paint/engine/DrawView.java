package cn.vellelor.edu.paint.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import cn.vellelor.edu.paint.bean.DrawInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.bean.PastePhotoSaveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas: its drawable is the background, and over it the layers (index 0 at the bottom) are
 * drawn, each with its alpha unless hidden. Touches draw into the current layer, the selected one
 * (else the top one). Each step is kept as a {@link DrawInfo} of that layer, so undo redraws the
 * layer from its last whole image and the steps after it.
 * Paint modes: 0 pen, 1 eraser, 2 area select, 4 fill, 5 text, 6 paste, 7 move.
 */
public class DrawView extends AppCompatImageView {
    public static boolean isMoveCanvasMode;
    public static boolean drawFlag;
    public static boolean scrollEnabled;

    volatile Uri scannedUri;
    final Object scanLock = new Object();

    private final List<LayerInfo> layerInfos = new ArrayList<>();
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int paintMode;
    private int lastMode;
    private int color = Color.BLACK;
    private float penSize = 10;
    private int eraseSize = 30;
    private int shape = -1;
    private int areaSelectType = -1;
    private int paintTextSize;
    private String paintText;
    private int paintTextColor;
    private int paintTextColorProgress;
    private boolean touchable = true;
    private boolean busy;
    private OnUserTouchListener userTouchListener;
    private List<Float> strokePoints;
    private Bitmap strokeBase;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDrawPastePhotoFinishedListener {
        void onFinished();
    }

    public interface OnUserTouchListener {
        void onTouchStart();

        void onTouchFinish();
    }

    /** Starts the canvas anew with one empty layer of the view's size. */
    public void initLayers() {
        layerInfos.clear();
        if (getWidth() > 0 && getHeight() > 0) {
            layerInfos.add(newLayer());
        }
        invalidate();
    }

    private LayerInfo newLayer() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        return new LayerInfo(false, bitmap, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new canvas size: layers of another size can't be drawn on, so the canvas starts anew.
        if (!layerInfos.isEmpty()) {
            Bitmap bitmap = layerInfos.get(0).getBitmap();
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                initLayers();
            }
        }
    }

    public List<LayerInfo> getLayerInfos() {
        return layerInfos;
    }

    public void addLayer() {
        LayerInfo layerInfo = newLayer();
        for (LayerInfo info : layerInfos) {
            info.setSelected(false);
        }
        layerInfo.setSelected(true);
        layerInfos.add(layerInfo);
        invalidate();
    }

    public void refreshLayers() {
        invalidate();
    }

    public void restoreLayers(List<LayerInfo> layers) {
        List<LayerInfo> copy = new ArrayList<>(layers);
        layerInfos.clear();
        layerInfos.addAll(copy);
        invalidate();
    }

    public boolean hasVisibleLayer() {
        for (LayerInfo info : layerInfos) {
            if (!info.isHide()) {
                return true;
            }
        }
        return false;
    }

    private LayerInfo currentLayer() {
        for (LayerInfo info : layerInfos) {
            if (info.isSelected()) {
                return info;
            }
        }
        return layerInfos.isEmpty() ? null : layerInfos.get(layerInfos.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (LayerInfo info : layerInfos) {
            if (!info.isHide() && info.getBitmap() != null) {
                layerPaint.setAlpha(info.getLayerAlpha());
                canvas.drawBitmap(info.getBitmap(), 0, 0, layerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LayerInfo layer = currentLayer();
        if (!touchable || busy || isMoveCanvasMode || layer == null || layer.isHide()
                || (paintMode != 0 && paintMode != 1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (userTouchListener != null) {
                    userTouchListener.onTouchStart();
                }
                strokePoints = new ArrayList<>();
                strokeBase = layer.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                addStrokePoint(layer, event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokePoints != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        strokePoints.add(event.getHistoricalX(i));
                        strokePoints.add(event.getHistoricalY(i));
                    }
                    addStrokePoint(layer, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (strokePoints != null) {
                    addStrokePoint(layer, event.getX(), event.getY());
                    addDrawInfo(strokeInfo());
                    strokePoints = null;
                    strokeBase = null;
                }
                if (userTouchListener != null) {
                    userTouchListener.onTouchFinish();
                }
                return true;
            default:
                return true;
        }
    }

    // Draws the stroke so far onto the layer as it was before the stroke.
    private void addStrokePoint(LayerInfo layer, float x, float y) {
        strokePoints.add(x);
        strokePoints.add(y);
        Canvas canvas = new Canvas(layer.getBitmap());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(strokeBase, 0, 0, null);
        drawStep(canvas, strokeInfo());
        invalidate();
    }

    private DrawInfo strokeInfo() {
        float[] points = new float[strokePoints.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = strokePoints.get(i);
        }
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setMode(paintMode);
        drawInfo.setColor(color);
        drawInfo.setSize(paintMode == 1 ? eraseSize : penSize);
        drawInfo.setPoints(points);
        return drawInfo;
    }

    // Draws one recorded step on a layer's canvas.
    private void drawStep(Canvas canvas, DrawInfo drawInfo) {
        if (drawInfo.getMode() == 8) {
            Bitmap bitmap = drawInfo.getBitmap();
            if (drawInfo.getExtendDrawInfo().isFullImg()) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, drawInfo.getImgX(), drawInfo.getImgY(), null);
            }
            return;
        }
        float[] points = drawInfo.getPoints();
        if (points == null || points.length < 2) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(drawInfo.getSize());
        paint.setColor(drawInfo.getColor());
        if (drawInfo.getMode() == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (points.length == 2) {
            canvas.drawPoint(points[0], points[1], paint);
            return;
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i + 1 < points.length; i += 2) {
            // Smooth through the midpoints of the recorded points.
            float midX = (points[i - 2] + points[i]) / 2;
            float midY = (points[i - 1] + points[i + 1]) / 2;
            path.quadTo(points[i - 2], points[i - 1], midX, midY);
        }
        path.lineTo(points[points.length - 2], points[points.length - 1]);
        canvas.drawPath(path, paint);
    }

    /** Draws a step into the current layer. */
    public void applyDrawInfo(DrawInfo drawInfo) {
        LayerInfo layer = currentLayer();
        if (layer != null) {
            drawStep(new Canvas(layer.getBitmap()), drawInfo);
        }
    }

    /** Records a step already drawn into the current layer; a new step ends what redo could bring back. */
    public void addDrawInfo(DrawInfo drawInfo) {
        LayerInfo layer = currentLayer();
        if (layer == null) {
            return;
        }
        layer.getSaveDrawInfos().add(drawInfo);
        if (layer.getCancelDrawInfos() != null) {
            layer.getCancelDrawInfos().clear();
        }
        if (drawInfo.getExtendDrawInfo().isFullImg()) {
            layer.getFullImageDrawInfos().add(drawInfo);
            layer.setLastFullImgIndex(layer.getSaveDrawInfos().size() - 1);
        }
    }

    public void afterRedraw() {
        busy = false;
    }

    public void undo() {
        LayerInfo layer = currentLayer();
        if (layer == null || layer.getSaveDrawInfos().isEmpty()) {
            return;
        }
        List<DrawInfo> saved = layer.getSaveDrawInfos();
        DrawInfo drawInfo = saved.remove(saved.size() - 1);
        if (layer.getCancelDrawInfos() == null) {
            layer.setCancelDrawInfos(new ArrayList<>());
        }
        layer.getCancelDrawInfos().add(drawInfo);
        layer.getFullImageDrawInfos().remove(drawInfo);
        redrawLayer(layer);
    }

    public void redo() {
        LayerInfo layer = currentLayer();
        List<DrawInfo> cancelled = layer == null ? null : layer.getCancelDrawInfos();
        if (cancelled == null || cancelled.isEmpty()) {
            return;
        }
        DrawInfo drawInfo = cancelled.remove(cancelled.size() - 1);
        applyDrawInfo(drawInfo);
        List<DrawInfo> keep = new ArrayList<>(cancelled);
        addDrawInfo(drawInfo);
        layer.setCancelDrawInfos(keep);
        invalidate();
    }

    // Redraws a layer from its last whole image and the steps after it.
    private void redrawLayer(LayerInfo layer) {
        List<DrawInfo> saved = layer.getSaveDrawInfos();
        int start = -1;
        for (int i = saved.size() - 1; i >= 0 && start < 0; i--) {
            if (saved.get(i).getExtendDrawInfo().isFullImg()) {
                start = i;
            }
        }
        layer.setLastFullImgIndex(start);
        Canvas canvas = new Canvas(layer.getBitmap());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = Math.max(start, 0); i < saved.size(); i++) {
            drawStep(canvas, saved.get(i));
        }
        invalidate();
    }

    /** Clears every layer; each clear is a step of its layer, so undo brings the layer back. */
    public void clearCanvas() {
        for (LayerInfo layer : layerInfos) {
            Bitmap bitmap = layer.getBitmap();
            if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // The canvas is being resized: onSizeChanged starts it anew.
                continue;
            }
            DrawInfo drawInfo = imageInfo(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888), 0, 0, true);
            drawStep(new Canvas(bitmap), drawInfo);
            layer.getSaveDrawInfos().add(drawInfo);
            layer.getFullImageDrawInfos().add(drawInfo);
            layer.setLastFullImgIndex(layer.getSaveDrawInfos().size() - 1);
            if (layer.getCancelDrawInfos() != null) {
                layer.getCancelDrawInfos().clear();
            }
        }
        invalidate();
    }

    private DrawInfo imageInfo(Bitmap bitmap, float x, float y, boolean fullImg) {
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setMode(8);
        drawInfo.setImgType(11);
        drawInfo.setOriginImgType(11);
        drawInfo.setImgX(x);
        drawInfo.setImgY(y);
        drawInfo.setImgWidth(bitmap.getWidth());
        drawInfo.setImgHeight(bitmap.getHeight());
        drawInfo.saveImgDataToFile(bitmap, fullImg);
        return drawInfo;
    }

    /** Draws a bitmap into the current layer at x, y, as one step. */
    public void addBitmapToLayer(Bitmap bitmap, int x, int y) {
        DrawInfo drawInfo = imageInfo(bitmap, x, y, false);
        applyDrawInfo(drawInfo);
        addDrawInfo(drawInfo);
        invalidate();
    }

    /** Draws the pasted photos with their matrices into the current layer, as one step. */
    public void drawPastePhotos(List<PastePhotoSaveInfo> infos, OnDrawPastePhotoFinishedListener listener) {
        LayerInfo layer = currentLayer();
        if (layer != null) {
            Bitmap pasted = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pasted);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            for (PastePhotoSaveInfo info : infos) {
                canvas.drawBitmap(info.getBitmap(), info.getMatrix(), paint);
            }
            addBitmapToLayer(pasted, 0, 0);
        }
        if (listener != null) {
            listener.onFinished();
        }
    }

    /** Draws the steps of an old-format work onto a canvas, from its last whole image. */
    public void drawHistory(List<DrawInfo> drawInfos, Canvas canvas) {
        int start = 0;
        for (int i = 0; i < drawInfos.size(); i++) {
            if (drawInfos.get(i).getExtendDrawInfo().isFullImg()) {
                start = i;
            }
        }
        for (int i = start; i < drawInfos.size(); i++) {
            drawStep(canvas, drawInfos.get(i));
        }
        invalidate();
    }

    /** Makes an old-format work the one layer of the canvas. */
    public void restoreDrawInfos(List<DrawInfo> drawInfos, List<DrawInfo> fullImgDrawInfos, int lastFullImgIndex,
                                 Bitmap historyBitmap) {
        LayerInfo layer = new LayerInfo(false, historyBitmap, new ArrayList<>(drawInfos), new ArrayList<>(),
                new ArrayList<>(fullImgDrawInfos), lastFullImgIndex);
        layerInfos.clear();
        layerInfos.add(layer);
        invalidate();
    }

    public int getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
    }

    public int getLastMode() {
        return lastMode;
    }

    public void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
    }

    public int getEraseSize() {
        return eraseSize;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getCurrentShape() {
        return shape;
    }

    public void onShapeChanged() {
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setUserTouchListener(OnUserTouchListener userTouchListener) {
        this.userTouchListener = userTouchListener;
    }

    public void resetAreaSelect() {
        invalidate();
    }

    public void setAreaSelectType(int areaSelectType) {
        this.areaSelectType = areaSelectType;
    }

    public void setPaintTextSize(int paintTextSize) {
        this.paintTextSize = paintTextSize;
    }

    public void setPaintText(String paintText) {
        this.paintText = paintText;
    }

    public void setPaintTextColor(int paintTextColor) {
        this.paintTextColor = paintTextColor;
    }

    public void setPaintTextColorProgress(int paintTextColorProgress) {
        this.paintTextColorProgress = paintTextColorProgress;
    }
}
