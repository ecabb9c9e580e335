/*
 * Shows and dismisses a centered, untitled progress dialog built from R.layout.dialog_progress,
 * with the iv_loading view passed to ViewUtils.startRotateAnimation. showProgressDialog returns
 * null for an unusable activity and dismissDialog accepts null, so its result can be handed
 * straight back for dismissal.
 */
package cn.welrara.baselib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import cn.welrara.baselib.R;

public class DialogUtils {
    public static void dismissDialog(AlertDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static AlertDialog showProgressDialog(Activity context, boolean canCancel) {
        // No dialog is created for a null, finishing or destroyed activity, so callers must allow
        // for null.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            View view = window.getDecorView();
            // A transparent decor view leaves only the inflated layout visible.
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        View dialogView = View.inflate(context, R.layout.dialog_progress, null);
        View ivLoading = dialogView.findViewById(R.id.iv_loading);
        ViewUtils.startRotateAnimation(ivLoading);
        // canCancel governs both the back key and touches outside the dialog.
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setView(dialogView);
        dialog.show();
        return dialog;
    }
}
