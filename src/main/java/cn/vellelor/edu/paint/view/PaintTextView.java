/*
 * Previews text by drawing it into its own canvas with one shared Paint. Every setter updates the
 * Paint or the stored typeface or style and then invalidates, so onDraw always renders the latest
 * state. Typeface and style are combined only in applyTypeface, so changing either one rebuilds
 * the Paint's typeface from both stored values.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.welrara.baselib.utils.PixeUtils;

/**
 * Preview of the text being entered: the text is drawn centred with the chosen colour, typeface,
 * Typeface style and decoration (1 none, 2 strike-through, 3 underline).
 */
public class PaintTextView extends View {
    /**
     * Anti-aliased; colour, alignment and size get their starting values in the constructor and
     * change only through the setters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Typeface typeface = Typeface.DEFAULT;
    private int fontStyle = Typeface.NORMAL;

    public PaintTextView(Context context) {
        this(context, null);
    }

    public PaintTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 30 dp converted to pixels for this device, so the preview text keeps the same physical
        // size on screens of different densities.
        paint.setTextSize(PixeUtils.dpToPx(context, 30));
    }

    public void setText(String text) {
        // Null becomes an empty string so onDraw never receives null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * A null typeface, as remote fonts that are not downloaded yet have, falls back to the default.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        applyTypeface();
    }

    /**
     * Takes a Typeface style constant such as Typeface.BOLD.
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        applyTypeface();
    }

    public void setDecoratorEffect(int effect) {
        // Both flags are written on every call, so any value other than 2 or 3, such as 1, clears
        // both decorations.
        paint.setStrikeThruText(effect == 2);
        paint.setUnderlineText(effect == 3);
        invalidate();
    }

    private void applyTypeface() {
        paint.setTypeface(Typeface.create(typeface, fontStyle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with a view height of 100, top −28 and bottom 8, (top + bottom) / 2 is −10 and
        // the baseline lands at 50 + 10 = 60.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline is moved so the glyph box is centred vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (metrics.top + metrics.bottom) / 2, paint);
    }
}
