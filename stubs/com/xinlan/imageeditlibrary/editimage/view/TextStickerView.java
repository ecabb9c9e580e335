// A small replacement for the xinlan image-edit library, written for this project: a text laid over
// the canvas, drawn with the chosen colour, font, style and decoration. One finger moves it; its
// corner handle or a second finger scales and rotates it.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Keeps one matrix that places the text block, centred on its own origin, in the view. onDraw pins
 * that matrix to the view centre the first time it draws, unless setText with a position came
 * first; resetView undoes both. The same matrix gives the helper box corners, and touches pass it,
 * together with those corners, to StickerGesture. An empty text draws nothing and takes no
 * touches.
 */
public class TextStickerView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint;
    private final Paint handlePaint = StickerGesture.handlePaint();
    private final float handleRadius;
    private final float padding;
    private final StickerGesture gesture = new StickerGesture();
    /** Maps the text block, centred on (0, 0), into this view. */
    private final Matrix matrix = new Matrix();
    private boolean placed;
    private boolean showHelpBox = true;
    private String text = "";
    private Typeface fontTypeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        boxPaint = StickerGesture.boxPaint(density);
        handleRadius = 10 * density;
        padding = 8 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF000000);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Sets the text and centres it on (centerX, centerY) of this view. */
    public void setText(String text, int centerX, int centerY) {
        matrix.setTranslate(centerX, centerY);
        placed = true;
        setText(text);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the font: 1 normal, 2 monospace, 3 sans serif, 4 serif; 5 (imported) and 6 (downloaded)
     * load the font file at fontPath. fontName only names the font.
     */
    public void setFontType(int fontType, String fontName, String fontPath) {
        Typeface typeface = Typeface.DEFAULT;
        if (fontType == 2) {
            typeface = Typeface.MONOSPACE;
        } else if (fontType == 3) {
            typeface = Typeface.SANS_SERIF;
        } else if (fontType == 4) {
            typeface = Typeface.SERIF;
        } else if ((fontType == 5 || fontType == 6) && fontPath != null && new File(fontPath).isFile()) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        fontTypeface = typeface;
        applyTypeface();
    }

    /** 1 normal, 2 bold, 3 italic, 4 bold italic. */
    public void setFontStyle(int fontStyle) {
        typefaceStyle = fontStyle == 2 ? Typeface.BOLD : fontStyle == 3 ? Typeface.ITALIC
                : fontStyle == 4 ? Typeface.BOLD_ITALIC : Typeface.NORMAL;
        applyTypeface();
    }

    private void applyTypeface() {
        textPaint.setTypeface(Typeface.create(fontTypeface, typefaceStyle));
        invalidate();
    }

    /** 1 none, 2 strike-through, 3 underline. */
    public void setFontDecoratorType(int type) {
        textPaint.setStrikeThruText(type == 2);
        textPaint.setUnderlineText(type == 3);
        invalidate();
    }

    public void setShowHelpBox(boolean show) {
        showHelpBox = show;
        invalidate();
    }

    /** Clears the text. */
    public void clearText() {
        setText("");
    }

    /** Puts the text back in the middle of the view, unscaled and unrotated. */
    public void resetView() {
        matrix.reset();
        placed = false;
        invalidate();
    }

    private String[] lines() {
        return text.split("\n", -1);
    }

    /** The corners of the text block with its padding, in view coordinates, clockwise. */
    private float[] corners() {
        float width = 0;
        String[] lines = lines();
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        float halfW = width / 2f + padding, halfH = lines.length * textPaint.getFontSpacing() / 2f + padding;
        float[] c = {-halfW, -halfH, halfW, -halfH, halfW, halfH, -halfW, halfH};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        if (!placed) {
            matrix.setTranslate(getWidth() / 2f, getHeight() / 2f);
            placed = true;
        }
        String[] lines = lines();
        float lineHeight = textPaint.getFontSpacing();
        float baseline = -lines.length * lineHeight / 2f - textPaint.getFontMetrics().ascent;
        canvas.save();
        canvas.concat(matrix);
        for (String line : lines) {
            canvas.drawText(line, 0, baseline, textPaint);
            baseline += lineHeight;
        }
        canvas.restore();
        if (showHelpBox) {
            StickerGesture.drawHelpBox(canvas, corners(), boxPaint, handlePaint, handleRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (text.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gesture.start(event.getX(), event.getY(),
                    showHelpBox && StickerGesture.onHandle(corners(), event.getX(), event.getY(), handleRadius));
        } else {
            gesture.onEvent(event, matrix, corners());
            invalidate();
        }
        return true;
    }
}
