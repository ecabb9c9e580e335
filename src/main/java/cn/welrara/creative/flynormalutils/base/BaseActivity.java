/*
 * Base activity that fixes the setup order for subclasses and offers picture selection from the
 * gallery or camera behind runtime permission checks. Code 1002 serves both the storage permission
 * request and the gallery result, and 1001 serves the camera-plus-storage request and the camera
 * result. When permissions are missing, pickImage or takePhoto only asks for them; EasyPermissions
 * then calls the granted callback, which reruns the same method. onActivityResult forwards the
 * picked Uri or the saved photo file to pictureListener, with photoFile and the int context field
 * carrying state from takePhoto to these later callbacks.
 */
package cn.welrara.creative.flynormalutils.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.welrara.creative.flynormalutils.R;
import cn.welrara.creative.flynormalutils.data.BaseConfigs;
import cn.welrara.creative.flynormalutils.listener.OnSelectPictureListener;
import cn.welrara.baselib.utils.PackageUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    // 拍照保存的图片File
    private File photoFile;
    // 照片回调
    private OnSelectPictureListener pictureListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the listener hears nothing then. The camera branch
        // reads no Intent, because the photo sits in photoFile, which takePhoto set before
        // starting the camera.
        if (resultCode == Activity.RESULT_OK) {
            // 选择相册
            if (requestCode == 1002) {
                // A gallery result without an Intent is dropped, but a null Uri inside one still
                // reaches the listener.
                if (null != data) {
                    final Uri uri = data.getData();
                    notifyPictureSelected(uri);
                }
            } else if (requestCode == 1001) {
                // 打开相机拍照返回，回调
                notifyPhotoTaken(photoFile);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before xUtils injection so annotated fields find their views; the
        // subclass hooks then run as views, listeners, data.
        setContentView(getLayoutId());
        x.view().inject(this);
        initViews();
        initListeners();
        initData();
    }

    /**
     * 设置布局ID
     */
    public abstract int getLayoutId();

    /**
     * 绑定view
     */
    public abstract void initViews();

    /**
     * 初始化默认数据
     */
    public abstract void initData();

    /**
     * 初始化listener
     */
    public abstract void initListeners();

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Either denial shows a dialog that cannot be cancelled and whose only button opens the
        // app settings screen.
        if (requestCode == 1001) {
            Log.i("BaseActivity", "相机存储权限申请失败");
            showPermissionTip(R.string.base_open_camera_storage_permission_tip);
        } else if (requestCode == 1002) {
            Log.i("BaseActivity", "存储权限申请失败");
            showPermissionTip(R.string.base_open_storage_permission);
        }
    }

    /**
     * 拍照上下文
     */
    private int context;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Reruns the original action only when the granted list is as long as the requested array,
        // meaning every permission was granted; takePhoto gets the context value saved by the
        // first call.
        if (requestCode == 1001 && list.size() == BaseConfigs.CAMERA_AND_STORAGE_PERMISSIONS.length) {
            takePhoto(context);
        } else if (requestCode == 1002 && list.size() == getStoragePermissions().length) {
            pickImage();
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 通知已选择了图片
     *
     * @param uri uri
     */
    public void notifyPictureSelected(Uri uri) {
        if (null != pictureListener) {
            pictureListener.onPictureSelected(uri);
        }
    }

    /**
     * 通知拍照完成
     *
     * @param photoFile file
     */
    public void notifyPhotoTaken(File photoFile) {
        if (null != pictureListener) {
            // Passes the context value recorded by the last takePhoto call rather than anything
            // from the result Intent.
            pictureListener.onFileSelected(photoFile, context);
        }
    }

    /**
     * 获取存储权限
     */
    public String[] getStoragePermissions() {
        String[] storagePermissions;
        // On Android 13 and later, apps targeting 13 or later ask only for READ_MEDIA_IMAGES;
        // every other combination asks for external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                storagePermissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
            } else {
                storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
        } else {
            storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        return storagePermissions;
    }

    /**
     * 选择图片
     **/
    public void pickImage() {
        // Without permission this only starts the request with code 1002; onPermissionsGranted
        // calls pickImage again once all are granted.
        if (!EasyPermissions.hasPermissions(this, getStoragePermissions())) {
            // 没有存储权限，开启权限申请对话框
            EasyPermissions.requestPermissions(this, "", 1002, getStoragePermissions());
            return;
        }
        // 调用系统方法启动相册选择图片
        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_PICK);
        // ACTION_PICK is tried first. If starting it throws, ACTION_GET_CONTENT is tried, and if
        // that also throws, a toast reports that no album app is installed.
        try {
            startActivityForResult(albumIntent, 1002);
        } catch (Exception e) {
            e.printStackTrace();

            Intent albumIntent2 = new Intent();
            albumIntent2.setAction(Intent.ACTION_GET_CONTENT);
            albumIntent2.setType("image/*");
            try {
                startActivityForResult(albumIntent2, 1002);
                ViewUtils.showToast("选取相册2");
            } catch (Exception e2) {
                ViewUtils.showToastById(R.string.base_no_install_album_app);
                e2.printStackTrace();
            }
        }
    }

    /**
     * 拍照
     **/
    public File takePhoto(int context) {
        // Saved first so that both a permission round trip and the later camera result see the
        // caller's value.
        this.context = context;
        if (!EasyPermissions.hasPermissions(this, BaseConfigs.CAMERA_AND_STORAGE_PERMISSIONS)) {
            // 没有存储权限或者拍照权限，开启权限申请对话框
            EasyPermissions.requestPermissions(this, "", 1001, BaseConfigs.CAMERA_AND_STORAGE_PERMISSIONS);
            // Null here means a permission request was started, not that capture failed; null also
            // comes back when external storage is not mounted or the folder cannot be created.
            return null;
        }
        // Photos go to a CameraPhoto folder under the app-specific Pictures directory, each named
        // by a random UUID so captures do not overwrite each other.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 创建保存的文件夹
            File savePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CameraPhoto");
            if (!savePath.exists()) {
                if (!savePath.mkdirs()) {
                    return null;
                }
            }
            // 图片文件
            photoFile = new File(savePath, UUID.randomUUID().toString() + ".jpg");
            // 调用系统方法启动相机拍照
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N the file is shared through a FileProvider whose authority is the
            // package name, with read permission granted; older versions pass a file Uri directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(BaseActivity.this,
                        getPackageName(), photoFile);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(cameraIntent, 1001);
            // The returned file is only the target; the image exists once onActivityResult gets
            // RESULT_OK for code 1001.
            return photoFile;
        }
        return null;
    }

    public void showPermissionTip(int tip) {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.base_tip)
                .setMessage(tip).setPositiveButton(R.string.base_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageUtils.openAppSettings(BaseActivity.this);
                    }
                }).setCancelable(false).show();
    }
}
