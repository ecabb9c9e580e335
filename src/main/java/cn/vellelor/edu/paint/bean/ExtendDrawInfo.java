/*
 * Set only through DrawInfo.saveImgDataToFile and false by default, so a plain stroke is never a
 * checkpoint.
 */
package cn.vellelor.edu.paint.bean;

import java.io.Serializable;

/**
 * Extra facts of a recorded draw step: whether it holds a whole layer image (a checkpoint that undo
 * can redraw from).
 */
public class ExtendDrawInfo implements Serializable {
    private boolean fullImg;

    public boolean isFullImg() {
        return fullImg;
    }

    public void setFullImg(boolean fullImg) {
        this.fullImg = fullImg;
    }
}
