/*
 * An immutable pair. styleDes is a string resource id to resolve against a Context, not the label
 * text itself.
 */
package cn.vellelor.edu.paint.bean;

/**
 * A font style code (1 normal, 2 bold, 3 italic, 4 bold italic) and its label string resource.
 */
public class FontStyleInfo {
    private final int styleType;
    private final int styleDes;

    public FontStyleInfo(int styleType, int styleDes) {
        this.styleType = styleType;
        this.styleDes = styleDes;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getStyleDes() {
        return styleDes;
    }
}
