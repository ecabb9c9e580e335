/*
 * Subscript span that keeps the text size and lowers glyphs by half the paint's ascent, applying
 * the same shift when measuring and drawing so the two agree.
 */
package cn.vellelor.edu.paint.view;

import android.text.TextPaint;
import android.text.style.SubscriptSpan;

import androidx.annotation.NonNull;

public class MySubscriptSpan extends SubscriptSpan {
    /**
     * Apply the span to a text paint for drawing.
     *
     * @param tp the paint
     */
    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        // ascent() is negative, so an ascent of -40 adds 20 to baselineShift and moves the text
        // down.
        tp.baselineShift -= (int) (tp.ascent() / 2);
    }

    /**
     * Apply the span to a text paint for measuring.
     *
     * @param tp the paint
     */
    @Override
    public void updateMeasureState(@NonNull TextPaint tp) {
        tp.baselineShift -= (int) (tp.ascent() / 2);
    }
}
