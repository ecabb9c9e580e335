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
 * size, or an image (mode 8) drawn at imgX/imgY, whose pixels are kept in a file so that the step
 * can be serialized.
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
    private float[] points;
    private String imgPath;
    private ExtendDrawInfo extendDrawInfo = new ExtendDrawInfo();
    private transient Bitmap bitmap;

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

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }
}
