/*
 * Launches the program as a push would. A WoJPush, built by Gson from the push's JSON, rides the
 * launcher intent into SplashActivity. The test taps the splash's skip and opens the MainActivity
 * that starts. For types 0, 1, 2, 4 and 5, a test opens the screen the main screen started next,
 * waits for its content and pictures, and takes a screenshot. For type 3 it checks instead that
 * nothing was started and that the home tab shows the column. setUp grants permissions and reports
 * a connected Wi-Fi network, and PageWebView lets the H5 page really be fetched.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvevo.pandatv.beans.WoJPush;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;
import com.torvevo.pandatv.ui.activity.TopicDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Pushed content, from the program's start: a push arrives as the launcher intent with the extra
 * "ex_push_data" (a WoJPush); the splash hands it to the main screen, which opens by its type the
 * video (0, 1), the channel (2), the home column (3), the topic (4) or the H5 page (5) pushed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PageWebView.class)
public class PushTest {

    @Before
    public void setUp() {
        Tests.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the program's checks for these permissions succeed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one, so the program finds itself online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void aPushedFilmAndAPushedSeriesOpenThePlayerWithThem() {
        launchWithPush(0, "1005", "欢乐一家亲");
        // The player is the next activity started after the main screen; Tests.open builds it from
        // that intent.
        OnDemandPlayActivity film = Tests.open(OnDemandPlayActivity.class, Tests.nextStarted());
        awaitLoaded(film, "欢乐一家亲");
        awaitPictures(film.getWindow().getDecorView());
        Tests.screenshot(film, "15-09-pushed-film");

        // the next push arrives while the program runs
        launchWithPush(1, "5003", "江湖少年行");
        // Tests.nextStarted takes the intent started for this second push.
        OnDemandPlayActivity series = Tests.open(OnDemandPlayActivity.class, Tests.nextStarted());
        // A series opens on its first episode, so the title carries the episode's name.
        awaitLoaded(series, "江湖少年行 第1集");
        RecyclerView episodes = series.findViewById(R.id.demand_list_anthology);
        // Waits until the episode list has an adapter with at least two items.
        Tests.await("the series' episodes", () -> episodes.getAdapter() != null
                && episodes.getAdapter().getItemCount() > 1);
        awaitPictures(series.getWindow().getDecorView());
        Tests.screenshot(series, "15-10-pushed-series");
    }

    @Test
    public void aPushedChannelOpensTheLivePlayerWithIt() {
        launchWithPush(2, "311", "星河卫视");
        LivingActivity living = Tests.open(LivingActivity.class, Tests.nextStarted());
        TextView title = living.findViewById(R.id.living_title);
        // First the channel's title, then the end of the guide's refresh, so the screenshot shows
        // the loaded guide.
        Tests.await("the channel", () -> "星河卫视".contentEquals(title.getText()));
        CanRefreshLayout refresh = living.findViewById(R.id.living_lay_refresh);
        Tests.await("the guide", () -> !refresh.isRefreshing());
        Tests.screenshot(living, "15-11-pushed-channel");
    }

    @Test
    public void aPushedColumnIsShownOnTheHomeTab() {
        // Type 3 is handled inside the main screen itself.
        MainActivity main = launchWithPush(3, "105", "纪录片");
        // peekNextStartedActivity leaves the queue as it is; null means the push started no
        // activity.
        assertTrue("nothing opened over the main screen",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        TabLayout columns = main.findViewById(R.id.home_columns);
        // getSelectedTabPosition is -1 until a tab is chosen, so it is checked before tabText
        // reads the tab.
        Tests.await("the pushed column", () -> columns.getSelectedTabPosition() >= 0
                && "纪录片".equals(tabText(columns, columns.getSelectedTabPosition())));
        ViewPager pages = main.findViewById(R.id.home_content);
        // The pager's page follows the selected tab.
        assertEquals(columns.getSelectedTabPosition(), pages.getCurrentItem());
        // the column's own feed: its banner of 山河岁月 first
        RecyclerView[] feed = new RecyclerView[1];
        // A one-element array lets the lambda keep the list it found, since a lambda cannot assign
        // a local. More than three items means the column's feed has filled beyond its first rows.
        Tests.await("the column's feed", () -> (feed[0] = Tests.find(shownPage(pages), RecyclerView.class)) != null
                && feed[0].getAdapter() != null && feed[0].getAdapter().getItemCount() > 3);
        awaitPictures(feed[0]);
        Tests.screenshot(main, "15-12-pushed-column");
    }

    @Test
    public void aPushedTopicOpensTheTopic() {
        launchWithPush(4, "702", "科幻之夜");
        TopicDetailActivity topic = Tests.open(TopicDetailActivity.class, Tests.nextStarted());
        RecyclerView groups = Tests.find(topic.findViewById(R.id.topic_detail_refresh), RecyclerView.class);
        // findViewHolderForAdapterPosition(0) is null until row 0 is laid out, so the test waits
        // for it before reading the row's first TextView.
        Tests.await("the topic's videos", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1
                && groups.findViewHolderForAdapterPosition(0) != null);
        // 科幻之夜's group of videos
        assertEquals("科幻与冒险", Tests.find(groups.findViewHolderForAdapterPosition(0).itemView, TextView.class)
                .getText().toString());
        awaitPictures(topic.getWindow().getDecorView());
        Tests.screenshot(topic, "15-13-pushed-topic");
    }

    @Test
    public void aPushedPageOpensInTheH5Screen() {
        launchWithPush(5, "http://files.example:32202/web/event.html", "夏日活动");
        H5ShowActivity page = Tests.open(H5ShowActivity.class, Tests.nextStarted());
        PageWebView web = Shadow.extract(page.findViewById(R.id.h5_show_wv));
        // The screen loads the pushed URL with a token parameter appended.
        assertEquals("http://files.example:32202/web/event.html?token=", web.getLastLoadedUrl());
        // getStatus is 0 while the fetch runs and 200 once the page's text is ready to draw.
        Tests.await("the page", () -> web.getStatus() == 200);
        Tests.screenshot(page, "15-14-pushed-page");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts the program from the launcher intent with the push in "ex_push_data", skips the
     * splash; the main screen it opens.
     */
    private static MainActivity launchWithPush(int type, String sourceId, String title) {
        // as the push service's message gives it: JSON
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("sourceId", sourceId);
        message.addProperty("title", title);
        // Gson builds the WoJPush from the three fields the push's JSON carries.
        WoJPush push = new Gson().fromJson(message, WoJPush.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra(MainActivity.EX_PUSH_DATA, push);
        // setup() takes the splash through its lifecycle up to resumed and visible.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager ads = Tests.find(splash.findViewById(R.id.splash_images), ViewPager.class);
        // The skip is tapped only once the splash's ads pager has its adapter.
        Tests.await("the splash's ads", () -> ads.getAdapter() != null);
        Tests.tap(splash.findViewById(R.id.cun_down));
        // The finishing splash has started the main screen with the push, which the next line
        // opens.
        Tests.await("the skip", splash::isFinishing);
        return Tests.open(MainActivity.class, Tests.nextStarted());
    }

    /** Waits for the play screen to show the title and to end its loading. */
    private static void awaitLoaded(OnDemandPlayActivity play, String title) {
        Tests.awaitLoaded(play, title);
        // One more second on the clock after the title shows, so the loading that follows it can
        // end.
        Tests.advance(Duration.ofSeconds(1));
    }

    /** The page of the view pager in view. */
    private static View shownPage(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll. With pages 720
        // pixels wide, the third page is in view at scrollX 1440. Zero-width children are skipped,
        // and the method returns null until a page is laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * Waits for the pictures under root (image views wider than an icon, in view) to be loaded,
     * and for their fade-in.
     */
    private static void awaitPictures(View root) {
        // a picture is asked for once its view has its size, which some get from the first frame
        Tests.drawFrame(root);
        // Only shown images wider than 150 pixels count, so icons do not hold the wait; any such
        // image still on a placeholder keeps it going.
        Tests.await("the pictures", () -> {
            List<ImageView> images = new ArrayList<>();
            Tests.collect(root, ImageView.class, images);
            for (ImageView image : images) {
                if (image.isShown() && image.getWidth() > 150 && !isPicture(image.getDrawable())) {
                    return false;
                }
            }
            return true;
        });
        // the pictures fade in from their first drawing on
        Tests.drawFrame(root);
        Tests.advance(Duration.ofMillis(500));
    }

    /** A picture loaded from the server (Glide's, or a bitmap of the banner's), not a placeholder. */
    private static boolean isPicture(Drawable drawable) {
        // Either Tests.isLoaded accepts it, or it is a BitmapDrawable whose resource id is not
        // positive, which a bitmap built from downloaded data has and a placeholder from resources
        // does not.
        return Tests.isLoaded(drawable) || drawable instanceof BitmapDrawable
                && shadowOf(drawable).getCreatedFromResId() <= 0;
    }

    private static String tabText(TabLayout tabs, int position) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        View custom = tab.getCustomView();
        // A custom tab view is either a TextView itself or holds one; without a custom view the
        // tab's own text is used, which String.valueOf turns into "null" when the tab has none.
        return custom instanceof TextView ? ((TextView) custom).getText().toString()
                : custom != null ? Tests.find(custom, TextView.class).getText().toString() : String.valueOf(tab.getText());
    }
}
