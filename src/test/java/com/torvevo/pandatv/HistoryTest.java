/*
 * Drives the app end to end under Robolectric to check watch history. Each test watches videos
 * from the home feed for a number of seconds of fake time. It then checks the history screen's
 * rows, the mine tab's counter, the server's records, and that a row's player starts at or past
 * the second watched. Guests and users keep their records in different places, so some tests log
 * in and others stay guests. The private helpers are the user's steps. setUp and tearDown set and
 * clear the stub player's length and end the process.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.fragment.HistorySelfFragment;
import com.torvevo.pandatv.ui.fragment.HistoryTVFragment;
import com.torvevo.pandatv.utils.UserManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Watch history (HistoriesActivity), from the program's start: the phone's records of a guest (the
 * WoHistory table) and of a user (the server), newest first, deleted in edit mode and still gone
 * after a restart, each opening the player where it stopped; the bound set-top box's records on the
 * TV tab; the mine tab's history row and the home feed's history title as the ways in. Phones
 * 1351200xxxx.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

    @Before
    public void setUp() throws InterruptedException {
        Tests.startServer();
        // xUtils drops a click within 300 ms of real time after the last one, a test's before too
        Thread.sleep(350);
        // Granted before any test starts the app, so every screen it opens already holds the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // videos of two hours, so that the places watched fall inside them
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
    public void aGuestsWatchedVideosAreListedNewestFirstAndTheDeletedStayGone() {
        MainActivity main = Tests.startApp();
        // 雾港迷踪 is watched for 30 seconds. After the restart its row must start at 30,000 ms or
        // later.
        watch(main, "1003", "星际拓荒者", 20);
        watch(main, "1002", "雾港迷踪", 30);
        watch(main, "1201", "山河岁月", 20);
        Tests.showMineTab(main);
        // As a guest the counter still counts the phone's records, "3个" for three videos.
        Tests.await("the mine tab's history", () -> "3个".equals(Tests.text(main, R.id.mine_right_history)));
        assertEquals("[山河岁月, 雾港迷踪, 星际拓荒者]",
                Tests.texts(main.findViewById(R.id.mine_history_list)).toString());

        Tests.tap(main.findViewById(R.id.mine_item_history_sign));
        HistoriesActivity histories = openOver(main, HistoriesActivity.class, Tests.nextStarted());
        RecyclerView list = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(list, 3);
        Tests.screenshot(histories, "12-01-guest-history");
        assertEquals("[山河岁月, 雾港迷踪, 星际拓荒者]", Tests.titles(list).toString());

        // Rows 0 and 2 are 山河岁月 and 星际拓荒者. Deleting them leaves 雾港迷踪.
        deleteRows(histories, "12-02-guest-history-selected", 0, 2);
        Tests.await("the deletion", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(histories.getString(R.string.edit), Tests.text(histories, R.id.histories_top_btn_edit));
        Tests.screenshot(histories, "12-04-guest-history-after-delete");
        assertEquals("[雾港迷踪]", Tests.titles(list).toString());
        Tests.tap(histories.findViewById(R.id.histories_top_btn_back));
        // Outside edit mode, back closes the screen at once. The last test shows that in edit mode
        // it does not.
        assertTrue(histories.isFinishing());
        Tests.returnTo(main, histories);
        Tests.await("the mine tab's history", () -> "1个".equals(Tests.text(main, R.id.mine_right_history)));

        // after a restart the deleted records stay gone; the one left plays on from where it stopped
        Tests.endProcess();
        MainActivity again = Tests.startApp();
        Tests.showMineTab(again);
        Tests.tap(again.findViewById(R.id.mine_item_history_sign));
        histories = openOver(again, HistoriesActivity.class, Tests.nextStarted());
        RecyclerView left = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(left, 1);
        Tests.screenshot(histories, "12-05-guest-history-after-restart");
        assertEquals("[雾港迷踪]", Tests.titles(left).toString());
        assertPlaysFrom(histories, left, "雾港迷踪", 30);
    }

    @Test
    public void aUsersWatchedVideosComeFromTheServerNewestFirstAndTheDeletedStayGone() {
        MainActivity main = Tests.startApp();
        // A logged-in user's records come from the server instead of the phone's table.
        Tests.logIn(main, "13512000001");
        watch(main, "1003", "星际拓荒者", 20);
        watch(main, "5002", "刑侦档案 第1集", 20);
        watch(main, "1201", "山河岁月", 40);

        // the home feed's history title leads to the list
        HistoriesActivity histories = openOver(main, HistoriesActivity.class, tapHomeHistoryTitle(main));
        RecyclerView list = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(list, 3);
        Tests.screenshot(histories, "12-06-user-history");
        // Here the episode keeps its full title "刑侦档案 第1集".
        assertEquals("[山河岁月, 刑侦档案 第1集, 星际拓荒者]", Tests.titles(list).toString());

        // an episode's record goes by its series
        deleteRows(histories, "12-07-user-history-selected", 1, 2);
        Tests.await("the deletion", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("[山河岁月]", Tests.titles(list).toString());
        assertEquals("[山河岁月]", Tests.serverHistory(0).toString());
        Tests.screenshot(histories, "12-08-user-history-after-delete");
        Tests.tap(histories.findViewById(R.id.histories_top_btn_back));
        Tests.returnTo(main, histories);

        Tests.endProcess();
        MainActivity again = Tests.startApp();
        Tests.showMineTab(again);
        // After the restart the login is kept, and the counter and the mine tab's list come back
        // from the server.
        Tests.await("the mine tab's history", () -> "1个".equals(Tests.text(again, R.id.mine_right_history)));
        Tests.awaitRows(again.findViewById(R.id.mine_history_list), 1);
        Tests.screenshot(again, "12-09-mine-user-history");
        Tests.tap(again.findViewById(R.id.mine_item_history_sign));
        histories = openOver(again, HistoriesActivity.class, Tests.nextStarted());
        RecyclerView left = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(left, 1);
        assertEquals("[山河岁月]", Tests.titles(left).toString());
        // 山河岁月 was watched for 40 seconds, so it must start at 40,000 ms or later.
        assertPlaysFrom(histories, left, "山河岁月", 40);
    }

    @Test
    public void theTvTabListsTheBoundBoxsRecordsAndPlaysFromTheTvsPlace() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        logInFromTheMineTab(main, "13512000090");
        // The history screen is opened only once the mine tab shows the box as bound, so the TV
        // tab has a box to read.
        Tests.await("the box bound", () -> main.getString(R.string.binded).equals(Tests.text(main, R.id.mine_right_stb)));
        Tests.tap(main.findViewById(R.id.mine_item_history));
        HistoriesActivity histories = openOver(main, HistoriesActivity.class, Tests.nextStarted());
        Tests.showTab(histories, 1);
        assertEquals(View.GONE, histories.findViewById(R.id.histories_top_btn_edit).getVisibility());
        RecyclerView list = Tests.list(histories, HistoryTVFragment.class);
        Tests.awaitRows(list, 2);
        Tests.screenshot(histories, "12-10-tv-history");
        assertEquals("[刑侦档案 第7集, 山河岁月]", Tests.titles(list).toString());
        // 800 seconds is the TV's place from the server, never watched on the phone. It lies
        // within the stub's two-hour length, or 7,200 seconds.
        assertPlaysFrom(histories, list, "刑侦档案 第7集", 800);
    }

    @Test
    public void selectAllEmptiesTheListWhichThenLeadsHomeAndWithoutABoxTheTvTabLeadsToBinding() {
        MainActivity main = Tests.startApp();
        // Guests, so no box is bound and the records stay on the phone.
        watch(main, "1004", "夏日微风", 5);
        watch(main, "1006", "孤岛救援", 5);
        Tests.showMineTab(main);
        Tests.tap(main.findViewById(R.id.mine_item_history_sign));
        HistoriesActivity histories = openOver(main, HistoriesActivity.class, Tests.nextStarted());
        RecyclerView list = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(list, 2);

        // back leaves the edit mode first
        Tests.tap(histories.findViewById(R.id.histories_top_btn_edit));
        // In edit mode, back only leaves edit mode: the screen keeps running and the button reads
        // "edit" again.
        histories.onBackPressed();
        assertFalse(histories.isFinishing());
        assertEquals(histories.getString(R.string.edit), Tests.text(histories, R.id.histories_top_btn_edit));

        Tests.tap(histories.findViewById(R.id.histories_top_btn_edit));
        Tests.tap(histories.findViewById(R.id.histories_btn_check_all));
        assertEquals(String.format(histories.getString(R.string.delete_num), 2), Tests.text(histories, R.id.histories_btn_del));
        confirmDeletion(histories);
        View empty = Tests.fragment(histories, HistorySelfFragment.class).getView().findViewById(R.id.history_lay_empty);
        Tests.await("the empty list", () -> list.getAdapter().getItemCount() == 0 && empty.isShown());
        Tests.screenshot(histories, "12-11-history-empty");

        // without a box (a guest) the TV tab offers to bind one
        Tests.showTab(histories, 1);
        View tvEmpty = histories.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryTVFragment).findFirst().get().getView().findViewById(R.id.history_lay_empty);
        Tests.await("the TV tab's bind prompt", tvEmpty::isShown);
        Tests.screenshot(histories, "12-12-tv-history-no-box");
        Tests.tap(tvEmpty.findViewById(R.id.empty_histories_btn_bind));
        assertEquals(STBActivity.class.getName(), shadowOf(histories).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());

        // "go and watch" on the empty phone list returns to the home tab
        Tests.showTab(histories, 0);
        // The empty list's button finishes the screen, and the main screen is expected on tab 0,
        // the home tab.
        Tests.tap(empty.findViewById(R.id.empty_histories_around));
        assertTrue(histories.isFinishing());
        Tests.returnTo(main, histories);
        assertEquals(0, ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).getCurrentSelectedPosition());
    }

    @Test
    public void aDeletionTheServerRefusesKeepsTheRecords() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13512000002");
        watch(main, "1002", "雾港迷踪", 5);
        Tests.showMineTab(main);
        Tests.tap(main.findViewById(R.id.mine_item_history_sign));
        HistoriesActivity histories = openOver(main, HistoriesActivity.class, Tests.nextStarted());
        RecyclerView list = Tests.list(histories, HistorySelfFragment.class);
        Tests.awaitRows(list, 1);

        // the login ends on the server meanwhile: it refuses the deletion
        Tests.stub("/_stub/expire?phone=13512000002");
        deleteRows(histories, "12-13-history-one-selected", 0);
        // The refusal shows as the toast "删除失败", and the row stays in the list.
        Tests.await("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[雾港迷踪]", Tests.titles(list).toString());
    }

    // ------------------------------------------------------------------ the user's steps

    /** Taps the mine tab's login row and logs in through the login dialog it opens. */
    private static void logInFromTheMineTab(MainActivity main, String phone) {
        Tests.tap(main.findViewById(R.id.mine_noLogin));
        DialogFragment[] login = new DialogFragment[1];
        // The login dialog is found by its tag and awaited until it is showing, because the tap
        // only asks for it to open. The one-element arrays carry values out of the lambdas.
        Tests.await("the login dialog", () -> (login[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("fragment_login")) != null && login[0].getDialog() != null && login[0].getDialog().isShowing());
        Dialog dialog = login[0].getDialog();
        ((TextView) dialog.findViewById(R.id.login_et_phone)).setText(phone);
        Tests.tap(dialog.findViewById(R.id.login_tx_get_verification));
        String[] code = new String[1];
        Tests.await("the code's SMS", () -> (code[0] = Tests.smsCode(phone)) != null);
        ((TextView) dialog.findViewById(R.id.login_et_verification)).setText(code[0]);
        Tests.tap(dialog.findViewById(R.id.login_tx_login));
        // Waits for the user manager to report the login and for the dialog to be gone before the
        // next tap.
        Tests.await("the login", () -> UserManager.getInstance().isLogin() && !login[0].isAdded());
    }

    /** Taps the "more" of the home feed's history title; the intent of the screen it starts. */
    private static Intent tapHomeHistoryTitle(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.can_content_view);
        View[] more = new View[1];
        // Only the feed's laid-out children are scanned. The history title is recognised by the
        // HomeItem stored in its "more" view's tag.
        Tests.await("the home feed's history title", () -> {
            for (int i = 0; feed.getAdapter() != null && i < feed.getChildCount(); i++) {
                View right = feed.getChildAt(i).findViewById(R.id.home_title_right);
                if (right != null && right.getTag(R.id.adapter_item_data_key) instanceof HomeItem
                        && ((HomeItem) right.getTag(R.id.adapter_item_data_key)).isHistory()) {
                    more[0] = right;
                    return true;
                }
            }
            return false;
        });
        Tests.tap(more[0]);
        return Tests.nextStarted();
    }

    /** Opens the video from the home feed, plays it for the given seconds and leaves. */
    private static void watch(MainActivity main, String id, String title, int seconds) {
        Tests.tapHomeItem(main, id);
        OnDemandPlayActivity play = openOver(main, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, title);
        Tests.tap(play.findViewById(R.id.demand_top_play));
        Tests.await("the video playing", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
        // The player runs while fake time advances, so its position grows by about the seconds
        // given before the screen is left.
        Tests.advance(Duration.ofSeconds(seconds));
        Tests.returnTo(main, play);
        ((RecyclerView) main.findViewById(R.id.can_content_view)).scrollToPosition(0);
    }

    /** Taps the row on the screen; the player it opens plays the video from the place given. */
    private static void assertPlaysFrom(Activity screen, RecyclerView list, String title, int seconds) {
        // The row is found by its title's index. A missing title gives -1, and the null view
        // holder then fails the test.
        Tests.tap(list.findViewHolderForAdapterPosition(Tests.titles(list).indexOf(title)).itemView);
        OnDemandPlayActivity play = openOver(screen, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, title);
        Tests.tap(play.findViewById(R.id.demand_top_play));
        Tests.await("the video playing", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
        assertTrue("plays from " + Tests.videoView(play).getCurrentPosition(),
                Tests.videoView(play).getCurrentPosition() >= seconds * 1000);
        Tests.advance(Duration.ofSeconds(1));
        Tests.returnTo(screen, play);
    }

    /** In the edit mode, checks the rows at the positions and deletes them. */
    private static void deleteRows(HistoriesActivity histories, String screenshot, int... positions) {
        RecyclerView list = Tests.list(histories, HistorySelfFragment.class);
        Tests.tap(histories.findViewById(R.id.histories_top_btn_edit));
        for (int p : positions) {
            Tests.tap(list.findViewHolderForAdapterPosition(p).itemView);
        }
        // The delete button's label carries the number checked, for example 2 for positions 0 and
        // 2.
        assertEquals(String.format(histories.getString(R.string.delete_num), positions.length),
                Tests.text(histories, R.id.histories_btn_del));
        Tests.screenshot(histories, screenshot);
        confirmDeletion(histories);
    }

    private static void confirmDeletion(HistoriesActivity histories) {
        Tests.tap(histories.findViewById(R.id.histories_btn_del));
        DialogFragment[] alert = new DialogFragment[1];
        Tests.await("the confirmation", () -> (alert[0] = (DialogFragment) Tests.fragment(histories, HistorySelfFragment.class)
                .getChildFragmentManager().findFragmentByTag("alert_tag")) != null
                && alert[0].getDialog() != null && alert[0].getDialog().isShowing());
        // The confirmation's screenshot is taken every time a deletion is confirmed, under the
        // same name.
        Tests.screenshot(alert[0].getDialog().getWindow(), "12-03-delete-confirmation");
        // The cancel label is checked against R.string.cancel through the view alert_cancle, the
        // name used in the layout.
        assertEquals(histories.getString(R.string.cancel), ((TextView) alert[0].getDialog().findViewById(R.id.alert_cancle)).getText().toString());
        Tests.tap(alert[0].getDialog().findViewById(R.id.alert_ok));
    }

    // ------------------------------------------------------------------ what the screens show

    // ------------------------------------------------------------------ screens

    /** {@link Tests#openOver}, then a person looks at the screen before tapping it. */
    private static <T extends Activity> T openOver(Activity below, Class<T> type, Intent intent) {
        // Tests.openOver opens the screen over the given one, and this wrapper waits 500 ms of
        // fake time before returning it.
        T screen = Tests.openOver(below, type, intent);
        // a person looks at the screen before tapping it
        Tests.advance(Duration.ofMillis(500));
        return screen;
    }
}
