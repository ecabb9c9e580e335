/*
 * A compound view that shows recently used colors as a row of 20dp swatches, with a marker on the
 * selected one. It rebuilds the row from SharedPreferenceService whenever it is attached or
 * becomes visible. Clicking a swatch, when a listener is set, updates the selection, notifies the
 * listener and toggles the markers in place without rebuilding. The first selection comes from
 * AppUtils.getRecentColor in init.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.PixeUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用于展示最近使用的颜色
 */
public class RecentlyColorUseView extends RelativeLayout implements View.OnClickListener {

    @ViewInject(R.id.tv_no_current_use)
    private TextView noColorTip;

    @ViewInject(R.id.layout_recent_colors)
    private LinearLayout recentColorsLayout;

    private OnColorSelectListener colorSelectListener;

    /**
     * Compared by int value with each stored color to decide which swatch shows the marker. The
     * BLACK default is replaced in init.
     */
    private int selectedColor = Color.BLACK;

    /**
     * Makes init run only once per instance, whichever constructor is used.
     */
    private boolean initialized = false;

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    public RecentlyColorUseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecentlyColorUseView(Context context) {
        super(context);
        init(context);
    }

    public RecentlyColorUseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        selectedColor = AppUtils.getRecentColor();
        // The layout is inflated before injection, so the injected fields can find their child
        // views.
        inflate(context, R.layout.view_recently_color_use, this);
        x.view().inject(this, this);
    }

    private void refreshColors() {

        // The list is read again on each refresh, so colors saved elsewhere show up on the next
        // attach or visibility change.
        List<Integer> recentColors = SharedPreferenceService.getRecentColors();

        if (recentColors.size() == 0) {
            noColorTip.setVisibility(View.VISIBLE);
            recentColorsLayout.setVisibility(View.GONE);
        } else {
            noColorTip.setVisibility(View.GONE);
            recentColorsLayout.setVisibility(View.VISIBLE);

            // Old swatches are removed first so repeated refreshes do not stack duplicates.
            recentColorsLayout.removeAllViews();

            for (int i = 0; i < recentColors.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_recently_color, null, false);
                View itemColorView = view.findViewById(R.id.view_item_color);
                View selectView = view.findViewById(R.id.view_color_select);
                // The Integer unboxes to an int. If a color appears twice, both swatches show the
                // marker.
                if (selectedColor == recentColors.get(i)) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
                itemColorView.setBackgroundColor(recentColors.get(i));
                // onClick reads this tag back as the chosen color.
                itemColorView.setTag(R.id.click_color, recentColors.get(i));
                itemColorView.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixeUtils.dpToPx(getContext(), 20), PixeUtils.dpToPx(getContext(), 20));
                recentColorsLayout.addView(view, layoutParams);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshColors();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes, so showing a parent panel
        // rebuilds the row.
        if (visibility == VISIBLE) {
            refreshColors();
        }
    }

    @Override
    public void onClick(View v) {
        Object tagColor = v.getTag(R.id.click_color);
        // Views without an Integer color tag are ignored.
        if (tagColor instanceof Integer) {
            int color = (int) tagColor;
            // With no listener set, a click does nothing, and the selection and markers stay the
            // same.
            if (colorSelectListener != null) {
                selectedColor = color;
                colorSelectListener.onColorSelected(color);
                int childCount = recentColorsLayout.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View child = recentColorsLayout.getChildAt(index);
                    View colorView = child.findViewById(R.id.view_item_color);
                    // This relies on refreshColors having tagged every child's color view. An
                    // untagged child would make the unboxing cast throw.
                    int tag = (int) colorView.getTag(R.id.click_color);
                    CommonColorSelectView selectView = child.findViewById(R.id.view_color_select);
                    // Every swatch whose color equals the clicked one is marked, which matches how
                    // refreshColors handles duplicates.
                    if (tag == color) {
                        selectView.setVisibility(VISIBLE);
                    }else{
                        selectView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    public void setColorSelectListener(OnColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    /**
     * Only stores the value. Markers change on the next refresh, such as a reattach or the view
     * becoming visible again.
     */
    public void setSelectColor(int selectColor) {
        this.selectedColor = selectColor;
    }
}
