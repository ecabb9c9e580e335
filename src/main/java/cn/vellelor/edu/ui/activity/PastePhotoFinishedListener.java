/*
 * Once a pasted photo is drawn, empties the activity's sticker view and makes it invisible while
 * it keeps its layout space.
 */
package cn.vellelor.edu.ui.activity;

import android.view.View;

import cn.vellelor.edu.paint.engine.DrawView;

class PastePhotoFinishedListener implements DrawView.OnDrawPastePhotoFinishedListener {
final PaintMainActivity activity;
PastePhotoFinishedListener(PaintMainActivity activity){
    this.activity=activity;
}
    @Override
    public void onFinished() {
        activity.stickerView.clear();
        activity.stickerView.setVisibility(View.INVISIBLE);
    }
}
