/*
 * An immutable menu entry. The icon and label are resource ids, and what each opType code does is
 * decided by the code that handles the menu click.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One entry of the layer menu: its operation code (1 to 8), icon and label string resource.
 */
public class LayerOpInfo {
    private final int opType;
    private final int iconRes;
    private final int opDes;

    public LayerOpInfo(int opType, int iconRes, int opDes) {
        this.opType = opType;
        this.iconRes = iconRes;
        this.opDes = opDes;
    }

    public int getOpType() {
        return opType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getOpDes() {
        return opDes;
    }
}
