/*
 * An immutable pair of ready-made strings, not resource ids, so the caller builds the text before
 * creating the entry.
 */
package cn.vellelor.edu.paint.bean;

/**
 * One permission that the app asks for: a title and why it is needed.
 */
public class PermissionRequestInfo {
    private final String permissionTitle;
    private final String permissionDescription;

    public PermissionRequestInfo(String permissionTitle, String permissionDescription) {
        this.permissionTitle = permissionTitle;
        this.permissionDescription = permissionDescription;
    }

    public String getPermissionTitle() {
        return permissionTitle;
    }

    public String getPermissionDescription() {
        return permissionDescription;
    }
}
