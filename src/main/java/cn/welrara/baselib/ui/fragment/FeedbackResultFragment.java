/*
 * Shows the outcome of a feedback submission. initData reads the feedback_result extra from the
 * host activity's Intent, defaulting to failure. initViews then sets the image, title, description
 * and button from that value. The button either finishes the screen after success or opens a new
 * FeedbackActivity to try again after failure.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.ui.activity.FeedbackActivity;
import cn.welrara.baselib.utils.ActivityUtils;

/**
 * 反馈结果详情界面
 */
public class FeedbackResultFragment extends AppBaseFragment {

    private ImageView resultImage;
    private Button nextButton;
    private TextView resultTitle;
    private TextView resultDescription;
    /**
     * False until initData runs, and stays false when the activity is missing or the extra is
     * absent.
     */
    private boolean feedbackSuccess;

    private void updateResultView() {
        if (feedbackSuccess) {
            resultImage.setImageResource(R.drawable.feedback_success);
            resultTitle.setText(R.string.feedback_success);
            resultDescription.setText(R.string.feedback_success_tip);
            nextButton.setText(R.string.done);
            nextButton.setBackgroundResource(R.drawable.common_btn_bg);
        } else {
            resultImage.setImageResource(R.drawable.feedback_failed);
            resultTitle.setText(R.string.feedback_failed);
            resultDescription.setText(R.string.feedback_failed_tip);
            nextButton.setText(R.string.try_again);
            nextButton.setBackgroundResource(R.drawable.common_btn_white_bg);
        }

    }

    @Override
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_next) {
            if (feedbackSuccess) {
                finishActivity();
            } else {
                // This starts a fresh feedback screen without finishing this one, so backing out
                // of it returns here.
                ActivityUtils.startActivity(this, FeedbackActivity.class);
            }
        } else if (viewId == R.id.iv_back) {
            finishActivity();
        }
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity != null) {
            // The default of false means a launch without the extra shows the failure layout.
            feedbackSuccess = activity.getIntent().getBooleanExtra("feedback_result", false);
        }
    }

    @Override
    public void initViews() {
        setDefaultBackIcon();
        setTitleWithAllCaps(R.string.feedback, false);
        resultImage = rootView.findViewById(R.id.iv_result);
        nextButton = rootView.findViewById(R.id.btn_next);
        resultTitle = rootView.findViewById(R.id.tv_result);
        resultDescription = rootView.findViewById(R.id.tv_des);
        // updateResultView reads feedbackSuccess, so initData must run before initViews for the
        // extra to take effect.
        updateResultView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_result;
    }

    @Override
    public void initListeners() {
        setClickListeners(nextButton);
    }
}
