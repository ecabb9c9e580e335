/*
 * Pairs an int icon and an int title with an optional permission string, each with a plain getter
 * and setter.
 */
package cn.welrara.baselib.bean;

public class RequestPermissionInfo {

    private int icon;

    private int title;

    private String permission;

    /**
     * Leaves icon and title at 0 and permission null.
     */
    public RequestPermissionInfo() {
    }

    /**
     * Leaves permission null until setPermission is called.
     */
    public RequestPermissionInfo(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public RequestPermissionInfo(int icon, int title, String permission) {
        this.icon = icon;
        this.title = title;
        this.permission = permission;
    }

    public int getIcon() {
        return icon;
    }

    public String getPermission() {
        return permission;
    }

    public int getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
