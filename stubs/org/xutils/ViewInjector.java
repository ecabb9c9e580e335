// A small replacement for xUtils3, written for this project: @ViewInject field injection.
package org.xutils;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Sets each {@link ViewInject} field of a handler, its superclasses' included, to the view with that id. */
public final class ViewInjector {
    ViewInjector() {
    }

    /** Views are looked up in the activity's content. */
    public void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Views are looked up under root; a field whose id is not found stays as it is. */
    public void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                // A view that is not found is skipped silently and a failed set throws below;
                // xUtils3 logs both cases as errors and goes on with the next field.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
