// A small replacement for the uCrop library, written for this project: the result of
// GestureCropImageView.cropAndSaveImage.
package com.yalantis.ucrop.callback;

import android.net.Uri;

/**
 * Reports a crop's outcome; uCrop's own onBitmapCropped takes the offsets before the width and
 * height, while this one takes them after.
 */
public interface BitmapCropCallback {

    /** The crop was written to resultUri: its size and its top-left offset in the loaded image. */
    void onBitmapCropped(Uri resultUri, int width, int height, int offsetX, int offsetY);

    void onCropFailure(Throwable t);
}
