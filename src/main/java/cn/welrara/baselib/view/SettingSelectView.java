/*
 * A settings row that inflates a fixed layout holding a title, a value text, a more icon, a switch
 * and a new-version tip, then styles them from XML attributes. Every constructor funnels into the
 * three-argument one, which stores the context and calls applyAttributes. After that, callers
 * change the title, value and tip visibility through setters and reach the switch through
 * getSwitch.
 */
package cn.welrara.baselib.view;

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

import cn.welrara.baselib.R;
import cn.welrara.baselib.utils.PixeUtils;

public class SettingSelectView extends LinearLayout {

    private final Context context;

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView valueView;
    private ImageView moreIcon;

    private TextView newVerTip;
    private SwitchCompat switchView;

    public SettingSelectView(Context context) {
        this(context, null);
    }


    private void applyAttributes(AttributeSet attrs) {
        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // freshly inflated children and would return null if run before this.
        inflate(context, R.layout.view_setting_select, this);

        titleView = findViewById(R.id.tv_title);
        valueView = findViewById(R.id.tv_value);
        moreIcon = findViewById(R.id.iv_more);
        switchView = findViewById(R.id.switch_setting);
        rootLayout = findViewById(R.id.layout_root);
        newVerTip = findViewById(R.id.tv_new_ver_tip);

        // Each read below falls back to its default when the XML omits the attribute, and the
        // typed array must be recycled once all reads are done.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SettingSelectView);

        // 获取自定的属性
        int titleResId = attributes.getResourceId(R.styleable.SettingSelectView_ssvTitle,
                R.string.app_version);
        // Null when the attribute is absent; the empty check below turns both null and an empty
        // string into an empty value text.
        String value = attributes.getString(R.styleable.SettingSelectView_ssvValue);
        // 是否显示更多图标
        boolean showMore = attributes.getBoolean(R.styleable.SettingSelectView_ssvShowMore, true);
        // 是否显示开关
        boolean showSwitch = attributes.getBoolean(R.styleable.SettingSelectView_showSwitch, false);

        // The switch is hidden unless showSwitch is set, while the more icon is shown unless
        // ssvShowMore is set to false.
        if (showSwitch) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
        }

        // 设置标题
        titleView.setText(titleResId);

        // 设置value
        if (TextUtils.isEmpty(value)) {
            valueView.setText("");
        } else {
            valueView.setText(value);
        }

        // 设置title颜色
        int titleColor = attributes.getColor(R.styleable.SettingSelectView_titleColor, Color.WHITE);
        titleView.setTextColor(titleColor);

        // 设置根布局左右内边距
        int rootPaddingStart = attributes.getDimensionPixelSize(R.styleable.SettingSelectView_rootPaddingStart, PixeUtils.dpToPx(context, 10));
        int rootPaddingEnd = attributes.getDimensionPixelSize(R.styleable.SettingSelectView_rootPaddingEnd, PixeUtils.dpToPx(context, 10));
        // Only start and end padding come from attributes, each defaulting to 10dp converted to
        // pixels; top and bottom are forced to 0.
        rootLayout.setPadding(rootPaddingStart, 0, rootPaddingEnd, 0);

        // 设置是否显示更多图标
        moreIcon.setVisibility(showMore ? VISIBLE : GONE);

        // 获取value文字颜色
        int valueColor = attributes.getColor(R.styleable.SettingSelectView_valueColor, Color.WHITE);
        valueView.setTextColor(valueColor);
        // Returns the typed array to the system, so no attribute read may follow this call.
        attributes.recycle();
    }

    public SettingSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SettingSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before applyAttributes runs, because that method inflates and reads attributes
        // through this field.
        this.context = context;
        applyAttributes(attrs);
    }

    public SwitchCompat getSwitch() {
        return switchView;
    }

    /**
     * 设置是否显示新版本提示
     */
    public void setIsShowNewVerTip(boolean isShowNewVerTip) {
        newVerTip.setVisibility(isShowNewVerTip ? VISIBLE : GONE);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * 设置值
     */
    public void setValue(String text) {
        valueView.setText(text);
    }
}
