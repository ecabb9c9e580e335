/*
 * A mutable swatch: a colour int and a flag that starts false, so no swatch is selected until a
 * caller sets one.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One swatch of the common colour list and whether it is the selected one.
 */
public class AppColorInfo {
    private int color;
    private boolean select;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
