// Stand-in for xUtils 2's ViewUtils (not served here): reads @ContentView, @ViewInject and @OnClick off an activity.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(final Activity activity) {
        Class<?> c = activity.getClass();
        ContentView layout = c.getAnnotation(ContentView.class);
        if (layout != null) {
            activity.setContentView(layout.value());
        }
        try {
            for (Field f : c.getDeclaredFields()) {
                ViewInject id = f.getAnnotation(ViewInject.class);
                if (id != null) {
                    f.setAccessible(true);
                    f.set(activity, activity.findViewById(id.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Only @OnClick is wired in this stub; xUtils also binds other event annotations such as
        // @OnLongClick.
        for (final Method m : c.getDeclaredMethods()) {
            OnClick id = m.getAnnotation(OnClick.class);
            if (id == null) {
                continue;
            }
            View v = activity.findViewById(id.value());
            if (v == null) {
                Log.w("ViewUtils", "no view for @OnClick " + m.getName());
                continue;
            }
            m.setAccessible(true);
            v.setOnClickListener(view -> call(m, activity, view));
        }
    }

    private static void call(Method m, Activity activity, View view) {
        try {
            m.invoke(activity, view);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
