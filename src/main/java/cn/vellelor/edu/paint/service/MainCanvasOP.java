package cn.vellelor.edu.paint.service;

import android.view.View;

import androidx.annotation.IdRes;

import cn.vellelor.edu.paint.bean.HeadOpInfo;

/**
 * @function: 主画布(Activity)的通用操作
 */
public interface MainCanvasOP {
    /**
     * 刷新画布
     */
    void refresh();

    /**
     * 根据视图ID查找视图对象
     */
    <T extends View> T findViewById(@IdRes int id);

    /**
     * 获取画布的宽度
     */
    int getCanvasWidth();

    /**
     * 获取画布的高度
     */
    int getCanvasHeight();

    /**
     * 处理从Canvas头传过来的各种操作
     */
    void handleHeadOp(HeadOpInfo headOp);
}
