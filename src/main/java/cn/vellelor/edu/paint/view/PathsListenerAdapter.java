/*
 * Logs each batch of extracted image paths from downloadPhotos and forwards it to the dialog's
 * appendPaths, which merges it on the main thread.
 */
package cn.vellelor.edu.paint.view;

import android.util.Log;

import java.util.List;

class PathsListenerAdapter implements GradientBackgroundDialog.PathsCallback {
    @Override
    public void onPathsLoaded(List<String> paths) {
        Log.i("GradientBgDialog", "缓存的背景图路径1:" + paths);
        dialog.appendPaths(paths);
    }

    PathsListenerAdapter(GradientBackgroundDialog dialog) {
        this.dialog = dialog;
    }
    final GradientBackgroundDialog dialog;
}
