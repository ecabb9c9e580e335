/*
 * Holds one colour for each tab as well as the chosen result, so a stored selection keeps the
 * value of every tab and not only the one that won. The result is stored rather than derived from
 * selectType, so whoever builds the object must keep the two consistent.
 */
package cn.vellelor.edu.paint.bean;

import java.io.Serializable;

/**
 * The state of a colour dialog: which tab picked the colour, the colour of each tab, and the
 * resulting colour. Immutable; Serializable because CustomGradientInfo holds two of them.
 */
public class ColorSelectInfo implements Serializable {
    private final int selectType;
    private final int commonColor;
    private final int pickerColor;
    private final int rgbColor;
    private final int recentColor;
    private final int resultColor;

    public ColorSelectInfo(int selectType, int commonColor, int pickerColor, int rgbColor, int recentColor, int resultColor) {
        this.selectType = selectType;
        this.commonColor = commonColor;
        this.pickerColor = pickerColor;
        this.rgbColor = rgbColor;
        this.recentColor = recentColor;
        this.resultColor = resultColor;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getCommonColor() {
        return commonColor;
    }

    public int getPickerColor() {
        return pickerColor;
    }

    public int getRgbColor() {
        return rgbColor;
    }

    public int getRecentColor() {
        return recentColor;
    }

    public int getResultColor() {
        return resultColor;
    }
}
