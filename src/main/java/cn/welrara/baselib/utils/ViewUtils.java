/*
 * Shows short toasts that carry a custom, centered view inflated from view_toast, and spins views
 * with an endless rotation. Both toast methods first resolve a static context through
 * checkContext, unless setContext supplied one. showToast then chooses a path. When notifications
 * are enabled, or their state can't be read, it builds a platform Toast and cancels the previous
 * one kept in the static toast field. When they are off, it hands the view and text to
 * com.hjq.toast.ToastUtils, which initToast sets up.
 */
package cn.welrara.baselib.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrara.baselib.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xutils.x;

/**
 * Holds only static helpers; the private constructor throws, so no instance can be made.
 */
public class ViewUtils {
    private ViewUtils() {
        // 构造方法私有化
        throw new RuntimeException("can not instance it");
    }

    /**
     * Shared by every toast call. Once found it stays cached until setContext replaces it, and
     * because it is static it keeps whatever context it holds alive.
     */
    private static Context context;
    /**
     * The last platform toast shown, kept so the next call can cancel it; toasts then replace each
     * other instead of queueing.
     */
    private static Toast toast;

    /**
     * Finds the shared context lazily: x.app() first, then the top activity's Application. Returns
     * false when neither yields one, and callers then show nothing.
     */
    private static boolean checkContext() {
        if (context == null) {
            context = x.app();
        }
        if (context == null) {
            Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity != null) {
                context = currentActivity.getApplication();
            }
        }
        return context != null;
    }

    /**
     * Returns null when view_toast has no tv_content, and showToast then shows nothing.
     */
    private static View createView(Context context, String message) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.view_toast, null);
        TextView text = view.findViewById(R.id.tv_content);
        if (text == null) {
            return null;
        }
        text.setText(message);
        return view;
    }

    /**
     * 检查通知栏权限是否打开
     */
    private static boolean isNotificationEnabled(Context context) {
        // On API 24 and above, NotificationManager reports the setting directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        }

        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        // Older releases are asked through reflection: checkOpNoThrow is looked up on
        // AppOpsManager and called with the OP_POST_NOTIFICATION op code, this app's uid and its
        // package name.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            // Any failure counts as enabled, so showToast takes the platform Toast path.
            return true;
        }
    }

    /**
     * Makes one full turn about the view's center every 500 ms at constant speed, repeated without
     * end until the view's animation is cleared.
     */
    public static void startRotateAnimation(View view) {
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(500);
        view.startAnimation(ra);
    }

    public static void showToastById(int resId) {
        if (!checkContext()) {
            return;
        }
        // An unknown resId makes getString throw before any toast is shown.
        ViewUtils.showToast(context.getString(resId));
    }

    /**
     * 弹出提示框
     *
     * @param message 提示内容
     */
    public static void showToast(String message) {
        if (!checkContext()) {
            return;
        }

        View view = createView(context, message);
        if (view == null) {
            return;
        }

        // The platform toast is used when notifications are allowed; when they are off, the
        // library toast is used instead.
        if (isNotificationEnabled(context)) {
            // 如果对话框已经显示，则取消显示
            if (toast != null) {
                // 取消对话框显示
                toast.cancel();
                toast = null;
            }

            // 创建新的 Toast 对象并且显示
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            // 设置显示在屏幕中央
            toast.setGravity(Gravity.CENTER, 0, 0);
            // 设置显示视图
            toast.setView(view);
            // A failing show only prints its stack trace. The caller is not told, and the toast
            // field still holds the new toast.
            try {
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                // The message is already in the view from createView, and it is passed to show as
                // well.
                com.hjq.toast.ToastUtils.setView(view);
                com.hjq.toast.ToastUtils.show(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the cached context; passing null makes the next toast search again through
     * checkContext.
     */
    public static void setContext(Context context) {
        ViewUtils.context = context;
    }

    /**
     * Initialises com.hjq.toast.ToastUtils with the Application; showToast's notifications-off
     * path calls into that library.
     */
    public static void initToast(Application application) {
        com.hjq.toast.ToastUtils.init(application);
    }

}
