/*
 * Re-exports the base library's camera and storage permission list under this module's own
 * constant name.
 */
package cn.welrara.creative.flynormalutils.data;

public interface BaseConfigs {
    String[] CAMERA_AND_STORAGE_PERMISSIONS = cn.welrara.baselib.data.BaseConfigs.cameraAndStoragePermissions;
}
