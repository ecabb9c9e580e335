/*
 * The icon and type code are fixed, but the title stays mutable, so an entry's label can change
 * without a new entry. The show and select flags are independent of each other. Nothing here stops
 * a hidden entry from being selected.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One canvas operation: its icon, its type code and its title string resource. An op starts shown
 * and not selected.
 */
public class HeadOpInfo {
    private final int imgRes;
    private final int type;
    private int title;
    private boolean show = true;
    private boolean select;

    public HeadOpInfo(int imgRes, int type, int title) {
        this.imgRes = imgRes;
        this.type = type;
        this.title = title;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
