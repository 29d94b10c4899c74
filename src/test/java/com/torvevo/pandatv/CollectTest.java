/*
 * Drives the app end to end under Robolectric to check favourites. Each test starts the app, logs
 * in through the login dialog with the SMS code the test server sends, and collects videos from
 * the home feed. It then compares the favourites screen, the mine tab's counter and the server's
 * own list. The private helpers are the user's steps and build on the shared static Tests helpers.
 * setUp must start the server and set the stub player's length before a test starts the app, and
 * tearDown ends the process so each test starts afresh.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.base.BaseCanPlayActivity;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.CollectsActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.fragment.CollectSelfFragment;
import com.torvevo.pandatv.ui.fragment.CollectTVFragment;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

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

/**
 * Favourites (CollectsActivity), from the program's start: videos collected on the play screen
 * and from its player's menu, listed newest first, deleted in edit mode and still gone after a
 * restart, each opening its video; the bound set-top box's favourites on the TV tab; the login
 * the list needs. Phones 1351200xxxx.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectTest {

    @Before
    public void setUp() throws InterruptedException {
        Tests.startServer();
        // xUtils drops a click within 300 ms of real time after the last one, a test's before too
        Thread.sleep(350);
        // Granted here, before any test starts the app, so every screen it opens already holds the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The stub player reads this system property, so every video is 7,200,000 ms, or two
        // hours, long.
        System.setProperty("ijk.stub.duration.ms", "7200000");
        Tests.wifi();
    }

    @After
    public void tearDown() {
        // Cleared so that the two-hour length does not carry over into tests run later in the same
        // JVM.
        System.clearProperty("ijk.stub.duration.ms");
        Tests.endProcess();
    }

    @Test
    public void favouritesAddedOnThePlayerAreListedNewestFirstAndTheDeletedStayGone() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        // Favourites are kept on the server under the logged-in account, so the login has to come
        // before any collect.
        logInFromTheMineTab(main, "13512000003");
        // collect starts each video from the home feed, so the home tab has to be showing first.
        showHomeTab(main);
        // The first two go through the play screen's button and the third through the full-screen
        // player's menu. The list order follows the collecting order: 1201 is collected last and
        // so comes first.
        collect(main, "1003", "星际拓荒者", false);
        collect(main, "5002", "刑侦档案 第1集", false);
        collect(main, "1201", "山河岁月", true);
        // Collecting the episode 5002, "刑侦档案 第1集", lists its series title "刑侦档案", and the three
        // titles come newest first.
        assertEquals("[山河岁月, 刑侦档案, 星际拓荒者]", serverFavourites(0).toString());

        Tests.showMineTab(main);
        // The counter updates only after the mine tab reloads, so the test waits for "3个" rather
        // than reading it at once.
        Tests.await("the mine tab's favourites", () -> "3个".equals(Tests.text(main, R.id.mine_right_collect)));
        assertEquals("[山河岁月, 刑侦档案, 星际拓荒者]",
                Tests.texts(main.findViewById(R.id.mine_collect_list)).toString());
        Tests.tap(main.findViewById(R.id.mine_item_collect_signed));
        CollectsActivity collects = openOver(main, CollectsActivity.class, Tests.nextStarted());
        RecyclerView list = Tests.list(collects, CollectSelfFragment.class);
        Tests.awaitRows(list, 3);
        Tests.screenshot(collects, "12-21-favourites");
        assertEquals("[山河岁月, 刑侦档案, 星际拓荒者]", Tests.titles(list).toString());

        // Rows 0 and 1 are 山河岁月 and 刑侦档案. Deleting them leaves only 星际拓荒者.
        deleteRows(collects, 0, 1);
        Tests.await("the deletion", () -> Tests.itemCount(list) == 1);
        // After the deletion the button's label returns to "edit", which shows that the screen has
        // left edit mode on its own.
        assertEquals(collects.getString(R.string.edit), Tests.text(collects, R.id.histories_top_btn_edit));
        Tests.screenshot(collects, "12-23-favourites-after-delete");
        assertEquals("[星际拓荒者]", Tests.titles(list).toString());
        // The server's list shrinks as well, so the deletion did not happen only on the phone.
        assertEquals("[星际拓荒者]", serverFavourites(0).toString());
        Tests.tap(collects.findViewById(R.id.histories_top_btn_back));
        Tests.returnTo(main, collects);
        // The mine tab recounts on return, going from 3个 to 1个.
        Tests.await("the mine tab's favourites", () -> "1个".equals(Tests.text(main, R.id.mine_right_collect)));

        // after a restart the deleted favourites stay gone; the one left opens its video
        Tests.endProcess();
        // No login step follows the restart, yet the list still loads, so the login itself
        // outlives the process.
        MainActivity again = Tests.startApp();
        Tests.showMineTab(again);
        Tests.tap(again.findViewById(R.id.mine_item_collect_signed));
        collects = openOver(again, CollectsActivity.class, Tests.nextStarted());
        RecyclerView left = Tests.list(collects, CollectSelfFragment.class);
        Tests.awaitRows(left, 1);
        Tests.screenshot(collects, "12-24-favourites-after-restart");
        assertEquals("[星际拓荒者]", Tests.titles(left).toString());
        OnDemandPlayActivity play = open(collects, left, 0, "星际拓荒者");
        // The opened play screen shows the collected icon, so the favourite state is read back for
        // this video.
        assertEquals(R.drawable.icon_collected_demand,
                shadowOf(((ImageView) play.findViewById(R.id.demand_title_collect)).getDrawable()).getCreatedFromResId());
        Tests.returnTo(collects, play);
    }

    @Test
    public void theTvTabListsTheBoundBoxsFavourites() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        // For this phone the server holds a bound box with two favourites, which the TV tab should
        // list.
        logInFromTheMineTab(main, "13512000091");
        Tests.tap(main.findViewById(R.id.mine_item_collect));
        CollectsActivity collects = openOver(main, CollectsActivity.class, Tests.nextStarted());
        // Tab 1 is the TV tab. Its edit button is asserted gone, so those rows offer no edit mode.
        Tests.showTab(collects, 1);
        assertEquals(View.GONE, collects.findViewById(R.id.histories_top_btn_edit).getVisibility());
        RecyclerView list = Tests.list(collects, CollectTVFragment.class);
        Tests.awaitRows(list, 2);
        Tests.screenshot(collects, "12-25-tv-favourites");
        assertEquals("[行走江南, 草原四季]", Tests.titles(list).toString());
        // Opens the second row, 草原四季, and checks that its play screen loads that title before
        // returning.
        Tests.returnTo(collects, open(collects, list, 1, "草原四季"));
    }

    @Test
    public void favouritesNeedALoginAndSelectAllEmptiesThemAndWithoutABoxTheTvTabLeadsToBinding() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.tap(main.findViewById(R.id.mine_item_collect));
        // As a guest, tapping favourites starts no screen. It only shows the login dialog.
        assertNull("no screen without a login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Tests.shown(main, "fragment_login");

        // The dialog is already showing, so the test logs in directly instead of through
        // logInFromTheMineTab, which would tap the login row first.
        logIn(main, "13512000004");
        showHomeTab(main);
        collect(main, "1004", "夏日微风", false);
        collect(main, "1006", "孤岛救援", false);
        Tests.showMineTab(main);
        Tests.await("the mine tab's favourites", () -> "2个".equals(Tests.text(main, R.id.mine_right_collect)));
        Tests.tap(main.findViewById(R.id.mine_item_collect_signed));
        CollectsActivity collects = openOver(main, CollectsActivity.class, Tests.nextStarted());
        RecyclerView list = Tests.list(collects, CollectSelfFragment.class);
        Tests.awaitRows(list, 2);

        Tests.tap(collects.findViewById(R.id.histories_top_btn_edit));
        Tests.tap(collects.findViewById(R.id.histories_btn_check_all));
        // Select-all checks both rows, so delete_num is formatted with 2.
        assertEquals(String.format(collects.getString(R.string.delete_num), 2), Tests.text(collects, R.id.histories_btn_del));
        confirmDeletion(collects);
        View empty = Tests.fragment(collects, CollectSelfFragment.class).getView().findViewById(R.id.history_lay_empty);
        // Waits for both conditions together: the adapter is empty and the empty-state view is
        // shown.
        Tests.await("the empty list", () -> Tests.itemCount(list) == 0 && empty.isShown());
        assertEquals("[]", serverFavourites(0).toString());
        Tests.screenshot(collects, "12-26-favourites-empty");

        Tests.showTab(collects, 1);
        // The TV fragment is picked out of the activity's fragments by its type.
        View tvEmpty = collects.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectTVFragment).findFirst().get().getView().findViewById(R.id.history_lay_empty);
        Tests.await("the TV tab's bind prompt", tvEmpty::isShown);
        Tests.screenshot(collects, "12-27-tv-favourites-no-box");
        Tests.tap(tvEmpty.findViewById(R.id.empty_histories_btn_bind));
        // Only the recorded intent is checked. Robolectric records the start-for-result without
        // opening STBActivity.
        assertEquals(STBActivity.class.getName(), shadowOf(collects).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ the user's steps

    private static void showHomeTab(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(0, true);
        // Passing true to selectTab calls the bar's listener, so the main screen really switches
        // fragments, and the wait holds until the home columns show.
        Tests.await("the home tab", () -> main.findViewById(R.id.home_columns).isShown());
    }

    private static void logInFromTheMineTab(MainActivity main, String phone) {
        // As a guest the mine tab shows the login row, and tapping it opens the login dialog that
        // logIn expects.
        Tests.tap(main.findViewById(R.id.mine_noLogin));
        logIn(main, phone);
    }

    /** Logs in through the login dialog the screen shows. */
    private static void logIn(FragmentActivity screen, String phone) {
        DialogFragment login = Tests.shown(screen, "fragment_login");
        Dialog dialog = login.getDialog();
        ((TextView) dialog.findViewById(R.id.login_et_phone)).setText(phone);
        Tests.tap(dialog.findViewById(R.id.login_tx_get_verification));
        // A lambda can't assign a local variable, so a one-element array carries the polled code
        // out of the wait.
        String[] code = new String[1];
        Tests.await("the code's SMS", () -> (code[0] = Tests.smsCode(phone)) != null);
        ((TextView) dialog.findViewById(R.id.login_et_verification)).setText(code[0]);
        Tests.tap(dialog.findViewById(R.id.login_tx_login));
        // Waits for the user manager to report the login and for the dialog to be gone, so the
        // next tap can't land on the closing dialog.
        Tests.await("the login", () -> UserManager.getInstance().isLogin() && !login.isAdded());
    }

    /**
     * Opens the video from the home feed and collects it: with the play screen's collect button, or
     * from the menu of its player in full screen.
     */
    private static void collect(MainActivity main, String id, String title, boolean fromThePlayersMenu) {
        Tests.tapHomeItem(main, id);
        OnDemandPlayActivity play = openOver(main, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, title);
        ImageView collect = play.findViewById(R.id.demand_title_collect);
        // Both branches end by waiting for the play screen's icon to turn collected. The menu
        // branch also checks the menu's box and has to undo full screen before leaving.
        if (fromThePlayersMenu) {
            Tests.tap(play.findViewById(R.id.demand_top_play));
            Tests.await("the video playing", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
            Tests.tap(play.findViewById(R.id.app_video_fullscreen));
            // Full screen asks for landscape. Setting the qualifier and pushing a configuration
            // change through the activity controller stands in for the rotation.
            RuntimeEnvironment.setQualifiers("+land");
            Tests.controller(play).configurationChange();
            Tests.advance(Duration.ofMillis(500));
            // Tapping the video shows the player's controls, without which the menu button can't
            // be tapped.
            Tests.tapVideo(play);
            Tests.tap(play.findViewById(R.id.app_video_menu));
            DialogFragment menu = Tests.shown(play, BaseCanPlayActivity.TAG_PLAYALTER);
            Tests.tap(menu.getDialog().findViewById(R.id.play_alter_collect));
            // The collect made in the menu must also show on the play screen's title icon, which
            // proves both share one state.
            Tests.await("the favourite", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                    == R.drawable.icon_collected_demand);
            android.widget.CompoundButton box = menu.getDialog().findViewById(R.id.play_alter_collect);
            Tests.await("the menu's box checked", box::isChecked);
            // the box's tick is drawn in by an animation
            View menuView = menu.getDialog().getWindow().getDecorView();
            // Drawing the dialog once into a scratch bitmap starts the tick animation, and the 500
            // ms advance lets it finish before the screenshot.
            menuView.draw(new Canvas(Bitmap.createBitmap(menuView.getWidth(), menuView.getHeight(), Bitmap.Config.ARGB_8888)));
            Tests.advance(Duration.ofMillis(500));
            Tests.screenshot(menu.getDialog().getWindow(), "12-20-player-menu-collected");
            // The menu is closed, back leaves full screen, and portrait is restored so the main
            // screen comes back in portrait.
            menu.getDialog().cancel();
            play.onBackPressed();
            RuntimeEnvironment.setQualifiers("+port");
            Tests.controller(play).configurationChange();
            Tests.advance(Duration.ofMillis(500));
        } else {
            Tests.tap(collect);
            Tests.await("the favourite", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                    == R.drawable.icon_collected_demand);
        }
        Tests.returnTo(main, play);
        ((RecyclerView) main.findViewById(R.id.can_content_view)).scrollToPosition(0);
    }

    /** Taps the row of the list; the play screen it opens shows the video. */
    private static OnDemandPlayActivity open(Activity screen, RecyclerView list, int position, String title) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so position
        // must be a row on screen.
        Tests.tap(list.findViewHolderForAdapterPosition(position).itemView);
        OnDemandPlayActivity play = openOver(screen, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, title);
        return play;
    }

    /** In the edit mode, checks the rows at the positions and deletes them. */
    private static void deleteRows(CollectsActivity collects, int... positions) {
        RecyclerView list = Tests.list(collects, CollectSelfFragment.class);
        Tests.tap(collects.findViewById(R.id.histories_top_btn_edit));
        // Positions are adapter positions taken before anything is deleted. Each tap in edit mode
        // checks that row.
        for (int p : positions) {
            Tests.tap(list.findViewHolderForAdapterPosition(p).itemView);
        }
        // The delete button's label carries the number checked, for example 2 for positions 0 and
        // 1.
        assertEquals(String.format(collects.getString(R.string.delete_num), positions.length),
                Tests.text(collects, R.id.histories_btn_del));
        Tests.screenshot(collects, "12-22-favourites-selected");
        confirmDeletion(collects);
    }

    private static void confirmDeletion(CollectsActivity collects) {
        Tests.tap(collects.findViewById(R.id.histories_btn_del));
        DialogFragment[] alert = new DialogFragment[1];
        // The confirmation is a child fragment of the list fragment, tagged "alert_tag". The wait
        // holds until its dialog is actually showing before OK is tapped.
        Tests.await("the confirmation", () -> (alert[0] = (DialogFragment) Tests.fragment(collects, CollectSelfFragment.class)
                .getChildFragmentManager().findFragmentByTag("alert_tag")) != null
                && alert[0].getDialog() != null && alert[0].getDialog().isShowing());
        Tests.tap(alert[0].getDialog().findViewById(R.id.alert_ok));
    }

    // ------------------------------------------------------------------ what the screens show

    /** The titles of the logged-in user's favourites of the type on the server, the newest first. */
    private static List<String> serverFavourites(int type) {
        List<String> titles = new ArrayList<>();
        boolean[] answered = {false};
        // The request uses the current user's token, so it needs a logged-in user. It asks with
        // the type given and the arguments 0 and 20.
        NetUtils.getInstance().getAdapter().getCollectionList(UserManager.getInstance().getToken(), type, 0, 20,
                new AbsPageNetCallback<WoCollect>(TypeUtils.getWoCollectListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoCollect> response) {
                        // Titles are added in the order the server returns them.
                        for (WoCollect favourite : response.getData().getList()) {
                            titles.add(favourite.getTitle());
                        }
                    }

                    @Override
                    public void onEnd() {
                        answered[0] = true;
                    }
                });
        // The wait ends once onEnd has run. If onSuc never ran, the returned list is empty.
        Tests.await("the server's favourites", () -> answered[0]);
        return titles;
    }

    // ------------------------------------------------------------------ screens

    /** {@link Tests#openOver}, then a person looks at the screen before tapping it. */
    private static <T extends Activity> T openOver(Activity below, Class<T> type, Intent intent) {
        T screen = Tests.openOver(below, type, intent);
        // a person looks at the screen before tapping it
        Tests.advance(Duration.ofMillis(500));
        return screen;
    }
}
