/*
 * Robolectric tests that drive the home tab of MainActivity and the screens it opens. Every test
 * starts the app with Tests.startApp, waits for the visible column page's list with awaitFeed or
 * shownPage, then acts on it through taps, pulls and drags built from raw MotionEvents. Checks
 * read the adapters' items rather than views where possible, and take the Intents the app started
 * one at a time, in order, through assertStarted and Tests.nextStarted. setUp and tearDown wrap
 * each test in Tests.startServer and Tests.endProcess, and shot saves a screenshot after
 * awaitPictures has seen the row pictures loaded.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.AllVideosActivity;
import com.torvevo.pandatv.ui.activity.ColumnEditActivity;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.TopicDetailActivity;
import com.torvevo.pandatv.ui.adapter.FilterResultAdapter;
import com.torvevo.pandatv.ui.adapter.HomeAdapter;
import com.torvevo.pandatv.ui.fragment.HomeFragment;
import com.torvevo.pandatv.utils.FontProvider;
import com.torvevo.pandatv.utils.HistoriesGetHelper;
import com.torvevo.pandatv.utils.UserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The home tab: each column's feed, its change-batch button, the continue-watching row,
 * where its items lead, the topic column, all videos with filters, and the column order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeTest.RealViewAnimator.class)
public class HomeTest {

    /**
     * Lets ViewAnimator run its own code. Robolectric's shadow keeps the shown child apart from the
     * field ViewSwitcher.getNextView reads, so from its second setText on, the home notice strip's
     * TextSwitcher wrote into the line on screen and then showed the empty one.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    @Before
    public void setUp() {
        Tests.startServer();
    }

    /**
     * JUnit runs this after every test, even a failing one, so the next test's startServer never
     * meets a process left over from this one.
     */
    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void twoColumnsShowTheirOwnFeeds() {
        MainActivity main = Tests.startApp();
        RecyclerView featured = awaitFeed(main);
        // groupNames lists only group title rows (item type 4) and skips the continue row, so
        // these four are the featured column's own groups in adapter order.
        assertEquals(List.of("热播剧集", "院线大片", "正在直播", "纪录·综艺"), groupNames(featured));
        assertTitlesInProgramFont(main);
        awaitPictures(featured);
        shot(main, "6-01-home-featured");

        // showColumn waits until the pager has finished scrolling, so awaitFeed below finds the
        // movie page and not the featured one.
        showColumn(main, "电影");
        RecyclerView movies = awaitFeed(main);
        assertEquals(List.of("动作科幻", "爱情喜剧", "经典剧情"), groupNames(movies));
        // Adapter position 0 of the movie column is its header row, and its all-videos link must
        // be shown there.
        assertEquals(View.VISIBLE, holder(movies, 0).itemView.findViewById(R.id.item_home_header_all).getVisibility());
        awaitPictures(movies);
        shot(main, "6-02-home-movies");
    }

    @Test
    public void changeBatchBringsOtherVideos() {
        MainActivity main = Tests.startApp();
        RecyclerView feed = awaitFeed(main);
        int title = groupTitle(feed, "院线大片");
        // Ids are gathered from the adapter's items, so videos in rows that are off screen count
        // as well.
        List<String> before = groupVideos(feed, title);
        assertEquals(6, before.size());
        // The holder is not used; scrolling the second row after the title into view puts the
        // group's videos into the screenshot.
        holder(feed, title + 2);
        awaitPictures(feed);
        shot(main, "6-03-home-batch-before");

        // The title row's secondary right button is the change-batch button.
        Tests.tap(holder(feed, title).itemView.findViewById(R.id.home_title_right_secondary));
        // List equality compares element by element, so a batch with the same ids in a new order
        // would also end this wait.
        Tests.await("other videos", () -> !groupVideos(feed, title).equals(before));
        List<String> after = groupVideos(feed, title);
        assertEquals(6, after.size());
        // The group keeps its place, second among the groups, after the batch is swapped.
        assertEquals("院线大片", groupNames(feed).get(1));
        holder(feed, title + 2);
        awaitPictures(feed);
        shot(main, "6-03-home-batch-after");
    }

    @Test
    public void pullToRefreshBringsTheContinueRow() {
        MainActivity main = Tests.startApp();
        RecyclerView feed = awaitFeed(main);
        // -1 is what the adapter reports while it has no continue row, as the test's last wait
        // also relies on.
        assertEquals(-1, ((HomeAdapter) feed.getAdapter()).getHistoryTitlePos());
        Tests.logIn(main, "13506000001");
        // what the play screen records while the user watches
        record("1003", null, "2024-05-01 20:00:00");
        record("500203", "5002", "2024-05-02 21:30:00");

        // The feed's parent is the CanRefreshLayout that awaitFeed casts it to; pulling down (1)
        // there reloads the feed with the new history.
        pull((View) feed.getParent(), 1);
        Tests.await("the continue row", () -> ((HomeAdapter) feed.getAdapter()).getHistoryTitlePos() >= 0);
        int title = ((HomeAdapter) feed.getAdapter()).getHistoryTitlePos();
        assertEquals("续看", ((TextView) holder(feed, title).itemView.findViewById(R.id.home_title_title)).getText().toString());
        View row = holder(feed, title + 1).itemView;
        // The first slot holds the record sent second: tapping it below opens pid 500203 of series
        // 5002.
        assertEquals("刑侦档案 第3集", ((TextView) row.findViewById(R.id.home_history_title1)).getText().toString());
        assertEquals("星际拓荒者", ((TextView) row.findViewById(R.id.home_history_title2)).getText().toString());
        // The continue row adds no name here, because groupNames skips history rows.
        assertEquals(List.of("热播剧集", "院线大片", "正在直播", "纪录·综艺"), groupNames(feed));
        awaitPictures(feed);
        shot(main, "6-04-home-continue-row");

        Tests.tap(row.findViewById(R.id.home_history_lay1));
        // The screen gets the pid in ex_play__id and the series id in ex_play_sid.
        assertEquals("5002", assertStarted(OnDemandPlayActivity.class, "500203").getStringExtra("ex_play_sid"));
        Tests.tap(holder(feed, title).itemView.findViewById(R.id.home_title_right));
        assertStarted(HistoriesActivity.class, null);

        // once the history is emptied, the next reload takes the row away
        boolean[] deleted = new boolean[1];
        // The histories are the ones the continue row's item holds, so exactly the records shown
        // are deleted.
        new HistoriesGetHelper(null).delNetHistories(((HomeAdapter) feed.getAdapter()).getItem(title + 1).getHistories(),
                result -> deleted[0] = result == 1);
        Tests.await("the records deleted", () -> deleted[0]);
        pull((View) feed.getParent(), 1);
        Tests.await("no continue row", () -> ((HomeAdapter) feed.getAdapter()).getHistoryTitlePos() == -1);
        assertEquals(List.of("热播剧集", "院线大片", "正在直播", "纪录·综艺"), groupNames(feed));
    }

    @Test
    public void feedEntriesOpenWhatTheirTypeNames() {
        MainActivity main = Tests.startApp();
        RecyclerView feed = awaitFeed(main);

        // a series (type 1) and a live channel (type 2) of the groups
        holder(feed, groupTitle(feed, "热播剧集") + 1).itemView.performClick();
        assertStarted(OnDemandPlayActivity.class, "5001");
        // Here the tap goes to the row's first sub-item view, not to the row itself.
        Tests.tap(holder(feed, groupTitle(feed, "正在直播") + 1).itemView.findViewById(R.id.home_subitem_1));
        assertStarted(LivingActivity.class, "301");

        // banners: live channel (2) and topic (4)
        tapBanner(holder(feed, 1).itemView, 2);
        assertStarted(LivingActivity.class, "301");
        tapBanner(holder(feed, 1).itemView, 3);
        // Topics are passed by int id in ex_data_int, not by ex_play__id.
        assertEquals(701, assertStarted(TopicDetailActivity.class, null).getIntExtra("ex_data_int", -1));

        // the notice strip: an H5 page (5) once it shows one
        View active = holder(feed, 2).itemView;
        TextSwitcher activeTitle = active.findViewById(R.id.home_active_title);
        // The strip's TextSwitcher moves through its entries, so the tap waits until the wanted
        // one is the current view; RealViewAnimator keeps that current view right.
        Tests.await("the summer event in the strip",
                () -> "夏日活动".equals(((TextView) activeTitle.getCurrentView()).getText().toString()));
        active.performClick();
        // For an H5 page, ex_play__id carries the page's URL.
        assertEquals("http://files.example:32202/web/event.html",
                assertStarted(H5ShowActivity.class, null).getStringExtra("ex_play__id"));

        // group titles' "more": an H5 page (3) and another column (1)
        tapMore(feed, "纪录·综艺");
        assertStarted(H5ShowActivity.class, "http://files.example:32202/web/event.html");
        // A "more" pointing at another column opens no screen; the pager switches to that column
        // instead.
        tapMore(feed, "热播剧集");
        ViewPager pager = main.findViewById(R.id.home_content);
        // Page 2 is the TV series column in the order the app starts with.
        Tests.await("the TV series column", () -> pager.getCurrentItem() == 2);

        // a topic (2) from the movie column's group
        showColumn(main, "电影");
        RecyclerView movies = awaitFeed(main);
        tapMore(movies, "动作科幻");
        assertEquals(702, assertStarted(TopicDetailActivity.class, null).getIntExtra("ex_data_int", -1));
    }

    @Test
    public void topicColumnPagesAndOpensATopic() {
        MainActivity main = Tests.startApp();
        showColumn(main, "专题");
        RecyclerView topics = shownPage(main);
        // A full first page of topics is 20 items.
        Tests.await("the first page of topics", () -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 20);
        awaitPictures(topics);
        shot(main, "6-05-topics");

        // at the end of the list the user pulls up for more
        topics.scrollToPosition(19);
        Tests.await("the end of the list", () -> !topics.canScrollVertically(1));
        // Pulling up (-1) at the end of the list loads the next page and adds it to the list.
        pull((View) topics.getParent(), -1);
        // 21 items means the second page added one topic.
        Tests.await("the next page", () -> topics.getAdapter().getItemCount() == 21);
        // pulled down at the top, the list starts again from the first page
        topics.scrollToPosition(0);
        Tests.await("the top of the list", () -> !topics.canScrollVertically(-1));
        // Pulling down at the top reloads from page one and replaces the list, so the count falls
        // back from 21 to 20.
        pull((View) topics.getParent(), 1);
        Tests.await("the first page again", () -> topics.getAdapter().getItemCount() == 20);

        View first = holder(topics, 0).itemView;
        assertEquals("暑期追剧指南", ((TextView) first.findViewById(R.id.home_title)).getText().toString());
        first.performClick();
        Intent open = assertStarted(TopicDetailActivity.class, null);
        assertEquals(701, open.getIntExtra("ex_data_int", -1));
        // The topic screen is opened with the exact Intent the click produced, so it gets the same
        // extras.
        TopicDetailActivity topic = Tests.open(TopicDetailActivity.class, open);
        RecyclerView groups = topic.findViewById(R.id.can_scroll_view);
        // More than two items means at least the first group's rows have arrived.
        Tests.await("the topic's groups", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 2);
        assertEquals(List.of("热门剧集", "孩子们的暑假"), groupNames(groups));
        assertEquals(List.of("5001", "5002", "5003", "5004", "5005", "5006"), groupVideos(groups, 0));
        ImageView header = topic.findViewById(R.id.topic_detail_top_img);
        Tests.await("the topic's picture", () -> Tests.isLoaded(header.getDrawable()));
        awaitPictures(groups);
        shot(topic, "6-06-topic-detail");
    }

    @Test
    public void allVideosFilterAndPage() {
        MainActivity main = Tests.startApp();
        showColumn(main, "电影");
        RecyclerView feed = awaitFeed(main);
        Tests.tap(holder(feed, 0).itemView.findViewById(R.id.item_home_header_all));
        Intent open = assertStarted(AllVideosActivity.class, null);
        // The all-videos screen receives the column by id in the columnId extra.
        assertEquals(102, open.getIntExtra("columnId", -1));
        AllVideosActivity all = Tests.open(AllVideosActivity.class, open);
        ViewGroup filters = all.findViewById(R.id.all_lay_screening_conditions);
        RecyclerView grid = all.findViewById(R.id.can_content_view);
        // The first page of the grid holds 18 videos.
        Tests.await("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 18);
        // The four filter rows are type, region, year and sort, in the order option indexes them.
        assertEquals(4, filters.getChildCount());
        assertEquals(List.of("长河落日", "星际拓荒者", "欢乐一家亲"), titles(grid).subList(0, 3));
        awaitPictures(grid);
        shot(all, "6-07-all-videos");

        grid.scrollToPosition(17);
        Tests.await("the end of the grid", () -> !grid.canScrollVertically(1));
        pull((View) grid.getParent(), -1);
        // The next page brings one more video, 19 in all.
        Tests.await("the next page", () -> grid.getAdapter().getItemCount() == 19);

        // Each option tap reloads the grid from its adapter; titles reads adapter data, so
        // off-screen items count too.
        option(filters, 0, "动作").performClick();
        Tests.await("the action films, newest first", () -> titles(grid).equals(
                List.of("疾风追击", "荒野求生记", "雾港迷踪", "雪原孤狼", "孤岛救援")));
        // Changing the sort keeps the type filter, so the same five films come back in a new
        // order.
        option(filters, 3, "最热").performClick();
        Tests.await("the most watched first", () -> titles(grid).equals(
                List.of("雾港迷踪", "孤岛救援", "疾风追击", "雪原孤狼", "荒野求生记")));
        option(filters, 2, "2014").performClick();
        Tests.await("the one of 2014", () -> titles(grid).equals(List.of("雪原孤狼")));
        // This year option covers films before 2014.
        option(filters, 2, "更早").performClick();
        Tests.await("the one before 2014", () -> titles(grid).equals(List.of("孤岛救援")));
        option(filters, 0, "全部").performClick();
        // Setting the type back to all keeps the year and sort choices: only earlier films, with
        // the first one still first under the most-watched sort.
        Tests.await("every earlier film", () -> titles(grid).equals(List.of("孤岛救援", "边城往事", "时间尽头", "渔港灯火")));
        awaitPictures(grid);
        shot(all, "6-08-all-videos-filtered");

        holder(grid, 0).itemView.performClick();
        // The first grid item after filtering is film 1006.
        assertStarted(OnDemandPlayActivity.class, "1006");
    }

    @Test
    public void columnOrderIsKeptAfterARestart() {
        MainActivity main = Tests.startApp();
        Tests.tap(main.findViewById(R.id.home_column_edit));
        // The edit screen is started through an Intent only; Tests.open builds it from that
        // Intent.
        Intent edit = Tests.nextStarted();
        assertEquals(ColumnEditActivity.class.getName(), edit.getComponent().getClassName());
        ColumnEditActivity editor = Tests.open(ColumnEditActivity.class, edit);
        RecyclerView grid = editor.findViewById(R.id.activity_column_list);
        // Six child views means every column cell is laid out.
        Tests.await("the columns", () -> grid.getChildCount() == 6);

        // the topic column moves up to second place; the first column is fixed
        drag(grid, 5, 1);
        // Dragging the second cell onto the first one changes nothing, as the check below shows:
        // the first column stays in place.
        drag(grid, 1, 0);
        assertEquals(List.of("精选", "专题", "电影", "电视剧", "少儿", "纪录片"), cellNames(grid));
        // Each column cell's picture must be loaded before the screenshot.
        Tests.await("the columns' pictures", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!Tests.isLoaded(((ImageView) grid.getChildAt(i).findViewById(R.id.item_column_img)).getDrawable())) {
                    return false;
                }
            }
            return true;
        });
        shot(editor, "6-09-column-edit");
        editor.onBackPressed();
        // Robolectric does not deliver an activity result to the caller on its own, so the
        // editor's result code and Intent are handed to MainActivity by hand.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Tests.await("the tabs in the new order",
                () -> tabNames(main).equals(List.of("精选", "专题", "电影", "电视剧", "少儿", "纪录片")));
        awaitPictures(awaitFeed(main));
        shot(main, "6-10-home-reordered");

        // Ending the process and starting again proves the new order was stored, not only held in
        // memory.
        Tests.endProcess();
        MainActivity again = Tests.startApp();
        assertEquals(List.of("精选", "专题", "电影", "电视剧", "少儿", "纪录片"), tabNames(again));
        showColumn(again, "专题");
        // The topic page needs only its adapter here; awaitFeed's check of more than three items
        // is not made for it.
        Tests.await("the topics", () -> shownPage(again).getAdapter() != null);
        awaitPictures(shownPage(again));
        shot(again, "6-11-home-after-restart");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A finger long-presses the grid's cell at from, drags it over the cell at to and lets go. It
     * goes a fifth of a cell further sideways, as a cell gives way once the dragged one passes its
     * edge (not further up or down: past the grid's edge the list would scroll).
     */
    private static void drag(RecyclerView grid, int from, int to) {
        // holder scrolls each cell into view; both must be laid out to read their positions.
        View cell = holder(grid, from).itemView;
        View target = holder(grid, to).itemView;
        // The touch starts at the centre of the dragged cell.
        float x = cell.getX() + cell.getWidth() / 2f;
        float y = cell.getY() + cell.getHeight() / 2f;
        // Example: a 300 px wide cell at x 0 and a target at x 600 give dx = 600 + 60 = 660; for
        // cells in the same column signum is 0 and dx stays 0.
        float dx = target.getX() - cell.getX() + Math.signum(target.getX() - cell.getX()) * cell.getWidth() / 5f;
        float dy = target.getY() - cell.getY();
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger rests past the tap and long-press timeouts, so the press is taken as a long
        // press that starts the drag.
        Tests.advance(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Ten steps, each a tenth of the way and 20 ms apart, let the grid follow the finger and
        // move cells out of the way.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            Tests.advance(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The wait lets the dropped cell settle before the caller reads the order.
        Tests.advance(Duration.ofMillis(500));
    }

    private static List<String> cellNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // holder scrolls each cell into view, so the names come from bound views in adapter
            // order.
            names.add(((TextView) holder(grid, i).itemView.findViewById(R.id.item_column_name)).getText().toString());
        }
        return names;
    }

    /** Each column title the tab strip shows is drawn in the program's font (CustomTabUtil.setTabLayouFont). */
    private static void assertTitlesInProgramFont(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.home_columns);
        List<TextView> titles = new ArrayList<>();
        // Every TextView under the tab strip is collected, including hidden ones.
        Tests.collect(tabs, TextView.class, titles);
        int shown = 0;
        for (TextView title : titles) {
            // Only visible titles are checked; the assertion message is the title's text.
            if (title.getVisibility() == View.VISIBLE) {
                assertEquals(String.valueOf(title.getText()), FontProvider.getTypeface(main), title.getTypeface());
                shown++;
            }
        }
        // The count must equal the number of tabs, so each tab has exactly one visible title and
        // each of them was checked.
        assertEquals(tabs.getTabCount(), shown);
    }

    private static List<String> tabNames(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.home_columns);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    /** The named option of the filter row (0 type, 1 region, 2 year, 3 sort). */
    private static View option(ViewGroup filters, int row, String name) {
        List<TextView> options = new ArrayList<>();
        // Only the TextViews inside the given row are searched; the first one whose text matches
        // is returned.
        Tests.collect(filters.getChildAt(row), TextView.class, options);
        for (TextView option : options) {
            if (name.equals(option.getText().toString())) {
                return option;
            }
        }
        // A missing option fails the test at once rather than clicking nothing.
        throw new AssertionError("no option " + name);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data, not its views, so items off screen are included.
        FilterResultAdapter adapter = (FilterResultAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    /** The program started the given screen, with ex_play__id as given (unless null). */
    private static Intent assertStarted(Class<? extends Activity> screen, String playId) {
        // Takes the next started Intent, so calls must follow the order in which the app started
        // the screens.
        Intent intent = Tests.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (playId != null) {
            assertEquals(playId, intent.getStringExtra("ex_play__id"));
        }
        return intent;
    }

    /** Swipes the home banner to the page and taps it. */
    private static void tapBanner(View bannerRow, int page) {
        // The banner's ViewPager is looked up inside the banner view.
        ViewPager pages = Tests.find(bannerRow.findViewById(R.id.item_home_banner), ViewPager.class);
        // false jumps to the page without a smooth scroll.
        pages.setCurrentItem(page, false);
        // pageView returns null until a child sits at the new scroll offset.
        Tests.await("banner page " + page, () -> pageView(pages) != null);
        pageView(pages).performClick();
    }

    private static View pageView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the scroll offset plus the
            // left padding; a child laid out elsewhere is another page.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() + pager.getPaddingLeft()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapMore(RecyclerView feed, String group) {
        Tests.tap(holder(feed, groupTitle(feed, group)).itemView.findViewById(R.id.home_title_right));
    }

    /** Sends a play record for the logged-in user, as the play screen does (setUserPlayRecord). */
    private static void record(String pid, String sid, String time) {
        Map<String, Object> map = new HashMap<>();
        // The request carries the logged-in user's token, so the record belongs to the user logged
        // in just before.
        map.put("token", UserManager.getInstance().getToken());
        map.put("pid", pid);
        if (sid != null) {
            map.put("sid", sid);
        }
        map.put("time", time);
        // Each record claims 600 of play length.
        map.put("playLength", 600);
        boolean[] done = new boolean[1];
        // Only success sets the flag; a failing request leaves the wait below unmet.
        NetUtils.getInstance().getAdapter().setUserPlayRecord(map, new AbsNetCallBack<Object>(String.class) {
            @Override
            public void onSuc(Object o) {
                done[0] = true;
            }
        });
        Tests.await("the play record", () -> done[0]);
    }

    /** A finger pulls the layout's content down (direction 1) or up (-1) by 400 px and lets go. */
    private static void pull(View layout, int direction) {
        long down = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the layout.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 40 px each, 16 ms apart by event time, reach 400 px; event times are
            // given, and the clock is not advanced.
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x,
                    y + direction * i * 40, 0));
        }
        // The finger lifts at the full 400 px, 200 ms after it went down.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + direction * 400, 0));
    }

    /** Adapter position of the title row of the named group. */
    private static int groupTitle(RecyclerView feed, String name) {
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HomeItem item = adapter.getItem(i);
            // Item type 4 marks a group title row; the first group with that name is returned.
            if (item.getItemType() == 4 && name.equals(item.getGroup().getName())) {
                return i;
            }
        }
        // A missing group fails the test instead of returning -1.
        throw new AssertionError("no group " + name);
    }

    /** Ids of the videos in the rows that follow the group's title row. */
    private static List<String> groupVideos(RecyclerView feed, int title) {
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        List<String> ids = new ArrayList<>();
        // The scan stops at the next title row or the end of the list, so only this group's rows
        // count.
        for (int i = title + 1; i < adapter.getItemCount() && adapter.getItem(i).getItemType() != 4; i++) {
            HomeItem item = adapter.getItem(i);
            // A row may hold a single video, a list of videos, or both, and all their ids are
            // added in order.
            if (item.getSigleVideo() != null) {
                ids.add(item.getSigleVideo().getId());
            }
            if (item.getVideos() != null) {
                for (WoVideo v : item.getVideos()) {
                    ids.add(v.getId());
                }
            }
        }
        return ids;
    }

    /** Taps the column's tab and lets the pager scroll to its page. */
    private static void showColumn(MainActivity main, String name) {
        TabLayout tabs = main.findViewById(R.id.home_columns);
        ViewPager pager = main.findViewById(R.id.home_content);
        int pos = -1;
        // With no break, the last tab with a matching name wins.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                pos = i;
            }
        }
        assertTrue("no column " + name, pos >= 0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(pos).performClick();
        int page = pos;
        Tests.await("the page of " + name, () -> {
            // A frame is drawn on each check so the pager's scroll moves forward.
            Tests.drawFrame(pager);
            // Both must hold: the pager's current item set and its scroll finished at page times
            // the pager's width.
            return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth();
        });
    }

    /** The list of the column page on screen, once its feed is loaded. */
    private static RecyclerView awaitFeed(MainActivity main) {
        RecyclerView[] list = new RecyclerView[1];
        // The list is read again on each check, so the one returned is the page shown when the
        // wait ends.
        Tests.await("the column's feed", () -> {
            list[0] = shownPage(main);
            // More than three items and a refresh layout that is not refreshing mean the feed has
            // loaded, not just its first rows.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 3
                    && !((com.canyinghao.canrefresh.CanRefreshLayout) list[0].getParent()).isRefreshing();
        });
        return list[0];
    }

    private static RecyclerView shownPage(MainActivity main) {
        // The column pages are child fragments of HomeFragment; the one whose user-visible hint is
        // set and whose view exists is the page on screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint() && page.getView() != null) {
                        return page.getView().findViewById(R.id.can_content_view);
                    }
                }
            }
        }
        // null until such a page exists; awaitFeed keeps waiting on it.
        return null;
    }

    private static List<String> groupNames(RecyclerView feed) {
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HomeItem item = adapter.getItem(i);
            // Continue-row titles are type 4 as well, so isHistory keeps them out.
            if (item.getItemType() == 4 && !item.isHistory()) {
                names.add(item.getGroup().getName());
            }
        }
        return names;
    }

    /** The holder at the position, scrolled into view. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the row; the wait lasts until a holder
        // exists for that adapter position.
        list.scrollToPosition(position);
        Tests.await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Saves a screenshot once what moves has settled: Glide cross-fades a picture in and the
     * notice strip slides its text in, both from the first frame that draws them.
     */
    private static void shot(Activity activity, String name) {
        // Drawing a frame starts the cross-fade and the strip's slide; 500 ms then lets them
        // finish before the screenshot.
        Tests.drawFrame(activity.getWindow().getDecorView());
        Tests.advance(Duration.ofMillis(500));
        Tests.screenshot(activity, name);
    }

    /** Waits until the pictures of the list's rows on screen are loaded. */
    private static void awaitPictures(RecyclerView list) {
        Tests.await("the pictures", () -> {
            List<ImageView> images = new ArrayList<>();
            // Every ImageView under the list is collected, including ones not shown.
            Tests.collect(list, ImageView.class, images);
            for (ImageView image : images) {
                // Images without an id and those not shown are skipped; one shown image still
                // without a loaded drawable keeps the wait going.
                if (image.isShown() && image.getId() != View.NO_ID && !Tests.isLoaded(image.getDrawable())) {
                    return false;
                }
            }
            // An empty list of images counts as not loaded, so the wait lasts until rows with
            // pictures exist.
            return !images.isEmpty();
        });
    }
}
