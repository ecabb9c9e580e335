/*
 * Runs on the main thread after background pictures are loaded: it hides and stops the dialog's
 * spinner, then redraws the grid.
 */
package cn.vellelor.edu.paint.view;

import android.view.View;

class RefreshTask implements Runnable {
    final SelfBackgroundDialog dialog;

    @Override
    public void run() {
        dialog.loadingView.setVisibility(View.GONE);
        dialog.loadingView.clearAnimation();
        dialog.photoAdapter.notifyDataSetChanged();
    }

    RefreshTask(SelfBackgroundDialog selfBackgroundDialog) {
        dialog = selfBackgroundDialog;
    }
}
