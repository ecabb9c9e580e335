/*
 * Main-thread handler for the gradient dialog: a message with what 14 whose obj is a list of paths
 * stops the loading spinner and replaces the dialog's paths list.
 */
package cn.vellelor.edu.paint.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

class UpdateHandler extends Handler {
    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 14) {
            Log.i("GradientBgDialog", "更新渐变背景");
            // 更新渐变背景列表
            dialog.loadingView.clearAnimation();
            dialog.loadingView.setVisibility(View.GONE);
            List<String> paths = (List<String>) msg.obj;
            // A null or empty list still hides the spinner but leaves the current grid and tip
            // unchanged.
            if (paths != null && paths.size() > 0) {
                // Clearing and refilling keeps the same list instance the adapter holds, so
                // notifyDataSetChanged shows the new paths.
                dialog.paths.clear();
                dialog.paths.addAll(paths);
                dialog.tipView.setVisibility(View.GONE);
                dialog.adapter.notifyDataSetChanged();
            }
        }
    }

    UpdateHandler(GradientBackgroundDialog dialog, Looper mainLooper) {
        super(mainLooper);
        this.dialog = dialog;
    }
    final GradientBackgroundDialog dialog;
}
