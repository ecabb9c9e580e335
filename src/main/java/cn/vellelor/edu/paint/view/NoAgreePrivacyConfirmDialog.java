/*
 * Shows a confirmation dialog for a user who declined the user agreement and privacy policy,
 * offering to decline or to agree and continue. initViews picks one of two presentations by
 * locale: for a Chinese locale the two standalone link views are hidden and the phrases inside the
 * tip text become clickable spans, otherwise the standalone views are shown. Clicks on the buttons
 * and link views arrive in onViewClick, which either notifies the optional OnPrivacyListener and
 * then dismisses, or opens the agreement or policy activity and leaves the dialog up.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.ui.activity.PrivacyPolicyActivity;
import cn.vellelor.edu.ui.activity.UserAgreementActivity;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.DeviceUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoAgreePrivacyConfirmDialog extends AppBaseDialog {
    @ViewInject(R.id.tv_no_agree_tip)
    private TextView tvNoAgreeTip;
    @ViewInject(R.id.btn_no_agree)
    private Button btnNoAgree;
    @ViewInject(R.id.btn_agree_continue)
    private Button btnAgreeContinue;
    @ViewInject(R.id.tv_user_agreement)
    private TextView tvUserAgreement;
    @ViewInject(R.id.tv_privacy_policy)
    private TextView tvPrivacyPolicy;

    /**
     * Kept for string lookups and for launching the agreement and policy activities from both the
     * inline spans and the standalone link views.
     */
    private final Context context;
    /**
     * Optional; onViewClick null-checks it, so the dialog still closes when no listener is set.
     */
    private OnPrivacyListener privacyListener;

    public NoAgreePrivacyConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_agree_privacy_confirm;
    }

    @Override
    public void initViews() {
        Window window = getWindow();
        if (window != null) {
            // Makes the decor view background transparent, so the window frame behind the content
            // layout is not painted.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }

        // The locale is read from the application context, not from the dialog's context.
        if (DeviceUtils.isChineseLocale(x.app())) {
            tvUserAgreement.setVisibility(View.GONE);
            tvPrivacyPolicy.setVisibility(View.GONE);

            // The tip string must contain the agreement and privacy phrases verbatim, because
            // their offsets come from plain substring searches.
            String userAgreementString = context.getString(R.string.user_agreement);
            String privacyPolicyString = context.getString(R.string.privacy_policy);
            String tipString = context.getString(R.string.no_agree_agreement_tip);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tipString);
            try {
                // 设置用户协议的spannable
                int startIndex = tipString.indexOf(userAgreementString);
                // If the phrase is missing, indexOf gives -1, setSpan rejects the negative range
                // and throws, and the catch below skips setting the tip text.
                int endIndex = startIndex + userAgreementString.length();
                // Each span colours its text blue with an underline and opens a page on tap; the
                // four spans differ only in their range and target activity.
                spannableString.setSpan(new ClickableSpan() { //为指定的文字设置点击事件
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);//单击的文字是否带有下划线，默认false
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //打开用户协议页
                        ActivityUtils.startActivity(context, UserAgreementActivity.class);
                    }
                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // 设置用户协议2的spannable
                int startIndex2 = tipString.lastIndexOf(userAgreementString);
                // lastIndexOf links a second occurrence; with a single occurrence it equals
                // indexOf, so both spans cover the same range. Example: a 4-character phrase at 10
                // and 30 gives spans [10,14) and [30,34).
                int endIndex2 = startIndex2 + userAgreementString.length();
                spannableString.setSpan(new ClickableSpan() { //为指定的文字设置点击事件
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);//单击的文字是否带有下划线，默认false
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //打开用户协议页
                        ActivityUtils.startActivity(context, UserAgreementActivity.class);
                    }
                }, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // 设置隐私政策的spannable
                int startIndex3 = tipString.indexOf(privacyPolicyString);
                // The same first and last occurrence pair for the privacy phrase, both opening
                // PrivacyPolicyActivity.
                int endIndex3 = startIndex3 + privacyPolicyString.length();
                spannableString.setSpan(new ClickableSpan() { //为指定的文字设置点击事件
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);//单击的文字是否带有下划线，默认false
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //打开隐私政策页
                        ActivityUtils.startActivity(context, PrivacyPolicyActivity.class);
                    }
                }, startIndex3, endIndex3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置隐私政策2的spannable
                int startIndex4 = tipString.lastIndexOf(privacyPolicyString);
                int endIndex4 = startIndex4 + privacyPolicyString.length();
                spannableString.setSpan(new ClickableSpan() { //为指定的文字设置点击事件
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);//单击的文字是否带有下划线，默认false
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        //打开隐私政策页
                        ActivityUtils.startActivity(context, PrivacyPolicyActivity.class);
                    }
                }, startIndex4, endIndex4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The text is set only after all four spans were attached without an exception.
                tvNoAgreeTip.setText(spannableString);
                // Without LinkMovementMethod the TextView does not route taps to the
                // ClickableSpans.
                tvNoAgreeTip.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                // On any failure the tip view keeps whatever text the layout gave it, while the
                // standalone link views stay hidden.
                e.printStackTrace();
            }
        } else {
            // Non-Chinese locales use the separate tappable views instead of inline spans.
            tvUserAgreement.setVisibility(View.VISIBLE);
            tvPrivacyPolicy.setVisibility(View.VISIBLE);
        }

        // Bound in both branches; in the Chinese branch the two link views are GONE and so receive
        // no taps.
        bindClickListeners(btnNoAgree,
                btnAgreeContinue,
                tvUserAgreement,
                tvPrivacyPolicy
        );
    }

    @Override
    public void onViewClick(int clickId) {
        // Decline and agree notify the listener first and then dismiss; the two link views open
        // their pages without closing the dialog.
        if (clickId == R.id.btn_no_agree) {
            if (privacyListener != null) {
                privacyListener.onNoAgree();
            }
            dismiss();
        } else if (clickId == R.id.btn_agree_continue) {
            if (privacyListener != null) {
                privacyListener.onAgree();
            }
            dismiss();
        } else if (clickId == R.id.tv_user_agreement) {
            ActivityUtils.startActivity(context, UserAgreementActivity.class);
        } else if (clickId == R.id.tv_privacy_policy) {
            ActivityUtils.startActivity(context, PrivacyPolicyActivity.class);
        }
    }

    public void setOnPrivacyListener(OnPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    public interface OnPrivacyListener {
        void onNoAgree();

        void onAgree();
    }
}
