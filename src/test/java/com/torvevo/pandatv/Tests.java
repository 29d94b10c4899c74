package com.torvevo.pandatv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the content server's replacement, waiting for the program's background
 * work, following the activities it starts, and screenshots under target/screenshots.
 */
public final class Tests {

    private Tests() {
    }

    /**
     * Starts stubs/contentserver once per JVM. It is loaded by the system class loader, outside
     * Robolectric's sandbox, so every test class talks to the same server.
     */
    public static void startServer() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("contentserver.ContentServer")
                    .getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The program's process-wide state: singletons of its own classes and of the stand-ins. Robolectric
     * keeps one class loader for the tests of a JVM, so {@link #endProcess()} clears these after each
     * test, as the end of the program's process would.
     */
    private static final String[] PROCESS_STATE = {
            "com.torvevo.pandatv.beans.ServerTime#instance",
            "com.torvevo.pandatv.http.NetUtils#instance",
            "com.torvevo.pandatv.db.DBUtils#instance",
            "com.torvevo.pandatv.utils.UserManager#instance",
            "com.torvevo.pandatv.utils.UserManager#activeAC",
            "com.torvevo.pandatv.utils.UserManager#activeFragment",
            "com.torvevo.pandatv.utils.UserManager#expiredACCode",
            "com.torvevo.pandatv.utils.UserManager#expiredFGCode",
            "com.torvevo.pandatv.utils.DatasVersionManager#instance",
            "com.torvevo.pandatv.utils.ACache#instance",
            "com.torvevo.pandatv.utils.LocationUtil#locationClient",
            "com.torvevo.pandatv.utils.AlarmUtil#alarmUtil",
            "com.torvevo.pandatv.utils.update.UpdateManager#isUpdating",
            "com.torvevo.pandatv.ui.fragment.ProgramListFragment#am",
            "com.torvevo.pandatv.base.Config#isRunning",
            "mlab.android.speedvideo.sdk.d.EventDispatcher#instance",
            "mlab.android.speedvideo.sdk.a.SDKInitializer#appContext",
    };

    /** Ends the program's process: its singletons, Glide's and xUtils' caches (see PROCESS_STATE). */
    public static void endProcess() {
        try {
            for (String name : PROCESS_STATE) {
                String[] parts = name.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
            }
            Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
            glideTearDown.setAccessible(true);
            glideTearDown.invoke(null);
            Field daoMap = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            Map<?, ?> databases = (Map<?, ?>) daoMap.get(null);
            for (Object db : databases.values()) {
                ((Closeable) db).close();
            }
            databases.clear();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the program run (its clock goes on with real time, and the main looper runs what falls
     * due) until the condition holds, for up to 20 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the program's clock run on by the given time, running what falls due. */
    public static void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The next activity the program started, as Android would create it from the intent. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return intent;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether an image view's drawable is a picture Glide loaded (shown directly or cross-faded in). */
    public static boolean isLoaded(Drawable drawable) {
        return drawable instanceof GlideDrawable || drawable instanceof TransitionDrawable
                && ((TransitionDrawable) drawable).getDrawable(1) instanceof GlideDrawable;
    }

    /** The first view of the given type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screenshots/&lt;name&gt;.png. */
    public static void screenshot(Activity activity, String name) {
        screenshot(activity.getWindow(), name);
    }

    /** Draws a window (an activity's or a dialog's) into target/screenshots/&lt;name&gt;.png. */
    public static void screenshot(Window window, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
