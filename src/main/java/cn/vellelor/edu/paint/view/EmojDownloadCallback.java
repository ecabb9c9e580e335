/*
 * Hands the image paths of each freshly extracted sticker pack straight to the owning emoji
 * dialog, which stores them and refreshes its grid.
 */
package cn.vellelor.edu.paint.view;

import java.util.List;

/**
 * Emoj 回调对象，通知 Emoj 文件加载进度
 *
 */
class EmojDownloadCallback implements GradientBackgroundDialog.PathsCallback {
    /**
     * 所属的 Emoj 选择对话框
     */
    final EmojSelectDialog dialog;

    /**
     * 构造回调对象
     *
     * @param dialog 关联的 Emoj 选择对话框
     */
    EmojDownloadCallback(EmojSelectDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 文件加载回调
     *
     * @param downloadedPaths 已下载完成的 Emoj 文件路径列表
     */
    @Override
    public void onPathsLoaded(List<String> downloadedPaths) {
        // When the dialog's own bulk download calls this, it runs on the background load thread,
        // so the dialog must post any UI work itself.
        dialog.addEmojiPaths(downloadedPaths);
    }
}
