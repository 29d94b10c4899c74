// Stand-in for xUtils 2's ViewUtils: annotation-driven view injection. For the handler's class and its superclasses
// (up to the framework classes): @ContentView sets the activity's layout (inject(Activity) only), @ViewInject fields
// get the view with their id (null when the layout has none), and @OnClick methods become the click listeners of
// the views with their ids.
// @OnTouch methods become the touch listeners of their views, and the @OnProgressChanged, @OnStartTrackingTouch and
// @OnStopTrackingTouch methods of a SeekBar share one OnSeekBarChangeListener on it.
package com.lidroid.xutils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnProgressChanged;
import com.lidroid.xutils.view.annotation.event.OnStartTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnStopTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewUtils {

    private interface Finder {
        View findViewById(int id);
    }

    public static void inject(final Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        injectObject(activity, new Finder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** A fragment's fields and handlers, from its view (so once onCreateView has returned). */
    public static void inject(Fragment fragment) {
        inject(fragment, fragment.getView());
    }

    /** A view's own fields and handlers, from its children. */
    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object handler, final View view) {
        injectObject(handler, new Finder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static ContentView findContentView(Class<?> type) {
        for (Class<?> c = type; isInjectable(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static boolean isInjectable(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
    }

    private static void injectObject(final Object handler, Finder finder) {
        Map<Integer, Method[]> seekBarMethods = new LinkedHashMap<Integer, Method[]>();
        // This stub also walks the superclasses, stopping at the android., java. and javax.
        // classes. xUtils 2 reads only the fields and methods declared by the handler's own class.
        for (Class<?> c = handler.getClass(); isInjectable(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A view the finder lacks sets the field to null here, and a failing set
                    // throws. xUtils 2 leaves the field unchanged when the view is not found and
                    // only logs a failure.
                    field.set(handler, finder.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                injectEvents(handler, method, finder, seekBarMethods);
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(handler, method, v);
                    }
                };
                for (int id : onClick.value()) {
                    View view = finder.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
        for (Map.Entry<Integer, Method[]> entry : seekBarMethods.entrySet()) {
            View view = finder.findViewById(entry.getKey());
            if (view instanceof SeekBar) {
                ((SeekBar) view).setOnSeekBarChangeListener(seekBarListener(handler, entry.getValue()));
            }
        }
    }

    /**
     * Makes an @OnTouch method the touch listener of its views, and notes the SeekBar methods (progress changed,
     * start and stop tracking) by view id.
     */
    private static void injectEvents(final Object handler, final Method method, Finder finder,
                                     Map<Integer, Method[]> seekBarMethods) {
        OnTouch onTouch = method.getAnnotation(OnTouch.class);
        if (onTouch != null) {
            method.setAccessible(true);
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return Boolean.TRUE.equals(call(handler, method, v, event));
                }
            };
            for (int id : onTouch.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnTouchListener(listener);
                }
            }
        }
        OnProgressChanged onProgressChanged = method.getAnnotation(OnProgressChanged.class);
        if (onProgressChanged != null) {
            noteSeekBarMethod(seekBarMethods, onProgressChanged.value(), 0, method);
        }
        OnStartTrackingTouch onStartTrackingTouch = method.getAnnotation(OnStartTrackingTouch.class);
        if (onStartTrackingTouch != null) {
            noteSeekBarMethod(seekBarMethods, onStartTrackingTouch.value(), 1, method);
        }
        OnStopTrackingTouch onStopTrackingTouch = method.getAnnotation(OnStopTrackingTouch.class);
        if (onStopTrackingTouch != null) {
            noteSeekBarMethod(seekBarMethods, onStopTrackingTouch.value(), 2, method);
        }
    }

    /** slot: 0 progress changed, 1 start tracking, 2 stop tracking. A subclass's method wins over its superclass's. */
    private static void noteSeekBarMethod(Map<Integer, Method[]> seekBarMethods, int[] ids, int slot, Method method) {
        method.setAccessible(true);
        for (int id : ids) {
            Method[] methods = seekBarMethods.get(id);
            if (methods == null) {
                methods = new Method[3];
                seekBarMethods.put(id, methods);
            }
            if (methods[slot] == null) {
                methods[slot] = method;
            }
        }
    }

    private static SeekBar.OnSeekBarChangeListener seekBarListener(final Object handler, final Method[] methods) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (methods[0] != null) {
                    call(handler, methods[0], seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (methods[1] != null) {
                    call(handler, methods[1], seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (methods[2] != null) {
                    call(handler, methods[2], seekBar);
                }
            }
        };
    }

    /** Calls an event method; what it throws reaches the caller unwrapped. */
    private static Object call(Object handler, Method method, Object... args) {
        try {
            return method.invoke(handler, args);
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
            throw new IllegalStateException(cause);
        }
    }
}
