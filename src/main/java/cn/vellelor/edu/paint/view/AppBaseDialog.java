/*
 * Base dialog that subclasses complete by giving a layout id and an initViews hook. onCreate
 * inflates the layout, sets it as content, runs xUtils view injection on it, sizes the window and
 * only then calls initViews, so injected views are ready there. Clicks on views passed to
 * bindClickListeners reach onClick, which forwards the view id to onViewClick. The other public
 * helpers change the window's dim, background, width or bottom dismiss area, and each does nothing
 * while getWindow() is null.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;

import org.xutils.x;

public abstract class AppBaseDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Used to inflate the layout in onCreate.
     */
    private final Context context;
    private View rootView;

    /**
     * The touch listener reads this on every touch, so a later call changes the threshold.
     */
    private int dismissHeight;

    public AppBaseDialog(Context context) {
        super(context);
        // The title must be removed before content is set, which onCreate does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * 去除背景阴影区域
     */
    public void clearDimAmount() {
        Window window = getWindow();
        if (window != null) {
            // A dim of 0 leaves the area behind the dialog fully visible.
            window.setDimAmount(0);
        }
    }

    /**
     * 将窗口背景清除成透明
     */
    public void makeBackgroundTransparent() {
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置弹窗宽度为父布局宽度
     **/
    public void setFullScreenWidth() {
        final Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            // The background and padding are also cleared so the content reaches both edges.
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
        }

    }

    /**
     * 点击窗口底部指定高度内的区域时关闭弹窗
     */
    public void setBottomDismissHeight(final int dismissHeight) {
        this.dismissHeight = dismissHeight;
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // This replaces any earlier touch listener on the decor view.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts. bottom is the distance from the touch to the decor's
                // lower edge: with height 800, a touch at y 750 and dismissHeight 100, bottom is
                // 50 and the dialog closes. Returning false lets the touch carry on to other
                // handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float y = event.getY();
                    Log.i("AppBaseDialog", "当前触摸点的坐标:" + y);
                    float bottom = v.getHeight() - y;
                    if (bottom < AppBaseDialog.this.dismissHeight) {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to handle clicks by view id.
     */
    public void onViewClick(int viewId) {

    }

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }

    public void bindClickListeners(View... views) {
        for (View view : views) {
            // Null views are skipped, so views that may be absent can be passed.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 设置弹窗宽度
     */
    public void adjustDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // Above Android 10 the decor padding is cleared and the width is the screen minus
            // 40dp; at 1080px and density 3 that gives 960px. Older versions use the same width
            // only when the global flag is set, and match the parent otherwise.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                params.width = DeviceUtils.getScreenWidth(x.app()) - PixeUtils.dpToPx(x.app(), 40);
            } else if (BaseGlobalValue.useDialogMargin) {
                params.width = DeviceUtils.getScreenWidth(x.app()) - PixeUtils.dpToPx(x.app(), 40);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            window.setAttributes(params);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no parent, the root's own layout_ params are not applied.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        setContentView(rootView);
        // Injection needs rootView and runs before initViews, so injected fields are set when
        // initViews runs.
        x.view().inject(this, rootView);
        adjustDialogWidth();
        initViews();
    }


}
