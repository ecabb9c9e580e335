/*
 * Shows one color swatch with a caption, stacked vertically, and remembers the color it shows so
 * callers can read it back. The constructor inflates the layout into this view itself, so the
 * setters can be used right after construction.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;

/**
 * 颜色选择时使用的
 */
public class ColorSelectView extends LinearLayout {
    private View colorEffectView;  //用于显示颜色效果
    private TextView titleView;  //用于显示名称
    private int color = Color.BLACK;  //颜色值，默认是黑色
    private final Context context;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as the root attaches the swatch and title directly to this layout,
        // after which findViewById can locate them.
        inflate(context, R.layout.view_color_select, this);
        colorEffectView = findViewById(R.id.view_color_effect);
        titleView = findViewById(R.id.tv_color_title);
    }

    public int getColor() {
        return color;
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int color) {
        // The field and the swatch background are only updated together here, so getColor matches
        // what is drawn once this has been called; before any call getColor returns black whatever
        // the swatch shows.
        this.color = color;
        colorEffectView.setBackgroundColor(color);
    }

    /**
     * 设置颜色名称
     *
     * @param title
     */
    public void setColorTitle(String title) {
        titleView.setText(title);
    }


}
