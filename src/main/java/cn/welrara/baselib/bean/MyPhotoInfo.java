/*
 * Holds one image as an Android Uri plus a file-system path, with a check flag that callers toggle
 * through setCheck.
 */
package cn.welrara.baselib.bean;

import android.net.Uri;

//图片信息
public class MyPhotoInfo {

    private Uri uri;        // 图片URI
    private boolean isCheck;
    private String realPath;

    /**
     * The no-argument form leaves uri and realPath null; the two-argument form sets both and
     * starts unchecked.
     */
    public MyPhotoInfo() {
        super();
    }

    public MyPhotoInfo(Uri uri, String realPath) {
        this.uri = uri;
        this.isCheck = false;
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
