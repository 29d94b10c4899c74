/*
 * Plays on-demand videos under Robolectric against the local content server, with a stub player
 * whose duration comes from a system property. Most tests set the network kind, start the app, and
 * open a play screen from the home feed through openFromHome. openFromHome stores that screen's
 * controller in the screen field, and leave, fullScreen and portrait drive the same controller, so
 * they act only on the screen opened last. Results are checked on the screen's views and on
 * dialogs found by fragment tag. They are also checked against the server's own state through api,
 * the guest's local records through guestRecord, and the quality uploads through qoeUrls.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.base.BaseCanPlayActivity;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoJPush;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;
import com.torvevo.pandatv.ui.dialog.UnSiChuanDialogFragment;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.UserManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Video on demand: the play screen (OnDemandPlayActivity) opened from the home feed, with its
 * definitions, episodes, recommendations, like, collect, authorization outcomes, province rule,
 * mobile-data prompt, play records, continue-from-TV and the playback quality report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VodTest {

    /**
     * This is the base of the served video addresses. The quality check compares uploads to it
     * plus the video id and definition file, for example 1003/sd.mp4.
     */
    private static final String MEDIA = "http://api.example:32201/media/vod/";

    /**
     * This holds the controller of the play screen opened last. openFromHome and the push test set
     * it; leave, fullScreen and portrait use it, so they may only follow an opening.
     */
    private ActivityController<OnDemandPlayActivity> screen;

    @Before
    public void setUp() throws InterruptedException {
        Tests.startServer();
        // xUtils drops a click within 300 ms of real time after the last one, a test's before too
        Thread.sleep(350);
        // Phone-state permission is held before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // videos of two hours, so that the five-minute trial and the TV's place fall inside them
        System.setProperty("ijk.stub.duration.ms", "7200000");
    }

    @After
    public void tearDown() {
        // Both properties the tests set are cleared, so neither carries over to a later test.
        System.clearProperty("ijk.stub.duration.ms");
        System.clearProperty("location.province");
        Tests.endProcess();
    }

    @Test
    public void twoVideosPlayWithTheirDefinitionsEpisodesAndRecommendations() {
        // Wi-Fi is set first, so playback starts without the mobile-data prompt that another test
        // covers.
        Tests.wifi();
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18610000001");

        // a single film: no episodes, its recommendations, its two definitions
        OnDemandPlayActivity play = openFromHome(main, "1003", "星际拓荒者");
        // A single film hides the episodes row.
        assertEquals(View.GONE, play.findViewById(R.id.demand_item_anthology).getVisibility());
        RecyclerView recommended = play.findViewById(R.id.demand_list_reocmmend);
        // Recommendations load asynchronously, so the wait is for at least one item.
        Tests.await("the recommendations", () -> Tests.itemCount(recommended) > 0);
        // The title's right side opens the details, which hold origin and actors.
        Tests.tap(play.findViewById(R.id.demand_title_lay_right));
        assertEquals("美国", Tests.text(play, R.id.demand_title_intro_origin));
        assertEquals("J. Carter, M. Lin", Tests.text(play, R.id.demand_title_intro_actors));
        awaitPictures(play);
        Tests.screenshot(play, "10-01-film");
        tapPlay(play);
        // Five seconds of play in the first definition, so its SD address reaches the quality
        // report checked at the end.
        Tests.advance(Duration.ofSeconds(5));
        fullScreen(play);
        TextView clarity = play.findViewById(R.id.player_title_hor_clarity);
        // The film starts in the first definition; position 1 in the list below picks the second.
        assertEquals("标清", clarity.getText().toString());
        Tests.tap(clarity);
        ListView streams = play.findViewById(R.id.simple_player_select_streams_list);
        Tests.screenshot(play, "10-02-film-definitions");
        // A fresh view for position 1 is passed with that position, so the list fires its item
        // listener for the second definition.
        streams.performItemClick(streams.getAdapter().getView(1, null, streams), 1, 1);
        // The wait covers both the label change and the resumed playback, since the report check
        // later expects the HD address too.
        Tests.await("the HD definition playing", () -> "高清".contentEquals(clarity.getText())
                && Tests.videoView(play).isPlaying());
        Tests.advance(Duration.ofSeconds(5));
        // Tapping the video shows the player's controls for the screenshot.
        Tests.tapVideo(play);
        assertTrue(Tests.videoView(play).isPlaying());
        Tests.screenshot(play, "10-03-film-hd");
        // The device turns back to portrait before a recommendation is tapped on the portrait
        // layout.
        portrait(play);

        // a recommendation opens on the same screen
        String other = recommendationTitle(recommended, 0);
        // The title was read before this tap, so it is known which title the same screen must load
        // next.
        Tests.tap(recommended.findViewHolderForAdapterPosition(0).itemView);
        Tests.awaitLoaded(play, other);
        // it goes on playing there
        Tests.await("the recommendation playing", () -> Tests.videoView(play).isPlaying());
        Tests.advance(Duration.ofSeconds(2));
        Tests.screenshot(play, "10-04-recommendation");
        // Leaving destroys the screen, which is why the series below is opened anew from home.
        leave();

        // a series: its episodes, from the list of all episodes
        OnDemandPlayActivity series = openFromHome(main, "5002", "刑侦档案 第1集");
        RecyclerView episodes = series.findViewById(R.id.demand_list_anthology);
        // The series has ten episodes, and the count text beside the row must agree with that.
        Tests.await("the episodes", () -> Tests.itemCount(episodes) == 10);
        assertEquals("10集", ((TextView) series.findViewById(R.id.demand_item_right_anthology)).getText().toString());
        awaitPictures(series);
        Tests.screenshot(series, "10-05-series");
        Tests.tap(series.findViewById(R.id.demand_item_right_anthology_lay));
        // The sheet of all episodes is a dialog fragment under the play screen's playlist tag.
        DialogFragment sheet = awaitDialog(series, OnDemandPlayActivity.TAG_PLAYLIST);
        RecyclerView all = sheet.getDialog().findViewById(R.id.demand_list_fg_list);
        // The wait also needs position 2's holder, because tapping it needs its laid-out view.
        Tests.await("the sheet of all episodes", () -> Tests.itemCount(all) == 10
                && all.findViewHolderForAdapterPosition(2) != null);
        Tests.screenshot(sheet.getDialog().getWindow(), "10-06-episode-sheet");
        // Position 2 is the third entry, so the screen must load the third episode's title.
        Tests.tap(all.findViewHolderForAdapterPosition(2).itemView);
        Tests.awaitLoaded(series, "刑侦档案 第3集");
        tapPlay(series);
        // Eight seconds of play before leaving, so this playback is reported as well.
        Tests.advance(Duration.ofSeconds(8));
        Tests.tapVideo(series);
        Tests.screenshot(series, "10-07-episode-playing");
        leave();

        // each playback reached the quality report's server with the address played
        Tests.await("the quality records", () -> qoeUrls().contains(MEDIA + "500203/sd.mp4"));
        String urls = qoeUrls();
        // The whole list is the failure message, so a miss shows what was reported.
        assertTrue(urls, urls.contains(MEDIA + "1003/sd.mp4") && urls.contains(MEDIA + "1003/hd.mp4"));
    }

    @Test
    public void likeAndCollectChangeTheServerAndTheScreen() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13510000002");
        OnDemandPlayActivity play = openFromHome(main, "1002", "雾港迷踪");
        TextView likes = play.findViewById(R.id.demand_title_like_num);
        // The count is taken first, so the like can be checked as exactly one more, both on screen
        // and on the server.
        int before = Integer.parseInt(likes.getText().toString());

        Tests.tap(play.findViewById(R.id.demand_title_like));
        Tests.await("the like", () -> likes.getText().toString().equals(String.valueOf(before + 1)));
        Tests.tap(play.findViewById(R.id.demand_title_collect));
        // The collect view's drawable resource tells collected from not collected.
        ImageView collect = play.findViewById(R.id.demand_title_collect);
        Tests.await("the favourite", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                == R.drawable.icon_collected_demand);
        awaitPictures(play);
        Tests.screenshot(play, "10-08-liked-and-collected");

        // The server's record is read with the logged-in user's token: up and upcount reflect the
        // like, and fav reflects the collection.
        JsonObject detail = api("getVideoDetailInfo", "pid", "1002", "token", token()).getAsJsonObject("data");
        assertTrue(detail.get("up").getAsBoolean());
        assertEquals(before + 1, detail.get("upcount").getAsInt());
        assertTrue(detail.get("fav").getAsBoolean());
        // The collection list queried with type 0 must start with this video.
        assertEquals("1002", api("getCollectionList", "token", token(), "type", "0").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("videoId").getAsString());

        // a second tap on collect takes the favourite back
        Tests.tap(play.findViewById(R.id.demand_title_collect));
        Tests.await("the favourite removed", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                == R.drawable.icon_uncollect_demand);
        // After the second tap the server's collection list is empty again.
        assertEquals(0, api("getCollectionList", "token", token(), "type", "0").getAsJsonObject("data")
                .getAsJsonArray("list").size());
        leave();
    }

    @Test
    public void aGuestGetsTheTrialAndTheLoginPromptThenPlaysAllOnceLoggedIn() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        OnDemandPlayActivity play = openFromHome(main, "1001", "长河落日");
        // A guest sees the login prompt text and a visible login button.
        assertEquals(play.getString(R.string.toast_uni_login_continue), Tests.text(play, R.id.top_login_tx_toast));
        assertEquals(View.VISIBLE, play.findViewById(R.id.top_login_unlogin_login).getVisibility());
        awaitPictures(play);
        Tests.screenshot(play, "10-09-guest");

        // collecting needs a login: the login dialog comes instead
        Tests.tap(play.findViewById(R.id.demand_title_collect));
        // Collecting opens the login dialog, which is cancelled here; the half second lets it
        // close before play.
        awaitDialog(play, "fragment_login").getDialog().cancel();
        Tests.advance(Duration.ofMillis(500));

        // a guest may watch the first five minutes
        tapPlay(play);
        // Four minutes in, the video still plays inside the trial.
        Tests.advance(Duration.ofMinutes(4));
        assertTrue(Tests.videoView(play).isPlaying());
        // One more minute and two seconds takes playback to 302 s, past the 300 s trial.
        Tests.advance(Duration.ofMinutes(1).plusSeconds(2));
        assertEquals(View.VISIBLE, play.findViewById(R.id.top_login_lay_pilot).getVisibility());
        // At the trial's end, playback stops and the pilot bar asks for a login.
        assertTrue(!Tests.videoView(play).isPlaying());
        assertEquals(play.getString(R.string.login_continue_play), Tests.text(play, R.id.top_login_lay_pilot_toast));
        Tests.screenshot(play, "10-10-guest-trial-ended");

        // logging in from the trial's end lets the video play on in full
        Tests.tap(play.findViewById(R.id.top_login_pilot_btn_login));
        // The login goes through the dialog that the trial bar's button opens.
        logInWith(play, "18610000003");
        Tests.await("the whole video playing", () -> Tests.videoView(play).isPlaying()
                && play.findViewById(R.id.top_login_lay_pilot).getVisibility() != View.VISIBLE);
        // Once logged in, the guest bar is gone.
        assertEquals(View.GONE, play.findViewById(R.id.top_login_lay_unlogin).getVisibility());
        Tests.advance(Duration.ofMinutes(2));
        assertTrue(Tests.videoView(play).isPlaying());
        // About 302 s at resume plus two minutes is roughly 422 s, so the position must be past
        // 300000 ms, the trial's end.
        assertTrue(Tests.videoView(play).getCurrentPosition() > 300000);
        // the player's controls answer again
        Tests.tapVideo(play);
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_bottom_bar).getVisibility());
        Tests.screenshot(play, "10-11-logged-in-plays-on");
        leave();
    }

    @Test
    public void authorizationCodesOfUsersWhoMayNotWatchEverything() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13510000006");

        // a subscribers' series, for a user who is not a subscriber: refused, no login button
        OnDemandPlayActivity play = openFromHome(main, "5001", "城南旧梦 第1集");
        // A refusal that logging in cannot change shows its text with the login button hidden.
        assertEquals(play.getString(R.string.toast_ununi_fail), Tests.text(play, R.id.top_login_tx_toast));
        assertEquals(View.GONE, play.findViewById(R.id.top_login_unlogin_login).getVisibility());
        awaitPictures(play);
        Tests.screenshot(play, "10-12-not-a-subscriber");
        leave();

        // a video limited to set-top box users: the bind button instead
        play = openFromHome(main, "5004", "都市男女 第1集");
        // For a box-only video the same button is labelled bind.
        assertEquals(play.getString(R.string.ip_limit), Tests.text(play, R.id.top_login_tx_toast));
        assertEquals(play.getString(R.string.bind), Tests.text(play, R.id.top_login_unlogin_login));
        // Tapping that button opens the bind dialog instead of a login.
        Tests.tap(play.findViewById(R.id.top_login_unlogin_login));
        awaitDialog(play, OnDemandPlayActivity.TAG_BIND_STB);
        leave();
    }

    @Test
    public void aProvinceVideoPlaysOnlyInTheProvince() {
        Tests.wifi();
        // This is the province the device's location reports, set before the app starts.
        System.setProperty("location.province", "重庆市");
        MainActivity main = Tests.startApp();
        OnDemandPlayActivity play = openFromHome(main, "5004", "都市男女 第1集");
        // A plain tap is used here, not tapPlay, because playback must not start.
        Tests.tap(play.findViewById(R.id.demand_top_play));
        DialogFragment notHere = awaitDialog(play, BaseCanPlayActivity.TAG_LOCATION_SC);
        assertTrue(notHere instanceof UnSiChuanDialogFragment);
        Tests.screenshot(notHere.getDialog().getWindow(), "10-13-not-in-the-province");
        // The player may not exist yet, so a null view also counts as not playing.
        assertTrue(Tests.videoView(play) == null || !Tests.videoView(play).isPlaying());
        Tests.tap(notHere.getDialog().findViewById(R.id.unsichuan_know));

        // the device moves into the province: its next fix lets the video play
        System.setProperty("location.province", "四川省");
        // Time moves past a minute, so the next location fix with the new province comes before
        // the next tap.
        Tests.advance(Duration.ofSeconds(61));
        // tapPlay fails unless the video now plays.
        tapPlay(play);
        leave();
    }

    @Test
    public void onMobileDataThePlayerAsksFirst() {
        // Mobile data is set before start, so the first play asks.
        mobile();
        MainActivity main = Tests.startApp();
        OnDemandPlayActivity play = openFromHome(main, "1201", "山河岁月");
        Tests.tap(play.findViewById(R.id.demand_top_play));
        DialogFragment prompt = awaitDialog(play, BaseCanPlayActivity.TAG_NETPROMPT);
        Tests.screenshot(prompt.getDialog().getWindow(), "10-14-mobile-data-prompt");
        Tests.tap(prompt.getDialog().findViewById(R.id.net_prompt_cancel));
        // After declining, nothing plays two seconds later.
        Tests.advance(Duration.ofSeconds(2));
        assertTrue(Tests.videoView(play) == null || !Tests.videoView(play).isPlaying());

        // A second try asks again, and continuing lets the video play.
        Tests.tap(play.findViewById(R.id.demand_top_play));
        prompt = awaitDialog(play, BaseCanPlayActivity.TAG_NETPROMPT);
        Tests.tap(prompt.getDialog().findViewById(R.id.net_prompt_continue));
        Tests.await("the video playing", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
        leave();

        // playing on Wi-Fi, the device falls back to mobile data: paused and asked; declined, the
        // place reached is what the play record keeps
        Tests.wifi();
        OnDemandPlayActivity other = openFromHome(main, "5201", "行走江南 水乡");
        tapPlay(other);
        // Ten seconds into playback, the active network becomes mobile.
        Tests.advance(Duration.ofSeconds(10));
        mobile();
        // The connectivity broadcast is sent here so the open screen learns of the change.
        other.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        prompt = awaitDialog(other, BaseCanPlayActivity.TAG_NETPROMPT);
        assertTrue(!Tests.videoView(other).isPlaying());
        Tests.tap(prompt.getDialog().findViewById(R.id.net_prompt_cancel));
        leave();
        // The play length is in seconds and is read from the local guest history.
        int place = guestRecord("520101").getPlayLength();
        // The range of 10 to 12 allows for the ten seconds played plus the moment before the
        // pause.
        assertTrue("recorded at " + place, place >= 10 && place <= 12);
    }

    @Test
    public void aSecondOpeningResumesWhereTheGuestLeft() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        OnDemandPlayActivity play = openFromHome(main, "1004", "夏日微风");
        tapPlay(play);
        // Forty seconds are played before leaving.
        Tests.advance(Duration.ofSeconds(40));
        leave();
        WoHistory record = guestRecord("1004");
        assertTrue("recorded at " + record.getPlayLength(), record.getPlayLength() >= 40);

        OnDemandPlayActivity again = openFromHome(main, "1004", "夏日微风");
        tapPlay(again);
        // The record is in seconds and the player position in milliseconds: a 40 s record must
        // resume at 40000 ms or later.
        assertTrue("resumed at " + Tests.videoView(again).getCurrentPosition(),
                Tests.videoView(again).getCurrentPosition() >= record.getPlayLength() * 1000);
        leave();
    }

    @Test
    public void aSecondOpeningResumesWhereTheUserLeft() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13510000004");
        OnDemandPlayActivity play = openFromHome(main, "1006", "孤岛救援");
        tapPlay(play);
        Tests.advance(Duration.ofSeconds(30));
        leave();
        // the program sends the record in the background as the player closes
        JsonArray[] records = new JsonArray[1];
        // The server's list is polled, and the last answer is kept in a one-element array for
        // reading after the wait.
        Tests.await("the play record on the server", () -> (records[0] = api("getUserPlayRecord", "token", token(),
                "recordType", "0").getAsJsonObject("data").getAsJsonArray("list")).size() > 0);
        JsonObject record = records[0].get(0).getAsJsonObject();
        assertEquals("1006", record.get("pid").getAsString());
        int place = record.get("playLength").getAsInt();
        assertTrue("recorded at " + place, place >= 30);

        OnDemandPlayActivity again = openFromHome(main, "1006", "孤岛救援");
        tapPlay(again);
        // Seconds times 1000 gives the minimum resume position in milliseconds.
        assertTrue(Tests.videoView(again).getCurrentPosition() >= place * 1000);
        leave();
    }

    @Test
    public void continuesWhereTheBoundSetTopBoxStopped() {
        Tests.wifi();
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13510000005");
        OnDemandPlayActivity play = openFromHome(main, "1003", "星际拓荒者");
        // Continuing from the TV without a bound box first offers to bind one.
        Tests.tap(play.findViewById(R.id.demand_title_continue));
        DialogFragment bind = awaitDialog(play, OnDemandPlayActivity.TAG_BIND_STB);
        Tests.screenshot(bind.getDialog().getWindow(), "10-15-bind-a-box");
        Tests.tap(bind.getDialog().findViewById(R.id.bind_stb_bind));
        // The bind button starts the box screen for a result, which is captured here rather than
        // run.
        ShadowActivity.IntentForResult toBind = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(STBActivity.class.getName(), toBind.intent.getComponent().getClassName());

        // the box screen binds the box by its QR code (ScanFragment) and returns
        api("bindTopBox", "token", token(), "qrcode", "TK7Q2K9LM");
        UserManager.getInstance().setBindBox(play, true);
        // RESULT_OK goes back to the play screen with the intent it started.
        shadowOf(play).receiveResult(toBind.intent, Activity.RESULT_OK, null);
        Tests.await("the video playing from the TV's place", () -> Tests.videoView(play) != null
                && Tests.videoView(play).isPlaying());
        // The position must be at or past 3600000 ms; the two-hour stub duration leaves room for
        // that.
        assertTrue(Tests.videoView(play).getCurrentPosition() >= 3600 * 1000);
        Tests.advance(Duration.ofSeconds(5));
        Tests.tapVideo(play);
        Tests.screenshot(play, "10-16-continued-from-the-tv");
        leave();
    }

    @Test
    public void aPushOfAVideoNoLongerOfferedShowsTheNotice() {
        Tests.wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A push of type 0 for video 1012 rides on the launch intent under the main screen's
        // extra.
        WoJPush push = new WoJPush();
        push.setType(0);
        push.setSourceId("1012");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The push is attached before the splash is built, so the splash receives it on start.
        launch.putExtra(MainActivity.EX_PUSH_DATA, push);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The ad pager must have its adapter before the countdown view is tapped.
        Tests.await("the splash's ads", () -> Tests.find(splash.findViewById(R.id.splash_images),
                android.support.v4.view.ViewPager.class).getAdapter() != null);
        Tests.tap(splash.findViewById(R.id.cun_down));
        // peek leaves the intent queued for nextStarted to take.
        Tests.await("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Tests.open(MainActivity.class, Tests.nextStarted());
        // The start after the main screen's is the play screen, built on the stored controller.
        screen = Robolectric.buildActivity(OnDemandPlayActivity.class, Tests.nextStarted()).setup();
        OnDemandPlayActivity play = screen.get();
        Tests.awaitLoaded(play, "旧时光");
        Tests.tap(play.findViewById(R.id.demand_top_play));
        // Playing a video no longer offered shows the un-shelve dialog.
        DialogFragment gone = awaitDialog(play, BaseCanPlayActivity.TAG_UN_SHELVE);
        Tests.screenshot(gone.getDialog().getWindow(), "10-17-no-longer-offered");
        Tests.tap(gone.getDialog().findViewById(R.id.unsichuan_know));
        // Its acknowledge button closes the play screen.
        Tests.await("the screen closing", play::isFinishing);
    }

    // ---------------------------------------------------------------- helpers

    private static String token() {
        return UserManager.getInstance().getToken();
    }

    @SuppressWarnings("deprecation")
    private static void mobile() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
    }

    /** Logs in through the login dialog the screen shows. */
    private static void logInWith(FragmentActivity screen, String phone) {
        // The helper asks for a code, types the one the SMS carries, taps login, and returns once
        // UserManager reports a login.
        Dialog dialog = awaitDialog(screen, "fragment_login").getDialog();
        ((TextView) dialog.findViewById(R.id.login_et_phone)).setText(phone);
        Tests.tap(dialog.findViewById(R.id.login_tx_get_verification));
        String[] code = new String[1];
        // The code is polled until Tests.smsCode has one for this phone.
        Tests.await("the code's SMS", () -> (code[0] = Tests.smsCode(phone)) != null);
        ((TextView) dialog.findViewById(R.id.login_et_verification)).setText(code[0]);
        Tests.tap(dialog.findViewById(R.id.login_tx_login));
        Tests.await("the login", () -> UserManager.getInstance().isLogin());
    }

    /** The guest's play record of the video, read as the history list reads it (HistoryCacheUtil). */
    private static WoHistory guestRecord(String id) {
        List<WoHistory> found = new ArrayList<>();
        boolean[] done = new boolean[1];
        // The history query answers through a callback; the flag lets the test wait for it, and a
        // null result counts as no records.
        HistoryCacheUtil.getNoUerHistoryList(new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                if (result != null) {
                    found.addAll(result);
                }
                done[0] = true;
            }
        });
        Tests.await("the guest's records", () -> done[0]);
        // The first record with the id is returned; if none matches, an assertion error lists what
        // was found.
        for (WoHistory h : found) {
            if (id.equals(h.getVideoId())) {
                return h;
            }
        }
        throw new AssertionError("no guest record of " + id + " in " + found);
    }

    /** POSTs a form to the content server's API, as the program does, and returns its answer. */
    private static JsonObject api(String path, String... params) {
        // params alternate name and value, so their count must be even.
        try {
            StringBuilder form = new StringBuilder();
            // For example, ("pid", "1002", "token", t) becomes pid=1002&token= followed by the
            // URL-encoded token.
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:32201/" + path).openConnection();
            // Output is enabled, which makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // Any rs other than 200 fails, with the whole answer as the message.
                assertEquals(answer.toString(), 200, answer.get("rs").getAsInt());
                return answer;
            }
        } catch (java.io.IOException e) {
            // I/O errors become assertion errors, so callers declare nothing.
            throw new AssertionError(e);
        }
    }

    /** Taps the home feed's item of the video and waits for the play screen to show its title. */
    private OnDemandPlayActivity openFromHome(MainActivity main, String id, String title) {
        // The feed tap starts the play screen. Its intent is built into the stored controller, and
        // the wait is for the title.
        Tests.tapHomeItem(main, id);
        screen = Robolectric.buildActivity(OnDemandPlayActivity.class, Tests.nextStarted()).setup();
        Tests.awaitLoaded(screen.get(), title);
        return screen.get();
    }

    /** The dialog fragment the screen shows under the tag, once it is showing. */
    private static DialogFragment awaitDialog(FragmentActivity activity, String tag) {
        // The wait is until the fragment exists, has a dialog, and that dialog shows.
        Tests.await("the dialog " + tag, () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        // The fragment is looked up again by tag after the wait.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the video's picture and the recommendations' pictures in view. */
    private static void awaitPictures(OnDemandPlayActivity play) {
        RecyclerView recommended = play.findViewById(R.id.demand_list_reocmmend);
        Tests.await("the pictures", () -> {
            // The check is not ready until the poster is loaded and the recommendation list has
            // children.
            if (!Tests.isLoaded(((ImageView) play.findViewById(R.id.demand_ex_img)).getDrawable())
                    || recommended.getChildCount() == 0) {
                return false;
            }
            // In each visible child, the first ImageView, if there is one, must have its picture
            // loaded.
            for (int i = 0; i < recommended.getChildCount(); i++) {
                ImageView img = Tests.find(recommended.getChildAt(i), ImageView.class);
                if (img != null && !Tests.isLoaded(img.getDrawable())) {
                    return false;
                }
            }
            return true;
        });
        // the pictures fade in from their first drawing on
        View decor = play.getWindow().getDecorView();
        // The window is drawn once into an offscreen bitmap to start the fade, and the half second
        // after lets it finish.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.advance(Duration.ofMillis(500));
    }

    private static void tapPlay(OnDemandPlayActivity play) {
        // Play is tapped, then the wait is until the player exists and plays.
        Tests.tap(play.findViewById(R.id.demand_top_play));
        Tests.await("the video playing", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
    }

    /** Taps the player's full-screen button and turns the device as the program asks. */
    private void fullScreen(OnDemandPlayActivity play) {
        View button = play.findViewById(R.id.app_video_fullscreen);
        Tests.tap(button);
        // The test turns the device itself with the land qualifier and a configuration change on
        // the stored controller.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        Tests.advance(Duration.ofMillis(500));
    }

    private void portrait(OnDemandPlayActivity play) {
        // Back leaves full screen, then the device turns back to portrait.
        play.onBackPressed();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        Tests.advance(Duration.ofMillis(500));
    }

    /** Leaves the play screen as the back key does: pause, stop, destroy. */
    private void leave() {
        // A second before and a second after the teardown let pending work run, both with the
        // screen alive and after it is destroyed.
        Tests.advance(Duration.ofSeconds(1));
        screen.pause().stop().destroy();
        Tests.advance(Duration.ofSeconds(1));
    }

    private static String recommendationTitle(RecyclerView list, int position) {
        // The holder at that position must be laid out; the first TextView in it is taken as the
        // title.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return Tests.find(h.itemView, TextView.class).getText().toString();
    }

    /** The video addresses of the quality records the server received. */
    private static String qoeUrls() {
        StringBuilder sb = new StringBuilder();
        // Each upload the stub recorded has a body whose data array holds name and value fields.
        // Only the VideoURL values are kept, one per line.
        for (JsonElement upload : JsonParser.parseString(Tests.stub("/_stub/qoe")).getAsJsonArray()) {
            JsonObject body = upload.getAsJsonObject().getAsJsonObject("body");
            for (JsonElement field : body.getAsJsonArray("data")) {
                if ("VideoURL".equals(field.getAsJsonObject().get("name").getAsString())) {
                    sb.append(field.getAsJsonObject().get("value").getAsString()).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
