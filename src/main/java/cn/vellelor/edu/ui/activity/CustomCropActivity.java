/*
 * Crop screen. It takes a source Uri and a destination file path from intent extras and shows the
 * image in a uCrop view, with touches blocked until loading finishes. It has two exits. Finishing
 * the cut writes the framed area as JPEG through uCrop. Skipping the crop decodes the whole image
 * on an IO thread and writes it as PNG. The caller learns the outcome only from RESULT_OK or
 * RESULT_CANCELED and reads the file at the destination path.
 */
package cn.vellelor.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.vellelor.edu.paint.R;
import cn.welrara.baselib.utils.DeviceUtils;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述: 自定义裁剪页面
 */
public class CustomCropActivity extends PaintBaseActivity implements TransformImageView.TransformImageListener {
    @ViewInject(R.id.ucrop)
    private UCropView cropView;

    @ViewInject(R.id.layout_finish_cut)
    private LinearLayout finishCutLayout;

    @ViewInject(R.id.layout_no_crop)
    private LinearLayout noCropLayout;

    // 原始图片路径
    private Uri photoUri;
    // 裁剪后结果图的文件路径
    private String cropPath;

    /**
     * Taken from cropView in configureCrop; it is null until init has run.
     */
    private GestureCropImageView cropImageView;

    /**
     * Holds the no-crop save subscription so onDestroy can dispose it.
     */
    private Disposable cropDisposable;

    /**
     * False until onLoadComplete; meanwhile the touch listener consumes every event.
     */
    private boolean imageLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_crop;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void configureCrop() {
        setBackIcon(R.drawable.ic_page_black_back);
        setTitleText(R.string.photo_cut, ContextCompat.getColor(x.app(), R.color.main_text_color));

        cropImageView = cropView.getCropImageView();

        Intent intent = getIntent();
        // "photo_path" (a Uri) and "crop_path" (a String) are required. A missing one throws from
        // init and crashes the page.
        photoUri = intent.getParcelableExtra("photo_path");
        if (photoUri == null) {
            throw new RuntimeException("原始图片路径不能为空");
        }

        cropPath = intent.getStringExtra("crop_path");
        if (cropPath == null) {
            throw new RuntimeException("裁剪结果图路径不能为空");
        }

        boolean isFreeCrop = intent.getBooleanExtra("is_free_crop", false);
        // Without extras the defaults are a 300 by 300 maximum result, aspect 1 and a fixed,
        // non-freestyle frame.
        int maxWidth = intent.getIntExtra("crop_max_width", 300);
        int maxHeight = intent.getIntExtra("crop_max_height", 300);
        float cropAspect = intent.getFloatExtra("crop_aspect", 1f);
        Log.i("CustomCropActivity", "裁剪结果路径:" + cropPath);
        Log.i("CustomCropActivity", "原始图片路径:" + photoUri);
        try {
            // uCrop writes its output to a file Uri built from cropPath. If this fails the page
            // closes without calling setResult, so the caller gets RESULT_CANCELED.
            cropImageView.setImageUri(photoUri, Uri.fromFile(new File(cropPath)));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // These caps apply to uCrop's cropAndSaveImage output; the no-crop path sizes its bitmap
        // separately from the screen size.
        cropImageView.setMaxResultImageSizeX(maxWidth);
        cropImageView.setMaxResultImageSizeY(maxHeight);

        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);
        cropImageView.setImageToWrapCropBounds();

        // Touches are consumed until the image has finished loading
        cropImageView.setOnTouchListener((view, event) -> onCropTouch(view, event));

        OverlayView overlayView = cropView.getOverlayView();
        overlayView.setPadding(0, 0, 0, 0);
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropGrid(true);
        overlayView.setShowCropFrame(true);
        // With freestyle on, the user can reshape the frame; otherwise it keeps the cropAspect
        // ratio set below.
        overlayView.setFreestyleCropEnabled(isFreeCrop);

        cropImageView.setTargetAspectRatio(cropAspect);
    }

    private boolean onCropTouch(View view, MotionEvent event) {
        // Returning true consumes the event, so scale and rotate gestures are ignored until the
        // image has loaded.
        return !imageLoaded;
    }

    /**
     * Ignores the crop frame: decodes the whole image, downsampled near screen size, and writes it
     * as PNG to cropPath. Returns false on any exception or out-of-memory error.
     */
    private Boolean decodeAndSaveCrop(Integer i) throws Exception {
        try {
            InputStream inputStream = getContentResolver().openInputStream(photoUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass fills only outWidth and outHeight. It uses up the stream, so a fresh
            // stream is opened for the real decode.
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int w = options.outWidth;
            int h = options.outHeight;

            int dw = DeviceUtils.getScreenWidth(x.app());
            int dh = DeviceUtils.getScreenHeight(x.app());

            // Integer division: a 4000x3000 image on a 1080x1920 screen gives sx 3 and sy 1, so
            // scale is 1. A 4320x7680 image gives 4 and 4, so scale is 4. The decoder rounds an
            // inSampleSize that is not a power of two down to one.
            int sx = w / dw;
            int sy = h / dh;
            int scale = Math.min(sx, sy);


            // An image smaller than the screen in either dimension gives 0, which is raised to 1
            // to decode at full resolution.
            if(scale <= 0){
                scale = 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;

            inputStream = getContentResolver().openInputStream(photoUri);

            // If the stream cannot be decoded this returns null. compress then throws
            // NullPointerException, which the catch below turns into false.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // try-with-resources closes the file even if compress throws. PNG is lossless, so the
            // quality argument has no effect.
            try (FileOutputStream outputStream = new FileOutputStream(cropPath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return false;
    }

    private void onCropSuccess(Boolean success) throws Exception {
        // The loading dialog is dismissed first. A false result becomes RESULT_CANCELED before the
        // page closes.
        dismissLoadingDialog();
        if (success) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void onCropError(Throwable error) throws Exception {
        dismissLoadingDialog();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void init() {
        configureCrop();
        setupCropListener();
    }

    private void setupCropListener() {
        // Load callbacks come to this activity; onLoadComplete is what unlocks touches.
        cropImageView.setTransformImageListener(this);
        setClickListeners(finishCutLayout, noCropLayout);
    }

    @Override
    public void onLoadComplete() {
        // Fades cropView to full opacity over 300 ms and lets gestures through from now on.
        cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        imageLoaded = true;
    }

    @Override
    public void onLoadFailure(@NonNull Exception e) {
        // A load failure closes the page without a result, which the caller sees as
        // RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops delivery to onCropSuccess and onCropError, so they cannot call finish on
        // a destroyed activity.
        if (cropDisposable != null && !cropDisposable.isDisposed()) {
            cropDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRotate(float value) {

    }

    @Override
    public void onScale(float value) {

    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.layout_finish_cut) {
            cropAndSave();
        } else if (viewId == R.id.layout_no_crop) {
            // The loading dialog shown here is dismissed by onCropSuccess or onCropError when the
            // background save ends.
            showLoading();
            // Saves the original image without cropping, off the main thread
            cropDisposable = Flowable.just(1)
                    .map(i -> decodeAndSaveCrop(i))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> onCropSuccess(success), error -> onCropError(error));
        }
    }

    private void cropAndSave() {
        // uCrop writes the framed area as JPEG at quality 100 to the output Uri given in
        // setImageUri, and neither callback touches the loading dialog.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
            @Override
            public void onCropFailure(@NonNull Throwable t) {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int w, int h, int x, int y) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
