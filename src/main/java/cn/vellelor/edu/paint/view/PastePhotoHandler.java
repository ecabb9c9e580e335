/*
 * Main-looper handler for PastePhotoDialog that reads the dialog's package-visible fields
 * directly.
 */
package cn.vellelor.edu.paint.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class PastePhotoHandler extends Handler {

        private final PastePhotoDialog dialog;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 6:
                    // Results that arrive after dismissal are ignored, so a hidden dialog's list
                    // is not rewritten.
                    if (dialog.isShowing()) {
                        dialog.tipView.setVisibility(View.GONE);
                        // Clear-then-addAll keeps the list instance the adapter holds.
                        dialog.photos.clear();
                        dialog.photos.addAll(dialog.loadedPhotos);
                        dialog.adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }

        PastePhotoHandler(PastePhotoDialog dialog, Looper looper) {
            super(looper);
            this.dialog = dialog;
        }
    }
