/*
 * Settings screen for the painting app. init takes the switches out of two setting rows, tags them
 * 1 and 2 so one onCheckedChanged can tell them apart, and seeds them from BaseGlobalValue before
 * any listener is attached. A user toggle is written through SharedPreferenceService at once, and
 * a restart tip is shown when the new value differs from the one in effect. Other rows go through
 * the base onClick to onViewClick, which opens the matching screen. onResume reloads the
 * picture-format and draw-mode labels, so choices made on those screens show on return.
 */
package cn.vellelor.edu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.service.OnlineParamManager;
import cn.vellelor.edu.paint.view.AppCommonTipDialog;
import cn.vellelor.edu.paint.view.PaintSettingSelectView;
import cn.vellelor.edu.paint.view.RestartAppDialog;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.FeedbackActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;

import io.reactivex.disposables.Disposable;

import org.xutils.view.annotation.ViewInject;

public class PaintSettingsActivity extends PaintBaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.ssv_force_horizontal)
    private PaintSettingSelectView forceHorizontalView;
    @ViewInject(R.id.ssv_full_canvas)
    private PaintSettingSelectView fullCanvasView;
    @ViewInject(R.id.ssv_picture_format)
    private PaintSettingSelectView pictureFormatView;
    @ViewInject(R.id.ssv_restart_app)
    private PaintSettingSelectView restartAppView;
    @ViewInject(R.id.ssv_feedback)
    private PaintSettingSelectView feedbackView;
    @ViewInject(R.id.ssv_about)
    private PaintSettingSelectView aboutView;
    @ViewInject(R.id.layout_user_info)
    private RelativeLayout userInfoLayout;
    @ViewInject(R.id.ssv_draw_mode)
    private PaintSettingSelectView drawModeView;
    @ViewInject(R.id.ssv_font_manager)
    private PaintSettingSelectView fontManagerView;
    @ViewInject(R.id.ssv_common_question)
    private PaintSettingSelectView commonQuestionView;

    /**
     * Taken from the two setting rows in init; bindListeners needs them set.
     */
    private SwitchCompat forceHorizontalSwitch;
    private SwitchCompat fullCanvasSwitch;

    /**
     * All five dialogs are created on first use and reused after that.
     */
    private RestartAppDialog restartAppDialog;
    private AppCommonTipDialog portraitRestartDialog;
    private AppCommonTipDialog landscapeRestartDialog;
    private AppCommonTipDialog enterFullscreenTipDialog;
    private AppCommonTipDialog fullscreenExitTipDialog;

    /**
     * Stored as the switches' tags and compared in onCheckedChanged.
     */
    private final int forceHorizontalTag = 1;
    private final int fullCanvasTag = 2;
    private final int unusedTag = 3;

    private Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paint_settings;
    }

    @Override
    public void init() {
        setTitleText(R.string.settings, ContextCompat.getColor(this, R.color.main_text_color));
        setBackIcon(R.drawable.ic_page_black_back);

        forceHorizontalSwitch = forceHorizontalView.getSwitch();
        // The int is boxed to an Integer tag; onCheckedChanged unboxes it with a cast.
        forceHorizontalSwitch.setTag(forceHorizontalTag);
        fullCanvasSwitch = fullCanvasView.getSwitch();
        fullCanvasSwitch.setTag(fullCanvasTag);

        // Checked state is set before bindListeners attaches the listener, so seeding fires no
        // callback.
        forceHorizontalSwitch.setChecked(BaseGlobalValue.isHorizontal);
        fullCanvasSwitch.setChecked(BaseGlobalValue.isFullScreen);

        bindListeners();
    }

    private void bindListeners() {
        // Every row, including the two switch rows, uses the base activity's onClick, which
        // forwards non-back ids to onViewClick.
        setClickListeners(forceHorizontalView, fullCanvasView);
        setClickListeners(pictureFormatView, restartAppView, feedbackView, aboutView, userInfoLayout);
        setClickListeners(drawModeView, fontManagerView, commonQuestionView);

        // Both switches share this activity as their check listener; the tag tells them apart.
        forceHorizontalSwitch.setOnCheckedChangeListener(this);
        fullCanvasSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a user touch, so programmatic setChecked calls are ignored
        // here.
        if (!buttonView.isPressed()) return;

        //safely cast, it's just set in this activity
        int tag = (int) buttonView.getTag();
        if (tag == forceHorizontalTag) {
            // The choice is saved right away. A restart tip appears only when the new value
            // differs from BaseGlobalValue.isHorizontal, the value the switch started with.
            // Switching back to that value shows nothing.
            SharedPreferenceService.setForceHorizontal(this, isChecked);
            // Example: the app started with isHorizontal false. Turning the switch on saves true
            // and shows the landscape tip; turning it back off saves false and shows nothing.
            if (isChecked) {
                if (!BaseGlobalValue.isHorizontal) {
                    showLandscapeRestartTip();
                }
            } else {
                if (BaseGlobalValue.isHorizontal) {
                    showPortraitRestartTip();
                }
            }
        } else if (tag == fullCanvasTag) {
            // Same rule as above, compared against BaseGlobalValue.isFullScreen.
            SharedPreferenceService.setFullScreen(this, isChecked);
            if (isChecked) {
                // Example: with isFullScreen true at start, turning the switch off shows the exit
                // tip; turning it on again shows nothing.
                if (!BaseGlobalValue.isFullScreen)
                    showEnterFullscreenTip();
            } else {
                if (BaseGlobalValue.isFullScreen) {
                    showExitFullscreenTip();
                }
            }
        }
    }

    private void showRestartAppDialog() {
        // Built once, but the confirm listener is set again on each show; confirming calls
        // AppUtils.restartApp.
        if (restartAppDialog == null) {
            restartAppDialog = new RestartAppDialog(this);
        }
        restartAppDialog.setConfirmListener(new RestartAppDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                AppUtils.restartApp();
            }
        });
        restartAppDialog.show();
    }

    private void showPortraitRestartTip() {
        if (portraitRestartDialog == null) {
            // A single OK button: the No button is hidden, so the tip only informs and changes
            // nothing.
            portraitRestartDialog = new AppCommonTipDialog(this);
            portraitRestartDialog.setTitleRes(R.string.tip);
            portraitRestartDialog.setMessageRes(R.string.restart_app_enter_portrait);
            portraitRestartDialog.setYesLabelRes(R.string.ok);
            portraitRestartDialog.hideNoButton();
        }
        portraitRestartDialog.show();
    }

    private void showLandscapeRestartTip() {
        if (landscapeRestartDialog == null) {
            landscapeRestartDialog = new AppCommonTipDialog(this);
            landscapeRestartDialog.setTitleRes(R.string.tip);
            landscapeRestartDialog.setMessageRes(R.string.restart_app_enter_landscape);
            landscapeRestartDialog.setYesLabelRes(R.string.ok);
            landscapeRestartDialog.hideNoButton();
        }
        landscapeRestartDialog.show();
    }

    private void showExitFullscreenTip() {
        if (fullscreenExitTipDialog == null) {
            fullscreenExitTipDialog = new AppCommonTipDialog(this);
            // Built from plain strings via getString rather than the resource-id setters used by
            // the orientation tips.
            fullscreenExitTipDialog.setTitle(getString(R.string.tip));
            fullscreenExitTipDialog.setMessage(getString(R.string.draw_for_close_fullscreen_tip));
            fullscreenExitTipDialog.setYesLabel(getString(R.string.ok));
            fullscreenExitTipDialog.hideNoButton();
        }
        fullscreenExitTipDialog.show();
    }

    private void showEnterFullscreenTip() {
        if (enterFullscreenTipDialog == null) {
            enterFullscreenTipDialog = new AppCommonTipDialog(this);
            enterFullscreenTipDialog.setTitle(getString(R.string.tip));
            enterFullscreenTipDialog.setMessage(getString(R.string.draw_for_fullscreen_tip));
            enterFullscreenTipDialog.setYesLabel(getString(R.string.ok));
            enterFullscreenTipDialog.hideNoButton();
        }
        enterFullscreenTipDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Disposed only when set and still active, before the base cleanup runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored 1 shows JPG and 0 shows PNG; any other value leaves the label as it was. Reading
        // it here picks up a change made in PictureFormatActivity.
        int pictureFormat = SharedPreferenceService.getPictureFormat();
        if (pictureFormat == 1) {
            pictureFormatView.setValue("JPG");
        } else if (pictureFormat == 0) {
            pictureFormatView.setValue("PNG");
        }

        int drawMode = SharedPreferenceService.getDrawMode();
        // Stored 1 is mixed mode, 2 hand-only and 3 pen-only; other values leave the text
        // unchanged.
        if (drawMode == 1) {
            drawModeView.setValue(getString(R.string.mixed_painting_mode));
        } else if (drawMode == 3) {
            drawModeView.setValue(getString(R.string.pen_draw_only));
        } else if (drawMode == 2) {
            drawModeView.setValue(getString(R.string.hand_draw_only));
        }
    }

    @Override
    public void onViewClick(int viewID) {
        if (viewID == R.id.ssv_picture_format) {
            ActivityUtils.startActivity(this, PictureFormatActivity.class);
        } else if (viewID == R.id.ssv_restart_app) {
            showRestartAppDialog();
        } else if (viewID == R.id.ssv_feedback) {
            // The online parameter picks which feedback screen opens: the web one when
            // isVideoAdEnabled is true, the base one otherwise.
            Class<? extends Activity> targetFeedBackClass =
                    OnlineParamManager.INSTANCE.isVideoAdEnabled() ? FeedBackWithWebActivity.class : FeedbackActivity.class;
            ActivityUtils.startActivity(this, targetFeedBackClass);
        }
        else if (viewID == R.id.ssv_about) {
            ActivityUtils.startActivity(this, AboutActivity.class);
        } else if (viewID == R.id.ssv_draw_mode) {
            ActivityUtils.startActivity(this, DrawModeActivity.class);
        } else if (viewID == R.id.ssv_font_manager) {
            ActivityUtils.startActivity(this, FontManagerActivity.class);
        } else if (viewID == R.id.ssv_common_question) {
            ActivityUtils.startActivity(this, CommonQuestionActivity.class);
        } else if (viewID == R.id.layout_user_info) {
            // Logged-in users go to their account page; others go to choose a login method.
            ActivityUtils.startActivity(this, SharedPreferenceService.isLogin() ? MyAccountActivity.class : LoginMethodActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
