/*
 * Runs the share flow end to end through the Tests helpers, which start the content server, start
 * the app and tap its views. Each test reads the expected data straight from the server's API with
 * post, then opens a player screen and its share dialog with openShare, and taps one platform with
 * shareTo. shareTo returns the params that ShareSDK recorded for that share, and the test compares
 * them with the server's values. shareTo waits until the dialog is removed, so every share needs
 * its own openShare first. The list of delivered shares is static; setUp empties it so each test's
 * counts start from zero.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.fragment.ShareFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Share, from the program's start: the share dialog of the on-demand player and of the live
 * player hands the video's or the channel's own title, text, picture and address to the platform
 * chosen (WeChat, Moments, Weibo, QQ), through the ShareSDK stand-in, which reports back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

    @Before
    public void setUp() {
        Tests.startServer();
        // The assertions of two delivered shares at the end of each test count from this empty
        // list.
        ShareSDK.clearDeliveredShares();
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void aVideoIsSharedWithItsOwnData() {
        MainActivity main = Tests.startApp();
        OnDemandPlayActivity play = openFromHome(main, "1003", "星际拓荒者");
        // Asks for the same video by its pid. The "data" object holds the share address, picture
        // and intro that the dialog is expected to pass on unchanged.
        JsonObject video = post("getVideoDetailInfo", "pid=1003").getAsJsonObject("data");
        String url = video.get("shareURL").getAsString();
        String image = video.get("horizonImage").getAsString();
        String intro = video.get("intro").getAsString();

        // openShare returns only once the grid has laid out four children, so any position from 0
        // to 3 has a child view to click.
        ShareFragment share = openShare(play, R.id.demand_title_share);
        // The dialog has its own window, so that window is captured rather than the player screen
        // behind it.
        Tests.screenshot(share.getDialog().getWindow(), "15-01-share-video");
        // Position 0 is expected to be WeChat. shareTo checks the recorded platform name, so a
        // reordered grid fails here rather than in the field checks.
        Platform.ShareParams wechat = shareTo(share, 0, Wechat.NAME);
        assertEquals("星际拓荒者", wechat.getTitle());
        assertEquals(intro, wechat.getText());
        assertEquals(image, wechat.getImageUrl());
        assertEquals(url, wechat.getUrl());
        // Both the link and the title's link carry the one share address.
        assertEquals(url, wechat.getTitleUrl());
        assertEquals(play.getString(R.string.app_name), wechat.getSite());

        // Weibo takes the title and the address as its text, and no link of its own
        Platform.ShareParams weibo = shareTo(openShare(play, R.id.demand_title_share), 2, SinaWeibo.NAME);
        // Weibo's text is the title, one space, then the address.
        assertEquals("星际拓荒者 " + url, weibo.getText());
        assertNull(weibo.getUrl());
        assertEquals(image, weibo.getImageUrl());
        // One share per shareTo call: one to WeChat and one to Weibo.
        assertEquals(2, ShareSDK.getDeliveredShares().size());
    }

    @Test
    public void aChannelIsSharedWithItsOwnData() {
        // Passes position 1 for the station and position 1 for the channel to Tests.click. The
        // title awaited next and the id "312" looked up below are the channel these positions are
        // expected to reach.
        LivingActivity living = openChannel(1, 1);
        // Sharing waits until the live screen shows the channel's title, so the dialog is built
        // from loaded data.
        Tests.await("山海卫视", () -> "山海卫视".equals(((TextView) living.findViewById(R.id.living_title)).getText()
                .toString()));
        JsonObject channel = channel("312");

        ShareFragment share = openShare(living, R.id.living_share);
        // Position 1 is expected to be Moments.
        Platform.ShareParams moments = shareTo(share, 1, WechatMoments.NAME);
        // Captured after the share, when the dialog has already closed.
        Tests.screenshot(living, "15-02-channel-shared");
        assertEquals("山海卫视", moments.getTitle());
        assertEquals("山海卫视", moments.getText());
        assertEquals(channel.get("image").getAsString(), moments.getImageUrl());
        assertEquals(channel.get("shareUrl").getAsString(), moments.getUrl());

        // QQ is checked on the title's link rather than on the plain link.
        Platform.ShareParams qq = shareTo(openShare(living, R.id.living_share), 3, QQ.NAME);
        assertEquals("山海卫视", qq.getTitle());
        assertEquals(channel.get("shareUrl").getAsString(), qq.getTitleUrl());
        assertEquals(channel.get("image").getAsString(), qq.getImageUrl());

        // the dialog's cancel closes it and shares nothing
        share = openShare(living, R.id.living_share);
        // share_lay_bottom is the dialog's cancel area. It is clicked directly on the dialog's
        // view, with no tap delay.
        share.getDialog().findViewById(R.id.share_lay_bottom).performClick();
        // Gives the dismissal 300 ms to run before the fragment is checked.
        Tests.advance(Duration.ofMillis(300));
        assertFalse(share.isAdded());
        // Still the two shares made above; the cancel recorded none.
        assertEquals(2, ShareSDK.getDeliveredShares().size());
    }

    // ---------------------------------------------------------------- the user's steps

    /** Taps the screen's share button; the share dialog it shows. */
    private static ShareFragment openShare(FragmentActivity screen, int button) {
        Tests.tap(screen.findViewById(button));
        // A one-slot array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable.
        ShareFragment[] share = new ShareFragment[1];
        // The fragment is found by the tag "shareFragment". It must have a dialog that is showing,
        // with all four grid items laid out; performItemClick in shareTo needs the child view at
        // the position.
        Tests.await("the share dialog", () -> (share[0] = (ShareFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("shareFragment")) != null && share[0].getDialog() != null
                && share[0].getDialog().isShowing() && ((GridView) share[0].getDialog().findViewById(R.id.share_list))
                .getChildCount() == 4);
        return share[0];
    }

    /**
     * Taps the platform at the position of the share dialog; the share the platform received. The
     * platform reports success: the dialog says so and closes.
     */
    private static Platform.ShareParams shareTo(ShareFragment share, int position, String platform) {
        GridView grid = share.getDialog().findViewById(R.id.share_list);
        // The size before the tap lets the check below require exactly one new share and pick it
        // as the last one.
        int before = ShareSDK.getDeliveredShares().size();
        // Calls the grid's item-click listener with the child view, position and id, as a real tap
        // on the item would.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // The dialog removes itself only after the platform's report, so this waits for the whole
        // share.
        Tests.await("the share's report", () -> !share.isAdded());
        // "分享成功" is the toast the dialog shows on a successful share.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<ShareSDK.DeliveredShare> shares = ShareSDK.getDeliveredShares();
        assertEquals(before + 1, shares.size());
        ShareSDK.DeliveredShare last = shares.get(shares.size() - 1);
        // The new share must have gone to the platform the test expects at this position.
        assertEquals(platform, last.platformName);
        return last.params;
    }

    /** Taps the home feed's item of the video; the play screen, once it shows the title. */
    private static OnDemandPlayActivity openFromHome(MainActivity main, String id, String title) {
        Tests.tapHomeItem(main, id);
        // Tests.nextStarted gives the intent that the home tap started, and Tests.open creates the
        // play screen from it.
        OnDemandPlayActivity play = Tests.open(OnDemandPlayActivity.class, Tests.nextStarted());
        TextView shown = play.findViewById(R.id.demand_title_title);
        // contentEquals compares the shown CharSequence with no toString.
        Tests.await("the title " + title, () -> title.contentEquals(shown.getText()));
        return play;
    }

    /** The live tab, the station's channel tapped: the live player, created from a copy of the intent. */
    private static LivingActivity openChannel(int station, int channel) {
        MainActivity main = Tests.startApp();
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(2, true);
        // Tab 2 of the bottom bar is the live tab. The wait needs three stations and at least one
        // channel before any click.
        Tests.await("the stations", () -> Tests.itemCount(main.findViewById(R.id.live_province_list)) == 3
                && Tests.itemCount(main.findViewById(R.id.live_programs_container)) > 0);
        RecyclerView stations = main.findViewById(R.id.live_province_list);
        RecyclerView channels = main.findViewById(R.id.live_programs_container);
        Tests.click(stations, station);
        // After the station is clicked its channel list holds exactly two channels.
        Tests.await("the station's channels", () -> channels.getAdapter().getItemCount() == 2);
        Tests.click(channels, channel);
        // Writing the started intent into a Parcel and reading it back makes every extra go
        // through its parcelled form, as when an intent crosses processes on a device.
        Parcel parcel = Parcel.obtain();
        try {
            Tests.nextStarted().writeToParcel(parcel, 0);
            // Rewinds to the start; without this the read would begin at the end of the written
            // data.
            parcel.setDataPosition(0);
            return Tests.open(LivingActivity.class, Intent.CREATOR.createFromParcel(parcel));
        } finally {
            // Returns the parcel to Android's pool in finally, even when opening the activity
            // throws.
            parcel.recycle();
        }
    }

    // ---------------------------------------------------------------- the server's data

    /** The channel as the server's live list gives it. */
    private static JsonObject channel(String id) {
        // Walks every station's channelList and returns the first channel whose id matches.
        for (JsonElement station : post("getLiveInfo", "").getAsJsonObject("data").getAsJsonArray("list")) {
            for (JsonElement c : station.getAsJsonObject().getAsJsonArray("channelList")) {
                if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                    return c.getAsJsonObject();
                }
            }
        }
        // An id in no station fails the test.
        throw new AssertionError("no channel " + id);
    }

    /** POSTs a form to the content server's API, as the program does; its answer. */
    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:32201/" + path).openConnection();
            // setDoOutput turns the request into a POST with a body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                // An empty form, as for getLiveInfo, writes no bytes.
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // Reads the whole body as UTF-8; an answer that is not a JSON object throws.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // I/O failures become AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
