/*
 * Mutable tile data. Unlike most of the beans here, the title is a ready-made string rather than a
 * resource id, and both fields start unset.
 */
package cn.vellelor.edu.paint.bean;

/**
 * An icon resource and a title for one grid tile.
 */
public class OpInfo {
    private int resId;
    private String title;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
