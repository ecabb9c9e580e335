/*
 * The shorter constructors chain down to the four-argument one and default select to false. Only
 * select can change later, so a list moves its selection by flipping flags, never by replacing
 * entries.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One shape choice: its icon, its shape code for the draw view, and whether it is selected.
 */
public class ShapeInfo {
    private final int imgRes;
    private final int shapeType;
    private boolean select;

    public ShapeInfo(int imgRes, int shapeType) {
        this(imgRes, shapeType, false);
    }

    public ShapeInfo(int imgRes, int shapeType, boolean select) {
        this(imgRes, shapeType, select, false);
    }

    /** vip marks the shapes beyond the basic set (stars, arrows, 3D shapes); nothing reads it. */
    public ShapeInfo(int imgRes, int shapeType, boolean select, boolean vip) {
        this.imgRes = imgRes;
        this.shapeType = shapeType;
        this.select = select;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getShapeType() {
        return shapeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
