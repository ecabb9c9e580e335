/*
 * Holds one step of a layer so that the step can be drawn again on undo or on load. The bitmap is
 * transient. saveImgDataToFile copies the bitmap and writes it as a PNG with a fresh random name
 * under files/draw_info. getBitmap decodes that file again, once, after deserialization. clone is
 * shallow, so a clone shares its points, its extra info and its bitmap with the original.
 */
package cn.vellelor.edu.paint.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * One recorded draw step of a layer: a stroke (mode 0 pen, 1 eraser) with its points, colour and
 * size, or an image (mode 8, or mode 4 a fill of the colour at the tap point) drawn at imgX/imgY,
 * whose pixels are kept in a file so that the step can be serialized.
 */
public class DrawInfo implements Serializable, Cloneable {
    private int mode;
    private int imgType;
    private int originImgType;
    private float imgX;
    private float imgY;
    private int imgWidth;
    private int imgHeight;
    private int color;
    private float size;
    /**
     * Flat pairs in view pixels, laid out as x0, y0, x1, y1 and so on. A shape uses only the first
     * pair and the last pair.
     */
    private float[] points;
    // A pen stroke's pen type (1 ball, 2 pencil, 3 air brush, 4 light, 5 rainbow, 6 air brush 2,
    // 7 wide, 8 custom, whose brush image is at imgPath) and line style (1 solid, 2 dotted); the
    // shape that a drag draws (-1 or 7 none), filled or not.
    private int penType = 1;
    private int lineStyle = 1;
    private int shape = -1;
    private boolean fillShape;
    private String imgPath;
    /**
     * Created with every step, so the DrawView code reads it without checking for null.
     */
    private ExtendDrawInfo extendDrawInfo = new ExtendDrawInfo();
    /**
     * Transient: after deserialization it is null until changeToMemoryObject decodes imgPath.
     */
    private transient Bitmap bitmap;

    /**
     * Keeps an immutable ARGB_8888 copy, so later drawing into the bitmap that was passed in never
     * changes the step. Each call writes to a new file name, so steps never overwrite each other's
     * images. If the write fails, imgPath stays as it was: the copy in memory still draws, but the
     * image is lost once the step is serialized and read back.
     */
    public void saveImgDataToFile(Bitmap bitmap, boolean fullImg) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        extendDrawInfo.setFullImg(fullImg);
        File dir = new File(x.app().getFilesDir(), "draw_info");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imgPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the image of a deserialized step back into memory. */
    public void changeToMemoryObject() {
        // Decodes only when no bitmap is in memory. If the file is missing or unreadable,
        // decodeFile gives null, and the next call tries again.
        if (bitmap == null && imgPath != null) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
    }

    public Bitmap getBitmap() {
        changeToMemoryObject();
        return bitmap;
    }

    @Override
    public DrawInfo clone() throws CloneNotSupportedException {
        return (DrawInfo) super.clone();
    }

    public ExtendDrawInfo getExtendDrawInfo() {
        return extendDrawInfo;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setOriginImgType(int originImgType) {
        this.originImgType = originImgType;
    }

    public float getImgX() {
        return imgX;
    }

    public void setImgX(float imgX) {
        this.imgX = imgX;
    }

    public float getImgY() {
        return imgY;
    }

    public void setImgY(float imgY) {
        this.imgY = imgY;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public boolean isFillShape() {
        return fillShape;
    }

    public void setFillShape(boolean fillShape) {
        this.fillShape = fillShape;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }
}
