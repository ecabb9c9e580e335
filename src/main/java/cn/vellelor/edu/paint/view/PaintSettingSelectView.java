/*
 * Renders one settings row: a title, an optional value text, a new-version tip, a trailing more
 * icon and an optional switch, inflated from a layout into this LinearLayout. Its look is set once
 * from XML attributes in the constructor; afterwards callers can only change the title, value and
 * tip visibility, or reach the switch.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.vellelor.edu.paint.R;

public class PaintSettingSelectView extends LinearLayout {

    private final Context context;
    private SwitchCompat switchView;
    private TextView title;
    private TextView value;
    private TextView newVerTip;
    private ImageView moreIcon;
    private LinearLayout rootLayout;

    public PaintSettingSelectView(Context context) {
        this(context, null);
    }

    public PaintSettingSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintSettingSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs);
    }

    private void initViews(@Nullable AttributeSet attrs) {
        inflate(context, R.layout.view_paint_setting_select, this);
        title = findViewById(R.id.tv_setting_title);
        value = findViewById(R.id.tv_setting_value);
        newVerTip = findViewById(R.id.tv_new_ver_tip);
        moreIcon = findViewById(R.id.iv_setting_more);
        switchView = findViewById(R.id.switch_setting);
        rootLayout = findViewById(R.id.layout_root);

        // When attrs is null, as from the one-argument constructor, every default below applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaintSettingSelectView);

        // Missing attributes fall back to the app_version title, a shown more icon and a hidden
        // switch.
        int titleId = typedArray.getResourceId(R.styleable.PaintSettingSelectView_pssvTitle, R.string.app_version);
        // This local shadows the value field, hence this.value for the TextView below.
        String value = typedArray.getString(R.styleable.PaintSettingSelectView_pssvValue);
        boolean isShowMore = typedArray.getBoolean(R.styleable.PaintSettingSelectView_pssvShowMore, true);
        boolean isShowSwitch = typedArray.getBoolean(R.styleable.PaintSettingSelectView_pssvShowSwitch, false);
        if (isShowSwitch) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
        }
        title.setText(titleId);
        // A missing value attribute yields null, which is shown as empty text.
        if (TextUtils.isEmpty(value)) {
            this.value.setText("");
        } else {
            this.value.setText(value);
        }
        int titleColor = typedArray.getColor(R.styleable.PaintSettingSelectView_pssvTitleColor, Color.parseColor("#FF202020"));
        title.setTextColor(titleColor);
        moreIcon.setVisibility(isShowMore ? VISIBLE : GONE);
        // Both colours are read before recycle, which must come after the last read from the
        // array.
        int valueColor = typedArray.getColor(R.styleable.PaintSettingSelectView_pssvValueColor, Color.parseColor("#FFB0B0B0"));
        this.value.setTextColor(valueColor);
        typedArray.recycle();

    }

    /**
     * 返回开关控件
     *
     * @return switch
     */
    public SwitchCompat getSwitch() {
        // The row itself sets no listener on the switch; callers attach their own.
        return switchView;
    }

    /**
     * 是否显示新版本标识
     *
     * @param isShow 是否显示
     */
    public void setIsShowNewVerTip(final boolean isShow) {
        // GONE rather than INVISIBLE, so the row reflows without the tip's space.
        newVerTip.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    public void setValue(String s) {
        value.setText(s);
    }
}
