/*
 * Immutable. The title and image are resource ids that the page resolves itself. The flag is fixed
 * for each page, so only the pages built with it true show the button.
 */
package cn.vellelor.edu.paint.bean;

import java.io.Serializable;

/**
 * One guide page: title string resource, image resource, and whether it shows the button that
 * enters the main screen. Serializable, so a page keeps it across recreation.
 */
public class GuideInfo implements Serializable {
    private final int titleRes;
    private final int imgRes;
    private final boolean showEnterMainBtn;

    public GuideInfo(int titleRes, int imgRes, boolean showEnterMainBtn) {
        this.titleRes = titleRes;
        this.imgRes = imgRes;
        this.showEnterMainBtn = showEnterMainBtn;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public boolean isShowEnterMainBtn() {
        return showEnterMainBtn;
    }
}
