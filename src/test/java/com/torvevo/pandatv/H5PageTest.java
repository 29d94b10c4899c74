/*
 * Checks the app's in-app web pages under Robolectric. Each test follows one way into a page, from
 * the home feed, the splash ads or the mine tab. Through the PageWebView shadow it then checks the
 * address the web view loaded, the HTTP status and the page title, and confirms that the test
 * server was asked for that exact address. The share test reads the shares ShareSDK recorded,
 * which setUp clears. The campus test swaps the JVM's default proxy selector for its own run only.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.ui.activity.AgreementActivity;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;
import com.torvevo.pandatv.ui.adapter.holder.HomeActiveHolder;
import com.torvevo.pandatv.ui.fragment.ShareFragment;
import com.torvevo.pandatv.utils.UserManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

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

/**
 * H5 pages, from the program's start: a home banner's page and a splash ad's page in
 * H5ShowActivity with the logged-in user's token (none for a guest) appended, shared from there;
 * the mine tab's campus page and the agreement (AgreementActivity), all served by the content
 * server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PageWebView.class)
public class H5PageTest {

    /**
     * The banner's and the splash ad's page. Tests expect "?token=" followed by the user's token,
     * which is empty for a guest.
     */
    private static final String EVENT = "http://files.example:32202/web/event.html";
    /**
     * The campus page. Its host is sent through the proxy that
     * theMineTabsCampusPageWithTheUsersToken installs.
     */
    private static final String CAMPUS = "http://app.campus-portal.example/tv/event/HD_WQX/";

    @Before
    public void setUp() {
        Tests.startServer();
        // Recorded shares are cleared before each test, so getDeliveredShares in a test sees only
        // that test's shares.
        ShareSDK.clearDeliveredShares();
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void aBannersPageLoadsWithTheUsersTokenAndIsShared() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13515000001");
        // The token is read after the login so the expected address can be built from it.
        String token = UserManager.getInstance().getToken();

        tapActive(main, "夏日活动");
        H5ShowActivity page = Tests.open(H5ShowActivity.class, Tests.nextStarted());
        WebView web = page.findViewById(R.id.h5_show_wv);
        awaitPage(web, EVENT + "?token=" + token, "夏日活动");
        Tests.screenshot(page, "15-03-banner-page");

        // the page's share hands its title and address on
        Tests.tap(page.findViewById(R.id.top_tab_5));
        // The share dialog is looked up by its fragment tag, "shareFragment".
        ShareFragment share = (ShareFragment) page.getSupportFragmentManager().findFragmentByTag("shareFragment");
        // The wait holds until the dialog exists and its grid has laid out its four platform
        // cells.
        Tests.await("the share dialog", () -> share.getDialog() != null
                && ((GridView) share.getDialog().findViewById(R.id.share_list)).getChildCount() == 4);
        GridView grid = share.getDialog().findViewById(R.id.share_list);
        // Clicking item 0 picks the first platform, and the recorded share is expected under
        // Wechat.NAME.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The dialog fragment removes itself once the share is handed on, which is when the
        // delivered share can be read.
        Tests.await("the share's report", () -> !share.isAdded());
        List<ShareSDK.DeliveredShare> shares = ShareSDK.getDeliveredShares();
        assertEquals(1, shares.size());
        assertEquals(Wechat.NAME, shares.get(0).platformName);
        Platform.ShareParams params = shares.get(0).params;
        assertEquals("夏日活动", params.getTitle());
        // the shared address does not carry the user's token
        assertEquals(EVENT + "?token=", params.getUrl());
        assertEquals("http://app.example/share/icon.png", params.getImageUrl());
    }

    @Test
    public void aSplashAdsPageOpensForAGuestWithoutAToken() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs the splash through create, start and resume with the launcher's intent, as
        // a real start would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ViewPager ads = Tests.find(splash.findViewById(R.id.splash_images), ViewPager.class);
        Tests.await("the splash's ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
        // the second ad is the summer event's
        ads.setCurrentItem(1, false);
        Tests.advance(Duration.ofMillis(100));
        // The pager keeps neighbouring pages as children, so shownPage picks the one actually in
        // view.
        Tests.tap(shownPage(ads));

        Tests.await("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Tapping the ad starts the main screen and then the page. Intents come out in the order
        // they were started, so the main screen is taken first.
        Tests.open(MainActivity.class, Tests.nextStarted());
        H5ShowActivity page = Tests.open(H5ShowActivity.class, Tests.nextStarted());
        // A guest's address ends in "?token=" with nothing after it.
        awaitPage(page.findViewById(R.id.h5_show_wv), EVENT + "?token=", "夏日活动");
        Tests.screenshot(page, "15-04-ad-page");
    }

    @Test
    public void theMineTabsCampusPageWithTheUsersToken() {
        // the campus host's port 80 may be closed to the test process: its pages are asked of the content
        // server's files port, as through a proxy
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the campus host goes through the HTTP proxy at the files port. Every other
                // URI keeps the earlier selector's answer.
                return "app.campus-portal.example".equals(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("files.example", 32202)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
        try {
            campusPage();
        } finally {
            // The old selector is restored even if the test fails, so later tests in the JVM
            // connect directly.
            ProxySelector.setDefault(direct);
        }
    }

    private void campusPage() {
        // A logged-in user is needed, because the campus address carries the token.
        MainActivity main = mineTab("18615000002");
        Tests.tap(main.findViewById(R.id.mine_item_school));
        H5ShowActivity campus = Tests.open(H5ShowActivity.class, Tests.nextStarted());
        awaitPage(campus.findViewById(R.id.h5_show_wv), CAMPUS + "?token=" + UserManager.getInstance().getToken(),
                "校园专区");
        Tests.screenshot(campus, "15-05-campus-page");
        Tests.tap(campus.findViewById(R.id.top_tab_1));
        // top_tab_1 closes the page, so the activity is finishing.
        assertTrue(campus.isFinishing());
    }

    @Test
    public void theMineTabsAgreement() {
        // The agreement needs no login, and AGREEMENT_URL is expected with no token appended.
        MainActivity main = mineTab(null);
        Tests.tap(main.findViewById(R.id.item_agrement));
        AgreementActivity agreement = Tests.open(AgreementActivity.class, Tests.nextStarted());
        assertEquals("协议说明", ((TextView) agreement.findViewById(R.id.title_tx_title)).getText().toString());
        awaitPage(agreement.findViewById(R.id.agreement_wb), AgreementActivity.AGREEMENT_URL, "用户协议");
        Tests.screenshot(agreement, "15-06-agreement");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Waits for the web view to have loaded the address, answered by the server (which got that
     * very address) with the page of that title.
     */
    private static void awaitPage(WebView web, String url, String title) {
        PageWebView page = Shadow.extract(web);
        // Checked at once, not awaited, because the screen must call loadUrl while it opens.
        assertEquals(url, page.getLastLoadedUrl());
        // A status of 0 means no answer has arrived yet, so the wait holds until the shadow
        // records one.
        Tests.await("the page " + url, () -> page.getStatus() != 0);
        assertEquals(200, page.getStatus());
        assertEquals(title, web.getTitle());
        String asked = Tests.stub("/_stub/pages");
        // The stub returns a JSON array of every address the server was asked for. Parsing the URL
        // as a JSON string makes contains match a whole element, not a substring.
        assertTrue(asked, JsonParser.parseString(asked).getAsJsonArray().contains(JsonParser.parseString("\"" + url + "\"")));
    }

    /** From the start, logged in when phone is given: the mine tab. */
    private static MainActivity mineTab(String phone) {
        MainActivity main = Tests.startApp();
        if (phone != null) {
            Tests.logIn(main, phone);
        }
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(3, true);
        Tests.await("the mine tab", () -> main.findViewById(R.id.item_agrement) != null
                && main.findViewById(R.id.item_agrement).isShown());
        return main;
    }

    /** Waits for the home feed's activity strip to show the title, and taps it. */
    private static void tapActive(MainActivity main, String title) {
        RecyclerView feed = main.findViewById(R.id.can_content_view);
        Tests.await("the home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        HomeActiveHolder[] active = new HomeActiveHolder[1];
        // The loop scrolls to each position in turn, because a view holder exists only for a
        // laid-out row. It stops at the first activity strip. If no strip is found, active[0]
        // stays null and the lookup below fails.
        for (int i = 0; i < feed.getAdapter().getItemCount() && active[0] == null; i++) {
            feed.scrollToPosition(i);
            Tests.advance(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = feed.findViewHolderForAdapterPosition(i);
            if (h instanceof HomeActiveHolder) {
                active[0] = (HomeActiveHolder) h;
            }
        }
        TextSwitcher shown = active[0].itemView.findViewById(R.id.home_active_title);
        // the strip turns to its next activity every five seconds
        Tests.await("the activity " + title, () -> title.contentEquals(((TextView) shown.getCurrentView()).getText()));
        Tests.tap(active[0].itemView);
    }

    /** The page of the view pager in view. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page aligned with the scroll offset is the one in view. For example, after
            // setCurrentItem(1, false) page 1's left edge equals the pager's width, which equals
            // scrollX. The method throws if the pager is mid-scroll.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page in view");
    }
}
