/*
 * Drives the app end to end under Robolectric to check binding a set-top box by its QR code. Each
 * test starts the server and the app, reaches STBActivity from one entry point, and sets the
 * scan.image system property so the scanner decodes a chosen PNG. It then follows the dialogs,
 * lists and screens that result. The private helpers fall into user steps (opening screens,
 * starting the scanner, pointing the camera) and checks (which fragment fills the box screen's
 * container, whether lists and their pictures are in, what the server reports). Pictures come
 * either from the server's QR image for a ticket or from ZXing's encoder for any text. tearDown
 * clears both system properties so that a picture or a film length set by one test cannot reach
 * the next.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.CollectsActivity;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.fragment.BindIntroFragment;
import com.torvevo.pandatv.ui.fragment.CollectTVFragment;
import com.torvevo.pandatv.ui.fragment.HistoryTVFragment;
import com.torvevo.pandatv.ui.fragment.STBDetailFragment;
import com.torvevo.pandatv.ui.fragment.ScanFragment;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The set-top box, from the program's start: binding a box by scanning its QR code (ScanFragment on
 * the camera stand-in, whose frame is the picture of the system property scan.image) from the mine
 * tab, the TV history tab and the player's bind prompt; the bound box's TV history and favourites;
 * codes that are refused; unbinding. Phones 1351300xxxx are not carrier subscribers, 1861300xxxx are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetTopBoxTest {

    /** The living room box of the replacement's catalogue, its ticket and its lists. */
    private static final String TICKET = "TK7Q2K9LM";

    @Before
    public void setUp() {
        // Runs before each test, so the server is up before Tests.startApp launches anything that
        // calls it.
        Tests.startServer();
    }

    @After
    public void tearDown() {
        // Cleared after every test, whether it passed or not, because system properties outlive
        // the test and the next scanner would otherwise decode the old picture.
        System.clearProperty("scan.image");
        System.clearProperty("ijk.stub.duration.ms");
        // Runs last, after the properties are gone; the third test uses the same call mid-test to
        // stand for a restart.
        Tests.endProcess();
    }

    @Test
    public void scanningTheBoxsCodeBindsItAndShowsItsLists() {
        // The user logs in before opening the box screen, so the bottom button goes straight to
        // the scanner instead of to a login dialog, as it does for the guest in a later test.
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13513000001");
        STBActivity stb = openBoxScreen(main);
        // A logged-in user with no bound box sees the intro in the stb_bind_container.
        assertTrue(showing(stb) instanceof BindIntroFragment);
        Tests.screenshot(stb, "13-01-intro");

        startScanning(stb);
        // serverQr fetches the code for TICKET; once scan.image points at it, the scanner's next
        // frame decodes it and the bind request follows.
        pointCameraAt(serverQr(TICKET));
        // Tests.shown waits for the dialog by its tag, so its appearance is the sign that the
        // server accepted the ticket.
        DialogFragment success = Tests.shown(stb, ScanFragment.BIND_DIALOG);
        Tests.screenshot(success.getDialog().getWindow(), "13-02-bound");
        // Cancel only closes the dialog and leaves the box screen open; the dialog's two other
        // buttons leave for the TV favourites or the TV history, as later tests show.
        success.getDialog().findViewById(R.id.bind_dia_cancel).performClick();
        assertTrue(UserManager.getInstance().getUser().isBindedBox());
        // RESULT_BIND is the result handed back to the mine tab.
        assertEquals(STBActivity.RESULT_BIND, shadowOf(stb).getResultCode());

        // the box's TV history and favourites, as the replacement's catalogue has them
        assertTrue(showing(stb) instanceof STBDetailFragment);
        RecyclerView history = stb.findViewById(R.id.mine_history_list);
        RecyclerView favourites = stb.findViewById(R.id.mine_collect_list);
        // The lists fill asynchronously, so their adapter counts are awaited: 3 history entries
        // and 2 favourites for this ticket.
        Tests.await("the box's lists", () -> Tests.itemCount(history) == 3 && Tests.itemCount(favourites) == 2);
        // The counters above the lists show the same numbers, followed by a unit character.
        assertEquals("3个", Tests.text(stb, R.id.mine_right_history));
        assertEquals("2个", Tests.text(stb, R.id.mine_right_collect));
        assertEquals("城南旧梦 第3集", title(history, 0));
        assertEquals("星际拓荒者", title(history, 1));
        assertEquals("长河落日", title(favourites, 0));
        assertEquals("刑侦档案", title(favourites, 1));
        // Once a box is bound, the bottom button becomes the unbind button.
        assertEquals(stb.getString(R.string.remove_bind), Tests.text(stb, R.id.stb_bottom_btn));
        // Pictures are awaited before the screenshot so that it does not catch them half loaded.
        awaitPictures(stb, history, favourites);
        Tests.screenshot(stb, "13-03-box-lists");

        // an item opens its video where the TV stopped
        Tests.tap(history.findViewHolderForAdapterPosition(1).itemView);
        Intent video = Tests.nextStarted();
        assertEquals(OnDemandPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1003", video.getStringExtra("ex_play__id"));
        assertEquals(3600, video.getIntExtra("ex_tv_place", -1));
        // and the favourites' title row opens the TV favourites
        Tests.tap(stb.findViewById(R.id.stb_detail_lay_collect));
        Intent all = Tests.nextStarted();
        assertEquals(CollectsActivity.class.getName(), all.getComponent().getClassName());
        // Only the presence of the extra is checked, not its value.
        assertTrue(all.hasExtra(CollectsActivity.TV_COLLECTION_POSITION));
    }

    @Test
    public void codesWithoutATicketOrWithAnUnknownOneAreRefused() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        // A different phone from the first test, so this login starts with no box.
        Tests.logInFromTheMineTab(main, "13513000002");
        STBActivity stb = openBoxScreen(main);
        ScanFragment scan = startScanning(stb);
        // While the scanner shows, the bottom button carries the bind_box_intro text and leads
        // back to the intro.
        assertEquals(stb.getString(R.string.bind_box_intro), Tests.text(stb, R.id.stb_bottom_btn));

        // a code that carries no ticket is read and passed over: no binding is asked for
        String noTicket = "http://www.tvsite.example/box/TK7Q2K9LM";
        pointCameraAt(qr("no-ticket", noTicket));
        // cameraRead looks for the scanner's decode log line, which proves the code was seen
        // rather than missed.
        Tests.await("the code read", () -> cameraRead(noTicket));
        // Two seconds of clock give any request time to start, so the checks below see that none
        // happened rather than one still on its way.
        Tests.advance(Duration.ofSeconds(2));
        Tests.screenshot(stb, "13-04-scanning-a-code-without-ticket");
        assertEquals(scan, showing(stb));
        assertFalse(UserManager.getInstance().getUser().isBindedBox());
        // tvHistoryOnServer asks the server directly; 0 records means no box is tied to this
        // login.
        assertEquals(0, tvHistoryOnServer());

        // an unknown ticket: the server refuses it, and the scanner goes on
        pointCameraAt(qr("unknown-ticket", "http://qrcode.example:28080/epg/qrcode/get.do?ticket=TK0000000"));
        Tests.await("the refusal", () -> "无效的机顶盒二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(scan, showing(stb));
        assertFalse(UserManager.getInstance().getUser().isBindedBox());
        assertEquals(0, tvHistoryOnServer());
        // The success dialog was never added, so its tag finds nothing.
        assertTrue(stb.getSupportFragmentManager().findFragmentByTag(ScanFragment.BIND_DIALOG) == null);

        // the intro button under the scanner goes back to the intro
        Tests.tap(stb.findViewById(R.id.stb_bottom_btn));
        Tests.await("the intro", () -> showing(stb) instanceof BindIntroFragment);
        assertEquals(stb.getString(R.string.bind_set_top_box), Tests.text(stb, R.id.stb_bottom_btn));
    }

    @Test
    public void unbindingReturnsToTheIntro() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        // A carrier subscriber's phone, with a different ticket whose box has 2 history entries.
        Tests.logInFromTheMineTab(main, "18613000003");
        STBActivity stb = openBoxScreen(main);
        startScanning(stb);
        pointCameraAt(serverQr("TK3H8W1PX"));
        // The success dialog is closed first, then the lists behind it are awaited.
        Tests.shown(stb, ScanFragment.BIND_DIALOG).getDialog().findViewById(R.id.bind_dia_cancel).performClick();
        awaitBoxLists(stb);
        // Back finishes the box screen; returnTo brings the mine tab to the front again.
        Tests.tap(stb.findViewById(R.id.title_lay_back));
        assertTrue(stb.isFinishing());
        Tests.returnTo(main, stb);

        // the binding is kept with the login: after a restart the box screen opens on its lists
        Tests.endProcess();
        MainActivity again = Tests.startApp();
        Tests.showMineTab(again);
        STBActivity bound = openBoxScreen(again);
        // With the binding kept, the box screen opens on the detail fragment instead of the intro.
        assertTrue(showing(bound) instanceof STBDetailFragment);
        RecyclerView history = bound.findViewById(R.id.mine_history_list);
        Tests.await("the box's history", () -> Tests.itemCount(history) == 2);
        assertEquals("刑侦档案 第7集", title(history, 0));

        // the confirmation: cancel keeps the box, sure unbinds it
        Tests.tap(bound.findViewById(R.id.stb_bottom_btn));
        Dialog confirm = Tests.shown(bound, STBActivity.UNBIND_TAG).getDialog();
        Tests.screenshot(confirm.getWindow(), "13-05-unbind");
        confirm.findViewById(R.id.unbind_stb_cancel).performClick();
        // 100 ms let any handler of the cancel click run, so the isFinishing check below shows
        // that cancel really kept the screen.
        Tests.advance(Duration.ofMillis(100));
        assertFalse(bound.isFinishing());
        assertTrue(UserManager.getInstance().getUser().isBindedBox());
        Tests.tap(bound.findViewById(R.id.stb_bottom_btn));
        Tests.shown(bound, STBActivity.UNBIND_TAG).getDialog().findViewById(R.id.unbind_stb_sure).performClick();
        // The sure button unbinds through the server, so the finish comes asynchronously and is
        // awaited.
        Tests.await("the unbinding", bound::isFinishing);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(STBActivity.RESULT_UNBIND, shadowOf(bound).getResultCode());
        assertFalse(UserManager.getInstance().getUser().isBindedBox());
        // After unbinding, the server returns no TV records for this login.
        assertEquals(0, tvHistoryOnServer());

        Tests.returnTo(again, bound);
        // Opening the box screen again lands on the intro, with the bind text back on the button.
        STBActivity unbound = openBoxScreen(again);
        assertTrue(showing(unbound) instanceof BindIntroFragment);
        assertEquals(unbound.getString(R.string.bind_set_top_box), Tests.text(unbound, R.id.stb_bottom_btn));
        Tests.screenshot(unbound, "13-06-intro-after-unbinding");
    }

    @Test
    public void aGuestLogsInFirstAndIsLedToTheTvFavourites() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        // A guest: nobody is logged in when the box screen opens.
        STBActivity stb = openBoxScreen(main);
        // For a guest the bottom button first shows the login dialog tagged fragment_login; after
        // the login the scanner opens without a second tap.
        Tests.tap(stb.findViewById(R.id.stb_bottom_btn));
        Tests.logIn(Tests.shown(stb, "fragment_login"), "13513000004");
        Tests.await("the scanner", () -> showing(stb) instanceof ScanFragment && showing(stb).isResumed());
        assertEquals(stb.getString(R.string.bind_box_intro), Tests.text(stb, R.id.stb_bottom_btn));
        pointCameraAt(serverQr("TK5N6R4ZC"));
        // The decoded text contains the ticket as a query parameter, the form the bind request
        // needs.
        Tests.await("the camera's picture", () -> cameraRead("ticket=TK5N6R4ZC"));
        Tests.screenshot(stb, "13-07-scanning");

        // The lists behind the dialog are awaited before leaving it, as a person would see them.
        awaitBoxLists(stb);
        // The favourites button finishes the box screen and starts CollectsActivity.
        Tests.shown(stb, ScanFragment.BIND_DIALOG).getDialog().findViewById(R.id.bind_dia_coll_list).performClick();
        assertTrue(stb.isFinishing());
        // openAfter destroys the finished box screen before the favourites screen opens.
        CollectsActivity collects = openAfter(stb, CollectsActivity.class, Tests.nextStarted());
        RecyclerView tv = Tests.list(collects, CollectTVFragment.class);
        // The child count makes sure the rows are laid out, so that rowTitle finds a view holder;
        // loaded makes sure the tab's refresh has ended.
        Tests.await("the TV favourites", () -> Tests.itemCount(tv) == 2 && tv.getChildCount() == 2
                && loaded(collects, CollectTVFragment.class));
        assertEquals("行走江南", rowTitle(tv, 0));
        awaitPictures(collects, tv);
        Tests.screenshot(collects, "13-08-tv-favourites");
    }

    @Test
    public void theTvHistoryTabLeadsToBindingAndTheSuccessToTheTvHistory() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13513000005");
        // The mine tab's history row opens HistoriesActivity.
        Tests.tap(main.findViewById(R.id.mine_item_history));
        HistoriesActivity histories = Tests.openOver(main, HistoriesActivity.class, Tests.nextStarted());
        ((TabLayout) histories.findViewById(R.id.histories_top_tabs)).getTabAt(1).select();
        Tests.await("the TV tab", () -> Tests.fragment(histories, HistoryTVFragment.class) != null
                && Tests.fragment(histories, HistoryTVFragment.class).isResumed());
        // The button lives in the fragment's own view, so it is looked up there and awaited until
        // it is shown.
        View bind = Tests.fragment(histories, HistoryTVFragment.class).getView().findViewById(R.id.empty_histories_btn_bind);
        Tests.await("the bind button", bind::isShown);
        Tests.tap(bind);

        // The box screen opens over the history screen, not over the mine tab.
        STBActivity stb = Tests.openOver(histories, STBActivity.class, Tests.nextStarted());
        startScanning(stb);
        pointCameraAt(serverQr(TICKET));
        awaitBoxLists(stb);
        // The play list button finishes the box screen and opens the history screen on its TV tab.
        Tests.shown(stb, ScanFragment.BIND_DIALOG).getDialog().findViewById(R.id.bind_dia_play_list).performClick();
        assertTrue(stb.isFinishing());
        HistoriesActivity tvHistory = openAfter(stb, HistoriesActivity.class, Tests.nextStarted());
        // The history's ViewPager must settle on page 1, the TV tab, before its list is read.
        Tests.await("the TV tab", () -> ((ViewPager) tvHistory.findViewById(R.id.can_scroll_view)).getCurrentItem() == 1);
        RecyclerView tv = Tests.list(tvHistory, HistoryTVFragment.class);
        Tests.await("the TV history", () -> Tests.itemCount(tv) == 3 && tv.getChildCount() == 3
                && loaded(tvHistory, HistoryTVFragment.class));
        assertEquals("城南旧梦 第3集", rowTitle(tv, 0));
        awaitPictures(tvHistory, tv);
        Tests.screenshot(tvHistory, "13-09-tv-history");
    }

    @Test
    public void thePlayersBindPromptLeadsToBindingAndTheTvsPlace() {
        // Both are set before the app starts, which is when this test's player first needs them.
        Tests.wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a film of two hours, so that the TV's place falls inside it
        System.setProperty("ijk.stub.duration.ms", "7200000");
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18613000006");
        // Video 1003 is the same one the box's history holds at 3600 s.
        OnDemandPlayActivity play = openFromHome(main, "1003");
        // With no box bound, continuing from the TV asks for binding through the TAG_BIND_STB
        // dialog.
        Tests.tap(play.findViewById(R.id.demand_title_continue));
        Tests.shown(play, OnDemandPlayActivity.TAG_BIND_STB).getDialog().findViewById(R.id.bind_stb_bind).performClick();

        STBActivity stb = Tests.openOver(play, STBActivity.class, Tests.nextStarted());
        startScanning(stb);
        pointCameraAt(serverQr(TICKET));
        Tests.shown(stb, ScanFragment.BIND_DIALOG).getDialog().findViewById(R.id.bind_dia_cancel).performClick();
        awaitBoxLists(stb);
        // Back finishes the box screen; returnTo resumes the player under it.
        stb.onBackPressed();
        Tests.returnTo(play, stb);
        // back on the player, the box is known: it plays from where the TV stopped (an hour in)
        Tests.await("the video playing from the TV's place", () -> Tests.videoView(play) != null
                && Tests.videoView(play).isPlaying() && Tests.videoView(play).getCurrentPosition() >= 3600 * 1000);
        Tests.advance(Duration.ofSeconds(3));
        awaitPictures(play, play.findViewById(R.id.demand_list_reocmmend));
        // a tap on the picture shows the player's controls, with the time played
        View picture = play.findViewById(R.id.app_video_box);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot make one tap on the video area.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picture.getWidth() * 0.75f, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, picture.getWidth() * 0.75f, 50, 0));
        Tests.advance(Duration.ofMillis(1100));
        Tests.screenshot(play, "13-10-player-after-binding");
    }

    // ------------------------------------------------------------------ the user's steps

    /** Taps the mine tab's set-top box row. */
    private static STBActivity openBoxScreen(MainActivity main) {
        // The box screen is started with an intent, so it is opened from the next started intent
        // over the main screen.
        Tests.tap(main.findViewById(R.id.mine_item_stb));
        return Tests.openOver(main, STBActivity.class, Tests.nextStarted());
    }

    /** Taps the bind button under the intro: the camera opens. */
    private static ScanFragment startScanning(STBActivity stb) {
        Tests.tap(stb.findViewById(R.id.stb_bottom_btn));
        // The scanner must be resumed, not just added, before the camera can read; 1100 ms more of
        // clock then pass before the caller sets a picture.
        Tests.await("the scanner", () -> showing(stb) instanceof ScanFragment && showing(stb).isResumed());
        Tests.advance(Duration.ofMillis(1100));
        return (ScanFragment) showing(stb);
    }

    /** The camera sees the picture. */
    private static void pointCameraAt(File picture) {
        // Only the property is set; the scanner picks the picture up on a later frame, so callers
        // await what follows.
        System.setProperty("scan.image", picture.getAbsolutePath());
    }

    /** Taps the home feed's item of the video (the one whose data it is) and opens the play screen. */
    private static OnDemandPlayActivity openFromHome(MainActivity main, String id) {
        Tests.tapHomeItem(main, id);
        OnDemandPlayActivity play = Tests.openOver(main, OnDemandPlayActivity.class, Tests.nextStarted());
        CanRefreshLayout refresh = play.findViewById(R.id.demand_lay_refresh);
        // The page counts as loaded once its refresh has ended and the title has text.
        Tests.await("the video's page", () -> !refresh.isRefreshing()
                && !TextUtils.isEmpty(Tests.text(play, R.id.demand_title_title)));
        return play;
    }

    // ------------------------------------------------------------------ screens and devices

    /** The screen that finished as it started another: Android destroys it under the new one. */
    private static <T extends Activity> T openAfter(Activity finished, Class<T> type, Intent intent) {
        // The finished screen goes through pause, stop and destroy, so the new screen is opened
        // with no screen under it.
        Tests.controller(finished).pause().stop().destroy();
        return Tests.openOver(null, type, intent);
    }

    /** Whether the tab's list has ended its refresh. */
    private static boolean loaded(FragmentActivity screen, Class<? extends Fragment> tab) {
        // Both the TV history and the TV favourites fragments used here hold their list in
        // history_self_refresh.
        return !((CanRefreshLayout) Tests.fragment(screen, tab).getView().findViewById(R.id.history_self_refresh)).isRefreshing();
    }

    /** Whether the camera has read a code whose text contains the given text. */
    private static boolean cameraRead(String text) {
        // Robolectric keeps the logs; a decode is a message under the tag DecoratedBarcodeView
        // that starts with decoded and contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DecoratedBarcodeView")) {
            if (item.msg.startsWith("decoded") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** How many TV records the server gives the user: none while no box is bound. */
    private static int tvHistoryOnServer() {
        // -1 marks "no answer yet"; the callback writes the list size, so any count, 0 included,
        // ends the wait.
        int[] count = {-1};
        NetUtils.getInstance().getAdapter().getTvPlayHistories(UserManager.getInstance().getToken(),
                new AbsPageNetCallback<WoHistory>(TypeUtils.getWoHistoryListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoHistory> response) {
                        // Only the size of the returned page's list is kept.
                        count[0] = response.getData().getList().size();
                    }
                });
        Tests.await("the server's TV records", () -> count[0] >= 0);
        return count[0];
    }

    private static Fragment showing(FragmentActivity screen) {
        // The container holds one of the intro, the scanner or the detail fragment at a time.
        return screen.getSupportFragmentManager().findFragmentById(R.id.stb_bind_container);
    }

    /** Waits for the pictures of the lists' items in view, and lets them fade in. */
    private static void awaitPictures(Activity screen, RecyclerView... lists) {
        // The first ImageView of each visible row must have a loaded drawable; an empty list
        // counts as not ready, so a list that has not filled yet does not pass.
        Tests.await("the pictures", () -> {
            for (RecyclerView list : lists) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (!Tests.isLoaded(Tests.find(list.getChildAt(i), ImageView.class).getDrawable())) {
                        return false;
                    }
                }
                if (list.getChildCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        // Drawing the window once into a throwaway bitmap makes its views draw; 500 ms more then
        // pass for the fade-in.
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.advance(Duration.ofMillis(500));
    }

    /** The title of a row of the history or favourites lists. */
    private static String rowTitle(RecyclerView list, int position) {
        // item_histories_title belongs to the rows of the history and favourites screens;
        // findViewHolderForAdapterPosition is null for a row not laid out, so callers await the
        // child count first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_histories_title))
                .getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        // anthology_list_title belongs to the rows of the box screen's lists, whose titles this
        // reads.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.anthology_list_title))
                .getText().toString();
    }

    /** The box's lists behind the success dialog are in, as a person would see them before going on. */
    private static void awaitBoxLists(STBActivity stb) {
        // The collect list is checked for null first because the detail fragment may not have been
        // added yet.
        Tests.await("the box's lists", () -> stb.findViewById(R.id.mine_collect_list) != null
                && Tests.itemCount(stb.findViewById(R.id.mine_history_list)) > 0
                && Tests.itemCount(stb.findViewById(R.id.mine_collect_list)) > 0);
    }

    /** The QR code the replacement shows on the box's screen for the ticket. */
    private static File serverQr(String ticket) {
        // The file is named after the ticket in the app's cache dir; fetching the same ticket
        // again overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box-" + ticket + ".png");
        try (InputStream in = new URL("http://api.example:32201/media/qr/" + ticket + ".png").openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        } catch (IOException e) {
            // An IOException fails the test at once instead of leaving the scanner with no
            // picture.
            throw new AssertionError(e);
        }
        return file;
    }

    /** A QR code of the text, as a PNG. */
    private static File qr(String name, String text) {
        BitMatrix matrix;
        try {
            // The code is encoded at 400 by 400 pixels; the bitmap takes the matrix's own size.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set bits become black and clear bits white, the plain dark-on-light code a
                // scanner expects.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the pixels the scanner
            // reads.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
