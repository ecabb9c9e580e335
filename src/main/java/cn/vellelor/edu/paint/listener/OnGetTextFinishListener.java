/*
 * Single callback that hands back a Bitmap when getting the text finishes.
 */
package cn.vellelor.edu.paint.listener;

import android.graphics.Bitmap;

public interface OnGetTextFinishListener {
    void onFinish(Bitmap bitmap);
}
