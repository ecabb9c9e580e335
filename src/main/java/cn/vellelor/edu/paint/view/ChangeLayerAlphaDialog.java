/*
 * A bottom dialog with a slider and minus and plus buttons that set a layer alpha from 0 to 255.
 * Both the slider and the buttons update alpha. The listener is called only when alpha differs
 * from notifiedAlpha, the last value reported, and the number label changes at that same moment.
 * Call setLayerAlpha before showing, since onShow copies alpha into the label and slider and
 * applies the bottom padding.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.creative.flynormalutils.view.BaseSliderBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeLayerAlphaDialog extends AppBaseDialog implements DialogInterface.OnShowListener {
    public interface OnLayerAlphaChangeListener {
        void onLayerAlphaChange(int alpha);
    }

    @ViewInject(R.id.bsv_alpha)
    private BaseSliderBar alphaSlider;
    @ViewInject(R.id.iv_reduce_alpha)
    private ImageView reduceButton;
    @ViewInject(R.id.iv_add_alpha)
    private ImageView addButton;
    @ViewInject(R.id.tv_alpha)
    private TextView alphaText;

    private Context context;
    /**
     * The current alpha in the dialog; it stays 255 unless setLayerAlpha supplies another value.
     */
    private int alpha = 255;
    /**
     * The last alpha sent to the listener. setLayerAlpha sets it as well, so the starting value is
     * never reported back.
     */
    private int notifiedAlpha = 255;
    private OnLayerAlphaChangeListener alphaChangeListener;

    public ChangeLayerAlphaDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void adjustWindowPadding() {
        Window window = getWindow();
        int bottomHeight;
        if (PaintAppUtils.isLandscape(x.app())) {
            bottomHeight = 0;
        } else {
            bottomHeight = PixeUtils.dpToPx(x.app(), 42);
        }
        if (context instanceof PaintMainActivity &&
                !PaintAppUtils.isLandscape(x.app())) {
            bottomHeight = ((PaintMainActivity)context).getPopupOffset();
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, bottomHeight);
        }
        setBottomDismissHeight(bottomHeight);
    }

    @Override
    public void initViews() {
        setFullScreenWidth();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            window.setDimAmount(0);
        }
        alphaSlider.setValueChangeListener(new BaseSliderBar.OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                alpha = value;
                // The label only changes along with a callback, so with no listener it keeps the
                // value written in onShow.
                if (alpha != notifiedAlpha) {
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onLayerAlphaChange(alpha);
                        alphaText.setText(String.valueOf(alpha));
                        notifiedAlpha = alpha;
                    }
                }
            }
        });
        setOnShowListener(this);
        // Click binding is set up after the slider listener; onViewClick handles only the two step
        // buttons.
        bindClickListeners(reduceButton, addButton);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_reduce_alpha) {
            // Going below 0 puts alpha back to 0 and skips the slider update and the callback:
            // from 0, a press gives -1 and then 0, and nothing is reported.
            alpha--;
            if (alpha < 0) {
                alpha = 0;
            } else {
                // The slider is moved to follow the button step, and then the same change check as
                // on the slider path runs.
                alphaSlider.setValue(alpha);
                alphaSlider.invalidate();
                if (alpha != notifiedAlpha) {
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onLayerAlphaChange(alpha);
                        alphaText.setText(String.valueOf(alpha));
                        notifiedAlpha = alpha;
                    }
                }
            }
        } else if (id == R.id.iv_add_alpha) {
            alpha++;
            // At 255 a further press clamps back to 255 with no update and no callback.
            if (alpha > 255) {
                alpha = 255;
            } else {
                alphaSlider.setValue(alpha);
                alphaSlider.invalidate();
                if (alpha != notifiedAlpha) {
                    if (alphaChangeListener != null) {
                        alphaChangeListener.onLayerAlphaChange(alpha);
                        alphaText.setText(String.valueOf(alpha));
                        notifiedAlpha = alpha;
                    }
                }
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        adjustWindowPadding();
        // setLayerAlpha only stores the value, so the label and slider are synced here. Padding is
        // applied only on show, not at construction.
        alphaText.setText(alpha + "");
        alphaSlider.setValue(alpha);
        alphaSlider.invalidate();
    }

    public void setLayerAlpha(int alpha) {
        this.alpha = alpha;
        this.notifiedAlpha = alpha;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_layer;
    }

    public void setOnLayerAlphaChangeListener(OnLayerAlphaChangeListener alphaChangeListener) {
        this.alphaChangeListener = alphaChangeListener;
    }
}
