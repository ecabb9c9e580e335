/*
 * The label and code are fixed at construction, and only the selected flag can change, so a list
 * can move its selection without rebuilding its entries. Nothing here keeps just one entry
 * selected; the owner of the list has to clear the others.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One gradient direction: its label, its type code (0 to 7) and whether it is selected.
 */
public class GradientAngleInfo {
    private final String angleDes;
    private final int angleType;
    private boolean selected;

    public GradientAngleInfo(String angleDes, int angleType, boolean selected) {
        this.angleDes = angleDes;
        this.angleType = angleType;
        this.selected = selected;
    }

    public String getAngleDes() {
        return angleDes;
    }

    public int getAngleType() {
        return angleType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
