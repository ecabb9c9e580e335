/*
 * Shows the screen for unlocking ad removal: an effect image, a tip text and a pay button, with
 * the image sized from the screen width in initViews. A pay-button click goes to startPayment, and
 * the back action opens a confirmation dialog before the host activity is finished. An OK result
 * for request 1012 is passed on to the host ForeverCloseAdActivity as a login success, and any
 * result that is not OK clears the loading indicator.
 */
package cn.welrara.baselib.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.AppBaseFragment;
import cn.welrara.baselib.ui.activity.ForeverCloseAdActivity;
import cn.welrara.baselib.utils.DeviceUtils;

import org.xutils.x;

public class ForeverCloseAdFragment extends AppBaseFragment {
	private Button payButton;
	private ImageView effectImage;
	private TextView unlockTipText;
	private String closeAdCode;
	public final int pendingRequestCode = 4002;
	public final int altRequestCode = 4003;

	/**
	 * 当返回时，显示退出对话框
	 */
	private void showExitDialog() {
		// The fragment can already be detached when back is pressed, and the dialog needs a live
		// activity, so nothing is shown in that case.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The dialog cannot be cancelled, so only Yes, which finishes the host activity, or No,
		// which just closes the dialog, can dismiss it.
		new AlertDialog.Builder(activity,
				R.style.Theme_AppCompat_Light_Dialog_Alert).
				setTitle(R.string.tip).setMessage(R.string.exit_unlock_tip).
				setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishActivity();
			}
		}).setNegativeButton(R.string.no, null).setCancelable(false).show();
	}

	@Override
	public void onViewClick(View v) {
		if (v.getId() == R.id.btn_pay) {
			Log.e("UnlockFragment", "点击支付按钮");
			startPayment();
		} else if (v.getId() == R.id.iv_back) {
			onBack();
		}

	}

	@Override
	public void dismissLoading() {
		// The base dismissal is posted to the UI thread so this can be called from any thread; if
		// the fragment is detached, nothing is dismissed.
		Activity activity =getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ForeverCloseAdFragment.super.dismissLoading();
				}
			});
		}
	}

	@Override
	public void initViews() {
		setDefaultBackIcon();
		setTitleRes(R.string.unlock_function);
		payButton = (Button) rootView.findViewById(R.id.btn_pay);
		effectImage = (ImageView)rootView.findViewById(R.id.iv_effect);
		unlockTipText = (TextView)rootView.findViewById(R.id.tv_unlock_tip);
		// 原始尺寸是1080*1360。
		int width = DeviceUtils.getScreenWidth(x.app()) / 2;
		// The height keeps the 1080:1360 ratio at half the screen width, e.g. a 1080 px screen
		// gives width 540 and height 1360*540/1080 = 680; multiplying before dividing avoids
		// losing precision to integer division.
		int height = 1360 * width / 1080;
		// The cast requires the image's parent in fragment_unlock to be a LinearLayout, or it
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)effectImage.getLayoutParams();
		params.width = width;
		params.height = height;
		effectImage.setLayoutParams(params);
		closeAdCode = "Close_Ad_1";
		unlockTipText.setText(R.string.close_ad_tip);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1012) {
				// Request 1012 is only handled when the result is OK, and the cast requires the
				// host to be ForeverCloseAdActivity.
				ForeverCloseAdActivity activity = (ForeverCloseAdActivity)getActivity();
				if (activity != null) {
					activity.onLoginSuccess();
				}

			}
		} else {
			// Any non-OK result, whatever its request code, clears the loading indicator.
			dismissLoading();
		}
	}



	/**
	 * 开始支付
	 */
	private void startPayment() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_unlock;
	}

	@Override
	public void initListeners() {
		setClickListeners(payButton);
	}

	@Override
	protected void onBack() {
		showExitDialog();
	}


}
