/*
 * Builds the settings screen. Some rows open other screens: feedback, picture format, a store page
 * through a chooser, and a restart confirmation. Three switches (force horizontal, full canvas,
 * hide main button) share one OnCheckedChangeListener and are told apart by integer tags set in
 * initViews. Switch changes are saved to SharedPreferenceService at once. The orientation and
 * full-screen switches also show a tip dialog when the saved choice no longer matches the running
 * state in BaseGlobalValue. Tablets hide the orientation and full-canvas rows, and onResume
 * refreshes the picture-format label so a choice made on that screen shows on return.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.ui.activity.FeedbackActivity;
import cn.welrara.baselib.ui.activity.PictureFormatActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.view.SettingSelectView;

import org.xutils.x;

public class SettingsFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private SettingSelectView feedbackItem;
    private SettingSelectView aboutItem;
    private SettingSelectView forceHorizontalItem;
    private SettingSelectView pictureFormatItem;
    private SettingSelectView fullCanvasItem;
    private SettingSelectView hideMainButtonItem;
    private SettingSelectView evaluationItem;
    private SettingSelectView restartAppItem;
    private View forceHorizontalLine;
    private View fullCanvasLine;
    /**
     * These tags are stored on the switches in initViews and compared in onCheckedChanged, so the
     * values must stay distinct.
     */
    private final int forceHorizontalTag = 1;
    private final int fullCanvasTag = 2;
    private final int reservedTag = 3;
    private final int hideMainButtonTag = 4;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initData() {
        getActivity();
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ssv_feedback) {
            ActivityUtils.startActivity(this, FeedbackActivity.class);
        } else if (id == R.id.iv_back) {
            finishActivity();
        } else if (id == R.id.ssv_about) {
            // Tapping About only writes a log entry.
            Log.i("SettingsFragment", "点击了关于");
        } else if (id == R.id.ssv_picture_format) {
            ActivityUtils.startActivity(this, PictureFormatActivity.class);
        } else if (id == R.id.ssv_software_evaluation) {
            Log.i("SettingsFragment", "点击了软件评价");
            FragmentActivity fragmentActivity = getActivity();
            // Without an attached activity there is no package name to build the store link, so
            // the tap is ignored.
            if (fragmentActivity == null) {
                return;
            }
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + PackageUtils.getPackageName(fragmentActivity)));
            // A chooser is shown, so the user picks which store or browser handles the link.
            startActivity(Intent.createChooser(marketIntent, getString(R.string.select_photo)));
        } else if (id == R.id.ssv_restart_app) {
            Log.i("SettingsFragment", "重启APP");
            // The app restarts only from the positive button; the negative button has no listener
            // and just closes the dialog.
            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.restart_app_tip)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.restartApp();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    @Override
    public void initListeners() {
        // The force-horizontal and hide-main-button rows are not clickable here; only their inner
        // switches react, through the listeners below.
        setClickListeners(feedbackItem, aboutItem, pictureFormatItem, fullCanvasItem,
                evaluationItem, restartAppItem);
        // Each SettingSelectView contains its own switch_setting, so searching within the item
        // returns that item's switch rather than another row's.
        SwitchCompat forceHorizontalSwitch = forceHorizontalItem.findViewById(R.id.switch_setting);
        forceHorizontalSwitch.setOnCheckedChangeListener(this);
        SwitchCompat fullCanvasSwitch = fullCanvasItem.findViewById(R.id.switch_setting);
        fullCanvasSwitch.setOnCheckedChangeListener(this);
        hideMainButtonItem.getSwitch().setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.settings);
        setDefaultBackIcon();
        feedbackItem = rootView.findViewById(R.id.ssv_feedback);
        aboutItem = rootView.findViewById(R.id.ssv_about);
        forceHorizontalItem = rootView.findViewById(R.id.ssv_force_horizontal);
        pictureFormatItem = rootView.findViewById(R.id.ssv_picture_format);
        fullCanvasItem = rootView.findViewById(R.id.ssv_full_canvas);
        evaluationItem = rootView.findViewById(R.id.ssv_software_evaluation);
        hideMainButtonItem = rootView.findViewById(R.id.ssv_hide_main_op_button);
        restartAppItem = findView(R.id.ssv_restart_app);

        forceHorizontalLine = findView(R.id.view_line_force_horizontal);
        fullCanvasLine = findView(R.id.view_line_full_canvas);
        // On tablets both the rows and their divider lines are hidden, so no stray separators
        // remain.
        if (DeviceUtils.isTablet(x.app())) {
            fullCanvasItem.setVisibility(View.GONE);
            forceHorizontalItem.setVisibility(View.GONE);
            forceHorizontalLine.setVisibility(View.GONE);
            fullCanvasLine.setVisibility(View.GONE);
        } else {
            fullCanvasItem.setVisibility(View.VISIBLE);
            forceHorizontalItem.setVisibility(View.VISIBLE);
            forceHorizontalLine.setVisibility(View.VISIBLE);
            fullCanvasLine.setVisibility(View.VISIBLE);
        }

        SwitchCompat forceHorizontalSwitch = forceHorizontalItem.findViewById(R.id.switch_setting);
        // The switches are preset from stored preferences; a change fired by setChecked reaches
        // onCheckedChanged only if a listener is already attached.
        forceHorizontalSwitch.setChecked(SharedPreferenceService.isForceHorizontal(getActivity(), true));
        forceHorizontalSwitch.setTag(forceHorizontalTag);
        SwitchCompat fullCanvasSwitch = fullCanvasItem.findViewById(R.id.switch_setting);
        fullCanvasSwitch.setChecked(SharedPreferenceService.isFullScreen(getActivity()));
        fullCanvasSwitch.setTag(fullCanvasTag);
        SwitchCompat hideMainButtonSwitch = hideMainButtonItem.findViewById(R.id.switch_setting);
        // The tag is set before setChecked, so the tag is present if a listener sees this change.
        hideMainButtonSwitch.setTag(hideMainButtonTag);
        hideMainButtonSwitch.setChecked(SharedPreferenceService.isHideMainActionButton());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.i("SettingsFragment", "onActivityResult->requestCode:" + requestCode);
        // 1017: login requested for cloud sync
        if (resultCode == Activity.RESULT_OK && requestCode == 1017) {
            Log.i("SettingsFragment", "云同步请求登录成功");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast unboxes an Integer tag, so every switch sending changes here needs one of the
        // tag values set in initViews.
        int tag = (int) buttonView.getTag();
        if (tag == forceHorizontalTag) {
            // The preference is saved before the early returns below, so it persists even when no
            // dialog appears.
            SharedPreferenceService.setForceHorizontal(getActivity(), isChecked);
            if (isChecked) {      //切换成横屏
                // A dialog appears only when the new choice differs from the running orientation,
                // for example switching on while BaseGlobalValue.isHorizontal is false.
                if (BaseGlobalValue.isHorizontal) {
                    return;
                }
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.restart_app_enter_landscape)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();

            } else {         //切换成竖屏
                // Switching off while already in portrait saves the choice silently.
                if (!BaseGlobalValue.isHorizontal) {
                    return;
                }
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.restart_app_enter_portrait)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }

        } else if (tag == fullCanvasTag) {
            // Saved at once; the full-screen state itself changes only after a restart, as the
            // dialog text says.
            SharedPreferenceService.setFullScreen(getActivity(), isChecked);
            if (isChecked) {
                // When full screen is already active, enabling the switch needs no tip.
                if (BaseGlobalValue.isFullScreen) {
                    return;
                }
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.draw_for_fullscreen_tip)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();

            } else {
                // Switching off when full screen is not active shows no dialog.
                if (!BaseGlobalValue.isFullScreen) {
                    return;
                }
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.tip)
                        .setMessage(R.string.draw_for_close_fullscreen_tip)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        } else if (tag == hideMainButtonTag) {
            // isPressed filters out programmatic changes such as the setChecked in initViews, so
            // only a user touch updates this preference.
            if (!buttonView.isPressed()) {
                return;
            }
            SharedPreferenceService.setHideMainActionButton(isChecked);

        }

    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, for example after PictureFormatActivity, so the
        // label follows the saved format.
        super.onResume();
        // 0 shows PNG and 1 shows JPG; any other value leaves the label unchanged.
        if (SharedPreferenceService.getPictureFormat() == 0) {
            pictureFormatItem.setValue("PNG");
        } else if (SharedPreferenceService.getPictureFormat() == 1) {
            pictureFormatItem.setValue("JPG");
        }
    }
}
