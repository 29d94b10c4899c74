/*
 * Drives search through the program's own screens. Each test starts the program, opens
 * SearchActivity from the home header or the live tab, and taps or types keywords. It then waits
 * for the progress dialog to close and for the rows' pictures to load before reading their titles.
 * Hot keywords, results, recommendations and the history are read back from the views' texts. The
 * history is expected newest first, at most eight, with no repeats, kept over a restart, and
 * cleared only after the confirmation dialog. Going back from a finished screen is driven by hand
 * through the activity controllers in returnTo.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.SearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search, from the program's start: the hot keywords of the content server's replacement, a tapped
 * or typed keyword searched, its videos shown, the keywords kept in the search history (also over
 * a restart), and a result opening its video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @Before
    public void setUp() {
        Tests.startServer();
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void twoSearchesShowTheirVideosAndStayInTheHistory() {
        MainActivity main = Tests.startApp();
        SearchActivity search = openSearchFromHome(main);
        // Eight hot keywords in the server's order, and no history yet.
        assertEquals("[城南旧梦, 星际拓荒者, 刑侦档案, 森林小勇士, 山河岁月, 欢乐, 追击, 旅行]", hotKeys(search).toString());
        assertEquals("[]", historyKeys(search).toString());
        Tests.screenshot(search, "07-01-search-hot-keywords");

        // a tapped hot keyword: the series with its first episodes
        tapHotKey(search, "刑侦档案");
        // Tapping a hot keyword also fills the search box with it.
        assertEquals("刑侦档案", Tests.text(search, R.id.edt_search_key));
        assertEquals("[刑侦档案]", awaitResults(search).toString());
        RecyclerView results = search.findViewById(R.id.list_search_result);
        // A series row offers buttons for its first four episodes and one more.
        assertEquals("[1, 2, 3, 4, 更多]",
                Tests.texts(results.getChildAt(0).findViewById(R.id.ll_search_result_tv_index)).toString());
        Tests.screenshot(search, "07-02-search-tapped-keyword");

        // a typed keyword: a film and a variety show
        Tests.tap(search.findViewById(R.id.iv_search_keyword_clear));
        // The clear button empties the box without searching.
        assertEquals("", Tests.text(search, R.id.edt_search_key));
        typeAndSearch(search, "欢乐");
        assertEquals("[欢乐一家亲, 欢乐周末夜]", awaitResults(search).toString());
        Tests.screenshot(search, "07-03-search-typed-keyword");
        Tests.tap(search.findViewById(R.id.tv_search_cancel));
        // Cancel finishes the screen; returnTo then takes the lifecycle back to the main screen.
        assertTrue(search.isFinishing());
        returnTo(main, search);

        // both keywords stand in the history, the latest first, also from the live tab's search
        search = openSearchFromLive(main);
        // One history for both entry points, newest first.
        assertEquals("[欢乐, 刑侦档案]", historyKeys(search).toString());
        Tests.screenshot(search, "07-04-search-history");

        // and after a restart
        Tests.endProcess();
        search = openSearchFromHome(Tests.startApp());
        assertEquals("[欢乐, 刑侦档案]", historyKeys(search).toString());
        // A history cell searches as a hot keyword does.
        tapHistoryKey(search, "刑侦档案");
        assertEquals("[刑侦档案]", awaitResults(search).toString());
    }

    @Test
    public void aResultOpensItsVideoOrEpisode() {
        MainActivity main = Tests.startApp();
        SearchActivity search = openSearchFromHome(main);
        typeAndSearch(search, "欢乐");
        assertEquals("[欢乐一家亲, 欢乐周末夜]", awaitResults(search).toString());
        RecyclerView results = search.findViewById(R.id.list_search_result);

        // a film's row
        results.getChildAt(0).performClick();
        // The click only records an intent; Tests.openOver starts the player from it over the
        // search.
        Intent film = Tests.nextStarted();
        assertEquals(OnDemandPlayActivity.class.getName(), film.getComponent().getClassName());
        OnDemandPlayActivity video = Tests.openOver(search, OnDemandPlayActivity.class, film);
        // A film's detail shows its recommendations list, and the show below shows its playlist.
        awaitDetail(video, "欢乐一家亲", R.id.demand_list_reocmmend);
        screenshot(video, "07-05-search-result-film");
        returnTo(search, video);

        // a variety show's play button opens the show, its buttons their episodes
        results.getChildAt(1).findViewById(R.id.tv_search_result_tv_play).performClick();
        Intent series = Tests.nextStarted();
        // The play button asks for the show itself, by its id and video type 1; only its intent is
        // checked.
        assertEquals("5301", series.getStringExtra("ex_play__id"));
        assertEquals(1, series.getIntExtra("ex_video__type", 0));
        ViewGroup episodes = results.getChildAt(1).findViewById(R.id.ll_search_result_tv_index);
        // The second episode button: the intent carries the episode's id, and the show's id as
        // ex_play_sid.
        episodes.getChildAt(1).performClick();
        Intent episode = Tests.nextStarted();
        assertEquals("530102", episode.getStringExtra("ex_play__id"));
        assertEquals("5301", episode.getStringExtra("ex_play_sid"));
        OnDemandPlayActivity show = Tests.openOver(search, OnDemandPlayActivity.class, episode);
        awaitDetail(show, "欢乐周末夜 夏日派对", R.id.demand_list_playlist);
        screenshot(show, "07-06-search-result-episode");
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        SearchActivity search = openSearchFromHome(Tests.startApp());
        // An empty keyword is refused with a toast, the normal layout stays, and nothing enters
        // the history.
        typeAndSearch(search, "");
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.layout_normal).isShown());
        assertFalse(search.findViewById(R.id.layout_result).isShown());
        assertEquals("[]", historyKeys(search).toString());
    }

    @Test
    public void nothingFoundShowsTheRecommendationsAndSearchesAgainOnATap() {
        SearchActivity search = openSearchFromHome(Tests.startApp());
        // This keyword finds nothing, so the screen shows its empty view with the recommendations.
        tapHotKey(search, "旅行");
        // the most watched videos
        assertEquals("[城南旧梦, 邻里一家亲, 刑侦档案, 江湖少年行]", awaitList(search, R.id.list_search_recommmend).toString());
        assertTrue(search.findViewById(R.id.ll_noresult_empty).isShown());
        assertFalse(search.findViewById(R.id.layout_result).isShown());
        Tests.screenshot(search, "07-07-search-nothing-found");

        Dialog before = ShadowDialog.getLatestDialog();
        Tests.tap(search.findViewById(R.id.ll_noresult_empty));
        // A new progress dialog after the tap shows that a second search was sent; assertNotSame
        // compares the two instances.
        assertNotSame("searching again", before, ShadowDialog.getLatestDialog());
        assertEquals("[城南旧梦, 邻里一家亲, 刑侦档案, 江湖少年行]", awaitList(search, R.id.list_search_recommmend).toString());
    }

    @Test
    public void theHistoryKeepsTheEightLatestKeywordsUntilCleared() {
        MainActivity main = Tests.startApp();
        SearchActivity search = openSearchFromHome(main);
        // Ten searches with 星际 twice make nine distinct keywords. The second 星际 moves it to the
        // front, and of the nine the history keeps eight, dropping 城南, the oldest. awaitAnswer
        // after each search keeps the searches from overlapping.
        for (String key : new String[]{"城南", "星际", "刑侦", "森林", "山河", "欢乐", "追击", "旅行", "星际", "江湖"}) {
            typeAndSearch(search, key);
            awaitAnswer();
        }
        Tests.tap(search.findViewById(R.id.tv_search_cancel));
        returnTo(main, search);

        // a keyword searched again moves to the front; the oldest falls out beyond eight
        search = openSearchFromHome(main);
        assertEquals("[江湖, 星际, 旅行, 追击, 欢乐, 山河, 森林, 刑侦]", historyKeys(search).toString());
        Tests.screenshot(search, "07-08-search-history-full");

        // clearing asks first
        Tests.tap(search.findViewById(R.id.tv_search_clear));
        // The clear button shows a confirmation; answering it negatively keeps all eight keywords.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Tests.screenshot(ask.getWindow(), "07-09-search-clear-history");
        answer(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(8, historyKeys(search).size());
        Tests.tap(search.findViewById(R.id.tv_search_clear));
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", historyKeys(search).toString());
        Tests.tap(search.findViewById(R.id.tv_search_cancel));
        returnTo(main, search);
        // The cleared history stays empty when the screen is opened again.
        assertEquals("[]", historyKeys(openSearchFromHome(main)).toString());
    }

    // ------------------------------------------------------------------ the user's steps

    private static SearchActivity openSearchFromHome(MainActivity main) {
        // findViewById returns null until the home header is in place, so it is awaited before the
        // tap.
        Tests.await("the home header", () -> main.findViewById(R.id.item_home_header_search) != null);
        Tests.tap(main.findViewById(R.id.item_home_header_search));
        SearchActivity search = Tests.openOver(main, SearchActivity.class, Tests.nextStarted());
        // Opening is done once the hot keyword grid has cells from the server.
        Tests.await("the hot keywords", () -> ((ViewGroup) search.findViewById(R.id.gl_search_hot)).getChildCount() > 0);
        return search;
    }

    private static SearchActivity openSearchFromLive(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(2, true);
        Tests.await("the live tab", () -> main.findViewById(R.id.live_search) != null
                && main.findViewById(R.id.live_search).isShown());
        Tests.tap(main.findViewById(R.id.live_search));
        SearchActivity search = Tests.openOver(main, SearchActivity.class, Tests.nextStarted());
        Tests.await("the hot keywords", () -> ((ViewGroup) search.findViewById(R.id.gl_search_hot)).getChildCount() > 0);
        return search;
    }

    private static void tapHotKey(SearchActivity search, String key) {
        tapKey(search.findViewById(R.id.gl_search_hot), key);
    }

    private static void tapHistoryKey(SearchActivity search, String key) {
        tapKey(search.findViewById(R.id.gl_search_history), key);
    }

    /** Taps the keyword's cell in a keyword grid. */
    private static void tapKey(ViewGroup grid, String key) {
        // Clicks the first cell with a text equal to key; a missing key fails and lists the grid's
        // texts.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Tests.texts(grid.getChildAt(i)).contains(key)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no keyword " + key + " in " + Tests.texts(grid));
    }

    /** Types the keyword into the search box and presses the keyboard's search (Enter) key. */
    private static void typeAndSearch(SearchActivity search, String key) {
        ((TextView) search.findViewById(R.id.edt_search_key)).setText(key);
        // A full Enter press, down and then up, dispatched from the window's root view.
        View decor = search.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps one of the dialog's buttons; the dialog hands the tap on and closes. */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Waits for the dialog to close, so the next step sees the state after the answer.
        Tests.await("the dialog closed", () -> !dialog.isShowing());
    }

    /** Waits for the play screen's title and the pictures of one of its lists (recommendations, episodes). */
    private static void awaitDetail(OnDemandPlayActivity video, String title, int listId) {
        RecyclerView list = video.findViewById(listId);
        // All four must hold at once: the title, the list shown, at least one row, and each row's
        // picture loaded.
        Tests.await("the video's detail", () -> title.equals(Tests.text(video, R.id.demand_title_title))
                && list.isShown() && list.getChildCount() > 0 && picturesLoaded(list));
    }

    /** The search's progress closes when the server has answered. */
    private static void awaitAnswer() {
        // Counts on the latest dialog being the search's progress dialog.
        Tests.await("the search's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the search's answer and the rows of its results with their pictures; their titles. */
    private static List<String> awaitResults(SearchActivity search) {
        return awaitList(search, R.id.list_search_result);
    }

    private static List<String> awaitList(SearchActivity search, int listId) {
        awaitAnswer();
        RecyclerView list = search.findViewById(listId);
        // Same wait as in awaitDetail: the list shown, at least one row, and each row's picture
        // loaded.
        Tests.await("the rows", () -> list.isShown() && list.getChildCount() > 0 && picturesLoaded(list));
        // the pictures fade in from the first frame drawn
        Tests.drawFrame(search);
        Tests.advance(Duration.ofMillis(500));
        return titles(list);
    }

    private static boolean picturesLoaded(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first ImageView that Tests.find returns in each row is checked.
            if (!Tests.isLoaded(Tests.find(list.getChildAt(i), ImageView.class).getDrawable())) {
                return false;
            }
        }
        return true;
    }

    private static List<String> hotKeys(SearchActivity search) {
        List<String> keys = new ArrayList<>();
        ViewGroup grid = search.findViewById(R.id.gl_search_hot);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only each cell's name view is read, so the list holds just the keywords.
            keys.add(text(grid.getChildAt(i), R.id.tv_search_item_order_name));
        }
        return keys;
    }

    private static List<String> historyKeys(SearchActivity search) {
        // Every text in the history grid, in the grid's order.
        return Tests.texts(search.findViewById(R.id.gl_search_history));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_search_result_video_name);
            // A film's row has a video name view; a row without one is read through its series
            // name view.
            titles.add(title != null ? title.getText().toString() : text(row, R.id.tv_search_result_tv_name));
        }
        return titles;
    }

    // ------------------------------------------------------------------ screens

    /** A screenshot once the pictures have faded in (from the first frame drawn). */
    private static void screenshot(Activity screen, String name) {
        Tests.drawFrame(screen);
        Tests.advance(Duration.ofMillis(500));
        Tests.screenshot(screen, name);
    }

    /** The screen on top has finished: the one below restarts and resumes. */
    private static void returnTo(Activity below, Activity finished) {
        // The top screen is paused, stopped and destroyed before the one below is restarted and
        // resumed; the half second lets posted work run.
        Tests.controller(finished).pause().stop().destroy();
        Tests.controller(below).restart();
        Tests.controller(below).resume();
        Tests.advance(Duration.ofMillis(500));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
