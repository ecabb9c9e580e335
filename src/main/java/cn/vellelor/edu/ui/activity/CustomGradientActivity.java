/*
 * Lets the user build a two-color linear gradient and save it as a PNG for the screen that
 * launched this one. init reads a CustomGradientInfo and a canvas size from the launching Intent,
 * then sets up the views and listeners. That info object is the shared state: the direction list
 * and two lazily created color dialogs change it in place, and every change redraws the preview
 * through updateGradientPreview. Saving draws the preview drawable into a canvas-sized bitmap on
 * an IO thread, writes it under the app files directory, and returns its path and the updated info
 * with RESULT_OK.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.GradientAngleAdapter;
import cn.vellelor.edu.paint.bean.ColorSelectInfo;
import cn.vellelor.edu.paint.bean.CustomGradientInfo;
import cn.vellelor.edu.paint.bean.GradientAngleInfo;
import cn.vellelor.edu.paint.view.AppColorSelectDialog;
import cn.vellelor.edu.paint.view.ColorSelectView;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

/**
 * description：渐变色自定义页面
 */
public class CustomGradientActivity extends PaintBaseActivity {

    /* 开始色 */
    @ViewInject(R.id.start_color_view)
    private ColorSelectView startColorView;

    /* 结束色 */
    @ViewInject(R.id.end_color_view)
    private ColorSelectView endColorView;

    /* 渐变效果展示 */
    @ViewInject(R.id.img_effect)
    private ImageView previewImage;

    /* 渐变方向 */
    @ViewInject(R.id.rv_angle_direction)
    private RecyclerView angleRecycler;

    /* 取消按钮 */
    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;

    /* 保存按钮 */
    @ViewInject(R.id.btn_ok)
    private Button okButton;

    /* 渐变信息 */
    private CustomGradientInfo gradientInfo;

    /* 开始色选择对话框 */
    private AppColorSelectDialog startColorDialog;

    /* 结束色选择对话框 */
    private AppColorSelectDialog endColorDialog;

    /* 渐变角度适配器 */
    private GradientAngleAdapter angleAdapter;

    /* 画布宽度 */
    private int canvasWidth;

    /* 画布高度 */
    private int canvasHeight;

    /* 保存渐变图 */
    private Disposable saveDisposable;

    /**
     * 生成渐变角度列表
     * @return 渐变角度列表
     */
    private List<GradientAngleInfo> createAngleList() {
        // Builds the eight direction choices; the number in each entry is the angleType that
        // updateGradientPreview maps to an orientation, so both places must keep the same 0 to 7
        // numbering.
        List<GradientAngleInfo> angleList = new ArrayList<>();
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_left_to_right), 0, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_lt_to_rb), 1, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_top_to_bottom), 2, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_rt_to_lb), 3, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_right_to_left), 4, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_lb_to_rt), 5, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_bottom_to_top), 6, false));
        angleList.add(new GradientAngleInfo(getString(R.string.gradient_rb_to_lt), 7, false));

        // 标记当前选中项
        int defaultAngle = gradientInfo.getAngleType();
        // Reads gradientInfo, so this method only works after initData has loaded it; a saved
        // angleType outside 0 to 7 leaves no entry selected.
        for (GradientAngleInfo info : angleList) {
            if (info.getAngleType() == defaultAngle) {
                info.setSelected(true);
            }
        }
        return angleList;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // The extra must be present, because createAngleList, initViews and the preview all read
        // gradientInfo without a null check; it is loaded before the adapter because
        // createAngleList needs it.
        gradientInfo = (CustomGradientInfo) intent.getSerializableExtra("custom_gradient_info");
        angleAdapter = new GradientAngleAdapter(this, createAngleList(), new OnRecyclerItemClickListener<GradientAngleInfo>() {
            @Override
            public void onItemClick(View view, int position, GradientAngleInfo data) {
                // Clears every item before selecting the tapped one, so exactly one direction
                // stays highlighted; notifyDataSetChanged then rebinds all eight rows.
                for (GradientAngleInfo info : angleAdapter.getItems()) {
                    info.setSelected(false);
                }
                data.setSelected(true);
                angleAdapter.notifyDataSetChanged();

                // 修改渐变方向，更新预览图
                gradientInfo.setAngleType(data.getAngleType());
                // The new angleType is already in gradientInfo here, so both this redraw and a
                // later save use it.
                updateGradientPreview();
            }

            @Override
            public void onItemLongClick(View view, int position, GradientAngleInfo data) {

            }
        });
        // When the extras are missing, -1 is used and flows unchanged into setSize for the preview
        // and into Bitmap.createBitmap during save.
        canvasWidth = intent.getIntExtra("canvas_width", -1);
        canvasHeight = intent.getIntExtra("canvas_height", -1);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // 渐变角度列表
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Horizontal, so the eight directions scroll in a single row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        angleRecycler.setLayoutManager(llm);
        angleRecycler.setAdapter(angleAdapter);

        // 初始化开始色和结束色
        startColorView.setColorTitle(getString(R.string.start_gradient_color));
        endColorView.setColorTitle(getString(R.string.end_gradient_color));
        // Shows the colors carried in by the intent before either dialog has been opened.
        startColorView.setColor(gradientInfo.getStartColorInfo().getResultColor());
        endColorView.setColor(gradientInfo.getEndColorInfo().getResultColor());

        // 初始化渐变预览图
        updateGradientPreview();
    }

    /**
     * 修改结束色
     * @param selectType 取色的标签页
     * @param commonColor 常用色
     * @param pickerColor 取色器的颜色
     * @param rgbColor RGB调出的颜色
     * @param recentColor 最近使用的颜色
     * @param resultColor argb的颜色值
     */
    private void onEndColorChanged(int selectType, int commonColor, int pickerColor, int rgbColor, int recentColor, int resultColor) {
        // Keeps every tab value from the dialog, not only resultColor, so setSelectInfo can
        // restore the dialog state when it is reopened; only resultColor drives the swatch and the
        // preview.
        ColorSelectInfo selectInfo = new ColorSelectInfo(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor);
        gradientInfo.setEndColorInfo(selectInfo);
        endColorView.setColor(resultColor);
        updateGradientPreview();
    }

    /**
     * 修改开始色
     * @param selectType 取色的标签页
     * @param commonColor 常用色
     * @param pickerColor 取色器的颜色
     * @param rgbColor RGB调出的颜色
     * @param recentColor 最近使用的颜色
     * @param resultColor argb的颜色值
     */
    private void onStartColorChanged(int selectType, int commonColor, int pickerColor, int rgbColor, int recentColor, int resultColor) {
        // Same bookkeeping as onEndColorChanged, stored as the start color instead.
        ColorSelectInfo selectInfo = new ColorSelectInfo(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor);
        gradientInfo.setStartColorInfo(selectInfo);
        startColorView.setColor(resultColor);
        updateGradientPreview();
    }

    /**
     * 保存渐变背景图
     */
    private void saveGradientImage() {
        // Shown before the background work starts; both the success and error consumers dismiss
        // it.
        showLoadingDialog(false);
        saveDisposable = Observable.just(gradientInfo)
                .map(new Function<CustomGradientInfo, String>() {
                    @Override
                    public String apply(@NonNull CustomGradientInfo info) throws Exception {
                        // Each save writes a new file with a random UUID name in
                        // files/CustomGradient and deletes no earlier ones; the mkdirs result is
                        // not checked, so a directory problem shows up when the stream opens.
                        File targetDir = new File(getFilesDir(), "CustomGradient");
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        File targetFile = new File(targetDir, UUID.randomUUID().toString() + ".png");
                        // The bitmap takes the canvas size passed in, not the on-screen preview
                        // size; for example, a 1080 by 1920 canvas gives 1080 × 1920 × 4 bytes,
                        // about 8.3 MB of ARGB_8888 pixels.
                        Bitmap targetBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(targetBitmap);
                        // Draws the drawable the preview holds when the IO thread runs, which is
                        // the last one set by updateGradientPreview.
                        previewImage.getDrawable().draw(canvas);

                        // 保存渐变图片
                        try (FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                            // PNG is lossless, so the quality value 100 has no effect;
                            // try-with-resources closes the stream even if compress or flush
                            // throws.
                            targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        }
                        return targetFile.getAbsolutePath();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String finalPath) throws Exception {
                        // 返回结果并关闭页面
                        dismissLoadingDialog();
                        Intent intent = new Intent();
                        // The caller gets the file path and the edited info; the info goes under
                        // the same key that initData reads on entry.
                        intent.putExtra("gradient_bg_path", finalPath); // 带上文件路径
                        intent.putExtra("custom_gradient_info", gradientInfo); // 带上渐变色信息
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from the map step ends up here, such as createBitmap
                        // rejecting a -1 size or a write error; the page stays open so the user
                        // can try again.
                        dismissLoadingDialog();
                        ViewUtils.showToastById(R.string.load_failed);
                    }
                });
    }

    /**
     * 显示结束色选择对话框
     */
    private void showEndColorDialog() {
        // Created once and then reused; the end color info is pushed in before every show, so the
        // dialog opens on the current end color rather than on its last internal state.
        if (endColorDialog == null) {
            endColorDialog = new AppColorSelectDialog(this, (selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor) -> onEndColorChanged(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor));
        }
        endColorDialog.setSelectInfo(gradientInfo.getEndColorInfo());
        endColorDialog.show();
    }

    /**
     * 显示开始色选择对话框
     */
    private void showStartColorDialog() {
        // Same lazy create-and-reuse pattern as the end color dialog, seeded with the start color
        // info.
        if (startColorDialog == null) {
            startColorDialog = new AppColorSelectDialog(this, (selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor) -> onStartColorChanged(selectType, commonColor, pickerColor, rgbColor, recentColor, resultColor));
        }
        startColorDialog.setSelectInfo(gradientInfo.getStartColorInfo());
        startColorDialog.show();
    }

    /**
     * 更新渐变背景预览
     */
    private void updateGradientPreview() {
        // 渐变色处理
        int angleType = gradientInfo.getAngleType();
        // Builds a fresh drawable on every change; setSize makes the canvas dimensions its
        // intrinsic size.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setDither(true);
        drawable.setSize(canvasWidth, canvasHeight);
        // The first color sits at the start of the chosen orientation and the second at its end.
        drawable.setColors(new int[]{gradientInfo.getStartColorInfo().getResultColor(), gradientInfo.getEndColorInfo().getResultColor()});
        // For example, angleType 3 gives TR_BL, with the start color at the top-right corner;
        // values outside 0 to 7 keep GradientDrawable's default TOP_BOTTOM orientation.
        if (angleType == 0) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else if (angleType == 1) {
            drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        } else if (angleType == 2) {
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        } else if (angleType == 3) {
            drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        } else if (angleType == 4) {
            drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        } else if (angleType == 5) {
            drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        } else if (angleType == 6) {
            drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        } else if (angleType == 7) {
            drawable.setOrientation(GradientDrawable.Orientation.BR_TL);
        }

        // 展示渐变预览图
        previewImage.setImageDrawable(drawable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_gradient;
    }

    @Override
    public void init() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.custom_gradient_bg, Color.parseColor("#202020"));
        // The order matters: initData creates gradientInfo and angleAdapter and reads the canvas
        // size, and initViews uses all of them, including for its first preview.
        initData();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a pending save from calling setResult and finish after the activity is
        // destroyed; the file write itself may still be under way on the IO thread.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewClick(int clickId) {
        // These ids belong to the four views that initListeners registers.
        if (clickId == R.id.start_color_view) { // 开始色
            showStartColorDialog();
        } else if (clickId == R.id.end_color_view) { // 结束色
            showEndColorDialog();
        } else if (clickId == R.id.btn_cancel) { // 取消按钮
            // Finishing without setResult hands RESULT_CANCELED back to the caller, and nothing is
            // written.
            finish();
        } else if (clickId == R.id.btn_ok) { // 保存按钮
            saveGradientImage();
        }
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        // Registers the four views whose ids onViewClick dispatches on.
        setClickListeners(startColorView, endColorView, okButton, cancelButton);
    }

}
