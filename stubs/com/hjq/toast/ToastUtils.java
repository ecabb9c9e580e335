// A small replacement for the com.hjq toast library, written for this project: init, set the toast
// view, show a message.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static View view;

    private ToastUtils() {
    }

    /** The Application the toasts are shown from. */
    public static void init(Application app) {
        application = app;
    }

    /** The view the next toasts show; its message TextView gets the text. */
    public static void setView(View toastView) {
        view = toastView;
    }

    /** A short Android Toast with the text, in the set view when there is one. */
    public static void show(CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast toast;
        TextView message = view == null ? null : messageView(view);
        if (message == null) {
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        } else {
            message.setText(text);
            toast = new Toast(application);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }
        toast.show();
    }

    /** The TextView with id android.R.id.message, else the first TextView in the view. */
    private static TextView messageView(View v) {
        View message = v.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return (TextView) message;
        }
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = messageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
