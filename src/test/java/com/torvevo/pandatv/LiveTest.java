/*
 * Robolectric tests that drive the live tab and the live player against the server that Tests
 * starts before each test. Every test reaches the tab through liveTab, directly or through
 * openChannel, and optionally logs in with a phone number. Screens are opened by replaying the
 * intents Tests records as started, and asynchronous list loads and playback are waited for with
 * Tests.await. Expected guide content is fetched straight from the server and compared with what
 * the adapters show, while collection state is read from the WoChannel table. The player is
 * reached by reflection into BaseCanPlayActivity, and Tests.screenshot captures each checked
 * state.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.base.BaseCanPlayActivity;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.MyChannelActivity;
import com.torvevo.pandatv.ui.adapter.LivingProgramAdapter;
import com.torvevo.pandatv.ui.dialog.UnSiChuanDialogFragment;
import com.torvevo.pandatv.ui.fragment.LiveFragment;
import com.torvevo.pandatv.ui.fragment.LivingLookBackFragment;
import com.torvevo.pandatv.ui.fragment.ProgramListFragment;
import com.torvevo.pandatv.ui.fragment.ShareFragment;
import com.torvevo.pandatv.ui.util.FloatViedioUtils;
import com.torvevo.pandatv.ui.widget.WoPlayerView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The live tab and the live player, from the program's start: stations and channels, playing
 * channels of two stations, the three days of the guide with the programme on air, look-back of a
 * past programme, collected channels (tab and "my channels"), share, and the province rule.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest {

    /**
     * Prefix of every stream URL the player is expected to use; playing() appends a path such as
     * live/301/hd.m3u8 and compares the whole string with the player's current URL.
     */
    private static final String MEDIA = "http://api.example:32201/media/";

    @Before
    public void setUp() {
        // Runs before each test, so the guide lookups and the streams in every test use the server
        // this starts.
        Tests.startServer();
    }

    @After
    public void tearDown() {
        // Only the province test sets this property; clearing it here keeps later tests from
        // inheriting its location even when that test fails midway.
        System.clearProperty("location.province");
        Tests.endProcess();
    }

    @Test
    public void liveTabListsTheStationsWithTheirChannels() {
        // No phone number is passed, so the tab is shown without logging in.
        MainActivity main = liveTab(null);
        RecyclerView stations = main.findViewById(R.id.live_province_list);
        RecyclerView channels = main.findViewById(R.id.live_programs_container);
        // Rows 0 and 2 of the tab's three stations are checked; the player's station list, seen
        // later, has one more row in front.
        assertEquals("综合", rowText(stations, 0, R.id.item_live_station_name));
        assertEquals("本地", rowText(stations, 2, R.id.item_live_station_name));
        assertEquals("新闻频道", rowText(channels, 1, R.id.item_live_title));

        // Tapping station 1 reloads the channel list asynchronously, so the count of two is
        // awaited before the rows are read.
        Tests.click(stations, 1);
        Tests.await("卫视's channels", () -> channels.getAdapter().getItemCount() == 2);
        assertEquals("星河卫视", rowText(channels, 0, R.id.item_live_title));
        assertEquals("山海卫视", rowText(channels, 1, R.id.item_live_title));
        // Index 2 is today, because guide() returns the day before yesterday first; onAir picks
        // today's programme that started last before now.
        JsonArray programmes = guide("311").get(2).getAsJsonObject().getAsJsonArray("programmes");
        String onAir = programmes.get(onAir(programmes)).getAsJsonObject().get("title").getAsString();
        // Only the ending is checked: a space and the on-air title, whatever precedes them.
        assertTrue(rowText(channels, 0, R.id.item_live_program).endsWith(" " + onAir));
        // Pictures must be loaded and faded in before the screenshot, or the image would depend on
        // loading speed.
        awaitImages(channels);
        Tests.screenshot(main, "09-01-live-tab");
    }

    @Test
    public void twoChannelsOfTwoStationsPlayTheirOwnStreams() {
        // First station, first channel, logged in with a phone number no other test in this class
        // uses.
        LivingActivity living = openChannel(0, 0, "13509000001");
        Tests.await("综合一台's live stream", () -> playing(living, "live/301/hd.m3u8"));
        assertEquals("综合一台", Tests.text(living, R.id.living_title));
        Tests.screenshot(living, "09-02-living-301");

        ((ViewPager) living.findViewById(R.id.can_scroll_view)).setCurrentItem(1);
        // Page 1 of the player's pager holds the station and channel lists beside the player.
        RecyclerView stations = living.findViewById(R.id.living_channels_station_list);
        RecyclerView channels = living.findViewById(R.id.living_channels_lists);
        // Four stations here against the tab's three: the extra row comes first, so index 2 below
        // is the station found at index 1 in the tab.
        Tests.await("the stations beside the player, the first one chosen", () -> stations.getAdapter() != null
                && stations.getAdapter().getItemCount() == 4 && channels.getAdapter() != null);
        assertEquals("我的", rowText(stations, 0, R.id.item_live_station_name));
        Tests.click(stations, 2);
        // The channel list may be hidden until a station is chosen, so both its visibility and its
        // count are awaited.
        Tests.await("卫视's channels", () -> channels.getVisibility() == View.VISIBLE
                && channels.getAdapter().getItemCount() == 2);
        Tests.click(channels, 0);
        // The tap switches the stream inside the same LivingActivity, and its title follows.
        Tests.await("星河卫视's live stream", () -> playing(living, "live/311/hd.m3u8"));
        assertEquals("星河卫视", Tests.text(living, R.id.living_title));
        awaitImages(channels);
        Tests.screenshot(living, "09-03-living-311");
    }

    @Test
    public void eachGuideDayListsTheProgrammesOfItsDate() {
        LivingActivity living = openChannel(0, 0, "13509000002");
        JsonArray guide = guide("301");
        // Tab ids in the order today, yesterday, the day before; index d pairs with
        // LocalDate.now() minus d days.
        int[] days = {R.id.living_back_today, R.id.living_back_yesterday, R.id.living_back_freyesterday};
        for (int d = 0; d < 3; d++) {
            String date = LocalDate.now().minusDays(d).toString();
            RecyclerView list = dayList(living, days[d]);
            Tests.await(date + "'s programmes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // guide() lists days oldest first, so day d sits at index 2 - d: today at 2, the day
            // before yesterday at 0.
            JsonObject day = guide.get(2 - d).getAsJsonObject();
            assertEquals(date, day.get("date").getAsString());
            JsonArray expected = day.getAsJsonArray("programmes");
            LivingProgramAdapter shown = (LivingProgramAdapter) list.getAdapter();
            // Count, titles and start strings must match the server's entries one for one and in
            // the same order.
            assertEquals(expected.size(), shown.getItemCount());
            for (int i = 0; i < expected.size(); i++) {
                JsonObject p = expected.get(i).getAsJsonObject();
                assertEquals(p.get("title").getAsString(), shown.getItem(i).getTitle());
                assertEquals(p.get("start").getAsString(), shown.getItem(i).getStart());
            }
            // Besides the adapter data, the bound row 1 is read so the title is shown to reach the
            // view.
            assertEquals(expected.get(1).getAsJsonObject().get("title").getAsString(),
                    rowText(list, 1, R.id.item_programs_title));
            // Produces 09-04, 09-05 and 09-06 for d = 0, 1 and 2.
            Tests.screenshot(living, "09-0" + (4 + d) + "-guide-day" + d);
        }
    }

    @Test
    public void pastProgrammePlaysFromTheLookBackUrlWithItsStartAndEnd() {
        LivingActivity living = openChannel(0, 0, "13509000003");
        // Live playback is awaited first, so the later URL shows that the look-back stream
        // replaced it.
        Tests.await("the live stream", () -> playing(living, "live/301/hd.m3u8"));
        RecyclerView yesterday = dayList(living, R.id.living_back_yesterday);
        // The server's guide gives yesterday twelve programmes, and row 1 is the one tapped.
        Tests.await("yesterday's programmes", () -> yesterday.getAdapter() != null
                && yesterday.getAdapter().getItemCount() == 12);
        assertEquals("精彩回放", rowText(yesterday, 1, R.id.item_programs_title));
        Tests.click(yesterday, 1);

        // BASIC_ISO_DATE gives an eight-digit yyyyMMdd date, so each bound in the path is that
        // date followed by HHmmss, such as 020000 for 02:00.
        String day = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        Tests.await("the look-back stream of 02:00-06:00",
                () -> playing(living, "lookback/301/" + day + "020000-" + day + "060000/hd.m3u8"));
        // 02:00 to 06:00 is four hours: 4 × 3600 × 1000 = 14,400,000 ms, and a look-back stream is
        // not live.
        assertEquals(4 * 3600 * 1000L, player(living).getDuration());
        assertFalse(player(living).isLive());
        Tests.screenshot(living, "09-07-look-back");
    }

    @Test
    public void todaysGuideMarksTheProgrammeOnAirAndMovesTheMarkWhenTheNextBegins() {
        // the guide is laid out on the local day, whose last programme has no next one: the test runs
        // where it is 10:00 now, in the middle of a programme
        TimeZone zone = TimeZone.getDefault();
        // zoneAt(10) picks an offset where the local clock reads 10:00; the guide times parsed by
        // millis are read in that zone too.
        TimeZone.setDefault(zoneAt(10));
        try {
            guideMarkMoves();
        } finally {
            // Restored in finally, so other tests in the same JVM keep the original zone even if
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    private void guideMarkMoves() {
        LivingActivity living = openChannel(0, 0, "13509000004");
        RecyclerView today = dayList(living, R.id.living_back_today);
        Tests.await("today's programmes", () -> today.getAdapter() != null && today.getAdapter().getItemCount() == 12);
        // Today's programmes from the server; millis parses their start strings in the zone set
        // above.
        JsonArray programmes = guide("301").get(2).getAsJsonObject().getAsJsonArray("programmes");
        // With the local clock at 10:00, a programme follows the one on air, so onAir + 1 below is
        // a valid index.
        int onAir = onAir(programmes);
        String mark = living.getString(R.string.on_air);
        assertEquals(mark, status(today, onAir));

        // the fragment set an alarm for the start of the next programme; the clock passes it
        ShadowAlarmManager alarms = shadowOf((AlarmManager) living.getSystemService(Context.ALARM_SERVICE));
        // The earliest alarm scheduled through AlarmManager; the test treats it as the one for the
        // next programme's start.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        // Milliseconds from the current time as ServerTime reports it to the next programme's
        // start; added to elapsedRealtime, this gives the expected trigger.
        long untilNext = millis(programmes.get(onAir + 1).getAsJsonObject().get("start").getAsString())
                - ServerTime.getInstance(0L).getServerRealTimeMilByEla();
        // A 2000 ms tolerance absorbs the time spent between scheduling the alarm and reading the
        // clocks here.
        assertEquals(SystemClock.elapsedRealtime() + untilNext, next.getTriggerAtMs(), 2000);
        // The clock goes one second past the trigger before the alarm fires, so the next programme
        // has started by the time it is handled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(untilNext + 1000));
        alarms.fireAlarm(next);
        // Lets the main looper run the work the alarm posted, so the rows rebind.
        Tests.advance(Duration.ofMillis(100));

        // The mark is now on the following row, and the previous row's status view is hidden,
        // which status() reports as an empty string.
        assertEquals(mark, status(today, onAir + 1));
        assertEquals("", status(today, onAir));
        Tests.screenshot(living, "09-08-on-air-moved");
    }

    @Test
    public void collectedChannelShowsInTheTabAndMyChannelsAndLeavesThemWhenRemoved() {
        MainActivity main = liveTab("13509000005");
        Tests.click(main.findViewById(R.id.live_programs_container), 0);
        // Tests.nextStarted gives the intent the tab started; open() builds the player from a
        // parcelled copy of it.
        Intent toLiving = Tests.nextStarted();
        LivingActivity living = open(LivingActivity.class, toLiving);
        Tests.await("综合一台", () -> player(living) != null);
        // Tapping collect saves the channel; the WoChannel row is awaited rather than read at
        // once.
        Tests.tap(living.findViewById(R.id.living_collect));
        Tests.await("the collect", () -> stored("301") != null);
        // The stored row must carry a positive collect date.
        assertTrue(stored("301").getCollectDateL() > 0);
        // The player's result is handed to the tab before the tab's collection is checked.
        back(main, living, toLiving);

        RecyclerView collects = main.findViewById(R.id.live_collect_list);
        Tests.await("the tab's collection", () -> Tests.itemCount(collects) == 1);
        assertEquals("综合一台", rowText(collects, 0, R.id.item_live_collect_name));
        // With one collected channel, the empty-collection layout is gone.
        assertEquals(View.GONE, main.findViewById(R.id.live_lay_mine_nocollect).getVisibility());
        awaitImages(collects);
        Tests.screenshot(main, "09-09-tab-collection");

        Tests.tap(myChannels(main));
        Intent toMine = Tests.nextStarted();
        // The link must start MyChannelActivity itself, checked by class name before the activity
        // is opened.
        assertEquals(MyChannelActivity.class.getName(), toMine.getComponent().getClassName());
        MyChannelActivity mine = open(MyChannelActivity.class, toMine);
        RecyclerView grid = mine.findViewById(R.id.can_content_view);
        Tests.await("my channels", () -> Tests.itemCount(grid) == 1);
        assertEquals("综合一台", rowText(grid, 0, R.id.item_live_collect_name));
        awaitImages(grid);
        Tests.screenshot(mine, "09-10-my-channels");

        // from my channels the channel plays again, shown collected; collecting again removes it
        Tests.click(grid, 0);
        Intent again = Tests.nextStarted();
        LivingActivity replay = open(LivingActivity.class, again);
        Tests.await("综合一台's live stream", () -> playing(replay, "live/301/hd.m3u8"));
        // drawable() reads the resource the icon was created from, so the collected state is
        // checked by its image.
        Tests.await("the collected mark", () -> drawable(replay, R.id.living_collect) == R.drawable.icon_collected_big);
        Tests.tap(replay.findViewById(R.id.living_collect));
        // Collecting a collected channel removes it: both the table row and the icon must change.
        Tests.await("the removal", () -> stored("301") == null
                && drawable(replay, R.id.living_collect) == R.drawable.icon_uncollect_big);
        back(mine, replay, again);
        // Once the player's result reaches my channels, its grid is awaited empty.
        Tests.await("my channels emptied", () -> Tests.itemCount(grid) == 0);
        mine.onBackPressed();
        // Closing my channels hands result code 2 to the tab, after which the tab's
        // empty-collection layout is awaited.
        shadowOf(main).receiveResult(toMine, 2, null);
        Tests.await("the tab's collection emptied", () -> Tests.itemCount(collects) == 0
                && main.findViewById(R.id.live_lay_mine_nocollect).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareOpensTheShareDialogForTheChannel() {
        // Station 1, channel 1, without logging in.
        LivingActivity living = openChannel(1, 1, null);
        Tests.await("山海卫视", () -> "山海卫视".equals(Tests.text(living, R.id.living_title)) && player(living) != null);
        Tests.tap(living.findViewById(R.id.living_share));
        // The dialog is looked up by the tag shareFragment; it must be a ShareFragment and already
        // showing.
        DialogFragment share = (DialogFragment) living.getSupportFragmentManager().findFragmentByTag("shareFragment");
        assertTrue(share instanceof ShareFragment);
        assertTrue(share.getDialog().isShowing());
        Tests.screenshot(share.getDialog().getWindow(), "09-11-share");
    }

    @Test
    public void provinceChannelPlaysOnlyWhereTheLocationIsInTheProvince() {
        // Set before the channel opens, so the first location the player sees is outside the
        // province.
        System.setProperty("location.province", "北京市");
        // Station 2, channel 2.
        LivingActivity living = openChannel(2, 2, "13509000006");
        assertEquals("本地新闻", Tests.text(living, R.id.living_title));
        // The notice is awaited under BaseCanPlayActivity's location tag before the player is
        // checked.
        Tests.await("the notice", () -> living.getSupportFragmentManager()
                .findFragmentByTag(BaseCanPlayActivity.TAG_LOCATION_SC) instanceof UnSiChuanDialogFragment);
        DialogFragment notice = (DialogFragment) living.getSupportFragmentManager()
                .findFragmentByTag(BaseCanPlayActivity.TAG_LOCATION_SC);
        // Passes when there is no player or the player is not playing.
        assertFalse(player(living) != null && player(living).isPlaying());
        Tests.screenshot(notice.getDialog().getWindow(), "09-12-outside-the-province");
        // The notice's button closes it before the location changes.
        notice.getDialog().findViewById(R.id.unsichuan_know).performClick();

        // the next location fix is inside the province: the play button plays the channel
        System.setProperty("location.province", "四川省");
        Tests.advance(Duration.ofSeconds(61));
        Tests.tap(living.findViewById(R.id.living_top_play));
        Tests.await("本地新闻's live stream", () -> playing(living, "live/323/hd.m3u8"));
        Tests.screenshot(living, "09-13-inside-the-province");
    }

    @Test
    public void channelCollectedInTheListOpensFromTheCollectionAtItsStationNewestFirstAndLeavesInManageMode() {
        MainActivity main = liveTab(null);
        RecyclerView stations = main.findViewById(R.id.live_province_list);
        RecyclerView channels = main.findViewById(R.id.live_programs_container);
        RecyclerView collects = main.findViewById(R.id.live_collect_list);
        // Each channel row has its own collect box, so collecting from the list does not open the
        // player.
        Tests.tap(collectBox(channels, 1));
        // Row 1 of the default station is channel 302, and the tab's collection grows to one.
        Tests.await("新闻频道 collected", () -> stored("302") != null && Tests.itemCount(collects) == 1);
        Tests.click(stations, 1);
        Tests.await("卫视's channels", () -> "星河卫视".equals(rowText(channels, 0, R.id.item_live_title)));
        Tests.tap(collectBox(channels, 0));
        Tests.await("星河卫视 collected", () -> stored("311") != null && Tests.itemCount(collects) == 2);
        // The newer collect, 311, is listed first in the tab's collection.
        assertEquals("星河卫视", rowText(collects, 0, R.id.item_live_collect_name));
        assertEquals("新闻频道", rowText(collects, 1, R.id.item_live_collect_name));

        Tests.click(collects, 0);
        Intent toLiving = Tests.nextStarted();
        // The intent from the collection carries the channel id under EX_PLAY_ID.
        assertEquals("311", toLiving.getStringExtra(BaseCanPlayActivity.EX_PLAY_ID));
        LivingActivity living = open(LivingActivity.class, toLiving);
        assertEquals("星河卫视", Tests.text(living, R.id.living_title));
        Tests.await("星河卫视's live stream", () -> playing(living, "live/311/hd.m3u8"));
        back(main, living, toLiving);

        Tests.tap(myChannels(main));
        Intent toMine = Tests.nextStarted();
        MyChannelActivity mine = open(MyChannelActivity.class, toMine);
        RecyclerView grid = mine.findViewById(R.id.can_content_view);
        Tests.await("my channels, newest first", () -> Tests.itemCount(grid) == 2
                && "星河卫视".equals(rowText(grid, 0, R.id.item_live_collect_name)));
        // The edit button puts my channels into manage mode, where tapping a row removes that
        // channel.
        Tests.tap(mine.findViewById(R.id.title_tx_edit));
        Tests.click(grid, 1);
        // Only 302 is removed; 311 stays as the single entry.
        Tests.await("新闻频道 removed", () -> stored("302") == null && Tests.itemCount(grid) == 1);
        mine.onBackPressed();
        shadowOf(main).receiveResult(toMine, 2, null);
        Tests.await("the tab's collection", () -> Tests.itemCount(collects) == 1
                && "星河卫视".equals(rowText(collects, 0, R.id.item_live_collect_name)));
    }

    @Test
    public void channelSwitchedInThePlayerAndCollectedReopensFromTheTabsCollection() {
        MainActivity main = liveTab(null);
        Tests.click(main.findViewById(R.id.live_programs_container), 0);
        Intent toLiving = Tests.nextStarted();
        LivingActivity living = open(LivingActivity.class, toLiving);
        Tests.await("综合一台's live stream", () -> playing(living, "live/301/hd.m3u8"));
        ((ViewPager) living.findViewById(R.id.can_scroll_view)).setCurrentItem(1);
        RecyclerView stations = living.findViewById(R.id.living_channels_station_list);
        RecyclerView channels = living.findViewById(R.id.living_channels_lists);
        // The same four-station list as in the two-channel test, where index 2 is the station with
        // channels 311 and 312.
        Tests.await("the stations beside the player", () -> Tests.itemCount(stations) == 4 && channels.getAdapter() != null);
        Tests.click(stations, 2);
        Tests.await("卫视's channels", () -> channels.getVisibility() == View.VISIBLE && Tests.itemCount(channels) == 2);
        // Channel 1 of that station switches the same player to 312, a channel the tab never
        // opened.
        Tests.click(channels, 1);
        Tests.await("山海卫视's live stream", () -> playing(living, "live/312/hd.m3u8"));
        Tests.tap(living.findViewById(R.id.living_collect));
        Tests.await("the collect", () -> stored("312") != null);
        back(main, living, toLiving);

        RecyclerView collects = main.findViewById(R.id.live_collect_list);
        CanRefreshLayout refresh = main.findViewById(R.id.live_lay_refresh);
        // The tab's refresh must also have finished, so the single row is read after the refresh.
        Tests.await("the tab's refresh", () -> !refresh.isRefreshing() && Tests.itemCount(collects) == 1);
        assertEquals("山海卫视", rowText(collects, 0, R.id.item_live_collect_name));
        Tests.click(collects, 0);
        // The collection's row starts a new player for 312, showing that the switched-to channel,
        // not the first one opened, was stored.
        LivingActivity again = open(LivingActivity.class, Tests.nextStarted());
        assertEquals("山海卫视", Tests.text(again, R.id.living_title));
        Tests.await("山海卫视's live stream", () -> playing(again, "live/312/hd.m3u8"));
        Tests.screenshot(again, "09-14-switched-channel-reopened");
    }

    // ---------------------------------------------------------------- helpers

    /** From the start, with Wi-Fi and the play permissions granted: the live tab, logged in when phone is given. */
    private static MainActivity liveTab(String phone) {
        // Set before startApp, so the app starts with a connected Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // READ_PHONE_STATE is granted for the whole application before start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Tests.startApp();
        if (phone != null) {
            Tests.logIn(main, phone);
        }
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(2, true);
        // The tab is ready when it shows three stations and at least one channel.
        Tests.await("the stations", () -> Tests.itemCount(main.findViewById(R.id.live_province_list)) == 3
                && Tests.itemCount(main.findViewById(R.id.live_programs_container)) > 0);
        return main;
    }

    /** The live tab, then the station's channel tapped: the player opens. */
    private static LivingActivity openChannel(int station, int channel, String phone) {
        MainActivity main = liveTab(phone);
        RecyclerView channels = main.findViewById(R.id.live_programs_container);
        // Station 0's channels are shown already; for another station the first title is
        // remembered and awaited to change, since the list refills asynchronously and its old rows
        // could otherwise be tapped.
        if (station > 0) {
            String first = rowText(channels, 0, R.id.item_live_title);
            Tests.click(main.findViewById(R.id.live_province_list), station);
            Tests.await("the station's channels", () -> !first.equals(rowText(channels, 0, R.id.item_live_title)));
        }
        Tests.click(channels, channel);
        return open(LivingActivity.class, Tests.nextStarted());
    }

    /**
     * Creates the started activity from a copy of the intent, as Android does: the extras (the
     * stations the live tab hands on) go through a Parcel rather than being shared.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent is written to and read back from a Parcel, so the activity gets a copy; the
        // finally block recycles the parcel even when opening fails.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start, so createFromParcel reads what was just written.
            parcel.setDataPosition(0);
            return Tests.open(type, Intent.CREATOR.createFromParcel(parcel));
        } finally {
            parcel.recycle();
        }
    }

    /** The live tab's "my channels" link (its header shares ids with the home page's). */
    private static View myChannels(MainActivity main) {
        // The home page's header has a view with the same id, so the search is limited to the
        // LiveFragment's own view; having no live fragment fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                return f.getView().findViewById(R.id.home_title_right);
            }
        }
        throw new AssertionError("no live tab");
    }

    /** Leaves the player by back and hands its result to the screen that opened it. */
    private static void back(Activity opener, LivingActivity living, Intent started) {
        // The player must finish on back; its result code, with no data, is then passed to the
        // opener.
        living.onBackPressed();
        assertTrue(living.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(living).getResultCode(), null);
    }

    /** The look-back page's day tab tapped; the list of that day's programmes. */
    private static RecyclerView dayList(FragmentActivity living, int dayTab) {
        Tests.tap(living.findViewById(dayTab));
        // If several look-back fragments exist, the last one found is used.
        LivingLookBackFragment lookBack = null;
        for (Fragment f : living.getSupportFragmentManager().getFragments()) {
            if (f instanceof LivingLookBackFragment) {
                lookBack = (LivingLookBackFragment) f;
            }
        }
        // Each day is a child ProgramListFragment; only the visible one belongs to the tab just
        // tapped.
        for (Fragment f : lookBack.getChildFragmentManager().getFragments()) {
            if (f instanceof ProgramListFragment && f.isVisible()) {
                return f.getView().findViewById(R.id.living_program_list);
            }
        }
        throw new AssertionError("no programme list shown");
    }

    /** The programme's status as its row shows it ("" when hidden), scrolled into view. */
    private static String status(RecyclerView programmes, int position) {
        // Scrolling first gets the row bound, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        programmes.scrollToPosition(position);
        Tests.await("row " + position, () -> programmes.findViewHolderForAdapterPosition(position) != null);
        TextView status = programmes.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_programs_status);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    /** The server's guide of the channel: the day before yesterday, yesterday, today. */
    private static JsonArray guide(String channel) {
        // The guide is fetched straight from the server, so the expectations follow whatever it
        // serves.
        try (InputStream in = new URL("http://api.example:32201/getLiveProgramList?id=" + channel).openStream()) {
            JsonObject reply = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The reply's data.programmelist array: three day objects, each with a date and its
            // programmes.
            return reply.getAsJsonObject("data").getAsJsonArray("programmelist");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A time zone in which it is now the given hour. */
    private static TimeZone zoneAt(int hour) {
        // The current UTC minute of the day comes from the epoch minutes mod 1440, and the offset
        // is shifted into -720..719. With UTC at 03:30 (210) and hour 10: 600 - 210 + 720 = 1110,
        // then 1110 - 720 = 390. With UTC at 22:00 (1320): floorMod(0, 1440) - 720 = -720.
        long minutes = Math.floorMod(hour * 60 - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        // Formatted as GMT+hh:mm or GMT-hh:mm, so 390 becomes GMT+06:30 and -720 becomes
        // GMT-12:00.
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    /** The index of the server's programme that started last before now. */
    private static int onAir(JsonArray programmes) {
        // Returns -1 when no programme has started yet; each later start overwrites the index, so
        // the result is the highest index whose start is not after now.
        int index = -1;
        for (int i = 0; i < programmes.size(); i++) {
            if (millis(programmes.get(i).getAsJsonObject().get("start").getAsString()) <= System.currentTimeMillis()) {
                index = i;
            }
        }
        return index;
    }

    private static long millis(String time) {
        try {
            // Each new SimpleDateFormat takes the default zone current at that moment, so while
            // the on-air test runs, times parse in the zone it set.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** The channel as the WoChannel table keeps it, null when it is not collected. */
    private static WoChannel stored(String id) {
        try {
            // findById returns null when no row has the id, which is how a removed collect shows.
            return DBUtils.getInstance().getDbManager().findById(WoChannel.class, id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static WoPlayerView player(Activity activity) {
        try {
            // The player sits in BaseCanPlayActivity's private field floatViedioUtils and is read
            // by reflection; a null field means there is no player yet.
            Field f = BaseCanPlayActivity.class.getDeclaredField("floatViedioUtils");
            f.setAccessible(true);
            FloatViedioUtils utils = (FloatViedioUtils) f.get(activity);
            return utils == null ? null : utils.getPlayerView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the player plays the media of the content server at the given path. */
    private static boolean playing(Activity activity, String path) {
        WoPlayerView player = player(activity);
        // The player must be playing, and its current clarity's URL must equal MEDIA plus the path
        // exactly, so another channel's stream or another quality does not match.
        return player != null && player.isPlaying() && player.getCurrentCalarity() != null
                && (MEDIA + path).equals(player.getCurrentCalarity().getUrl());
    }

    private static View collectBox(RecyclerView channels, int position) {
        // Waits for the row to be bound before looking up its collect view.
        Tests.await("row " + position, () -> channels.findViewHolderForAdapterPosition(position) != null);
        return channels.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_live_collect);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Waits until the row at this position is bound, then reads the TextView with the given id
        // inside it.
        Tests.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity activity, int id) {
        // Robolectric's shadow records the resource id the drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the pictures of the list's rows, and for their fade-in. */
    private static void awaitImages(RecyclerView list) {
        Tests.await("the pictures", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<ImageView> images = new ArrayList<>();
                Tests.collect(list.getChildAt(i), ImageView.class, images);
                for (ImageView image : images) {
                    // Hidden images and images 60 px wide or less are not waited for; any other
                    // image that is not yet loaded keeps the wait going.
                    if (image.getVisibility() == View.VISIBLE && image.getWidth() > 60 && !Tests.isLoaded(image.getDrawable())) {
                        return false;
                    }
                }
            }
            return true;
        });
        // a picture's cross-fade runs from the first time it is drawn
        View root = list.getRootView();
        // Drawing the whole window once into a bitmap of its size starts every cross-fade, and 500
        // ms on the clock lets them finish.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.advance(Duration.ofMillis(500));
    }
}
