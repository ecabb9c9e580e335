/*
 * Receives the media scanner's completion callback, stores the scanned Uri on the DrawView and
 * wakes one thread waiting on the view's scanLock.
 */
package cn.vellelor.edu.paint.engine;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final DrawView drawView;

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Written before notify so the woken waiter reads the new Uri.
        drawView.scannedUri = uri;
        synchronized (drawView.scanLock) {
            drawView.scanLock.notify();
        }
    }

    ScanCompletedListener(DrawView drawView) {
        this.drawView = drawView;
    }
}
