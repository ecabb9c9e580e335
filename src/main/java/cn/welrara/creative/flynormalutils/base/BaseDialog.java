/*
 * Base dialog that inflates a subclass layout, injects its views with xUtils, sizes the window and
 * then calls initViews. Clicks on views that use this dialog as their listener are routed by id to
 * onViewClicked, which does nothing unless overridden.
 */
package cn.welrara.creative.flynormalutils.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.x;

public abstract class BaseDialog extends AppCompatDialog implements View.OnClickListener {
    private View contentView;
    private Context mContext;

    protected BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setDialogWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
            // Above Android Q the decor padding is removed and the width is set to the screen
            // width minus 40dp, leaving margins on both sides; older versions use full width.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                //全屏宽度-两边边距
                wlp.width = DeviceUtils.getScreenWidth(x.app()) - PixeUtils.dpToPx(x.app(), 40);
            } else {
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            dialogWindow.setAttributes(wlp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化xml布局到view中
        contentView = LayoutInflater.from(this.mContext).inflate(getLayoutId(), null, false);
        // 设置contentView
        setContentView(contentView);
        // Injection needs the content view set first, setDialogWindow adjusts the window
        // afterwards, and initViews runs last with the injected fields ready.
        x.view().inject(this, contentView);
        setDialogWindow();
        initViews();
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 获取要加载的布局id
     */
    public abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        onViewClicked(v.getId());
    }

    public void onViewClicked(int viewId) {
    }
}
