/*
 * Keeps a layer's pixels together with three step lists. saveDrawInfos is the undo history and is
 * serialized. cancelDrawInfos is the redo stack and is transient. fullImageDrawInfos holds the
 * saved steps that are whole images. lastFullImgIndex points into saveDrawInfos at the newest of
 * those, so a redraw can start there instead of at step 0. The selected flag is transient, so a
 * loaded layer is never selected until a caller sets it.
 */
package cn.vellelor.edu.paint.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One layer of the canvas: its pixels, its recorded steps for undo and redo, and how it shows.
 * The bitmap is not serialized: a saved layer keeps its pixels in the PNG at layerPath. The saved
 * step lists are copy-on-write, so the draft thread can write them while a stroke adds a step.
 */
public class LayerInfo implements Serializable {
    private boolean hide;
    private transient Bitmap bitmap;
    private List<DrawInfo> saveDrawInfos;
    /**
     * Null after deserialization, so DrawView checks it before use and undo creates a new list
     * when needed.
     */
    private transient List<DrawInfo> cancelDrawInfos;
    private List<DrawInfo> fullImageDrawInfos;
    /**
     * -1 when the layer has no checkpoint. DrawView sets it whenever a checkpoint is added and
     * works it out again on undo.
     */
    private int lastFullImgIndex;
    private String layerPath;
    /**
     * 0 to 255, the range of Paint.setAlpha and ImageView.setImageAlpha. The default of 255 is
     * fully opaque.
     */
    private int layerAlpha = 255;
    private transient boolean selected;

    /**
     * The two serialized lists are copied into new copy-on-write lists, so later changes to the
     * lists passed in don't show here. The cancel list is kept exactly as passed and stays shared
     * with the caller.
     */
    public LayerInfo(boolean hide, Bitmap bitmap, List<DrawInfo> saveDrawInfos, List<DrawInfo> cancelDrawInfos,
                     List<DrawInfo> fullImageDrawInfos, int lastFullImgIndex) {
        this.hide = hide;
        this.bitmap = bitmap;
        this.saveDrawInfos = new CopyOnWriteArrayList<>(saveDrawInfos);
        this.cancelDrawInfos = cancelDrawInfos;
        this.fullImageDrawInfos = new CopyOnWriteArrayList<>(fullImageDrawInfos);
        this.lastFullImgIndex = lastFullImgIndex;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<DrawInfo> getSaveDrawInfos() {
        return saveDrawInfos;
    }

    public List<DrawInfo> getCancelDrawInfos() {
        return cancelDrawInfos;
    }

    public void setCancelDrawInfos(List<DrawInfo> cancelDrawInfos) {
        this.cancelDrawInfos = cancelDrawInfos;
    }

    public List<DrawInfo> getFullImageDrawInfos() {
        return fullImageDrawInfos;
    }

    /**
     * Copies the list, as the constructor does, so the field always stays copy-on-write.
     */
    public void setFullImageDrawInfos(List<DrawInfo> fullImageDrawInfos) {
        this.fullImageDrawInfos = new CopyOnWriteArrayList<>(fullImageDrawInfos);
    }

    public int getLastFullImgIndex() {
        return lastFullImgIndex;
    }

    public void setLastFullImgIndex(int lastFullImgIndex) {
        this.lastFullImgIndex = lastFullImgIndex;
    }

    public String getLayerPath() {
        return layerPath;
    }

    public void setLayerPath(String layerPath) {
        this.layerPath = layerPath;
    }

    public int getLayerAlpha() {
        return layerAlpha;
    }

    public void setLayerAlpha(int layerAlpha) {
        this.layerAlpha = layerAlpha;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
