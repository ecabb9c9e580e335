/*
 * Collects feedback text and optional contact details and sends them to the server. Submit shows a
 * toast and stops for empty text or text containing emoji. If the network is up, it shows loading
 * and sends the trimmed text, the trimmed contact, the package name and the version name. Either
 * outcome opens FeedbackResultActivity with a boolean feedback_result extra, and success also
 * finishes this screen. The fragment acts as focus listener for both fields and as text watcher
 * for the content field, keeping a character counter and swapping hints and text colour as focus
 * moves.
 */
package cn.welrara.baselib.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.ui.activity.FeedbackResultActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.NetWorkUtils;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ServerUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.vdurmont.emoji.EmojiParser;

public class FeedbackFragment extends AppBaseFragment implements View.OnFocusChangeListener, TextWatcher {
    final String logTag = "FeedbackFragment";
    private Button submitButton;
    private EditText contentInput;
    private ImageView addImageView;
    private LinearLayout imageContainer;
    private TextView countText;
    /**
     * Both hints are read from the layout during setup and restored when a field loses focus,
     * since gaining focus clears them.
     */
    private String contentHint;
    private String contactHint;
    private EditText contactInput;

    private void submitFeedback() {
        // Example: "   " trims to empty and shows enter_feed_content_tip without any network call.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ViewUtils.showToastById(R.string.enter_feed_content_tip);
            return;
        }

        // Content is refused when EmojiParser.removeAllEmojis returns anything different from it,
        // which is taken as containing emoji.
        if (!content.equals(EmojiParser.removeAllEmojis(content))) {
            ViewUtils.showToastById(R.string.s_can_not_contain_emoji);
            return;
        }
        // When this check fails, nothing is sent and the loading indicator is never shown.
        if (NetWorkUtils.checkNetworkWithTip(getActivity())) {
            showLoading(false);
            // The text is re-read and re-trimmed from the field rather than taken from content;
            // both hold the same value, since nothing runs in between.
            ServerUtils.sendFeedback(contentInput.getText().toString().trim(),
                    contactInput.getText().toString().trim(), PackageUtils.getPackageName(getActivity()),
                    PackageUtils.getVersionName(getActivity()), new OnServerCallback() {
                        @Override
                        public void onSuccess(BaseServerResponse response) {
                            // On success this activity is finished, so backing out of the result
                            // screen does not land on this form again.
                            dismissLoading();
                            finishActivity();
                            Intent intent = new Intent(getActivity(), FeedbackResultActivity.class);
                            intent.putExtra("feedback_result", true);
                            ActivityUtils.startActivity(FeedbackFragment.this, intent);

                        }

                        @Override
                        public void onFailure() {
                            // On failure this screen stays open underneath, so backing out of the
                            // result screen returns to the text already typed.
                            dismissLoading();
                            Intent intent = new Intent(getActivity(), FeedbackResultActivity.class);
                            intent.putExtra("feedback_result", false);
                            ActivityUtils.startActivity(FeedbackFragment.this, intent);
                        }
                    });
        }

    }


    @Override
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_submit) {
            submitFeedback();
        } else if (viewId == R.id.iv_back) {
            finishActivity();
        }
    }

    @Override
    public void initListeners() {
        // Both fields share this fragment as focus listener; onFocusChange tells them apart by
        // identity.
        contentInput.setOnFocusChangeListener(this);
        contactInput.setOnFocusChangeListener(this);
        // Only the content field drives the counter; typing in the contact field does not update
        // it.
        contentInput.addTextChangedListener(this);
        setClickListeners(submitButton, addImageView);
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleWithAllCaps(R.string.feedback, false);
        contactInput = rootView.findViewById(R.id.et_contact);
        submitButton = rootView.findViewById(R.id.btn_submit);
        contentInput = rootView.findViewById(R.id.et_content);
        addImageView = rootView.findViewById(R.id.iv_add);
        imageContainer = rootView.findViewById(R.id.ll_img_container);
        countText = rootView.findViewById(R.id.tv_count);
        // The counter starts at 0; afterTextChanged rewrites it with the live length against the
        // same 150 figure.
        countText.setText(getString(R.string.feedback_text_count) + "(0/150)");
        // getHint must be non-null here, so both layout fields need a hint, or toString throws.
        contentHint = contentInput.getHint().toString();
        contactHint = contactInput.getHint().toString();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears the hint and sets black text; losing focus restores the saved hint
        // and sets white text.
        if (hasFocus) {
            if (view instanceof EditText) {
                EditText editText = ((EditText) view);
                editText.setHint("");
                editText.setTextColor(Color.BLACK);
            }
        } else {
            if (view instanceof EditText) {
                EditText editText = ((EditText) view);
                if (editText == contentInput) {
                    editText.setHint(contentHint);
                } else if (editText == contactInput) {
                    editText.setHint(contactHint);
                }
                // Any EditText losing focus turns white, including one that is neither field; such
                // a field keeps its hint unchanged.
                editText.setTextColor(Color.WHITE);

            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // editable.length() counts UTF-16 chars; typing "hello", for example, shows (5/150).
        countText.setText(getString(R.string.feedback_text_count) + "(" + editable.length() + "/150)");
    }
}
