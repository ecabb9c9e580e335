/*
 * Tracks activities in a static list and starts activities through helpers that may redirect the
 * target. Callers register and unregister each activity with addActivity and removeActivity, and
 * the last element counts as the top. finishAll and finishAllExcept call finish on entries from
 * the top down without removing them. Every start helper passes its target class through
 * resolveActivityClass, which can substitute a "Horizontal"-prefixed variant. The
 * Context-and-Class overload also diverts a fixed set of class names to a login screen when no
 * user is logged in.
 */
package cn.welrara.baselib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;

import java.util.ArrayList;

/**
 * Activity栈模块管理
 */

public class ActivityUtils {
    /**
     * Ordered by addActivity calls, oldest first, so index size-1 is the top; entries stay until
     * removeActivity removes them.
     */
    private static final ArrayList<Activity> activities = new ArrayList<>(10);

    private static int lockCount = 0;

    private ActivityUtils() {
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void acquireLock() {
        lockCount++;
    }

    public static void releaseLock() {
        lockCount--;
    }

    public static void removeActivity(Activity activity) {
        // Removes only the first matching entry; an activity added twice leaves one copy behind.
        activities.remove(activity);
    }

    public static void finishAll() {
        if (activities.size() > 0) {
            // Walks from the most recently added entry down to the oldest; this loop removes
            // nothing, so entries leave the list only through removeActivity.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public static void finishAllExcept(Class<? extends Activity> tClass) {
        if (activities.size() > 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                // Compares exact runtime classes, so every instance of tClass survives while its
                // subclasses are finished too.
                if (activity != null && activity.getClass() != tClass) {
                    activity.finish();
                }
            }
        }
    }

    public static Activity getTopActivity() {
        // Returns null on an empty list; otherwise the last added entry, which may already be
        // finishing if removeActivity has not run for it yet.
        if (activities.size() > 0) {
            int index = activities.size() - 1;
            return activities.get(index);
        } else {
            return null;
        }
    }

    /**
     * Only explicit intents with a component are rewritten: the class is loaded by name, resolved,
     * and set back with setClass, which also sets the package to the context's. If loading fails
     * the stack trace is printed and the intent is left as it was; implicit intents pass through
     * untouched.
     */
    private static void resolveIntentClass(Context context, Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                Class<? extends Activity> tClass = (Class<? extends Activity>) Class.forName(componentName.getClassName());
                intent.setClass(context, resolveActivityClass(tClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Uses the "Horizontal" variant of the activity class when enabled and present
    private static Class<? extends Activity> resolveActivityClass(Class<? extends Activity> tClass) {
        // Applies only in landscape mode. Every occurrence of the simple name in the full name is
        // replaced, so a.b.Main becomes a.b.HorizontalMain. If no such class loads, the class
        // passed in is returned.
        if (BaseGlobalValue.isHorizontal) {
            String clazzName = tClass.getName();
            String simpleName = tClass.getSimpleName();
            String horizontalClassName = clazzName.replace(simpleName, "Horizontal" + simpleName);
            try {
                Class<?> horizontalClass = Class.forName(horizontalClassName);
                tClass = (Class<? extends Activity>) horizontalClass;
            } catch (Exception ignored) {
            }
        }
        return tClass;
    }

    public static void startActivity(Context context, Class<? extends Activity> tClass) {
        // A null context or class is ignored without error.
        if (context == null) {
            return;
        }
        if (tClass == null) {
            return;
        }
        boolean isActivity = context instanceof Activity;
        // For these class names, with an Activity context and no logged-in user, the login
        // activity starts for result instead and the requested screen never opens. Other targets,
        // a non-Activity context, or a logged-in user take the normal path below.
        if (isActivity && (tClass.getName().equals("cn.vellelor.edu.ui.activity.VIPActivity")
                || tClass.getName().equals("cn.vellelor.edu.ui.activity.HorizontalVIPActivity")
                || tClass.getName().equals("cn.vellelor.edu.ui.activity.PaperVIPActivity")
                || tClass.getName().equals("cn.vellelor.edu.ui.activity.HorizontalPaperVIPActivity"))) {
            Activity activity = (Activity) context;
            if (!SharedPreferenceService.isLogin()) {
                try {
                    Class<?> aClass = Class.forName("cn.vellelor.edu.ui.activity.LoginMethodActivity");
                    Intent intent = new Intent(context, aClass);
                    intent.putExtra("login_reason", 4);
                    // Goes through startActivityForResult, so the login class also gets the
                    // horizontal-variant lookup; request code 1025 and login_reason 4 go with it.
                    ActivityUtils.startActivityForResult(activity, intent, 1025);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the login class cannot be loaded, the stack trace is printed and nothing
                // starts.
                return;
            }
        }
        // Starting from outside an activity requires FLAG_ACTIVITY_NEW_TASK, so only an Activity
        // context starts within its own task.
        if (isActivity) {
            ((Activity) context).startActivity(new Intent(context, resolveActivityClass(tClass)));
        } else {
            Intent intent = new Intent(context, resolveActivityClass(tClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Applies no login gate and mutates the caller's intent: its component may be rewritten and,
     * for a non-Activity context, the new-task flag is added. The intent must not be null.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        resolveIntentClass(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivity(Fragment fragment, Class<? extends Activity> tClass) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        // An unattached fragment has no activity, so the start is silently dropped; fragment
        // starts apply no login gate.
        if (activity != null) {
            fragment.startActivity(new Intent(activity, resolveActivityClass(tClass)));
        }
    }

    public static void startActivity(Fragment fragment, Intent intent) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            resolveIntentClass(activity, intent);
            fragment.startActivity(intent);
        }
    }

    /**
     * A null activity is ignored; otherwise the intent is resolved in place before the start.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        resolveIntentClass(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            resolveIntentClass(activity, intent);
            // The result is delivered to the fragment rather than its host activity.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Fragment fragment, Class<? extends Activity> tClass, int requestCode) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            fragment.startActivityForResult(new Intent(activity, resolveActivityClass(tClass)), requestCode);
        }
    }
}
