/*
 * Groups Android runtime permission names into shared String arrays and picks the storage set by
 * SDK level when the interface is initialized.
 */
package cn.welrara.baselib.data;

import android.Manifest;

/**
 * Interface fields are implicitly public static final, so each array reference is fixed and every
 * caller shares the same array object.
 */
public interface BaseConfigs {
    String[] storageAndPhonePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
            .permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};//存储和手机权限
    String[] storagePermissions = new String[]{Manifest.permission
            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//存储权限
    String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};//手机权限

    String[] cameraAndStoragePermissions = new String[]{Manifest.permission
            .CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//摄像头和存储权限
    String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};//相机权限
    // Android 13+ grants no storage permission to apps targeting 33+: images need READ_MEDIA_IMAGES.
    String[] STORAGE_PERMISSIONS = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
            ? new String[]{"android.permission.READ_MEDIA_IMAGES"} : storagePermissions;
    /**
     * Points to the same array as cameraPermissions, just as STORAGE_PERMISSIONS points to
     * storagePermissions below API 33. storagePermissions must stay declared above
     * STORAGE_PERMISSIONS, because an initializer cannot read a field declared after it.
     */
    String[] CAMERA_PERMISSIONS = cameraPermissions;
}
