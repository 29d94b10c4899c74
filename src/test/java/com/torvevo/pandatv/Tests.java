package com.torvevo.pandatv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.SettingsActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;
import com.welmenia.ijkplayLib.example.widget.IjkOriVideoView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

/**
 * What the tests share: the content server's replacement, waiting for the program's background
 * work, following the activities it starts, reading and tapping its views, the steps several tests
 * take (logging in, the mine tab, the play screen), and screenshots under target/screenshots.
 */
public final class Tests {

    private Tests() {
    }

    /**
     * Starts stubs/contentserver once per JVM. It is loaded by the system class loader, outside
     * Robolectric's sandbox, so every test class talks to the same server.
     */
    public static void startServer() {
        retrofitOnAndroid();
        try {
            ClassLoader.getSystemClassLoader().loadClass("contentserver.ContentServer")
                    .getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the program from its launcher as a returning user whose permissions are granted, skips
     * the splash ads and returns the main screen with its first tab shown.
     */
    public static MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // a process started again within a test: its Application hands itself to xUtils again
        x.Ext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        await("the splash's version check", () -> ((ViewPager) find(splash.findViewById(R.id.splash_images),
                ViewPager.class)).getAdapter() != null);
        splash.findViewById(R.id.cun_down).performClick();
        // a skip before the version check has answered goes on when it has
        await("the skip", splash::isFinishing);
        MainActivity main = open(MainActivity.class, nextStarted());
        await("the home columns", () -> main.findViewById(R.id.home_columns) != null
                && ((TabLayout) main.findViewById(R.id.home_columns)).getTabCount() > 0);
        pause();
        return main;
    }

    /**
     * A person's pace between two taps: xUtils drops a click bound by @Event that comes within 300 ms
     * (real time) of the one before, the program's own clicks included.
     */
    public static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view at a person's pace, and lets the program go on for a moment. */
    public static void tap(View view) {
        pause();
        view.performClick();
        advance(Duration.ofMillis(100));
    }

    /**
     * Logs in through the program's login dialog on the given screen: types the phone, asks for the
     * code, reads it from the stand-in SMS (/_stub/sms of the content server), types it and logs in.
     */
    public static void logIn(FragmentActivity screen, String phone) {
        LoginFragment login = new LoginFragment();
        login.show(screen.getSupportFragmentManager(), "fragment_login");
        await("the login dialog", () -> login.getDialog() != null && login.getDialog().isShowing());
        logIn(login, phone);
    }

    /**
     * Logs in through the login dialog the program shows: types the phone, asks for the code, types
     * the code "sent by SMS" and logs in; the dialog closes.
     */
    public static void logIn(DialogFragment login, String phone) {
        Dialog dialog = login.getDialog();
        ((TextView) dialog.findViewById(R.id.login_et_phone)).setText(phone);
        dialog.findViewById(R.id.login_tx_get_verification).performClick();
        String[] code = new String[1];
        await("the code's SMS", () -> (code[0] = smsCode(phone)) != null);
        ((TextView) dialog.findViewById(R.id.login_et_verification)).setText(code[0]);
        dialog.findViewById(R.id.login_tx_login).performClick();
        await("the login", () -> UserManager.getInstance().isLogin() && !login.isAdded());
    }

    /** Shows the main screen's mine tab (the fourth of the bottom bar). */
    public static void showMineTab(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(3, true);
        await("the mine tab", () -> main.findViewById(R.id.mine_user_name) != null
                && main.findViewById(R.id.mine_user_name).isShown());
    }

    /**
     * Taps the mine tab's login row and logs in through the login dialog it opens; the tab shows the
     * user.
     */
    public static void logInFromTheMineTab(MainActivity main, String phone) {
        tap(main.findViewById(R.id.mine_noLogin));
        logIn(shown(main, "fragment_login"), phone);
        await("the mine tab's user", () -> !main.getString(R.string.login_soon).equals(text(main, R.id.mine_user_name)));
    }

    /** Opens the settings screen from the mine tab's settings row. */
    public static SettingsActivity openSettings(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(3, true);
        await("the mine tab", () -> main.findViewById(R.id.mine_item_setting) != null
                && main.findViewById(R.id.mine_item_setting).isShown());
        tap(main.findViewById(R.id.mine_item_setting));
        return openOver(main, SettingsActivity.class, nextStarted());
    }

    /** The login code the content server "sent by SMS" to the phone, or null. */
    public static String smsCode(String phone) {
        String sms = stub("/_stub/sms?phone=" + phone);
        return sms == null ? null : new JsonParser().parse(sms).getAsJsonObject().get("code").getAsString();
    }

    /** GETs one of the content server's /_stub endpoints; null when it answers 404. */
    public static String stub(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:32201" + path).openConnection();
            if (c.getResponseCode() == 404) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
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
            "com.torvevo.pandatv.utils.UserManager#AcName",
            "com.torvevo.pandatv.utils.UserManager#FgName",
            "com.torvevo.pandatv.utils.DatasVersionManager#instance",
            "com.torvevo.pandatv.utils.ACache#instance",
            "com.torvevo.pandatv.utils.LocationUtil#locationClient",
            "com.torvevo.pandatv.utils.AlarmUtil#alarmUtil",
            "com.torvevo.pandatv.utils.update.UpdateManager#isUpdating",
            "com.torvevo.pandatv.ui.fragment.ProgramListFragment#am",
            "com.torvevo.pandatv.base.Config#isRunning",
            "mlab.android.speedvideo.sdk.d.EventDispatcher#instance",
            "mlab.android.speedvideo.sdk.a.SDKInitializer#appContext",
            // Glide keeps the disk cache of the first Application it is given (its cache folder)
            "com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper#wrapper",
            // xUtils keeps the first Application it is given (its databases live in that one's files)
            "org.xutils.x$Ext#app",
            // xUtils drops a click bound by @Event that comes within 300 ms of the one before
            "org.xutils.view.EventListenerManager$DynamicHandler#lastClickTime",
    };

    /**
     * Ends the program's process: its singletons, Glide's and xUtils' caches (see PROCESS_STATE), and
     * the FileProvider's folders.
     */
    public static void endProcess() {
        // the background work the test started finishes and is delivered first, to screens still open
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await("the program's background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        closeScreens();
        try {
            for (String name : PROCESS_STATE) {
                String[] parts = name.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? (Object) Boolean.FALSE : type == int.class ? (Object) 0
                        : type == long.class ? (Object) 0L : null);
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
            // the FileProvider keeps the folders of the first Application it served
            Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache");
            fileProviderPaths.setAccessible(true);
            ((Map<?, ?>) fileProviderPaths.get(null)).clear();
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

    /** The Robolectric controller that created the activity (it moves the activity through its life). */
    public static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /**
     * A screen the program started on top of another: Android pauses and stops the one below (if
     * any), and the device draws the new screen's first frame.
     */
    public static <T extends Activity> T openOver(Activity below, Class<T> type, Intent intent) {
        if (below != null) {
            controller(below).pause().stop();
        }
        T screen = open(type, intent);
        // the device draws the screen's first frame (a view may measure itself while drawing)
        advance(Duration.ZERO);
        drawFrame(screen);
        return screen;
    }

    /** The screen on top has finished: the one below restarts, gets its result and resumes. */
    public static void returnTo(Activity below, Activity finished) {
        Intent started = finished.getIntent();
        controller(finished).pause().stop().destroy();
        controller(below).restart();
        shadowOf(below).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller(below).resume();
        advance(Duration.ofMillis(500));
    }

    /** The device draws a frame of the screen (a view may measure itself, or start a fade, while drawn). */
    public static void drawFrame(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Draws the window the view is in once, as its next frame would. */
    public static void drawFrame(View view) {
        View decor = view.getRootView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The dialog fragment the screen shows under the tag, once it is showing. */
    public static DialogFragment shown(FragmentActivity screen, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        await("the dialog " + tag, () -> (found[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    /** The text of the screen's text view with the id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of every text view under root, in the order of the tree. */
    public static List<String> texts(View root) {
        List<String> all = new ArrayList<>();
        if (root instanceof TextView) {
            all.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** Adds every view of the given type under root (root included) to out, in the order of the tree. */
    public static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    /** How many items the list's adapter holds; 0 without a list or an adapter. */
    public static int itemCount(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the list's row at the position, once it is laid out. */
    public static void click(RecyclerView list, int position) {
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The clickable view under root whose data is the video with this id. */
    public static View videoItem(View root, String id) {
        for (int key : new int[]{R.id.adapter_item_data_key, R.id.cb_item_tag}) {
            Object tag = root.getTag(key);
            if (tag instanceof WoVideo && id.equals(((WoVideo) tag).getId()) && root.hasOnClickListeners()) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = videoItem(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the play screen to show the title and to finish loading (its refresh ends). */
    public static void awaitLoaded(OnDemandPlayActivity play, String title) {
        TextView shown = play.findViewById(R.id.demand_title_title);
        await("the title " + title, () -> title.contentEquals(shown.getText()));
        CanRefreshLayout refresh = play.findViewById(R.id.demand_lay_refresh);
        await("the screen loaded", () -> !refresh.isRefreshing());
    }

    /** The play screen's video view, or null while it has none. */
    public static IjkOriVideoView videoView(OnDemandPlayActivity play) {
        return find(play.findViewById(R.id.video_container), IjkOriVideoView.class);
    }

    /** Taps the picture away from its centre (the play button): the player shows its controls. */
    public static void tapVideo(OnDemandPlayActivity play) {
        View box = play.findViewById(R.id.app_video_box);
        long t = SystemClock.uptimeMillis();
        float x = box.getWidth() * 0.75f;
        float y = box.getHeight() * 0.3f;
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(Duration.ofMillis(1100));
    }

    /** The device is on a Wi-Fi network. */
    @SuppressWarnings("deprecation")
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * On the history or favourites screen: taps the tab ("this phone" 0, "TV" 1) and lets the pager
     * settle.
     */
    public static void showTab(Activity screen, int position) {
        TabLayout tabs = screen.findViewById(R.id.histories_top_tabs);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        advance(Duration.ofMillis(500));
    }

    /** Waits for the history or favourites list to show the rows, each with its picture. */
    public static void awaitRows(RecyclerView list, int rows) {
        await(rows + " rows", () -> {
            if (itemCount(list) != rows || list.getChildCount() != rows || !list.isShown()) {
                return false;
            }
            for (int i = 0; i < rows; i++) {
                if (!isLoaded(find(list.getChildAt(i), ImageView.class).getDrawable())) {
                    return false;
                }
            }
            return true;
        });
        // the pictures fade in from their first drawing on
        drawFrame(list);
        advance(Duration.ofMillis(500));
    }

    /** The titles of the history or favourites list's rows (null for a row not laid out). */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < itemCount(list); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            titles.add(h == null ? null : ((TextView) h.itemView.findViewById(R.id.item_histories_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Retrofit chooses its platform once, from java.vm.name: on Android ("Dalvik") it calls the
     * callbacks of enqueue() on the main looper, on a plain JVM on OkHttp's threads. The program
     * runs on Android, so Retrofit is given Android's platform before the program first uses it.
     */
    private static void retrofitOnAndroid() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Tests.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Closes the screens still open, as the end of the process takes them away. A screen's own
     * timers go on (the home feed's activity strip turns every five seconds on a java.util.Timer)
     * and then find their screen destroyed, instead of a live screen of an ended test on the main
     * looper of the next one.
     */
    private static void closeScreens() {
        Map<?, ?> records = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
        for (Object record : new java.util.ArrayList<>(records.values())) {
            Activity activity = ReflectionHelpers.getField(record, "activity");
            ActivityController<?> controller = controller(activity);
            if (controller != null && !activity.isDestroyed()) {
                controller.close();
            }
        }
    }

    /** The screen's fragment of the given type, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The list of the screen's tab of the given type, once it has its view. */
    public static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        await("the tab " + tab.getSimpleName(), () -> fragment(screen, tab) != null
                && fragment(screen, tab).getView() != null);
        return fragment(screen, tab).getView().findViewById(R.id.can_content_view);
    }

    /** The titles of the logged-in user's records of the type on the server, the latest first. */
    public static List<String> serverHistory(int recordType) {
        List<String> titles = new ArrayList<>();
        boolean[] answered = {false};
        NetUtils.getInstance().getAdapter().getUserPlayRecord(UserManager.getInstance().getToken(), recordType, 0, 20,
                new AbsPageNetCallback<WoHistory>(TypeUtils.getWoHistoryListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoHistory> response) {
                        for (WoHistory record : response.getData().getList()) {
                            titles.add(record.getTitle());
                        }
                    }

                    @Override
                    public void onEnd() {
                        answered[0] = true;
                    }
                });
        await("the server's records", () -> answered[0]);
        return titles;
    }

    /** Taps the home feed's item of the video (the one whose data it is), scrolling the feed to it. */
    public static void tapHomeItem(MainActivity main, String id) {
        RecyclerView feed = main.findViewById(R.id.can_content_view);
        await("the home feed", () -> itemCount(feed) > 3);
        View item = null;
        for (int i = 0; item == null && i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            advance(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = feed.findViewHolderForAdapterPosition(i);
            item = h == null ? null : videoItem(h.itemView, id);
        }
        assertTrue("no home item for " + id, item != null);
        tap(item);
    }
}
