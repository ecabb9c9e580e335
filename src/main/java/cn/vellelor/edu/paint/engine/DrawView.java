/*
 * Holds the layers as bitmaps the size of the view and draws them over the image drawable. A
 * stroke is drawn live: at each touch point the layer is cleared, the copy taken at touch down is
 * laid back, and the whole stroke is drawn again. On touch up the stroke becomes a DrawInfo that
 * is appended to the layer's steps, which also empties the redo list. Undo moves the last step to
 * the redo list and replays the layer from its last whole image. Redo draws the step back and
 * records it again. A fill runs off the main thread and blocks touches until afterRedraw.
 */
package cn.vellelor.edu.paint.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import cn.vellelor.edu.paint.bean.DrawInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.bean.PastePhotoSaveInfo;
import cn.vellelor.edu.paint.data.GlobalValue;
import cn.vellelor.edu.paint.utils.DrawUtils;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.creative.flynormalutils.utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The canvas: its drawable is the background, and over it the layers (index 0 at the bottom) are
 * drawn, each with its alpha unless hidden. Touches draw into the current layer, the selected one
 * (else the top one). Each step is kept as a {@link DrawInfo} of that layer, so undo redraws the
 * layer from its last whole image and the steps after it.
 * Paint modes: 0 pen, 1 eraser, 2 area select, 4 fill, 5 text, 6 paste, 7 move.
 */
public class DrawView extends AppCompatImageView {
    /**
     * Static, so all code reads one value. While it is true, onTouchEvent returns false, so the
     * gesture goes on to the parent views.
     */
    public static boolean isMoveCanvasMode;
    public static boolean drawFlag;
    /**
     * Written only by setPaintMode, and static so the scroll views around the canvas can read it.
     */
    public static boolean scrollEnabled;

    /**
     * saveImage resets it before each scan and reads it after the wait on scanLock. It is volatile
     * so that saveImage sees a value written on another thread.
     */
    volatile Uri scannedUri;
    /**
     * The monitor that saveImage waits on for at most 2 s.
     */
    final Object scanLock = new Object();

    /**
     * Ordered bottom to top, and each bitmap is the size of the view. currentLayer picks the layer
     * that touches and steps go to.
     */
    private final List<LayerInfo> layerInfos = new ArrayList<>();
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int paintMode;
    private int lastMode;
    private int color = Color.BLACK;
    /**
     * A pen size. newStroke uses it for every mode except the eraser, which uses eraseSize.
     */
    private float penSize = 10;
    private int eraseSize = 30;
    /**
     * -1 means no shape, so a pen drag draws a freehand line.
     */
    private int shape = -1;
    private int areaSelectType = -1;
    private int paintTextSize;
    private String paintText;
    private int paintTextColor;
    private int paintTextColorProgress;
    private boolean touchable = true;
    /**
     * Set when a fill tap starts and cleared only by afterRedraw. While it is set, every touch is
     * refused, so a second fill can't start on a layer that is still being read.
     */
    private boolean busy;
    private OnUserTouchListener userTouchListener;
    /**
     * Flat x, y pairs of the stroke under way. It is null when there is none, so a MOVE or UP
     * without a DOWN here draws and records nothing.
     */
    private List<Float> strokePoints;
    /**
     * The layer as it was at touch down. Each point redraws the whole stroke over it, so a
     * translucent stroke doesn't darken where its segments overlap, and a shape follows the finger
     * instead of leaving trails.
     */
    private Bitmap strokeBase;
    /**
     * The step being built; every new point gives it a new points array.
     */
    private DrawInfo stroke;
    // The tap point and colour of the next fill, which ApplyModeFunction makes a step of.
    float[] fillPoint;
    int fillColor = Color.BLACK;
    /**
     * Left and top hold the down point, and right and bottom the latest point. They can be
     * inverted when the drag goes up or left, which is why onDraw sorts a copy.
     */
    private RectF areaSelect;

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

    /**
     * Visible, with an empty history and no checkpoint (-1). It is not selected, so currentLayer
     * falls back to it only while it is the top layer.
     */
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

    /**
     * The new layer goes on top and becomes the only selected one, so the next strokes go into it.
     */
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

    /**
     * Copies first, so passing getLayerInfos() itself doesn't empty the source before it has been
     * read. The LayerInfo objects themselves are shared, not copied.
     */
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

    /**
     * The first selected layer in list order; if none is selected, the top layer. It is null only
     * when there are no layers.
     */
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
        // super draws the drawable first, so the background always lies under every layer.
        super.onDraw(canvas);
        for (LayerInfo info : layerInfos) {
            if (!info.isHide() && info.getBitmap() != null) {
                // One paint is shared by all layers, so its alpha is set again for each layer.
                layerPaint.setAlpha(info.getLayerAlpha());
                canvas.drawBitmap(info.getBitmap(), 0, 0, layerPaint);
            }
        }
        // The dashed outline appears only in area-select mode. A sorted copy is used so that a
        // rectangle dragged up or left still draws.
        if (areaSelect != null && paintMode == 2) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.GRAY);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            RectF rect = new RectF(areaSelect);
            rect.sort();
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LayerInfo layer = currentLayer();
        // Returning false refuses the whole gesture. Text, paste and move modes (above 4) and mode
        // 3 are left to other views, as is a hidden current layer.
        if (!touchable || busy || isMoveCanvasMode || layer == null || layer.isHide()
                || paintMode == 3 || paintMode > 4) {
            return false;
        }
        // Draw mode 2 takes only fingers, 3 only a stylus, 1 both.
        int drawMode = SharedPreferenceService.getDrawMode();
        int toolType = event.getToolType(0);
        // Other tools, such as a mouse or a stylus eraser, pass in every draw mode.
        if (drawMode == 2 && toolType == MotionEvent.TOOL_TYPE_STYLUS || drawMode == 3 && toolType == MotionEvent.TOOL_TYPE_FINGER) {
            return false;
        }
        // These modes skip stroke recording and never call the touch listener.
        if (paintMode == 2 || paintMode == 4) {
            onSelectOrFillTouch(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (userTouchListener != null) {
                    userTouchListener.onTouchStart();
                }
                strokePoints = new ArrayList<>();
                // An immutable copy, so drawing into the layer while the stroke goes on never
                // changes it.
                strokeBase = layer.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                // The tool settings are read once here, so changing them during a stroke doesn't
                // affect that stroke.
                stroke = newStroke();
                addStrokePoint(layer, event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokePoints != null) {
                    // The samples batched since the last event are added without drawing; the
                    // addStrokePoint that follows draws them too, so a fast stroke stays smooth
                    // with one redraw per event.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        strokePoints.add(event.getHistoricalX(i));
                        strokePoints.add(event.getHistoricalY(i));
                    }
                    addStrokePoint(layer, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (strokePoints != null && event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture, such as one that two fingers take over to zoom, leaves no stroke.
                    Canvas canvas = new Canvas(layer.getBitmap());
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(strokeBase, 0, 0, null);
                    // With the points dropped, the next block skips, so no step is recorded.
                    strokePoints = null;
                    invalidate();
                }
                // The layer already holds the stroke's pixels, so addDrawInfo only records the
                // step.
                if (strokePoints != null) {
                    addStrokePoint(layer, event.getX(), event.getY());
                    addDrawInfo(strokeInfo());
                    strokePoints = null;
                    strokeBase = null;
                }
                // Runs on both UP and CANCEL, so every onTouchStart from a DOWN gets its matching
                // finish.
                if (userTouchListener != null) {
                    userTouchListener.onTouchFinish();
                }
                return true;
            default:
                return true;
        }
    }

    // Area select (mode 2): a drag marks a rectangle over the canvas. Fill (mode 4): a tap fills the
    // area around it off the main thread, and touches wait until it is drawn.
    private void onSelectOrFillTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (paintMode == 4) {
            // Only UP fills, so a tap that drifts fills where the finger lifts. DOWN and MOVE are
            // still consumed, so the gesture stays here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Set before the work starts and kept until afterRedraw, so no touch reaches the
                // view while the fill runs.
                busy = true;
                fillPoint = new float[]{x, y};
                // The fill work runs on an IO thread and its result is handled on the main thread,
                // where views must be drawn.
                Observable.just(1).map(new ApplyModeFunction(this)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RedrawConsumer(this), new ErrorRedrawConsumer(this));
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            areaSelect = new RectF(x, y, x, y);
        } else if (areaSelect != null) {
            areaSelect.right = x;
            areaSelect.bottom = y;
            invalidate();
        }
    }

    // Draws the stroke so far onto the layer as it was before the stroke.
    private void addStrokePoint(LayerInfo layer, float x, float y) {
        // Each point clears the layer, lays the base copy back and draws the entire stroke again,
        // so the cost of a point grows with the length of the stroke.
        strokePoints.add(x);
        strokePoints.add(y);
        Canvas canvas = new Canvas(layer.getBitmap());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(strokeBase, 0, 0, null);
        drawStep(canvas, strokeInfo());
        invalidate();
    }

    private DrawInfo strokeInfo() {
        // A new array on every call, so the finished step doesn't share the list that keeps
        // growing.
        float[] points = new float[strokePoints.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = strokePoints.get(i);
        }
        stroke.setPoints(points);
        return stroke;
    }

    // A stroke with the tool settings at its start: the pen type and line style that
    // PaintSettingDialog sets, and the shape of the shape dialog.
    private DrawInfo newStroke() {
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setMode(paintMode);
        drawInfo.setColor(color);
        drawInfo.setSize(paintMode == 1 ? eraseSize : penSize);
        // Only pen strokes record a pen type, style and shape. An eraser keeps the defaults 1, 1
        // and -1, and drawStep ignores those fields for it anyway.
        if (paintMode == 0) {
            drawInfo.setPenType(BaseGlobalValue.penType);
            drawInfo.setLineStyle(BaseGlobalValue.lineStyle);
            drawInfo.setShape(shape);
            drawInfo.setFillShape(GlobalValue.isFillShape);
            if (BaseGlobalValue.penType == 8) {
                // A custom pen keeps its brush image path in imgPath, so getBitmap loads the brush
                // for drawPen.
                drawInfo.setImgPath(BaseGlobalValue.customBrushPath);
            }
        }
        return drawInfo;
    }

    // Draws one recorded step on a layer's canvas.
    private void drawStep(Canvas canvas, DrawInfo drawInfo) {
        // Image steps are fills (4) and images (8). A whole-image step clears the layer first, so
        // a checkpoint replaces the layer's pixels instead of blending over them. A missing image
        // still clears.
        if (drawInfo.getMode() == 8 || drawInfo.getMode() == 4) {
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
        // A step with no complete point draws nothing.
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
            // CLEAR turns the pixels under the path transparent whatever the colour. Dotted lines
            // use dashes and gaps of twice the size, so size 10 gives 20 on and 20 off.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (drawInfo.getLineStyle() == 2) {
            paint.setPathEffect(new DashPathEffect(new float[]{drawInfo.getSize() * 2, drawInfo.getSize() * 2}, 0));
        }
        Path path = new Path();
        // Only pen steps can be shapes, and 7, like -1, means a freehand line.
        int n = points.length, shape = drawInfo.getMode() == 0 ? drawInfo.getShape() : -1;
        if (shape >= 0 && shape != 7) {
            // A shape from the drag's first point to its last; a closed one may be filled.
            if (DrawUtils.buildShapePath(shape, path, points[0], points[1], points[n - 2], points[n - 1])
                    && drawInfo.isFillShape()) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setPathEffect(null);
            }
            canvas.drawPath(path, paint);
            return;
        }
        path.moveTo(points[0], points[1]);
        // Worked case: points (0,0), (10,0), (10,10) give moveTo(0,0), a quad through (0,0) to
        // (5,0), a quad through (10,0) to (10,5), then the final lineTo(10,10), so the line bends
        // at midpoints instead of corners.
        for (int i = 2; i + 1 < points.length; i += 2) {
            // Smooth through the midpoints of the recorded points.
            float midX = (points[i - 2] + points[i]) / 2;
            float midY = (points[i - 1] + points[i + 1]) / 2;
            path.quadTo(points[i - 2], points[i - 1], midX, midY);
        }
        path.lineTo(points[points.length - 2], points[points.length - 1]);
        // Pen types above 1 go through drawPen even for a single point: the path then has length
        // 0, so its loop stamps once at d = 0.
        if (drawInfo.getMode() == 0 && drawInfo.getPenType() > 1) {
            drawPen(canvas, drawInfo, path, paint);
        } else if (points.length == 2) {
            canvas.drawPoint(points[0], points[1], paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    // Draws a stroke of a pen other than the ball pen: pencil (2) and light (4) pens draw the path,
    // the air brushes (3, 6), rainbow (5), wide (7) and custom (8) pens stamp along it.
    private void drawPen(Canvas canvas, DrawInfo info, Path path, Paint paint) {
        // The alpha comes from the stroke colour; for example, the pencil turns 255 into 255 * 3 /
        // 5 = 153.
        int type = info.getPenType(), alpha = Color.alpha(info.getColor());
        float size = info.getSize();
        Bitmap brush = type == 8 ? info.getBitmap() : null;
        if (type == 2) {
            paint.setStrokeWidth(Math.max(1, size / 2));
            paint.setAlpha(alpha * 3 / 5);
        } else if (type == 4) {
            // A glow of the colour around a white core.
            paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, paint);
            paint.setMaskFilter(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(Math.max(1, size / 3));
        }
        // Pencil, light, any type above 8, and a custom pen whose brush image can't be loaded just
        // draw the path. The stamping pens go on to the loop below.
        if (type == 2 || type == 4 || type > 8 || type == 8 && brush == null) {
            canvas.drawPath(path, paint);
            return;
        }
        // pos starts at the first point and is then reused as the output of getPosTan.
        float[] points = info.getPoints(), pos = {points[0], points[1]};
        PathMeasure measure = new PathMeasure(path, false);
        // Seeded by the stroke's start, so that a replay sprays the same dots.
        Random random = new Random(Float.floatToIntBits(pos[0]) * 31L + Float.floatToIntBits(pos[1]));
        // The stamp spacing: every pixel for the wide pen, otherwise a quarter of the size and at
        // least 1, so size 20 stamps every 5 px.
        float step = type == 7 ? 1 : Math.max(1, size / 4);
        // Stamps are filled shapes, and dotting is done below by skipping stamps, so the dash
        // effect and stroke style are removed.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (float d = 0; d <= measure.getLength(); d += step) {
            measure.getPosTan(d, pos, null);
            // Dotted pens skip every other run of 2 × size along the path: with size 10, distances
            // 0 to 19 stamp and 20 to 39 are skipped.
            if (info.getLineStyle() == 2 && (int) (d / size / 2) % 2 == 1) {
                continue;
            }
            float x = pos[0], y = pos[1];
            if (type == 3 || type == 6) {
                // Fine dots (3), or fewer bigger dots of random alpha (6), within the pen size.
                for (int i = 0; i < (type == 3 ? size / 2 : size / 8); i++) {
                    double angle = random.nextDouble() * Math.PI * 2, radius = size * Math.sqrt(random.nextDouble());
                    float dot = type == 3 ? 1 : 1 + random.nextFloat() * size / 6;
                    paint.setAlpha(type == 3 ? alpha : (int) (alpha * random.nextFloat()));
                    canvas.drawCircle(x + (float) (radius * Math.cos(angle)), y + (float) (radius * Math.sin(angle)), dot, paint);
                }
            } else if (type == 5) {
                // The hue is the distance along the path modulo 360, so the colours repeat every
                // 360 px and keep the alpha of the pen colour.
                paint.setColor(Color.HSVToColor(alpha, new float[]{d % 360, 1, 1}));
                canvas.drawCircle(x, y, size / 2, paint);
            } else if (type == 7) {
                // A flat nib held at 45 degrees.
                paint.setStrokeWidth(2);
                // A line from lower left to upper right whose length spans the pen size on each
                // axis.
                canvas.drawLine(x - size / 2, y + size / 2, x + size / 2, y - size / 2, paint);
            } else {
                // The brush image is scaled into a square of the pen size centred on the stamp
                // point.
                canvas.drawBitmap(brush, null, new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2), paint);
            }
        }
    }

    /** Draws a step into the current layer. */
    public void applyDrawInfo(DrawInfo drawInfo) {
        LayerInfo layer = currentLayer();
        if (layer != null) {
            // A fill is computed only while it has no image. After that, as on redo or replay, the
            // stored image is drawn, so the fill stays the same even if the pixels under it change
            // later.
            if (drawInfo.getMode() == 4 && drawInfo.getBitmap() == null) {
                floodFill(layer.getBitmap(), drawInfo);
            }
            drawStep(new Canvas(layer.getBitmap()), drawInfo);
        }
    }

    // Scanline flood fill from the fill step's tap point over the pixels like the tapped one; the
    // filled pixels in the step's colour become the step's image, which undo replays as it is.
    private void floodFill(Bitmap bitmap, DrawInfo info) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The tap point is truncated to whole pixels. A point outside the bitmap saves no image,
        // so the step then draws nothing.
        int x = (int) info.getPoints()[0], y = (int) info.getPoints()[1];
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        boolean[] filled = new boolean[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Matching is exact, so a pixel that differs in any channel, such as the antialiased edge
        // of a line, bounds the fill.
        int target = pixels[y * w + x], left = x, top = y, right = x, bottom = y;
        ArrayDeque<Integer> seeds = new ArrayDeque<>();
        seeds.push(y * w + x);
        while (!seeds.isEmpty()) {
            // row is the index of the seed's first column; from and to grow into the span of
            // matching pixels.
            int seed = seeds.pop(), row = seed - seed % w, from = seed, to = seed;
            // A seed can be pushed more than once before it is filled; only the first time it is
            // popped counts.
            if (filled[seed]) {
                continue;
            }
            while (from > row && pixels[from - 1] == target) {
                from--;
            }
            while (to < row + w - 1 && pixels[to + 1] == target) {
                to++;
            }
            for (int i = from; i <= to; i++) {
                filled[i] = true;
                // Looks at the pixels directly above and below. Indices before the first row or
                // after the last one are skipped. Only one seed is pushed for each run of matching
                // pixels: at the start of the span, or where the pixel to the left of the
                // neighbour doesn't match.
                for (int next : new int[]{i - w, i + w}) {
                    if (next >= 0 && next < w * h && pixels[next] == target && !filled[next]
                            && (i == from || pixels[next - 1] != target)) {
                        seeds.push(next);
                    }
                }
            }
            // Keeps the bounding box of every span filled so far.
            left = Math.min(left, from - row);
            right = Math.max(right, to - row);
            top = Math.min(top, row / w);
            bottom = Math.max(bottom, row / w);
        }
        // For example, a fill over columns 3 to 7 and rows 2 to 4 gives a 5 by 3 image placed at
        // (3, 2).
        int fillWidth = right - left + 1, fillHeight = bottom - top + 1;
        int[] image = new int[fillWidth * fillHeight];
        for (int row = top; row <= bottom; row++) {
            for (int col = left; col <= right; col++) {
                // Everything outside the filled pixels is transparent, so drawing the image at
                // (left, top) changes only the filled pixels.
                image[(row - top) * fillWidth + col - left] = filled[row * w + col] ? info.getColor() : 0;
            }
        }
        info.setImgX(left);
        info.setImgY(top);
        info.setImgWidth(fillWidth);
        info.setImgHeight(fillHeight);
        // Not a whole image, so undo replays the steps before it, without a restart from this
        // step.
        info.saveImgDataToFile(Bitmap.createBitmap(image, fillWidth, fillHeight, Bitmap.Config.ARGB_8888), false);
    }

    /** Records a step already drawn into the current layer; a new step ends what redo could bring back. */
    public void addDrawInfo(DrawInfo drawInfo) {
        LayerInfo layer = currentLayer();
        if (layer == null) {
            return;
        }
        layer.getSaveDrawInfos().add(drawInfo);
        // The redo list is null after deserialization.
        if (layer.getCancelDrawInfos() != null) {
            layer.getCancelDrawInfos().clear();
        }
        // A checkpoint also becomes the point where redrawLayer starts replaying.
        if (drawInfo.getExtendDrawInfo().isFullImg()) {
            layer.getFullImageDrawInfos().add(drawInfo);
            layer.setLastFullImgIndex(layer.getSaveDrawInfos().size() - 1);
        }
    }

    /**
     * Ends the busy state that a fill tap started, so touches reach the view again.
     */
    public void afterRedraw() {
        busy = false;
    }

    public void undo() {
        LayerInfo layer = currentLayer();
        if (layer == null || layer.getSaveDrawInfos().isEmpty()) {
            return;
        }
        List<DrawInfo> saved = layer.getSaveDrawInfos();
        // The undone step goes to the end of the redo list, so redo brings back the most recent
        // undo first.
        DrawInfo drawInfo = saved.remove(saved.size() - 1);
        if (layer.getCancelDrawInfos() == null) {
            layer.setCancelDrawInfos(new ArrayList<>());
        }
        layer.getCancelDrawInfos().add(drawInfo);
        // Keeps the checkpoint list in step with the saved steps when a checkpoint is undone.
        layer.getFullImageDrawInfos().remove(drawInfo);
        // Pixels can't be taken off a bitmap, so the layer is rebuilt from its remaining steps.
        redrawLayer(layer);
    }

    public void redo() {
        LayerInfo layer = currentLayer();
        List<DrawInfo> cancelled = layer == null ? null : layer.getCancelDrawInfos();
        if (cancelled == null || cancelled.isEmpty()) {
            return;
        }
        DrawInfo drawInfo = cancelled.remove(cancelled.size() - 1);
        // The step is drawn onto the current pixels, so no replay is needed.
        applyDrawInfo(drawInfo);
        // addDrawInfo empties the redo list, so the remaining undone steps are copied first and
        // put back after it, which keeps the rest of the redo chain.
        List<DrawInfo> keep = new ArrayList<>(cancelled);
        addDrawInfo(drawInfo);
        layer.setCancelDrawInfos(keep);
        invalidate();
    }

    // Redraws a layer from its last whole image and the steps after it.
    private void redrawLayer(LayerInfo layer) {
        List<DrawInfo> saved = layer.getSaveDrawInfos();
        int start = -1;
        // Looks for the newest checkpoint. For example, with steps s0, c1, s2, s3 where c1 is a
        // whole image, start is 1 and c1, s2 and s3 are drawn. With no checkpoint, start is -1 and
        // every step is replayed onto a cleared bitmap.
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
            clearLayer(layer);
        }
    }

    /** Clears a layer as one of its steps, so undo brings it back. */
    public void clearLayer(LayerInfo layer) {
        Bitmap bitmap = layer.getBitmap();
        // A blank whole image. drawStep clears the layer with it, while the earlier steps stay in
        // the history, so undoing this step replays them.
        DrawInfo drawInfo = imageInfo(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888), 0, 0, true);
        drawStep(new Canvas(bitmap), drawInfo);
        // Recorded directly rather than through addDrawInfo, because that method acts on the
        // current layer, which may not be this one.
        layer.getSaveDrawInfos().add(drawInfo);
        layer.getFullImageDrawInfos().add(drawInfo);
        layer.setLastFullImgIndex(layer.getSaveDrawInfos().size() - 1);
        if (layer.getCancelDrawInfos() != null) {
            layer.getCancelDrawInfos().clear();
        }
        invalidate();
    }

    /**
     * An image step (mode 8). saveImgDataToFile copies the bitmap, so the caller can go on using
     * its own.
     */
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
            // A transparent image the size of the view. The photos are drawn in list order, so
            // later ones cover earlier ones, and they become one step, so a single undo removes
            // them all. The listener is called even when there is no layer.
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

    /** The background with the visible layers over it, as the canvas shows them. */
    public Bitmap getCompositeBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs onDraw, so the background and the visible layers are included, and in
        // area-select mode with a rectangle shown, the dashed outline is included too.
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap to the file and has the media scanner index it, waiting for it at most 2 s
     * (off the main thread). Returns the scanned content Uri, else the FileProvider one, or null
     * when the file could not be written.
     */
    public Uri saveImage(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (!ImageUtils.saveBitmap(bitmap, file.getAbsolutePath(), format, 100)) {
            return null;
        }
        synchronized (scanLock) {
            // Reset inside the lock before the scan starts, so a result from an earlier call can't
            // be returned. wait releases the lock, and the wait ends on a notify or after 2000 ms.
            scannedUri = null;
            MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null,
                    new ScanCompletedListener(this));
            try {
                scanLock.wait(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        Uri uri = scannedUri;
        // The authority is the package name followed by .fileprovider, and it must match a
        // provider that covers this file's folder; otherwise FileProvider throws.
        return uri != null ? uri
                : FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
    }

    /** Draws the steps of an old-format work onto a canvas, from its last whole image. */
    public void drawHistory(List<DrawInfo> drawInfos, Canvas canvas) {
        // The start is 0 when there is no checkpoint, otherwise the last checkpoint. The canvas
        // isn't cleared here; a checkpoint clears it itself when it is drawn.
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
        // The step lists are copied, historyBitmap becomes the layer's pixels as it is, and the
        // redo list starts empty.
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
        // In move mode (7) the scroll views around the canvas take the drags.
        scrollEnabled = paintMode == 7;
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

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * The int is widened to the float field, so getPenSize always returns a whole number.
     */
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
        areaSelect = null;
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
