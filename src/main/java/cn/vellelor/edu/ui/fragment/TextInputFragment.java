/*
 * Lets the user type text to draw and choose its color, font type and font style, while a
 * PaintTextView preview mirrors each choice. Starting values come from static fields of
 * BaseGlobalValue. When OK is pressed with non-blank text, the choices are written back to those
 * fields, a stored counter is incremented, and the values are returned in a RESULT_OK intent
 * before the activity finishes. initData must run before initViews, because initViews reads
 * colorSelectInfo. initViews must run before initListeners, because the listeners attach to views
 * that initViews finds.
 */
package cn.vellelor.edu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.vellelor.edu.paint.view.ColorSelectDialog;
import cn.vellelor.edu.paint.view.ColorSelectView;
import cn.vellelor.edu.paint.view.FontTypeSelectDialog;
import cn.vellelor.edu.paint.view.PaintTextView;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.FontTypeInfo;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.baselib.view.SettingSelectView;

import org.xutils.x;

public class TextInputFragment extends AppBaseFragment {

    private PaintTextView paintTextView;
    private ColorSelectView colorSelectView;
    /**
     * Created on the first click and reused after that, like fontTypeDialog.
     */
    private ColorSelectDialog colorSelectDialog;
    private FontTypeSelectDialog fontTypeDialog;
    private SettingSelectView fontTypeSelectView;
    private RadioGroup fontStyleGroup;
    private int fontType;//字体类型
    private int fontStyle;//字体风格
    /**
     * A snapshot of the color dialog's six values, which applyColor replaces as a whole; it
     * reseeds the dialog each time the dialog opens.
     */
    private ColorSelectInfo colorSelectInfo;//用于保存编辑状态

    // font style codes: 1 normal, 2 bold, 3 italic, 4 bold italic
    private void selectFontStyleRadio() {
        // A code outside 1 to 4 leaves the radio group unchanged.
        if (fontStyle == 1) {
            fontStyleGroup.check(R.id.rb_font_style_normal);
        } else if (fontStyle == 2) {
            fontStyleGroup.check(R.id.rb_font_style_bold);
        } else if (fontStyle == 3) {
            fontStyleGroup.check(R.id.rb_font_style_italic);
        } else if (fontStyle == 4) {
            fontStyleGroup.check(R.id.rb_font_style_bold_italic);
        }
    }

    @Override
    public Drawable getDefaultBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_input;
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            onBack();
        } else if (viewId == R.id.view_color_select) {
            // The callback sends every confirmed selection through applyColor, which updates both
            // the preview and the snapshot.
            if (colorSelectDialog == null) {
                colorSelectDialog =
                        new ColorSelectDialog(getActivity(), (selectType, commonColor, pickerColor,
                                                              rgbColor, recentColor,
                                                              resultColor) -> {
                            applyColor(selectType, commonColor, pickerColor, rgbColor, recentColor,
                                    resultColor);
                        });
            }
            colorSelectDialog.setDialogTitle(getString(R.string.text_color));
            // The dialog is reseeded on every open, so it shows the last applied selection rather
            // than any unconfirmed state left inside it.
            colorSelectDialog.setColorValues(colorSelectInfo.getSelectType(),
                    colorSelectInfo.getCommonColor(), colorSelectInfo.getPickerColor(),
                    colorSelectInfo.getRgbColor(), colorSelectInfo.getRecentColor(),
                    colorSelectInfo.getResultColor());
            colorSelectDialog.show();
        } else if (viewId == R.id.ssv_font_type) {
            if (fontTypeDialog == null) {
                fontTypeDialog = new FontTypeSelectDialog(getActivity(),
                        new FontTypeSelectDialog.OnFontTypeSelectListener() {
                            @Override
                            public void onFontTypeSelected(FontTypeInfo fontTypeInfo) {
                                fontTypeSelectView.setValue(fontTypeInfo.getFontTypeName());
                                // The numeric font type is kept for confirmText, while the preview
                                // takes the typeface directly.
                                fontType = fontTypeInfo.getFontType();
                                paintTextView.setTypeface(fontTypeInfo.getTypeface());
                            }
                        });
            }
            fontTypeDialog.show();
        }
    }

    private void applyColor(int selectType, int commonColor, int pickerColor, int rgbColor,
                            int recentColor, int resultColor) {
        // The preview and the swatch are both set to resultColor so that they stay equal;
        // confirmText reads the swatch when it builds the result intent.
        colorSelectInfo = new ColorSelectInfo(selectType, commonColor, pickerColor, rgbColor,
                recentColor, resultColor);
        paintTextView.setTextColor(resultColor);
        colorSelectView.setColor(resultColor);
    }


    @Override
    public void initData() {
        // Seeds the color state from the globals, with defaultTextColor acting as the result
        // color, so initViews can paint the swatch and the preview.
        colorSelectInfo = new ColorSelectInfo(BaseGlobalValue.textColorSelectType,
                BaseGlobalValue.textCommonColor, BaseGlobalValue.textPickerColor,
                BaseGlobalValue.textRgbColor, BaseGlobalValue.textRecentColor,
                BaseGlobalValue.defaultTextColor);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getIntent();

    }

    @Override
    public void initListeners() {
        setClickListeners(colorSelectView, fontTypeSelectView);


        // Maps the checked radio id to both a numeric code and the matching Typeface style; the
        // code is what confirmText saves and returns.
        fontStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_font_style_normal) {
                    fontStyle = 1;
                    paintTextView.setFontStyle(Typeface.NORMAL);
                } else if (checkedId == R.id.rb_font_style_bold) {
                    fontStyle = 2;
                    paintTextView.setFontStyle(Typeface.BOLD);
                } else if (checkedId == R.id.rb_font_style_italic) {
                    fontStyle = 3;
                    paintTextView.setFontStyle(Typeface.ITALIC);
                } else if (checkedId == R.id.rb_font_style_bold_italic) {
                    fontStyle = 4;
                    paintTextView.setFontStyle(Typeface.BOLD_ITALIC);
                }
            }
        });

    }

    @Override
    public void initViews() {
        setTitleStyled(R.string.custom_text, false, ContextCompat.getColor(getActivity(),
                R.color.black));
        setBackIcon(R.drawable.icon_back_black);

        final EditText editText = findView(R.id.edit_input);
        paintTextView = findView(R.id.ptv);

        fontTypeSelectView = findView(R.id.ssv_font_type);

        colorSelectView = findView(R.id.view_color_select);
        fontStyleGroup = findView(R.id.rg_font_style);

        colorSelectView.setColorTitle(getString(R.string.text_color));
        // Needs initData to have created colorSelectInfo first, or this call throws
        // NullPointerException.
        colorSelectView.setColor(colorSelectInfo.getResultColor());
        paintTextView.setTextColor(colorSelectInfo.getResultColor());


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        Button okButton = findView(R.id.btn_ok);
        Button cancelButton = findView(R.id.btn_cancel);
        // OK and cancel are wired here directly and do not pass through onViewClick.
        okButton.setOnClickListener(view -> confirmText(editText, view));
        cancelButton.setOnClickListener(view -> cancelInput(view));

        //编辑默认值
        paintTextView.setText("你好,Hi");
        editText.setText(BaseGlobalValue.textContent);
        // The globals supply the starting font values. If getFontTypeInfo returns null, the picker
        // shows the normal font name and the preview keeps its current typeface.
        fontType = BaseGlobalValue.textFontType;
        fontStyle = BaseGlobalValue.textFontStyle;
        FontTypeInfo fontTypeInfo = AppUtils.getFontTypeInfo(fontType, "", "", x.app());
        if (fontTypeInfo == null) {
            fontTypeSelectView.setValue(
                    getString(R.string.font_type_normal));
        } else {
            fontTypeSelectView.setValue(
                    fontTypeInfo.getFontTypeName());
            paintTextView.setTypeface(fontTypeInfo.getTypeface());
        }
        selectFontStyleRadio();
        // The preview style is set directly, because checking the group only reaches
        // onCheckedChanged after initListeners has attached that listener. For example, stored
        // style 2 checks the bold radio, and AppUtils converts code 2 into the typeface style
        // passed here.
        paintTextView.setFontStyle(AppUtils.getTypefaceStyle(fontStyle));

    }

    private void confirmText(EditText editText, View v) {
        // After trimming, text made only of spaces counts as empty: a toast is shown and the
        // screen stays open.
        String text = editText.getText().toString().trim();
        if (text.equals("")) {
            ViewUtils.showToastById(R.string.enter_custom_text);
        } else {
            // Incremented once for each successful confirm, before the globals are updated.
            SharedPreferenceService.setDrawTextCount(
                    SharedPreferenceService.getDrawTextCount() + 1);
            BaseGlobalValue.textContent = text;
            BaseGlobalValue.textFontStyle = fontStyle;
            BaseGlobalValue.textFontType = fontType;
            BaseGlobalValue.defaultTextColor = colorSelectInfo.getResultColor();

            BaseGlobalValue.textColorSelectType = colorSelectInfo.getSelectType();
            BaseGlobalValue.textCommonColor = colorSelectInfo.getCommonColor();
            BaseGlobalValue.textPickerColor = colorSelectInfo.getPickerColor();
            BaseGlobalValue.textRgbColor = colorSelectInfo.getRgbColor();
            BaseGlobalValue.textRecentColor = colorSelectInfo.getRecentColor();

            Intent intent = new Intent();
            intent.putExtra("paint_text", text);
            // Read from the swatch, which initViews and applyColor always keep equal to
            // colorSelectInfo's result color.
            intent.putExtra("paint_text_color", colorSelectView.getColor());
            intent.putExtra("font_style", fontStyle);
            intent.putExtra("font_type", fontType);
            // getActivity must not be null here, or setResult throws.
            getActivity().setResult(Activity.RESULT_OK, intent);

            finishActivity();
        }
    }

    private void cancelInput(View v) {
        // Cancel changes no globals, so the next open starts from the last confirmed values.
        getActivity().setResult(Activity.RESULT_CANCELED);
        finishActivity();
    }
}
