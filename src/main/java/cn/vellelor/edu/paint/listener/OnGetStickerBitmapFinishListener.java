/*
 * Single callback that receives the list of sticker save records once gathering them has finished.
 */
package cn.vellelor.edu.paint.listener;

import cn.vellelor.edu.paint.bean.PastePhotoSaveInfo;

import java.util.List;

public interface OnGetStickerBitmapFinishListener {
    /**
     * 获取贴纸结束
     */
    void onFinish(List<PastePhotoSaveInfo> stickerList);
}
