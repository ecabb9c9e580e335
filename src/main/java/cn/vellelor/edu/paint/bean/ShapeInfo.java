package cn.vellelor.edu.paint.bean;

/**
 * One shape choice: its icon, its shape code for the draw view, and whether it is selected.
 */
public class ShapeInfo {
    private final int imgRes;
    private final int shapeType;
    private boolean select;
    /**
     * Set for the shapes beyond the basic set (stars, arrows, 3D shapes and others); nothing reads
     * it.
     */
    private final boolean vip;

    public ShapeInfo(int imgRes, int shapeType) {
        this(imgRes, shapeType, false);
    }

    public ShapeInfo(int imgRes, int shapeType, boolean select) {
        this(imgRes, shapeType, select, false);
    }

    public ShapeInfo(int imgRes, int shapeType, boolean select, boolean vip) {
        this.imgRes = imgRes;
        this.shapeType = shapeType;
        this.select = select;
        this.vip = vip;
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
