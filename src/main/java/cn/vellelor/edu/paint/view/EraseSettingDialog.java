/*
 * Bottom-anchored dialog with a slider that sets the eraser size of PaintMainActivity's DrawView
 * and previews it as a square view with that many pixels per side. On every show it reads the
 * current erase size back into the slider and preview, so the dialog matches the canvas even if
 * the size changed elsewhere. Showing and dismissing are forwarded to an optional
 * OnDialogStateListener as onOpen and onClose.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.listener.OnDialogStateListener;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.view.BaseSliderBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 擦除设置对话框
 *
 */
public class EraseSettingDialog extends AppBaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * 关闭按钮
     */
    @ViewInject(R.id.iv_erase_close)
    private ImageView iv_erase_close;
    /**
     * 滑块
     */
    @ViewInject(R.id.bsv_erase_size)
    private BaseSliderBar bsv_erase_size;
    /**
     * 显示画笔大小的View
     */
    @ViewInject(R.id.view_size_effect)
    private View view_size_effect;
    private Context context;
    private OnDialogStateListener listener;

    /**
     * 构造对话框
     *
     * @param context 上下文
     */
    public EraseSettingDialog(Context context) {
        super(context);
        this.context = context;
        // Applied at construction and again on every show, so the bottom offset follows the
        // current orientation.
        applyWindowPadding();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_erase_setting;
    }

    @Override
    public void initViews() {
        setupContent();
        bindListeners();
    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            case R.id.iv_erase_close:
                dismiss();
                break;
        }
    }

    private void bindListeners() {
        setOnShowListener(this);
        setOnDismissListener(this);
        bindClickListeners(iv_erase_close);
        bsv_erase_size.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                //调整预览大小
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_size_effect.getLayoutParams();
                // The slider value becomes the preview's pixel width and height, so a value of 20
                // gives a 20 by 20 preview. The cast above needs the preview to sit inside a
                // LinearLayout.
                layoutParams.width = value;
                layoutParams.height = value;
                view_size_effect.setLayoutParams(layoutParams);
                //调整画板的擦除大小
                if (context instanceof PaintMainActivity) {
                    ((PaintMainActivity) context).getDrawView().setEraseSize(value);
                }
            }
        });
    }

    private void applyWindowPadding() {
        Window window = getWindow();
        // The offset is 42dp in portrait and 0 in landscape, and the activity's popup offset
        // replaces it in portrait.
        int paddingBottom = PaintAppUtils.isLandscape(x.app()) ? 0 : PixeUtils.dpToPx(x.app(), 42.0f);
        //尽量将消息框向下压
        if (!PaintAppUtils.isLandscape(x.app()) && context instanceof PaintMainActivity) {
            paddingBottom = ((PaintMainActivity) context).getPopupOffset();

        }
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, paddingBottom);
            window.setGravity(Gravity.BOTTOM);
        }
        setBottomDismissHeight(paddingBottom);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        applyWindowPadding();
        //从DrawView取出当前擦除大小
        int eraseSize = context instanceof PaintMainActivity ? ((PaintMainActivity) context).getDrawView().getEraseSize() : 5;
        // Outside PaintMainActivity the size falls back to 5. The same value drives the slider and
        // the preview, so both open in agreement, and invalidate redraws the slider at its new
        // position.
        bsv_erase_size.setValue(eraseSize);
        bsv_erase_size.invalidate();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_size_effect.getLayoutParams();
        layoutParams.width = eraseSize;
        layoutParams.height = eraseSize;
        view_size_effect.setLayoutParams(layoutParams);
        // onOpen is called only after the dialog's controls reflect the current size.
        if (listener != null) {
            listener.onOpen();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void setupContent() {
        setFullScreenWidth();
    }
}
