/*
 * Lets a caller react to a dialog through two callbacks, one for opening and one for closing.
 */
package cn.vellelor.edu.paint.listener;

public interface OnDialogStateListener {
    /**
     * 当对话框打开时的回调
     */
    void onOpen();

    /**
     * 当对话框关闭时的回调
     */
    void onClose();
}
