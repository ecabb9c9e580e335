/*
 * A plain Serializable holder with a getter and setter for every field. A draft writer fills it,
 * and reading the draft back gives the same values. Changing the fields changes the serialized
 * form, so drafts written earlier could stop reading back.
 */
package cn.vellelor.edu.paint.bean;

import java.io.Serializable;

/** The head of a saved draft: canvas size and background (type 1 bitmap pixels, 2 a colour). */
public class CanvasInfo implements Serializable {
    private int backgroundType;
    private int backgroundColor;
    /**
     * Only meaningful when backgroundType is 1. Unlike a Bitmap, a byte array is serialized
     * together with the object.
     */
    private byte[] backgroundData;
    /**
     * The size of the background image. It is kept apart from the canvas size because the two can
     * differ.
     */
    private int backgroundWith;
    private int backgroundHeight;
    /**
     * The size the canvas had when the draft was made.
     */
    private int canvasWidth;
    private int canvasHeight;

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public byte[] getBackgroundData() {
        return backgroundData;
    }

    public void setBackgroundData(byte[] backgroundData) {
        this.backgroundData = backgroundData;
    }

    public int getBackgroundWith() {
        return backgroundWith;
    }

    public void setBackgroundWith(int backgroundWith) {
        this.backgroundWith = backgroundWith;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }
}
