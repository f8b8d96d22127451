// Stand-in for xUtils 2's ViewUtils: inject(Activity) fills @ViewInject fields with
// findViewById and binds @OnClick, @OnTouch and @OnRadioGroupCheckedChange methods as
// listeners, by reflection (private members too).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        // The app's own classes, base class first, so a subclass's binding wins for the same view.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            injectFields(activity, c);
        }
        for (Class<?> c : classes) {
            bindMethods(activity, c);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void injectFields(Activity activity, Class<?> c) {
        for (Field field : c.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = activity.findViewById(inject.value());
            if (view == null) {
                Log.w(TAG, "no view with id " + inject.value() + " for field " + field);
            }
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot inject " + field, e);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException("view " + view + " does not fit " + field, e);
            }
        }
    }

    private static void bindMethods(final Activity activity, Class<?> c) {
        for (final Method method : c.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                checkSignature(method, void.class, View.class);
                for (int id : onClick.value()) {
                    View view = findView(activity, id, method);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(method, activity, v);
                            }
                        });
                    }
                }
            }

            OnTouch onTouch = method.getAnnotation(OnTouch.class);
            if (onTouch != null) {
                checkSignature(method, boolean.class, View.class, MotionEvent.class);
                for (int id : onTouch.value()) {
                    View view = findView(activity, id, method);
                    if (view != null) {
                        view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return (Boolean) invoke(method, activity, v, event);
                            }
                        });
                    }
                }
            }

            OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onChecked != null) {
                checkSignature(method, void.class, RadioGroup.class, int.class);
                for (int id : onChecked.value()) {
                    View view = findView(activity, id, method);
                    if (view == null) {
                        continue;
                    }
                    if (!(view instanceof RadioGroup)) {
                        throw new IllegalStateException("view " + view + " for " + method + " is not a RadioGroup");
                    }
                    ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            invoke(method, activity, group, checkedId);
                        }
                    });
                }
            }
        }
    }

    private static View findView(Activity activity, int id, Method method) {
        View view = activity.findViewById(id);
        if (view == null) {
            Log.w(TAG, "no view with id " + id + " for " + method);
        }
        return view;
    }

    private static void checkSignature(Method method, Class<?> returnType, Class<?>... parameterTypes) {
        Class<?>[] actual = method.getParameterTypes();
        boolean fits = method.getReturnType() == returnType && actual.length == parameterTypes.length;
        for (int i = 0; fits && i < actual.length; i++) {
            fits = actual[i] == parameterTypes[i];
        }
        if (!fits) {
            throw new IllegalStateException("unsupported listener method signature: " + method);
        }
        method.setAccessible(true);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
