/*
 * Lets the user edit a contact string and send it to the server. The field starts with the stored
 * contact. On OK, the trimmed text is silently dropped if empty, then the network is checked, and
 * the text must contain only ASCII letters, digits and underscores before it is sent with the
 * package name. A failed request clears loading and shows a toast.
 */
package cn.welrara.baselib.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ServerUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.util.regex.Pattern;

/**
 * 上报联系方式界面
 *
 */
public class ContactInfoFragment extends AppBaseFragment {

    private Button okButton;
    private TextView tipText;
    private EditText contactInput;

    private void submitContact() {
        // Trimming first means a field of only spaces counts as empty and is ignored without a
        // message.
        String content = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!NetWorkUtils.checkNetworkWithTip(getActivity())) {
            return;
        }
        // Example: "abc_123" passes and is uploaded, while "abc 123" or "a@b" shows the
        // enter_right_contact toast. This check runs after the network check.
        Pattern wordsPattern = Pattern.compile("^[_A-Za-z0-9]+$");
        if (wordsPattern.matcher(content).matches()) {
            uploadContact(content);
        } else {
            ViewUtils.showToastById(R.string.enter_right_contact);
        }
    }

    private void uploadContact(String contact) {
        // showLoading(false) starts the indicator that the failure callback below dismisses.
        showLoading(false);
        ServerUtils.requestPasswordReset(PackageUtils.getPackageName(getActivity()), contact, new OnServerCallback() {
            @Override
            public void onSuccess(BaseServerResponse response) {
            }

            @Override
            public void onFailure() {
                dismissLoading();
                ViewUtils.showToastById(R.string.unlock_failed);
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            submitContact();
        } else if (v.getId() == R.id.iv_back) {
            finishActivity();
        }
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleRes(R.string.permanent_close_ad);
        okButton = rootView.findViewById(R.id.btn_ok);
        tipText = rootView.findViewById(R.id.tv_tip);
        contactInput = rootView.findViewById(R.id.et_contact);
        // Prefilling with the stored contact lets the user resend it unchanged or edit it.
        contactInput.setText(SharedPreferenceService.getUnlockQqWechat());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_info;
    }

    @Override
    public void initListeners() {
        setClickListeners(okButton);
    }
}
