/*
 * Lets the user type a piece of text and pick its color, font, style and decoration, previews
 * those choices on a fixed sample text, and returns them to the calling screen. Starting values
 * are read from static fields in BaseGlobalValue into this activity's own fields. The dialogs
 * change only those fields and the preview. Pressing OK writes the fields back to BaseGlobalValue
 * and into the result Intent. Opening the screen also starts a background job that refreshes the
 * stored font list from the server, and picking a font of type 6 starts a background download and
 * MD5 check; onDestroy disposes both jobs.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.vellelor.edu.paint.bean.FontDecoratorInfo;
import cn.vellelor.edu.paint.bean.FontStyleInfo;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.paint.view.AppColorSelectDialog;
import cn.vellelor.edu.paint.view.ColorSelectView;
import cn.vellelor.edu.paint.view.FontDecorateEffectSelectDialog;
import cn.vellelor.edu.paint.view.FontStyleSelectDialog;
import cn.vellelor.edu.paint.view.FontTypeSelectDialog;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.vellelor.edu.paint.view.PaintTextView;
import cn.welrara.baselib.bean.BasePaintServerResponse;
import cn.welrara.baselib.bean.FontResponseInfo;
import cn.welrara.baselib.bean.FontTypeInfo;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.Md5Utils;
import cn.welrara.baselib.utils.ViewUtils;
import cn.welrara.creative.flynormalutils.utils.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomTextInputActivity extends PaintBaseActivity {

    /**
     * Preview of the current choices: its typeface, style, color and decoration change on every
     * selection, while its text stays the sample set in initView.
     */
    @ViewInject(R.id.ptv)
    private PaintTextView paintTextView;
    /**
     * Shows the current result color; its getColor() value is what goes into the
     * "paint_text_color" result extra.
     */
    @ViewInject(R.id.view_color_select)
    private ColorSelectView colorSelectView;
    @ViewInject(R.id.ssv_font_type)
    private PaintSettingSelectView fontTypeSelectView;
    @ViewInject(R.id.ssv_font_style)
    private PaintSettingSelectView fontStyleSelectView;
    @ViewInject(R.id.ssv_font_manager)
    private PaintSettingSelectView fontManagerSelectView;
    @ViewInject(R.id.ssv_decorate_effect)
    private PaintSettingSelectView decorateEffectSelectView;

    @ViewInject(R.id.btn_ok)
    private Button btnOk;
    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;

    @ViewInject(R.id.edit_input)
    private EditText editInput;

    /**
     * Each dialog is built on first use with its listener and then reused for every later opening.
     */
    private FontTypeSelectDialog fontTypeSelectDialog;
    private FontStyleSelectDialog fontStyleSelectDialog;
    private FontDecorateEffectSelectDialog decorateEffectSelectDialog;

    /**
     * Resolved from the type, name and path fields by AppUtils.getFontTypeInfo; may be null, in
     * which case initView shows the normal font label.
     */
    private FontTypeInfo fontTypeInfo;//当前字体信息

    /**
     * Full state of the color dialog: select type, common, picker, RGB, recent and result color.
     * It is replaced by a new object on each selection, and every part is copied to
     * BaseGlobalValue on confirm.
     */
    private ColorSelectInfo colorSelectInfo;
    private AppColorSelectDialog appColorSelectDialog;

    /**
     * Values 1 to 4 stand for normal, bold, italic and bold-italic, as mapped in initView and the
     * style dialog.
     */
    private int fontStyle;//字体风格
    /**
     * 1 is the fallback set in onResume; 5 and 6 are checked for a font file on resume, and 6 is
     * downloaded when picked.
     */
    private int fontType;//字体类型
    private String fontName;//字体名称
    private String fontPath;//字体路径

    /**
     * Values 1 to 3 map to none, strike-through and underline labels in initView.
     */
    private int decorateEffect;//装饰效果

    /**
     * Disposing both subscriptions keeps their main-thread callbacks from touching views after the
     * activity is gone. The null checks matter because mFontLoadDisposable is only assigned once a
     * type-6 font has been picked.
     */
    @Override
    protected void onDestroy() {
        if (mFontCheckDisposable != null && !mFontCheckDisposable.isDisposed()) {
            mFontCheckDisposable.dispose();
        }
        if (mFontLoadDisposable != null && !mFontLoadDisposable.isDisposed()) {
            mFontLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Runs on every return to this screen, including from the font manager opened in onViewClick,
     * so a chosen font file that no longer exists is caught before it can be used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //若选择的字体是其他类型,需要检查文件是否还存在,若不存在恢复为默认字体
        if (fontType == 5 || fontType == 6) {
            File file = new File(fontPath);
            if (!file.exists()) {
                // The fallback is also written to BaseGlobalValue at once, so the global state
                // stops pointing at the missing file even if the user then cancels.
                fontType = 1;
                fontPath = "";
                fontName = getString(R.string.font_type_normal);
                BaseGlobalValue.textFontType = fontType;
                BaseGlobalValue.textFontName = fontName;
                BaseGlobalValue.textFontPath = fontPath;
                fontTypeInfo = AppUtils.getFontTypeInfo(fontType, fontName, fontPath, x.app());
                // If the default cannot be resolved, the label and preview keep their previous
                // font.
                if (fontTypeInfo != null) {
                    fontTypeSelectView.setValue(fontTypeInfo.getFontTypeName());
                    paintTextView.setTypeface(fontTypeInfo.getTypeface());
                }
            }
        }
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.custom_text, Color.parseColor("#202020"));
        // initData must run first because initView reads colorSelectInfo and fontTypeInfo, which
        // initData sets.
        initData();
        initView();
        setClickListeners(btnCancel, btnOk, colorSelectView, fontTypeSelectView, fontStyleSelectView, fontManagerSelectView);
        setClickListeners(decorateEffectSelectView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_text_input;
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.view_color_select) {
            showColorDialog();
        } else if (viewId == R.id.ssv_font_type) {
            showFontTypeDialog();
        } else if (viewId == R.id.ssv_font_style) {
            showFontStyleDialog();
        } else if (viewId == R.id.btn_ok) {
            confirm();
        } else if (viewId == R.id.ssv_font_manager) {
            // Started without a result; any font it affects is re-checked in onResume when this
            // screen comes back.
            ActivityUtils.startActivity(this, FontManagerActivity.class);
        } else if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.ssv_decorate_effect) {
            showDecorateEffectDialog();
        }
    }

    /**
     * Rejects input that is empty after trimming, e.g. "   ", with a toast and keeps the screen
     * open. Otherwise it saves every choice globally, returns it as extras and closes the screen.
     */
    private void confirm() {
        String text = editInput.getText().toString().trim();
        if (text.equals("")) {
            ViewUtils.showToastById(R.string.enter_custom_text);
            return;
        }
        // The stored count of confirmed texts goes up by one on each accepted confirm, e.g. 4
        // becomes 5; cancelling does not count.
        int drawTextCount = SharedPreferenceService.getDrawTextCount();
        SharedPreferenceService.setDrawTextCount(drawTextCount + 1);
        // Saving to BaseGlobalValue makes the next opening of this screen start from these
        // choices, because initData reads them back.
        BaseGlobalValue.textContent = text;
        BaseGlobalValue.textFontStyle = fontStyle;
        BaseGlobalValue.textFontType = fontType;
        BaseGlobalValue.textFontName = fontName;
        BaseGlobalValue.textFontPath = fontPath;
        BaseGlobalValue.defaultTextColor = colorSelectInfo.getResultColor();
        BaseGlobalValue.textColorSelectType = colorSelectInfo.getSelectType();
        BaseGlobalValue.textCommonColor = colorSelectInfo.getCommonColor();
        BaseGlobalValue.textPickerColor = colorSelectInfo.getPickerColor();
        BaseGlobalValue.textRgbColor = colorSelectInfo.getRgbColor();
        BaseGlobalValue.textRecentColor = colorSelectInfo.getRecentColor();
        BaseGlobalValue.textDecorateEffect = decorateEffect;
        // The color extra comes from colorSelectView, which initView and onColorSelected keep
        // equal to colorSelectInfo's result color.
        Intent intent = new Intent();
        intent.putExtra("paint_text", text);
        intent.putExtra("paint_text_color", colorSelectView.getColor());
        intent.putExtra("font_style", fontStyle);
        intent.putExtra("font_type", fontType);
        intent.putExtra("font_name", fontName);
        intent.putExtra("font_path", fontPath);
        intent.putExtra("font_decorator_effect", decorateEffect);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns at once when there is no launch intent, in which case none of the fields below are
     * loaded and no font fetch starts.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Rebuilt from the six saved color globals, so the color dialog reopens on the tab and
        // values last confirmed.
        colorSelectInfo = new ColorSelectInfo(BaseGlobalValue.textColorSelectType,
                BaseGlobalValue.textCommonColor, BaseGlobalValue.textPickerColor,
                BaseGlobalValue.textRgbColor, BaseGlobalValue.textRecentColor,
                BaseGlobalValue.defaultTextColor);
        fontType = BaseGlobalValue.textFontType;
        fontStyle = BaseGlobalValue.textFontStyle;
        fontPath = BaseGlobalValue.textFontPath;
        fontName = BaseGlobalValue.textFontName;
        decorateEffect = BaseGlobalValue.textDecorateEffect;

        // Resolved here so that initView can show the font name and typeface straight away.
        fontTypeInfo = AppUtils.getFontTypeInfo(fontType, fontName, fontPath, x.app());

        //获取网络字体列表并保存到数据库
        loadNetFonts();
    }

    /**
     * The preview always shows the fixed sample text rather than the input, and the input box is
     * pre-filled with the last confirmed text.
     */
    private void initView() {
        colorSelectView.setColorTitle(getString(R.string.text_color));
        colorSelectView.setColor(colorSelectInfo.getResultColor());
        paintTextView.setTextColor(colorSelectInfo.getResultColor());
        paintTextView.setText("你好,Hi");
        // AppUtils.getTypefaceStyle turns the stored style code 1 to 4 into the value the preview
        // uses.
        paintTextView.setFontStyle(AppUtils.getTypefaceStyle(fontStyle));
        editInput.setText(BaseGlobalValue.textContent);

        if (fontTypeInfo == null) {
            fontTypeSelectView.setValue(getString(R.string.font_type_normal));
        } else {
            fontTypeSelectView.setValue(fontTypeInfo.getFontTypeName());
            paintTextView.setTypeface(fontTypeInfo.getTypeface());
        }

        // A style outside 1 to 4 leaves the label at its layout default; the decoration labels
        // below behave the same for values outside 1 to 3.
        if (fontStyle == 1) {
            fontStyleSelectView.setValue(getString(R.string.font_style_normal));
        } else if (fontStyle == 2) {
            fontStyleSelectView.setValue(getString(R.string.font_style_bold));
        } else if (fontStyle == 3) {
            fontStyleSelectView.setValue(getString(R.string.font_style_italic));
        } else if (fontStyle == 4) {
            fontStyleSelectView.setValue(getString(R.string.font_style_bold_italic));
        }

        paintTextView.setDecoratorEffect(decorateEffect);
        if (decorateEffect == 1) {
            decorateEffectSelectView.setValue(getString(R.string.decorate_none));
        } else if (decorateEffect == 2) {
            decorateEffectSelectView.setValue(getString(R.string.decorate_delete_line));
        } else if (decorateEffect == 3) {
            decorateEffectSelectView.setValue(getString(R.string.decorate_under_line));
        }
    }

    private void showDecorateEffectDialog() {
        if (decorateEffectSelectDialog == null) {
            decorateEffectSelectDialog = new FontDecorateEffectSelectDialog(this,
                    new FontDecorateEffectSelectDialog.OnDecorateSelectListener() {
                        @Override
                        public void onDecorateSelected(FontDecoratorInfo fontDecoratorInfo) {
                            // The chosen type becomes the value returned on confirm, the preview
                            // shows it at once, and the row shows the dialog's description text.
                            decorateEffect = fontDecoratorInfo.getType();
                            paintTextView.setDecoratorEffect(fontDecoratorInfo.getType());
                            decorateEffectSelectView.setValue(fontDecoratorInfo.getDes());
                        }
                    });
        }
        decorateEffectSelectDialog.show();
    }

    private void showFontStyleDialog() {
        if (fontStyleSelectDialog == null) {
            fontStyleSelectDialog = new FontStyleSelectDialog(this,
                    new FontStyleSelectDialog.OnFontStyleSelectListener() {
                        @Override
                        public void onFontStyleSelected(FontStyleInfo fontStyleInfo) {
                            int styleType = fontStyleInfo.getStyleType();
                            fontStyle = styleType;
                            // getStyleDes() is a string resource id, so it goes through getString.
                            fontStyleSelectView.setValue(getString(fontStyleInfo.getStyleDes()));
                            // Codes outside 1 to 4 still change fontStyle and the label but leave
                            // the preview style as it was.
                            if (styleType == 1) {
                                paintTextView.setFontStyle(Typeface.NORMAL);
                            } else if (styleType == 2) {
                                paintTextView.setFontStyle(Typeface.BOLD);
                            } else if (styleType == 3) {
                                paintTextView.setFontStyle(Typeface.ITALIC);
                            } else if (styleType == 4) {
                                paintTextView.setFontStyle(Typeface.BOLD_ITALIC);
                            }
                        }
                    });
        }
        fontStyleSelectDialog.show();
    }

    /**
     * Handle for the font-list refresh started from initData; disposed in onDestroy.
     */
    private Disposable mFontCheckDisposable;//网络字体获取

    /**
     * Observable.just(1) only starts the chain. The map makes a blocking execute() call on the io
     * scheduler, and the emitted 0 is ignored; only success or failure reaches the main-thread
     * consumers, which just log.
     */
    private void loadNetFonts() {
        mFontCheckDisposable = Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer) throws Exception {
                        BasePaintServerResponse<List<FontResponseInfo>> serverResponse = ServerManager.getPaintUrlService()
                                .getFontList().execute().body();
                        List<FontResponseInfo> fontResponseInfoList = serverResponse.getData();
                        Log.d("CustomTextInputActivity", "返回的字体列表结果为:" + fontResponseInfoList);
                        // Only a non-empty list replaces the stored one: every FontResponseInfo
                        // row is deleted, then the new list is saved. A null or empty list keeps
                        // the old rows, and any thrown exception goes to the error consumer.
                        if (fontResponseInfoList != null && fontResponseInfoList.size() > 0) {
                            DbManager dbManager = PaintApplication.getInstance().getDbManager();
                            dbManager.delete(FontResponseInfo.class);
                            dbManager.save(fontResponseInfoList);
                        }
                        return 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Log.d("CustomTextInputActivity", "网络字体加载成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("CustomTextInputActivity", "获取网络字体出现异常:" + throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    private void showFontTypeDialog() {
        if (fontTypeSelectDialog == null) {
            // The parameter fontTypeInfo shadows the field of the same name, so the field is not
            // updated here; only fontPath, fontType and fontName change.
            fontTypeSelectDialog = new FontTypeSelectDialog(this, new FontTypeSelectDialog.OnFontTypeSelectListener() {
                @Override
                public void onFontTypeSelected(FontTypeInfo fontTypeInfo) {
                    // Type 6 fonts need a local file that matches the expected MD5 before they are
                    // applied. Every other type is applied at once in the else branch.
                    if (fontTypeInfo.getFontType() == 6) {
                        //网络字体需要判断MD5,不一致需要下载
                        showLoadingDialog(false);
                        mFontLoadDisposable = Observable.just(fontTypeInfo)
                                .map(new Function<FontTypeInfo, FontTypeInfo>() {
                                    @Override
                                    public FontTypeInfo apply(@NonNull FontTypeInfo fontTypeInfo) throws Exception {
                                        String fontUrl = fontTypeInfo.getFontUrl();
                                        String fontMd5 = fontTypeInfo.getFontMd5();
                                        // A URL with no dot returns the info unchanged, so accept
                                        // applies it only if it already carries a typeface.
                                        int lastDotIndex = fontUrl.lastIndexOf(".");
                                        if (lastDotIndex < 0) {
                                            return fontTypeInfo;
                                        }
                                        // The suffix counts only if the dot comes after the last
                                        // slash. For example, ".../fonts/kai.ttf" gives ".ttf",
                                        // while ".../v1.2/kai" gives "" because its dot is in a
                                        // folder name.
                                        String fontSuffix = lastDotIndex > fontUrl.lastIndexOf("/") ? fontUrl.substring(lastDotIndex) : "";
                                        // The folder lives in app-private storage and is created
                                        // on first use.
                                        File dir = new File(getFilesDir(), "WebFonts");
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        // Cache name is the MD5 of the URL plus its suffix, e.g. a
                                        // URL ending in "/kai.ttf" gives "<md5 of url>.ttf" under
                                        // files/WebFonts; a last path segment with no dot gives no
                                        // suffix. The same URL always maps to the same file.
                                        String fontFileName = Md5Utils.getMd5(fontUrl) + fontSuffix;
                                        File fontFile = new File(dir, fontFileName);
                                        // There are three paths. With no cached file, it downloads
                                        // and then verifies. A cached file whose MD5 matches is
                                        // used with no network access. A cached file that does not
                                        // match is downloaded again over the same path and then
                                        // verified. Each download is accepted only if downloadFile
                                        // returns a positive value, the file exists and its MD5
                                        // equals the expected one.
                                        if (!fontFile.exists()) {
                                            int ret = HttpUtils.downloadFile(fontUrl, fontFile.getAbsolutePath());
                                            if (ret > 0) {
                                                if (fontFile.exists()) {
                                                    String md5 = Md5Utils.getFileMd5(fontFile.getAbsolutePath());
                                                    // On a mismatch the info gets no path or typeface,
                                                    // so accept ignores it. The file stays on disk and
                                                    // will fail the check again on the next pick, which
                                                    // then downloads it again.
                                                    if (fontMd5.equals(md5)) {
                                                        fontTypeInfo.setFontPath(fontFile.getAbsolutePath());
                                                        fontTypeInfo.setTypeface(Typeface.createFromFile(fontFile));
                                                    }
                                                }
                                            }
                                        } else {
                                            String md5 = Md5Utils.getFileMd5(fontFile.getAbsolutePath());
                                            if (fontMd5.equals(md5)) {
                                                fontTypeInfo.setFontPath(fontFile.getAbsolutePath());
                                                fontTypeInfo.setTypeface(Typeface.createFromFile(fontFile));
                                            } else {
                                                int ret = HttpUtils.downloadFile(fontUrl, fontFile.getAbsolutePath());
                                                if (ret > 0) {
                                                    if (fontFile.exists()) {
                                                        md5 = Md5Utils.getFileMd5(fontFile.getAbsolutePath());
                                                        if (fontMd5.equals(md5)) {
                                                            fontTypeInfo.setFontPath(fontFile.getAbsolutePath());
                                                            fontTypeInfo.setTypeface(Typeface.createFromFile(fontFile));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        return fontTypeInfo;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<FontTypeInfo>() {
                                    @Override
                                    public void accept(FontTypeInfo fontTypeInfo) throws Exception {
                                        dismissLoadingDialog();
                                        // A null typeface means the download or check failed. The
                                        // loading dialog closes with no message and the previous
                                        // font stays selected.
                                        Typeface typeface = fontTypeInfo.getTypeface();
                                        if (typeface != null) {
                                            fontTypeSelectView.setValue(fontTypeInfo.getFontTypeName());
                                            // Only the fields and the preview change here;
                                            // BaseGlobalValue gets the new font only on confirm.
                                            fontPath = fontTypeInfo.getFontPath();
                                            fontType = fontTypeInfo.getFontType();
                                            fontName = fontTypeInfo.getFontTypeName();
                                            paintTextView.setTypeface(fontTypeInfo.getTypeface());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On an exception the toast is shown and the current font
                                        // is kept.
                                        ViewUtils.showToastById(R.string.font_load_failed);
                                        dismissLoadingDialog();
                                    }
                                });
                    } else {
                        // These types are applied without any file check; onResume later checks
                        // types 5 and 6 for a missing file.
                        fontTypeSelectView.setValue(fontTypeInfo.getFontTypeName());
                        fontPath = fontTypeInfo.getFontPath();
                        fontType = fontTypeInfo.getFontType();
                        fontName = fontTypeInfo.getFontTypeName();
                        paintTextView.setTypeface(fontTypeInfo.getTypeface());
                    }
                }
            });
        }
        fontTypeSelectDialog.show();
    }

    private Disposable mFontLoadDisposable;//下载网络字体

    private void showColorDialog() {
        if (appColorSelectDialog == null) {
            appColorSelectDialog = new AppColorSelectDialog(this, (selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor) -> onColorSelected(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor));
        }
        // Passing the current state on every opening makes the reused dialog start from the latest
        // selection, not the one it was built with.
        appColorSelectDialog.setSelectInfo(colorSelectInfo);
        appColorSelectDialog.show();
    }

    private void onColorSelected(int selectType, int commonColor, int pickerColor, int rgbColor, int recentColor, int resultColor) {
        // A new ColorSelectInfo replaces the old one, so confirm saves all six parts of this
        // selection.
        colorSelectInfo = new ColorSelectInfo(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor);
        paintTextView.setTextColor(resultColor);
        colorSelectView.setColor(resultColor);
    }
}
