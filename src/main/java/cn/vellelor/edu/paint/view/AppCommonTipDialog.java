/*
 * Shows a configurable tip with a title, a message, yes/no buttons and optional look-video and
 * buy-VIP buttons. Callers store texts, resource ids, flags and listeners through the setters
 * before showing. No view is touched until onShow, which copies the stored state into the injected
 * views each time the dialog appears. Each button click dismisses the dialog first and then calls
 * the matching listener if one is set.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 一个通用的提示弹窗
 */
public class AppCommonTipDialog extends AppBaseDialog implements DialogInterface.OnShowListener {

    @ViewInject(R.id.tv_message)
    private TextView messageText;
    @ViewInject(R.id.tv_custom_title)
    private TextView titleText;
    @ViewInject(R.id.tv_dialog_no)
    private TextView noText;
    @ViewInject(R.id.tv_dialog_yes)
    private TextView yesText;
    @ViewInject(R.id.view_bottom_spilt_line)
    private View bottomSplitLine;
    @ViewInject(R.id.layout_dialog_confirm_cancel)
    private View confirmCancelLayout;
    @ViewInject(R.id.btn_look_video)
    private Button lookVideoButton;
    @ViewInject(R.id.btn_buy_vip)
    private Button buyVipButton;

    /**
     * 注意,如果同时设置了文本和文本的资源,会优先用资源的,忽略文本的
     */
    private String message;
    /**
     * -1 marks an unset resource id, and onShow applies a resource only when it differs from -1.
     * Because the resource is applied after the string, it overwrites the string when both are
     * set.
     */
    private int messageRes = -1;

    private String title;
    private int titleRes = -1;

    private String yesLabel;
    private int yesLabelRes = -1;

    private String noLabel;
    private int noLabelRes = -1;

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private OnLookVideoOrBuyVIPListener videoOrVipListener;

    /**
     * These flags are read only in onShow. With all three false, the yes/no row shows with its no
     * button and split line, and the VIP buttons stay hidden.
     */
    private boolean hideConfirmLayout;
    private boolean hideNoButton;
    private boolean showVipButtons;

    /**
     * Passed unchanged to the message view in onShow, using the TextView auto-link mask bits; the
     * default 0 turns on no link types.
     */
    private int autoLinkMask;
    private String lookVideoLabel;

    public AppCommonTipDialog(Context context) {
        super(context);
    }

    /**
     * Registers this dialog as its own show listener so onShow runs on every showing, and binds
     * clicks on the four buttons whose ids onViewClick matches.
     */
    private void setupListeners() {
        setOnShowListener(this);
        bindClickListeners(yesText, noText, lookVideoButton, buyVipButton);
    }

    private void applyTransparentBackground() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_common_tip;
    }

    @Override
    public void initViews() {
        applyTransparentBackground();
        setupListeners();
    }

    /**
     * Each branch dismisses first and then calls back. With no listener set, the click only closes
     * the dialog, and ids not listed here do nothing.
     */
    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.tv_dialog_no) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (viewId == R.id.tv_dialog_yes) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (viewId == R.id.btn_look_video) {
            dismiss();
            if (videoOrVipListener != null) {
                videoOrVipListener.onLookVideo();
            }
        } else if (viewId == R.id.btn_buy_vip) {
            dismiss();
            if (videoOrVipListener != null) {
                videoOrVipListener.onBuyVip();
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A null or empty title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // The mask is set before both message texts, because a TextView only links text that is set
        // after the mask changes.
        messageText.setAutoLinkMask(autoLinkMask);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        // Runs after the string branch, so a set resource id replaces a title string. For example,
        // a title of "A" together with a titleRes shows the resource text.
        if (titleRes != -1) {
            titleText.setText(titleRes);
        }
        if (messageRes != -1) {
            messageText.setText(messageRes);
        }
        if (!TextUtils.isEmpty(yesLabel)) {
            yesText.setText(yesLabel);
        }
        if (yesLabelRes != -1) {
            yesText.setText(yesLabelRes);
        }
        if (!TextUtils.isEmpty(noLabel)) {
            noText.setText(noLabel);
        }
        if (noLabelRes != -1) {
            noText.setText(noLabelRes);
        }

        // Hiding the whole row overrides hideNoButton. Otherwise the no button and its split line
        // are shown or hidden together.
        if (hideConfirmLayout) {
            confirmCancelLayout.setVisibility(View.GONE);
        } else {
            confirmCancelLayout.setVisibility(View.VISIBLE);
            if (hideNoButton) {
                noText.setVisibility(View.GONE);
                bottomSplitLine.setVisibility(View.GONE);
            } else {
                noText.setVisibility(View.VISIBLE);
                bottomSplitLine.setVisibility(View.VISIBLE);
            }
        }
        // Visibility is reset in both directions on every showing, so a reused dialog reflects the
        // flags as they are now.
        if (showVipButtons) {
            lookVideoButton.setVisibility(View.VISIBLE);
            buyVipButton.setVisibility(View.VISIBLE);
        } else {
            lookVideoButton.setVisibility(View.GONE);
            buyVipButton.setVisibility(View.GONE);
        }
        // An empty label leaves the button's layout text.
        if (!TextUtils.isEmpty(lookVideoLabel)) {
            lookVideoButton.setText(lookVideoLabel);
        }
    }

    /**
     * The text is only stored here and reaches the view on the next onShow. A change made while
     * the dialog is showing takes effect only when it is shown again.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }

    /**
     * The flag is never reset in this class, so later showings of the same instance keep the no
     * button hidden.
     */
    public void hideNoButton() {
        hideNoButton = true;
    }

    public void setMessageRes(int resId) {
        messageRes = resId;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setYesLabelRes(int yesLabelRes) {
        this.yesLabelRes = yesLabelRes;
    }

    public void setNoLabelRes(int noLabelRes) {
        this.noLabelRes = noLabelRes;
    }

    public void setAutoLinkMask(int autoLinkMask) {
        this.autoLinkMask = autoLinkMask;
    }

    public void showConfirmLayout() {
        hideConfirmLayout = false;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }


    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnLookVideoOrBuyVIPListener {
        void onLookVideo();
        void onBuyVip();
    }

    public void hideVipButtons() {
        showVipButtons = false;
    }
}
