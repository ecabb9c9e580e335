/*
 * Draws a two-tone frame around its bounds: a black outer border with a white border just inside
 * it. Both use a stroke width equal to the value PixeUtils gives for 1. Only the frame is drawn;
 * the interior is left untouched.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.x;

public class CommonColorSelectView extends View {
    private Paint paint;

    public CommonColorSelectView(Context context) {
        this(context, null);
    }

    public CommonColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxWidth = getWidth();
        int maxHeight = getHeight();
        int padding = 1;

        padding = PixeUtils.dpToPx(x.app(), padding);

        paint.setStrokeWidth(padding);
        paint.setColor(Color.BLACK);
        // A stroke is centered on the rectangle edge, so insetting by half the width keeps the
        // black border fully inside the view; if the converted width is 2, the black edges lie at
        // 1 px and cover 0 to 2 px.
        float top = padding * 1.0f / 2;
        float bottom = maxHeight - top;
        float left = top;
        float right = maxWidth - top;

        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        // Inset by a full stroke width, the white stroke covers 1 to 3 px in that example,
        // overlapping the inner half of the black one so only the outermost 1 px stays black.
        top = padding * 1.0f;
        bottom = maxHeight - top;
        left = top;
        right = maxWidth - top;

        canvas.drawRect(left, top, right, bottom, paint);
    }


}
