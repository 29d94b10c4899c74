/*
 * Drives the short-video tab from app start: each test sets the network, starts the app, selects
 * bottom tab 1 and waits for a category page's list with awaitList. Expected titles, like counts
 * and like flags are fetched from the server through the program's own NetUtils adapter, not read
 * off the views. The network is faked by setting the shadowed ConnectivityManager and
 * TelephonyManager; networkChanged also sends the connectivity broadcast so the app's receiver
 * reacts. tap waits out xUtils's click window, read by reflection, and row scrolls until the
 * wanted row is fully visible. setUp turns the status bar on and tearDown turns it off, both by
 * reflection on Robolectric's SystemUi.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.adapter.WoLookingPagerAdapter;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.ui.fragment.WoLookingFragment;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;
import com.welmenia.ijkplayLib.example.widget.IjkOriVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The short-video tab (WoLookingFragment): its categories as tabs, each page a feed of that
 * category's videos that plays a video inside its row, likes, loads more, and asks before playing
 * over mobile data. Phones 1350800xxxx are not carrier subscribers, 1860800xxxx are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortVideoTest {

    @Before
    public void setUp() {
        Tests.startServer();
        // the floating player is placed from window coordinates less the status bar, as on a phone
        statusBar(true);
    }

    @After
    public void tearDown() {
        Tests.endProcess();
        // Turns the status bar off again after the process ends.
        statusBar(false);
    }

    @Test
    public void eachCategoryShowsItsOwnVideos() {
        // Wi-Fi is set before the app starts, so the first row's automatic start plays with no
        // mobile-data prompt.
        wifi();
        MainActivity main = Tests.startApp();
        TabLayout tabs = openShortVideos(main);
        assertEquals("美食", tabs.getTabAt(1).getText().toString());

        RecyclerView funny = awaitList(main, 0);
        // The test expects category id "801" on page 0; other tests pair page 1 with "802", page 2
        // with "803" and page 3 with "804".
        assertShows(funny, titles("801"));
        awaitPictures(funny);
        Tests.screenshot(main, "8-01-category-funny");

        // Selecting the tab moves the pager; awaitList waits until the pager's current item is
        // that page.
        tabs.getTabAt(1).select();
        RecyclerView food = awaitList(main, 1);
        assertShows(food, titles("802"));
        assertEquals("五分钟蛋炒饭", shownTitles(food).get(0));
        // The first food title must not be one of the funny titles, which catches a page still
        // showing the previous category's videos.
        assertFalse(titles("801").contains(shownTitles(food).get(0)));
        awaitPictures(food);
        Tests.screenshot(main, "8-02-category-food");
    }

    @Test
    public void aVideoPlaysInItsRow() {
        wifi();
        MainActivity main = Tests.startApp();
        openShortVideos(main);
        RecyclerView list = awaitList(main, 0);

        // Row 1 is played by its own button. tap first waits out the click window, because the
        // automatic start of row 0 also clicks a play button.
        tap(row(list, 1).findViewById(R.id.item_wokan_img_play));
        IjkOriVideoView video = awaitPlaying(main);
        View player = playerOf(main);
        assertEquals("外卖小哥的一天", ((TextView) player.findViewById(R.id.app_video_title)).getText().toString());
        // the player lies over the row's picture
        assertEquals(locationY(row(list, 1).findViewById(R.id.item_wokan_img)), locationY(player));
        // Fails unless the video is still playing and has moved at least 2500 ms after 3 s of
        // clock.
        assertPositionMoves(video);
        Tests.screenshot(main, "8-03-playing-in-row");
    }

    @Test
    public void likingRaisesTheCountOnTheServer() {
        wifi();
        MainActivity main = Tests.startApp();
        // Logs in before the tab opens, so the like goes to the server instead of opening the
        // login dialog (see likeRules).
        Tests.logIn(main, "13508000801");
        openShortVideos(main);
        // Row 2 of page 0 is expected to be video "9003" of category "801".
        View row = row(awaitList(main, 0), 2);
        TextView count = row.findViewById(R.id.item_wokan_like);
        // The count must be plain digits, or parseInt throws.
        int before = Integer.parseInt(count.getText().toString());

        tap(row.findViewById(R.id.item_wokan_img_like));
        Tests.await("the raised count", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        // Checks the heart's drawable by the resource id the shadow records, since drawables
        // cannot be compared by pixels here.
        assertEquals(R.drawable.icon_wokan_like_full, shadowOf(((ImageView) row.findViewById(R.id.item_wokan_img_like))
                .getDrawable()).getCreatedFromResId());
        // serverVideos sends the logged-in user's token, so the upcount and isUp flag are the
        // server's state for this user.
        assertEquals(before + 1, serverVideo("801", "9003").getUpcount());
        assertTrue(serverVideo("801", "9003").isUp());
        Tests.screenshot(main, "8-04-liked");
    }

    @Test
    public void onMobileDataThePromptComesBeforePlaying() {
        // No wifi() call here: the test relies on the default active network leading the app to
        // show the mobile-data prompt.
        MainActivity main = Tests.startApp();
        openShortVideos(main);
        awaitList(main, 0);

        // the first row starts on its own; over mobile data the prompt is shown instead
        Dialog prompt = awaitPrompt(main);
        IjkOriVideoView video = Tests.find(playerOf(main), IjkOriVideoView.class);
        // A second of clock passes with the prompt open, and the video must not have started.
        Tests.advance(Duration.ofSeconds(1));
        assertFalse(video.isPlaying());
        Tests.screenshot(prompt.getWindow(), "8-05-mobile-data-prompt");

        // The prompt's continue button starts the video that was held back.
        prompt.findViewById(R.id.net_prompt_continue).performClick();
        awaitPlaying(main);
        assertPositionMoves(video);
        Tests.screenshot(main, "8-06-playing-after-prompt");
    }

    @Test
    public void loadsMoreAtTheEndOfTheList() {
        wifi();
        MainActivity main = Tests.startApp();
        openShortVideos(main).getTabAt(3).select();
        RecyclerView travel = awaitList(main, 3);
        // The first page of category "804" holds 20 videos.
        assertEquals(20, travel.getAdapter().getItemCount());

        // Bringing row 19, the last one, fully into view makes the list ask for the next page; 24
        // in all means the second page adds 4.
        row(travel, 19);
        Tests.await("the second page", () -> travel.getAdapter().getItemCount() == 24);
        View last = row(travel, 23);
        // Row 23 must carry the server's 24th title, so the second page is appended after the
        // first, in the server's order.
        assertEquals(titles("804").get(23), ((TextView) last.findViewById(R.id.item_wokan_title)).getText().toString());
        awaitPictures(travel);
        Tests.screenshot(main, "8-07-more-loaded");
    }

    /** Network changes while playing go through the CONNECTIVITY_CHANGE receiver and NetModeUtil. */
    @Test
    public void networkRules() {
        wifi();
        MainActivity main = Tests.startApp();
        openShortVideos(main);
        awaitList(main, 0);
        IjkOriVideoView video = awaitPlaying(main);

        // Wi-Fi → other carriers' mobile data: playing pauses and the prompt asks; cancel stops it
        networkChanged(ConnectivityManager.TYPE_MOBILE, "46000");
        // The prompt appears on its own, from the broadcast rather than from a tap.
        Dialog prompt = awaitPrompt(main);
        assertFalse(video.isPlaying());
        prompt.findViewById(R.id.net_prompt_cancel).performClick();
        Tests.advance(Duration.ofSeconds(1));
        // Cancel hides the floating player.
        assertEquals(View.GONE, playerOf(main).getVisibility());

        // the carrier's own mobile data plays at once, with a notice instead of the prompt
        networkChanged(ConnectivityManager.TYPE_MOBILE, "46001");
        // Clears earlier toasts, so the toast checked below must come from this play.
        ShadowToast.reset();
        tap(row(awaitList(main, 0), 1).findViewById(R.id.item_wokan_img_play));
        awaitPlaying(main);
        // g4_state is the notice shown in place of the prompt.
        assertEquals(main.getString(R.string.g4_state), ShadowToast.getTextOfLatestToast());
        assertEquals(null, prompt(main));

        // back on Wi-Fi a prompt left open is closed and playing goes on
        networkChanged(ConnectivityManager.TYPE_MOBILE, "46000");
        prompt = awaitPrompt(main);
        // Returning to Wi-Fi while the prompt is open.
        networkChanged(ConnectivityManager.TYPE_WIFI, "46000");
        Tests.advance(Duration.ofSeconds(1));
        assertEquals(null, prompt(main));
        // Playback goes on without a tap.
        awaitPlaying(main);
    }

    /** Liking needs a login (asked for on any category's page), and a video is liked once. */
    @Test
    public void likeRules() {
        wifi();
        MainActivity main = Tests.startApp();
        openShortVideos(main).getTabAt(2).select();
        // Row 0 of page 2 is expected to be video "9021" of category "803".
        View row = row(awaitList(main, 2), 0);
        TextView count = row.findViewById(R.id.item_wokan_like);
        String shown = count.getText().toString();

        // Not logged in yet, so the tap opens the login dialog, found by the tag "fragment_login".
        tap(row.findViewById(R.id.item_wokan_img_like));
        Tests.await("the login dialog", () -> main.getSupportFragmentManager()
                .findFragmentByTag("fragment_login") instanceof LoginFragment);
        // Nothing is counted before the login.
        assertEquals(shown, count.getText().toString());
        ((LoginFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_login")).dismiss();

        Tests.logIn(main, "13508000802");
        tap(row.findViewById(R.id.item_wokan_img_like));
        // Waits for any change, because the shown count may have moved since it was read before
        // the login.
        Tests.await("the like", () -> !count.getText().toString().equals(shown));
        // The server's count after the first like, the baseline for the refused second like.
        int liked = serverVideo("803", "9021").getUpcount();
        // tap waits out the click window, so this second tap is not dropped as a double click.
        tap(row.findViewById(R.id.item_wokan_img_like));
        Tests.advance(Duration.ofSeconds(1));
        // The toast says the video has already been liked and cannot be liked again.
        assertEquals("您已经点过赞,不能再次点赞哦", ShadowToast.getTextOfLatestToast());
        assertEquals(liked, serverVideo("803", "9021").getUpcount());
    }

    /** Full screen (landscape) is for the carrier's subscribers only. */
    @Test
    public void fullScreenRules() {
        wifi();
        MainActivity main = Tests.startApp();
        // By the class's rule, a 1350800xxxx phone is not a subscriber.
        Tests.logIn(main, "13508000803");
        openShortVideos(main);
        awaitList(main, 0);
        awaitPlaying(main);
        playerOf(main).findViewById(R.id.app_video_fullscreen).performClick();
        assertEquals(main.getString(R.string.unicom_expediency), ShadowToast.getTextOfLatestToast());
        // The full-screen request was refused, so no landscape orientation was asked for.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        // A 1860800xxxx number is a subscriber; the login's result arrives asynchronously, so the
        // next line waits for isUnicoUser.
        Tests.logIn(main, "18608000801");
        Tests.await("the subscriber's login", () -> UserManager.getInstance().isUnicoUser());
        playerOf(main).findViewById(R.id.app_video_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        // the device turns as asked: the player fills the screen, the tabs and bars give way
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        // Robolectric does not turn the device when an orientation is requested, so the test sets
        // landscape qualifiers and calls onConfigurationChanged itself.
        main.onConfigurationChanged(main.getResources().getConfiguration());
        Tests.advance(Duration.ofSeconds(1));
        Tests.screenshot(main, "8-08-full-screen");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Taps a view as a person does: xUtils drops a click (its @Event listeners) that comes within
     * 300 ms of the one before, the program's own (auto-play clicks the play button) included.
     */
    private static void tap(View view) {
        // Waits for at least 350 ms since the last click recorded by xUtils, a 50 ms margin over
        // its 300 ms window.
        Tests.await("a moment after the last click", () -> System.currentTimeMillis() - lastClick() >= 350);
        view.performClick();
    }

    private static long lastClick() {
        try {
            // lastClickTime is a static field of xUtils's nested DynamicHandler class, read by
            // reflection; getLong(null) reads a static field.
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            return last.getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static TabLayout openShortVideos(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(1, true);
        // The tab's layout may not be inflated yet, so the lookup can be null until the categories
        // arrive; four tabs are expected.
        Tests.await("the short-video categories", () -> main.findViewById(R.id.looking_classify) != null
                && ((TabLayout) main.findViewById(R.id.looking_classify)).getTabCount() == 4);
        return main.findViewById(R.id.looking_classify);
    }

    /** The feed of the category page, once its videos are shown. */
    private static RecyclerView awaitList(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.looking_content);
        WoLookingPagerAdapter adapter = (WoLookingPagerAdapter) pager.getAdapter();
        RecyclerView[] list = new RecyclerView[1];
        Tests.await("the videos of category " + page, () -> {
            // getFragment can give null before the page is created, and getView is null before the
            // page is inflated.
            Fragment f = adapter.getFragment(page);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.can_content_view);
            // The page must be the pager's current one, with a non-empty adapter and at least one
            // row laid out.
            return pager.getCurrentItem() == page && list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The row at the position, once the list has scrolled (as a finger would) to show it whole. */
    private static View row(RecyclerView list, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        Tests.await("row " + position, () -> {
            // While a scroll is running, positions shift, so the poll waits for the list to
            // settle.
            if (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return false;
            }
            // Only a fully visible row counts; a partly visible one is scrolled again.
            if (layout.findFirstCompletelyVisibleItemPosition() <= position
                    && position <= layout.findLastCompletelyVisibleItemPosition()) {
                return true;
            }
            // Starts a smooth scroll and lets a later poll check the result; a new scroll is only
            // started while the list is idle.
            list.smoothScrollToPosition(position);
            return false;
        });
        // The row is fully visible at this point, so its view holder is bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the rows on screen, from the first. */
    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Children run in layout order, so index 0 is the top row on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_wokan_title)).getText().toString());
        }
        return titles;
    }

    /** The list holds the category's videos, the first of them on screen. */
    private static void assertShows(RecyclerView list, List<String> titles) {
        // The adapter holds every video of the category, not just those on screen.
        assertEquals(titles.size(), list.getAdapter().getItemCount());
        List<String> shown = shownTitles(list);
        // The rows on screen must be the first of the server's titles, in the same order.
        assertEquals(titles.subList(0, shown.size()), shown);
    }

    /** The titles of a category's videos as the server gives them, read through the program's API. */
    private static List<String> titles(String category) {
        List<String> titles = new ArrayList<>();
        for (WoVideo v : serverVideos(category)) {
            titles.add(v.getTitle());
        }
        return titles;
    }

    private static WoVideo serverVideo(String category, String id) {
        for (WoVideo v : serverVideos(category)) {
            if (v.getId().equals(id)) {
                return v;
            }
        }
        throw new AssertionError("no video " + id);
    }

    private static List<WoVideo> serverVideos(String category) {
        // The token is sent only when logged in, so the isUp flags match the current user.
        String token = UserManager.getInstance().isLogin() ? UserManager.getInstance().getToken() : null;
        List<WoVideo> videos = new ArrayList<>();
        boolean[] done = new boolean[1];
        // A single request with 0 and 100 is expected to return the whole category;
        // titles("804").get(23) needs at least 24 videos in one answer.
        NetUtils.getInstance().getAdapter().getWokanVideoList(token, category, 0, 100,
                new AbsPageNetCallback<WoVideo>(TypeUtils.getWoVideoListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoVideo> page) {
                        videos.addAll(page.getData().getList());
                        done[0] = true;
                    }
                });
        // Only onSuc sets the flag, so a failed request leaves this wait unsatisfied.
        Tests.await("the server's videos of " + category, () -> done[0]);
        return videos;
    }

    private static void awaitPictures(RecyclerView list) {
        Tests.await("the pictures", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every row on screen must have its real picture, as judged by Tests.isLoaded.
                if (!Tests.isLoaded(((ImageView) list.getChildAt(i).findViewById(R.id.item_wokan_img)).getDrawable())) {
                    return false;
                }
            }
            return true;
        });
        // the pictures fade in over the placeholder from when they are first drawn
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.advance(Duration.ofSeconds(1));
    }

    /** The floating player of the shown category page (null before anything played there). */
    private static View playerOf(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.looking_content);
        // The current page's fragment, so a player on another page is never returned.
        Fragment page = ((WoLookingPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        View video = Tests.find(page.getView().findViewById(R.id.video_container), IjkOriVideoView.class);
        // The floating player is the grandparent of the video view; while no video view exists
        // under video_container, the result is null.
        return video == null ? null : (View) video.getParent().getParent();
    }

    private static IjkOriVideoView awaitPlaying(MainActivity main) {
        // The player must exist, be visible and have its video view playing.
        Tests.await("the video playing", () -> playerOf(main) != null && playerOf(main).getVisibility() == View.VISIBLE
                && Tests.find(playerOf(main), IjkOriVideoView.class).isPlaying());
        return Tests.find(playerOf(main), IjkOriVideoView.class);
    }

    private static void assertPositionMoves(IjkOriVideoView video) {
        int start = video.getCurrentPosition();
        Tests.advance(Duration.ofSeconds(3));
        assertTrue(video.isPlaying());
        // The message shows both positions if the video moved less than 2500 ms during the 3 s
        // advanced.
        assertTrue("position " + start + " → " + video.getCurrentPosition(), video.getCurrentPosition() >= start + 2500);
    }

    private static Dialog awaitPrompt(MainActivity main) {
        Tests.await("the mobile-data prompt", () -> prompt(main) != null);
        return prompt(main);
    }

    /** The mobile-data prompt (NetPromptFragment) while it is shown, else null. */
    private static Dialog prompt(MainActivity main) {
        // The prompt fragment is looked up by WoLookingFragment's tag.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(WoLookingFragment.TAG_NETPROMPT);
        Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
        // A prompt that exists but is hidden counts as absent.
        return d != null && d.isShowing() ? d : null;
    }

    private static int locationY(View view) {
        int[] xy = new int[2];
        // Window coordinates, so two views in the same window can be compared directly.
        view.getLocationInWindow(xy);
        return xy[1];
    }

    private static void wifi() {
        // Wi-Fi is set with an empty operator code.
        setNetwork(ConnectivityManager.TYPE_WIFI, "");
    }

    /** The device changes network (with the SIM's operator code) and the system tells the apps. */
    private static void networkChanged(int type, String operator) {
        setNetwork(type, operator);
        // The broadcast lets the app's CONNECTIVITY_ACTION receiver see the change, and 100 ms of
        // clock lets it run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Tests.advance(Duration.ofMillis(100));
    }

    @SuppressWarnings("deprecation")
    private static void setNetwork(int type, String operator) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile networks get the LTE subtype and other types get 0; the network is marked
        // available and connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                type == ConnectivityManager.TYPE_MOBILE ? TelephonyManager.NETWORK_TYPE_LTE : 0, true,
                NetworkInfo.State.CONNECTED));
        // The SIM's operator code is what tells the carrier's own mobile data from other carriers'
        // in networkRules.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    /**
     * Shows or hides the device's status bar. Robolectric draws windows without one unless its
     * SystemUi (not public in 4.18) is told so.
     */
    private static void statusBar(boolean shown) {
        try {
            Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
            Class<?> behavior = Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior");
            // systemUiForDefaultDisplay is static and is invoked with a null target below.
            Method forDefault = systemUi.getMethod("systemUiForDefaultDisplay");
            Method set = systemUi.getMethod("setStatusBarBehavior", behavior);
            forDefault.setAccessible(true);
            set.setAccessible(true);
            // Picks the public constant for the wanted behavior; it is static, so it is read with
            // null.
            Field value = systemUi.getField(shown ? "STANDARD_STATUS_BAR" : "NO_STATUS_BAR");
            value.setAccessible(true);
            set.invoke(forDefault.invoke(null), value.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
