/*
 * Base activity that sets full screen and landscape from global flags before creation, and runs a
 * photo flow. pickPhoto checks storage or media permissions, requests them with code 65535 if they
 * are missing, and otherwise opens a gallery chooser; onActivityResult then hands the chosen Uri
 * to the stored select listener. startCropPhoto records an output path and starts a crop screen
 * with code 65536, and a successful result reports that path to the crop listener. The listeners
 * and cropPath are shared state, set by the starting call and read when the result arrives. The
 * activity also forwards window focus changes to AppBaseFragment children, and builds permission
 * names and rationales per request code.
 */
package cn.welrara.baselib.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.welrara.baselib.R;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    final String tag = "AppBaseActivity";

    /**
     * Set by pickPhoto and kept so the picker can be reopened after a permission grant and the
     * chosen Uri reaches the caller. A later pickPhoto call replaces it.
     */
    private AppBaseActivity.OnSelectPhotoListener selectPhotoListener;
    private AppBaseActivity.OnCropPhotoListener cropPhotoListener;

    /**
     * The absolute path of the crop output file. It is chosen in startCropPhoto before the crop
     * screen starts, and passed back to the crop listener on success.
     */
    private String cropPath;

    public AppBaseActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate, so it is on the window before any
        // content is set. This happens only in full screen mode.
        if (BaseGlobalValue.isFullScreen){
            setFullscreen();
        }
        // Force landscape: the screens turn to landscape, as the Horizontal* variants expect.
        if (BaseGlobalValue.isHorizontal) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置全屏模式
     */
    public void setFullscreen() {
        Window window = this.getWindow();
        if (null != window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this new intent rather
        // than the one that first created the activity.
        setIntent(intent);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant for the picker request, the picker is opened again with the listener saved
        // by the first pickPhoto call. On denial nothing happens.
        if (requestCode == 65535 && EasyPermissions.hasPermissions(this, getRequiredPermissions())) {
            pickPhoto(selectPhotoListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 65535：选择照片，65536：裁剪照片
        if (requestCode == 65535) {
            if (resultCode == RESULT_OK) {
                // A successful pick without a result intent is dropped without calling the
                // listener.
                if (data == null) {
                    return;
                }
                // The Uri may be null if the result intent carries none, and it is passed on
                // unchanged.
                Uri originalUri = data.getData();

                if (selectPhotoListener != null) {
                    selectPhotoListener.onPhotoSelected(originalUri);
                }
            }
        } else if (requestCode == 65536) {
            if (resultCode == RESULT_OK) {
                if (cropPhotoListener != null) {
                    // The listener receives the path chosen in startCropPhoto. The result intent
                    // is not read for this request.
                    cropPhotoListener.onPhotoCropped(cropPath);
                }
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = supportFragmentManager.getFragments();

        // Every AppBaseFragment in the support fragment manager is told of the change, whether
        // focus was gained or lost. Other fragment types are skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AppBaseFragment) {
                ((AppBaseFragment) fragment).onWindowFocus();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Stores the listener, creates paint_crop under the app files directory if needed, and names a
     * new random-UUID .png file there as the crop output. The source Uri, the output path, the
     * maximum size and the aspect ratio go to the crop screen as extras.
     */
    public void startCropPhoto(Uri originalUri, int cropmaxWidth, int cropmaxHeight, float aspectRatio, OnCropPhotoListener cropPhotoListener) {
        this.cropPhotoListener = cropPhotoListener;

        File paintFileDir = new File(getFilesDir(), "paint_crop");
        if (!paintFileDir.exists()) {
            paintFileDir.mkdirs();
        }
        try {
            File paintFile = new File(paintFileDir, UUID.randomUUID().toString() + ".png");
            cropPath = paintFile.getAbsolutePath();

            // The crop screen is found by class name at runtime. If that class cannot be loaded,
            // the exception is printed and no screen starts, so the crop listener is not called.
            Intent intent = new Intent(this, Class.forName("cn.vellelor.edu.ui.activity.CustomCropActivity"));
            intent.putExtra("photo_path", originalUri);
            intent.putExtra("crop_path", cropPath);
            intent.putExtra("crop_max_width", cropmaxWidth);
            intent.putExtra("crop_max_height", cropmaxHeight);
            intent.putExtra("crop_aspect", aspectRatio);
            ActivityUtils.startActivityForResult(AppBaseActivity.this, intent, 65536);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void pickPhoto(OnSelectPhotoListener listener) {
        selectPhotoListener = listener;
        // Without the permissions, the picker is not opened in this call. On M and later a request
        // with code 65535 is made, and its grant reopens the picker; below M the method just
        // returns.
        if (!EasyPermissions.hasPermissions(this, getRequiredPermissions())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(getRequiredPermissions(), 65535);
            }
            return;
        }


        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // An ACTION_PICK chooser is tried first. If starting it throws, an ACTION_GET_CONTENT
        // chooser is tried, and if that also throws, a toast says no album app is installed.
        try {
            ActivityUtils.startActivityForResult(
                    AppBaseActivity.this,
                    Intent.createChooser(intent,
                            getString(R.string.photo_share_select)),
                    65535);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                ActivityUtils.startActivityForResult(
                        AppBaseActivity.this,
                        Intent.createChooser(intent,
                                getString(R.string.photo_share_select)),
                        65535
                );
            } catch (Exception ex) {
                ViewUtils.showToastById(R.string.base_no_install_album_app);
                ex.printStackTrace();
            }
        }

    }

    /**
     * 获取请求的权限
     *
     * @return
     */
    public String[] getRequiredPermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both the device API level and the app's target level must be at least TIRAMISU (33) to
        // switch to READ_MEDIA_IMAGES. Otherwise the two storage permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return permissions;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Reports false for every permission, so callers asking whether to show a rationale are
        // always told no.
        return false;
    }

    /**
     * 获取请求权限的理由
     *
     * @param requestCode 请求码
     * @return
     */
    public String getPermissionRationale(int requestCode) {
        // String resources are looked up by name at runtime. Codes 1017 and 1016 pick the
        // media-images text when the API 33 test passes, 1013 always uses the storage text, and
        // any other code gets an empty string.
        if (requestCode == 1017) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)) {
                return getString(getResources().getIdentifier("read_media_image_permission_for_paste_photo", "string", getPackageName()));
            }
            return getString(getResources().getIdentifier("storage_permission_for_paste_photo", "string", getPackageName()));
        } else if (requestCode == 1013) {
            return getString(getResources().getIdentifier("storage_permission_for_view_my_work", "string", getPackageName()));

        } else if (requestCode == 1016) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)) {
                return getString(getResources().getIdentifier("read_media_image_permission_for_bg", "string", getPackageName()));
            }
            return getString(getResources().getIdentifier("storage_permission_for_bg", "string", getPackageName()));

        }
        return "";
    }

    /**
     * 获取请求权限的提示名称
     *
     * @param requestCode 请求码
     * @return
     */
    public String getPermissionName(int requestCode) {
        // Codes 1013, 1016 and 1017 share one name, media images or storage, chosen by the same
        // API 33 test. Other codes return an empty string.
        if (requestCode == 1017 || requestCode == 1016 || requestCode == 1013) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)) {
                return getString(getResources().getIdentifier("read_media_image_permission", "string", getPackageName()));
            }
            return getString(getResources().getIdentifier("storage_permission_name", "string", getPackageName()));

        }
        return "";
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 选择照片监听
     */
    public interface OnSelectPhotoListener {
        /**
         * 选择照片回调
         *
         * @param originalUri
         */
        void onPhotoSelected(Uri originalUri);
    }

    /**
     * 裁剪照片监听
     */
    public interface OnCropPhotoListener {
        /**
         * 裁剪照片回调
         *
         * @param cropPath
         */
        void onPhotoCropped(String cropPath);
    }

    /**
     * @return activity不为销毁状态
     */
    public boolean isActive() {
        // Returns false as soon as finish() has been called, even before destruction completes.
        return !isDestroyed() && !isFinishing();
    }


}
