/*
 * Builds a custom brush from a photo. The user picks an image through the hosting AppBaseActivity,
 * the image is cropped to a square, and the result is decoded small and previewed. Confirming
 * requires a preview and bumps the stored custom-brush count. When a listener is set, it also
 * writes the bitmap as a PNG to a new file under the app's files directory and passes the path on.
 * Cancelling dismisses the dialog and notifies the listener.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.base.AppBaseActivity;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.BitmapUtils;
import cn.welrara.baselib.utils.PixeUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

public class CustomPaintStyleDialog extends AppBaseDialog {
    @ViewInject(R.id.btn_select_brush_photo)
    private Button selectPhotoButton;
    @ViewInject(R.id.img_brush_photo)
    private ImageView brushPhotoView;
    @ViewInject(R.id.tv_dialog_yes)
    private TextView confirmView;
    @ViewInject(R.id.tv_dialog_no)
    private TextView cancelView;
    private Context context;
    /**
     * Holds the latest cropped brush; it stays null until a crop finishes, and confirm is refused
     * while it is null.
     */
    private Bitmap brushBitmap;

    public CustomPaintStyleDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initViews() {
        makeBackgroundTransparent();
        bindClickListeners(selectPhotoButton, confirmView, cancelView);
        confirmView.setText(R.string.ok);
        cancelView.setText(R.string.cancel);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_select_brush_photo) {
            // Photo picking needs the context to be an AppBaseActivity; with any other context the
            // button does nothing.
            if (context instanceof AppBaseActivity) {
                AppBaseActivity activity = (AppBaseActivity) context;
                activity.pickPhoto(new AppBaseActivity.OnSelectPhotoListener() {
                    @Override
                    public void onPhotoSelected(Uri savedUri) {
                        try {
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            // Bounds-only decoding reads the image size without allocating pixels,
                            // which is enough to size the crop.
                            o.inJustDecodeBounds = true;
                            InputStream is = context.getContentResolver().openInputStream(savedUri);
                            BitmapFactory.decodeStream(is, null, o);
                            int w = o.outWidth;
                            int h = o.outHeight;
                            is.close();
                            // The crop side is the shorter edge, so a 1200 by 900 photo is cropped
                            // to 900 by 900.
                            int size = Math.min(w, h);
                            activity.startCropPhoto(savedUri, size, size, 1, new AppBaseActivity.OnCropPhotoListener() {
                                @Override
                                public void onPhotoCropped(String destPath) {
                                    // The cropped file is decoded toward a 20 dp square target,
                                    // converted by PixeUtils, for the preview and the saved brush.
                                    int w = PixeUtils.dpToPx(context, 20);
                                    int h = PixeUtils.dpToPx(context, 20);
                                    brushBitmap = BitmapUtils.decodeBitmap(destPath, w, h);
                                    brushPhotoView.setImageBitmap(brushBitmap);
                                }
                            });

                        } catch (Exception e) {
                            // Reached on any failure while opening or reading the photo, including
                            // a null stream; the previous brush stays in place.
                            ViewUtils.showToastById(R.string.sel_photo_error);
                        }
                    }
                });
            }
        } else if (viewId == R.id.tv_dialog_yes) {
            if (brushBitmap == null) {
                ViewUtils.showToastById(R.string.select_brush_img_tip);
                return;
            }
            // The count is stored before the listener check, so it grows on every accepted confirm
            // even when nothing is saved.
            int count = SharedPreferenceService.getCustomBrushCount();
            count += 1;
            SharedPreferenceService.setCustomBrushCount(count);
            dismiss();
            if (buttonSelectListener != null) {
                // The file is written only when a listener exists to receive its path.
                String savePath = createBrushFile();
                BitmapUtils.saveBitmap(context, brushBitmap, savePath,
                        Bitmap.CompressFormat.PNG, 100);
                buttonSelectListener.onBrushSaved(savePath);
            }
        } else if (viewId == R.id.tv_dialog_no) {
            dismiss();
            if (buttonSelectListener != null) {
                buttonSelectListener.onCancel();
            }
        }
    }

    private String createBrushFile() {
        File dir = context.getFilesDir();
        File brushDir = new File(dir, "custom_brush");
        if (!brushDir.exists()) {
            // Creates the brush folder on first use.
            brushDir.mkdirs();
        }
        // A random UUID gives each brush its own name, so earlier brushes are not overwritten;
        // only the path is built here, and the caller writes the file.
        String uuid = UUID.randomUUID().toString();
        File f = new File(brushDir, uuid + ".png");
        return f.getAbsolutePath();
    }

    public interface OnButtonSelectListener {
        void onCancel();

        void onBrushSaved(String savePath);
    }

    private CustomPaintStyleDialog.OnButtonSelectListener buttonSelectListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_custom_paint_style;
    }

    public void setOnButtonSelectListener(OnButtonSelectListener l) {
        buttonSelectListener = l;
    }
}
