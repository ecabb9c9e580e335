/*
 * Callback pair for picture picking: album picks arrive as a Uri and camera shots arrive as a
 * File.
 */
package cn.welrara.creative.flynormalutils.listener;

import android.net.Uri;

import java.io.File;

/**
 * Receives a picture picked from the album, or the file a camera photo was taken into with the
 * value the caller passed to takePhoto.
 */
public interface OnSelectPictureListener {

    void onPictureSelected(Uri uri);

    /**
     * context here is the caller's int tag, not an Android Context.
     */
    void onFileSelected(File file, int context);
}
