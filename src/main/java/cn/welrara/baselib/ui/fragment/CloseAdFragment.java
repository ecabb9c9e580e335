/*
 * Asks the server whether ads may be turned off for good for the stored contact string. The pay
 * button checks the network, shows a loading indicator and sends the package name and the stored
 * contact through ServerUtils.requestPasswordReset. On success, the result is read as an
 * UnlockInfo: an unlocked answer shows a dialog whose OK finishes the activity, and any other
 * answer shows a dialog asking the user to get in touch. A failed request shows a toast. The
 * screen's text embeds the same stored contact.
 */
package cn.welrara.baselib.ui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UnlockInfo;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ServerUtils;
import cn.welrara.baselib.utils.ViewUtils;

/**
 * 永久关闭广告界面
 *
 */
public class CloseAdFragment extends AppBaseFragment {

    private Button payButton;
    private TextView contentText;

    private void requestUnlock() {
        if (!NetWorkUtils.checkNetworkWithTip(getActivity())) {
            return;
        }
        // The contact comes from SharedPreferenceService, not from any input on this screen, so
        // whatever was stored earlier is what gets sent.
        unlockWithServer(SharedPreferenceService.getUnlockQqWechat());
    }

    private void unlockWithServer(String contact) {
        // Both callbacks below call dismissLoading first, so the indicator ends whichever way the
        // request finishes.
        showLoading(false);
        ServerUtils.requestPasswordReset(PackageUtils.getPackageName(getActivity()), contact, new OnServerCallback() {
            @Override
            public void onSuccess(BaseServerResponse response) {
                dismissLoading();

                // The cast assumes the response of this request carries an UnlockInfo; any other
                // result type would throw ClassCastException inside the callback.
                if (((UnlockInfo) response.getResult()).isUnlock()) {
                    showUnlockSuccess();
                } else {
                    showUnlockFailure();
                }

            }

            @Override
            public void onFailure() {
                dismissLoading();
                ViewUtils.showToastById(R.string.unlock_failed);
            }
        });
    }


    private void showUnlockSuccess() {
        // Its OK button dismisses the dialog and finishes the activity, ending the flow after a
        // successful unlock.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.close_ad_succ))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishActivity();
                    }
                }).show();
    }

    private void showUnlockFailure() {
        // Its OK button only closes the dialog, leaving the user on this screen.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.close_ad_for_contact))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            requestUnlock();
        } else if (v.getId() == R.id.iv_back) {
            finishActivity();
        }
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.permanent_close_ad);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        contentText = (TextView) findView(R.id.tv_content);
        // Any exception while formatting the tip is printed and ignored, leaving the text view
        // with the text it had from the layout.
        try {
            contentText.setText(getString(R.string.other_close_ad_tip, SharedPreferenceService.getUnlockQqWechat()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_close_ad;
    }

    @Override
    public void initListeners() {
        setClickListeners(payButton);
    }
}
