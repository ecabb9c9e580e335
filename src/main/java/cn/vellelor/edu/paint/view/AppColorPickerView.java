/*
 * A vertical colour picker with four tabs, each keeping its own colour: a preset grid with an
 * alpha slider (type 1), a palette (type 2), red, green and blue sliders (type 3) and recent
 * colours (type 4). colorType selects the tab, getColor returns that tab's colour, and a preview
 * view shows it. The grid list is built on an RxJava io thread after attach and applied on the
 * main thread only while the view is still attached and has width. setupCommonColorGrid then
 * restores the selected cell, the preview and the tabs.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.CommonColorAdapter;
import cn.vellelor.edu.paint.bean.AppColorInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.view.BaseSliderBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerView;

import org.xutils.x;

/**
 * Grid taps arrive through onItemClick and tab-title clicks through onClick, and this view
 * registers itself for both.
 */
public class AppColorPickerView extends AppLinearLayout implements OnRecyclerItemClickListener<AppColorInfo>, View.OnClickListener {
    private static final String TAG = "AppColorPickerView";

    private AppSliderBar alphaSliderBar;

    private View colorEffectView;

    private View recentlyUseLine;

    private View commonColorLine;

    private View paletteLine;

    private View rgbLine;

    private LinearLayout paletteLayout;

    private LinearLayout commonColorLayout;

    private LinearLayout rgbLayout;

    private ColorPickerView colorPickerView;

    private LinearLayout commonColorTitle;

    private LinearLayout paletteTitle;

    private LinearLayout rgbTitle;

    private LinearLayout recentlyUseTitle;

    private TextView commonColorTabText;

    private TextView paletteTabText;

    private TextView rgbTabText;

    private TextView recentlyUseTabText;

    /**
     * Active tab: 1 is common, 2 palette, 3 RGB, 4 recent. Any other value makes getColor return
     * black and makes updateTabs hide every tab.
     */
    private int colorType = 1;

    private RecyclerView commonColorList;

    private RecentlyColorUseView recentlyColorUseView;

    private int resultColor = Color.BLACK;

    /**
     * Holds alpha as well as RGB. The alpha slider changes only this field, and grid taps keep its
     * alpha.
     */
    private int commonColor = Color.BLACK;

    private int pickerColor = Color.BLACK;

    private int rgbColor = Color.BLACK;

    private int recentColor = Color.BLACK;

    private BaseSliderBar redSlider;

    private BaseSliderBar greenSlider;

    private BaseSliderBar blueSlider;

    private TextView redValueText;

    private TextView greenValueText;

    private TextView blueValueText;

    private CommonColorAdapter commonColorAdapter;

    private List<AppColorInfo> commonColorInfos;

    /**
     * Position in commonColorInfos of the selected cell. It persists across loads, so a
     * commonColor with no exact grid match keeps the earlier selection, which is 0 at first.
     */
    private int commonColorIndex = 0;

    /**
     * Pending grid build. It is disposed before a new load and on detach, so an outdated list
     * cannot reach the grid.
     */
    private Disposable colorLoadDisposable;

    private OnSelectTabListener selectTabListener;

    /**
     * onColorsLoaded drops any result that arrives while this is false.
     */
    private boolean attachedToWindow;

    /**
     * Fired by the alpha slider, grid taps and the palette. The RGB sliders and recent-colour
     * picks update their colour without firing it.
     */
    public interface OnColorChangeListener {
        void onColorChange(int currentColor);
    }

    /**
     * Receives colorType, from 1 to 4, each time updateTabs runs.
     */
    public interface OnSelectTabListener {
        void onSelectTab(int selectTabIndex);
    }

    private OnColorChangeListener colorChangeListener;


    public AppColorPickerView(Context context) {
        this(context, null);
    }

    public AppColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Reads the saved recent colour before inflating, then binds every child by id from the
     * inflated layout. The listeners send the alpha slider and the palette to their change
     * handlers. They keep each RGB label in step with its slider, and let a recent-colour pick set
     * recentColor and the preview.
     */
    private void initViews(Context context) {
        //初始化最近颜色
        recentColor = AppUtils.getRecentColor();
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_app_color_picker, this);
        commonColorTitle = findViewById(R.id.layout_common_color_title);
        paletteTitle = findViewById(R.id.layout_palette_title);
        rgbTitle = findViewById(R.id.layout_rgb_title);
        recentlyUseTitle = findViewById(R.id.layout_recently_use_title);
        recentlyUseLine = findViewById(R.id.view_line_recently_use);
        commonColorLine = findViewById(R.id.view_line_common_color);
        paletteLine = findViewById(R.id.view_line_palette);
        rgbLine = findViewById(R.id.view_line_rgb);
        commonColorList = findViewById(R.id.rv_common_color);
        paletteLayout = findViewById(R.id.layout_palette);
        commonColorLayout = findViewById(R.id.layout_common_color);
        rgbLayout = findViewById(R.id.layout_rgb);
        recentlyColorUseView = findViewById(R.id.layout_recently_color_use);
        alphaSliderBar = findViewById(R.id.asb);
        colorEffectView = findViewById(R.id.view_color_effect);
        colorPickerView = findViewById(R.id.color_picker_view);
        commonColorTabText = findViewById(R.id.tv_common_color);
        paletteTabText = findViewById(R.id.tv_palette);
        rgbTabText = findViewById(R.id.tv_rgb);
        recentlyUseTabText = findViewById(R.id.tv_recently_use);
        colorPickerView.setAlphaSliderVisible(true);
        redSlider = findViewById(R.id.slider_bar_red);
        greenSlider = findViewById(R.id.slider_bar_green);
        blueSlider = findViewById(R.id.slider_bar_blue);
        redValueText = findViewById(R.id.tv_red_value);
        greenValueText = findViewById(R.id.tv_green_value);
        blueValueText = findViewById(R.id.tv_blue_value);
        setOnViewClickListener(commonColorTitle,
                paletteTitle,
                rgbTitle,
                recentlyUseTitle);
        alphaSliderBar.setOnColorChangeListener(color -> onSliderColorChange(color));
        colorPickerView.setOnColorChangedListener(color -> onPickerColorChange(color));
        // Each channel listener rebuilds rgbColor from all three sliders, so moving one channel
        // keeps the other two values.
        redSlider.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int currentValue) {
                redValueText.setText(String.valueOf(currentValue));
                updateRgbColor();
            }
        });
        greenSlider.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int currentValue) {
                greenValueText.setText(String.valueOf(currentValue));
                updateRgbColor();
            }
        });

        blueSlider.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int currentValue) {
                blueValueText.setText(String.valueOf(currentValue));
                updateRgbColor();
            }
        });

        recentlyColorUseView.setColorSelectListener(new RecentlyColorUseView.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                recentColor = color;
                colorEffectView.setBackgroundColor(recentColor);
            }
        });
    }

    private void updateRgbColor() {
        rgbColor = getRgbColor();
        colorEffectView.setBackgroundColor(rgbColor);
    }

    public void setColorEffectVisible(boolean visible) {
        if (visible) {
            colorEffectView.setVisibility(VISIBLE);
        } else {
            colorEffectView.setVisibility(GONE);
        }
    }

    /**
     * Used for both the alpha slider and grid taps. The colour becomes commonColor and the
     * preview, and it is reported whatever tab is active.
     */
    private void onSliderColorChange(int color) {
        colorEffectView.setBackgroundColor(color);
        commonColor = color;
        Log.i(TAG, "sliderBar->mCommonColor:" + commonColor);
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(color);
        }
    }

    /**
     * Kept apart from commonColor, so switching tabs loses neither colour.
     */
    private void onPickerColorChange(int color) {
        colorEffectView.setBackgroundColor(color);
        pickerColor = color;
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(color);
        }
    }

    /**
     * Returns the stored field for the active tab. With colorType 3, for example, it is rgbColor
     * as last set by a slider move or by setSelectColor, and the sliders are not read again.
     */
    public int getColor() {
        int colorType = getColorType();
        if (colorType == 1) {
            return commonColor;
        } else if (colorType == 2) {
            return pickerColor;
        } else if (colorType == 3) {
            return rgbColor;
        } else if (colorType == 4) {
            return recentColor;
        }
        return Color.BLACK;
    }


    /**
     * Reads the sliders on each call, so after setSelectColor it can differ from the stored
     * rgbColor until a slider moves. Color.rgb makes the result fully opaque.
     */
    public int getRgbColor() {
        int red = redSlider.getCurrValue();
        int green = greenSlider.getCurrValue();
        int blue = blueSlider.getCurrValue();
        return Color.rgb(red, green, blue);
    }

    /**
     * Builds 125 opaque colours from five levels per channel, with red outermost and blue
     * innermost. A colour's index is therefore r*25 + g*5 + b in level positions. For example,
     * rgb(0x7F, 0x00, 0xFF) sits at 2*25 + 0*5 + 4 = 54.
     */
    private List<Integer> getCommonColors() {
        int[] level = new int[]{0, 0x55, 0x7F, 0xD4, 0xFF};
        int[] level2 = new int[5];
        int[] level3 = new int[5];
        System.arraycopy(level, 0, level2, 0, level.length);
        System.arraycopy(level, 0, level3, 0, level.length);
        List<Integer> list = new ArrayList<>(125);
        for (int r : level) {
            for (int g : level2) {
                for (int b : level3) {
                    int color = Color.rgb(r, g, b);
                    list.add(color);
                }
            }
        }
        return list;
    }

    /**
     * Runs on the io scheduler. It wraps each grid colour as an unselected AppColorInfo and
     * records the position matching commonColor. The integer is only the value emitted by
     * Observable.just.
     */
    private List buildCommonColorInfos(Integer integer) throws Exception {
        List<Integer> commonColors = getCommonColors();
        List<AppColorInfo> infoList = new ArrayList<>(commonColors.size());

        int i = 0;
        //当前生效的颜色
        int activeColor = Color.rgb(Color.red(commonColor), Color.green(commonColor), Color.blue(commonColor));
        for (int color : commonColors) {
            AppColorInfo appColorInfo = new AppColorInfo();
            appColorInfo.setColor(color);
            appColorInfo.setSelect(false);
            infoList.add(appColorInfo);
            if (color == activeColor) {
                commonColorIndex = i;
            }
            i++;
        }
        return infoList;
    }

    /**
     * Runs on the main thread because of observeOn, so it may touch the RecyclerView.
     */
    private void onColorsLoaded(List colorInfos) throws Exception {
        //只处理依附于window上的控件的结果
        if (!attachedToWindow) {
            return;
        }
        commonColorInfos = colorInfos;
        setupCommonColorGrid();
    }

    /**
     * Disposes any earlier build, so only the newest list reaches onColorsLoaded. The work is a
     * single emission mapped to the list on an io thread and observed on the main thread.
     */
    private void loadColors() {
        Log.i(TAG, "loadColors");
        if (null != colorLoadDisposable && !colorLoadDisposable.isDisposed()) {
            colorLoadDisposable.dispose();
        }
        colorLoadDisposable = Observable.just(1).map(integer -> buildCommonColorInfos(integer)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onColorsLoaded(list), error -> onLoadError(error));
    }

    private static void onLoadError(Throwable error) throws Exception {

    }

    private void setOnViewClickListener(View... viewArr) {
        for (View v : viewArr) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Leaves the grid unbuilt, with commonColorAdapter still null, when the layout has no width
     * yet or there are no colours. Clicking the common tab then retries through loadColors.
     * Otherwise the method sizes the grid, restores the selected cell and alpha slider, and
     * restores the active tab's preview and view.
     */
    private void setupCommonColorGrid() {
        int layoutWidth = commonColorLayout.getWidth();
        if (layoutWidth <= 0) {
            return;
        }
        if (commonColorInfos == null || commonColorInfos.size() == 0) {
            return;
        }
        // Gives one column per 25dp of width, rounded down. For example, if 25dp converts to 75px,
        // a 1080px layout gets 1080 / 75 = 14 columns.
        int spanCount = layoutWidth / PixeUtils.dpToPx(x.app(), 25);
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, VERTICAL, false);
        commonColorList.setLayoutManager(manager);
        commonColorAdapter = new CommonColorAdapter(getContext(), commonColorInfos, this);
        commonColorList.setAdapter(commonColorAdapter);
        // The index stays in range because it only ever comes from positions in this same
        // 125-entry list.
        commonColorAdapter.setSelectedItem(commonColorIndex, commonColorInfos.get(commonColorIndex));
        updateCommonColorSlider();
        if (colorType == 1) {
            //提示效果颜色
            colorEffectView.setBackgroundColor(commonColor);
        } else if (colorType == 2) {
            colorPickerView.setColor(pickerColor);
            colorEffectView.setBackgroundColor(pickerColor);
        } else if (colorType == 3) {
            colorEffectView.setBackgroundColor(rgbColor);
        } else if (colorType == 4) {
            recentlyColorUseView.setSelectColor(recentColor);
            colorEffectView.setBackgroundColor(recentColor);
        }
        updateTabs();
    }

    /**
     * Places the slider handle at commonColor's alpha as a fraction, so alpha 0x80 gives 128 / 255
     * ≈ 0.5. It also draws the gradient from transparent to opaque in commonColor's RGB.
     */
    private void updateCommonColorSlider() {
        Log.i(TAG, "updateCommonColorSelect:" + commonColor);
        int r = Color.red(commonColor);
        int g = Color.green(commonColor);
        int b = Color.blue(commonColor);
        float alphaRation = Color.alpha(commonColor) * 1.0f / 0xFF;
        alphaSliderBar.setAlphaRation(alphaRation);
        alphaSliderBar.setColors(Color.argb(0, r, g, b), Color.argb(255, r, g, b));
        alphaSliderBar.invalidate();
    }

    public int getColorType() {
        return colorType;
    }

    public int getCommonColor() {
        return commonColor;
    }

    public int getPickerColor() {
        return pickerColor;
    }

    public int getRecentColor() {
        return recentColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        Log.i(TAG, "onAttachedToWindow");
        loadColors();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        Log.i(TAG, "onDetachedFromWindow");
        if (null != colorLoadDisposable && !colorLoadDisposable.isDisposed()) {
            colorLoadDisposable.dispose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "onFinishInflate");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Each title sets colorType, refreshes the tabs through updateTabs (which notifies
     * selectTabListener) and previews that tab's stored colour.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_common_color_title) {
            colorType = 1;
            updateTabs();
            // Until the grid has been built, opening the common tab builds it. After that, only
            // the preview colour changes.
            if (commonColorAdapter == null) {
                loadColors();
            } else {
                //提示效果颜色
                colorEffectView.setBackgroundColor(commonColor);
            }


        } else if (id == R.id.layout_palette_title) {
            colorType = 2;
            updateTabs();
            //提示效果颜色
            colorEffectView.setBackgroundColor(pickerColor);
        } else if (id == R.id.layout_rgb_title) {
            colorType = 3;
            updateTabs();
            //提示效果颜色
            colorEffectView.setBackgroundColor(rgbColor);
        } else if (id == R.id.layout_recently_use_title) {
            colorType = 4;
            updateTabs();
            //提示效果颜色
            colorEffectView.setBackgroundColor(recentColor);
        }
    }

    @Override
    public void onItemClick(View v, int position, AppColorInfo data) {
        // The tapped colour keeps the current alpha and is reported as the slider reports it.
        commonColorIndex = position;
        commonColorAdapter.setSelectedItem(commonColorIndex, data);
        int r = Color.red(data.getColor());
        int g = Color.green(data.getColor());
        int b = Color.blue(data.getColor());
        alphaSliderBar.setColors(Color.argb(0, r, g, b), Color.argb(255, r, g, b));
        alphaSliderBar.invalidate();
        // For example, commonColor 0x80FF0000 and a tap on 0xFF0055FF report 0x800055FF.
        onSliderColorChange(Color.argb(Color.alpha(commonColor), r, g, b));
    }

    @Override
    public void onItemLongClick(View v, int position, AppColorInfo data) {

    }

    /**
     * Resets all four lines, titles and content views, then highlights the ones for colorType. The
     * order inside the arrays does not matter, because every entry gets the same reset.
     */
    public void updateTabs() {
        View[] lineViews = new View[]{rgbLine, paletteLine, commonColorLine, recentlyUseLine};
        TextView[] textViews = new TextView[]{commonColorTabText, paletteTabText, rgbTabText, recentlyUseTabText};
        ViewGroup[] viewGroups = new ViewGroup[]{rgbLayout, paletteLayout, commonColorLayout, recentlyColorUseView};
        for (View lineView : lineViews) {
            lineView.setVisibility(INVISIBLE);
        }
        for (TextView textView : textViews) {
            textView.setTextColor(Color.parseColor("#202020"));
        }
        for (ViewGroup viewGroup : viewGroups) {
            viewGroup.setVisibility(GONE);
        }
        if (colorType == 1) {
            commonColorLine.setVisibility(VISIBLE);
            commonColorTabText.setTextColor(Color.parseColor("#FFB61D"));
            commonColorLayout.setVisibility(VISIBLE);
        } else if (colorType == 3) {
            rgbLine.setVisibility(VISIBLE);
            rgbTabText.setTextColor(Color.parseColor("#FFB61D"));
            rgbLayout.setVisibility(VISIBLE);
        } else if (colorType == 2) {
            paletteLine.setVisibility(VISIBLE);
            paletteTabText.setTextColor(Color.parseColor("#FFB61D"));
            paletteLayout.setVisibility(VISIBLE);
        } else if (colorType == 4) {
            recentlyUseLine.setVisibility(VISIBLE);
            recentlyUseTabText.setTextColor(Color.parseColor("#FFB61D"));
            recentlyColorUseView.setVisibility(VISIBLE);
        }
        if (selectTabListener != null) {
            selectTabListener.onSelectTab(colorType);
        }
    }

    /**
     * Seeds every tab's colour, but only the alpha slider redraws now. Tabs, palette and recent
     * selection show these values when setupCommonColorGrid next runs or a title is clicked. The
     * RGB sliders are not moved.
     */
    public void setSelectColor(int colorType, int commonColor, int pickerColor, int rgbColor, int recentColor, int resultColor) {
        Log.i(TAG, "setSelectColor->commonColor:" + commonColor);
        this.colorType = colorType;
        this.commonColor = commonColor;
        this.pickerColor = pickerColor;
        this.rgbColor = rgbColor;
        this.recentColor = recentColor;
        this.resultColor = resultColor;
        updateCommonColorSlider();
    }

    public void setOnColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public void setOnSelectTabListener(OnSelectTabListener selectTabListener) {
        this.selectTabListener = selectTabListener;
    }
}
