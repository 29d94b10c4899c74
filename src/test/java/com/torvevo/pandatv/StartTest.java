/*
 * Drives the program through Robolectric as a device would. Before each test the shared content
 * server is started, and after each test `Tests.endProcess` clears what a real process end would
 * clear. Each test enters through `launch`, which starts the activity the manifest names as
 * launcher, and waits on the splash's pages through `awaitAds`. The first test refuses the
 * permissions and then grants them from the settings, lets the ad countdown run out, and visits
 * each bottom tab. The second test grants the permissions beforehand and skips the ads.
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
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.base.PWTV3Application;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start, as Android starts it: the launcher splash (first the permission request of a
 * new install, then the ads with their countdown), then the main screen's four tabs, each filled
 * from the content server's replacement. Screenshots go to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test; `startServer` also gives Retrofit Android's platform before the
        // program first uses it.
        Tests.startServer();
    }

    @After
    public void tearDown() {
        // Waits for the program's background work, closes the open screens and resets its
        // singletons, so that the next test starts like a fresh process.
        Tests.endProcess();
    }

    @Test
    public void splashThenFourTabs() {
        // Checks that Robolectric built the manifest's own Application, so the program's startup
        // code has run.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PWTV3Application);
        SplashActivity splash = launch();

        // a new install has no permissions yet: the splash asks the system for them, and after a
        // refusal sends the user to the settings
        Tests.await("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The list is compared in order, so a permission that is reordered, added or dropped fails
        // the test.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // Robolectric shows no system dialog, so the refusal of all three permissions is handed
        // straight to the activity's callback.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Tests.await("the permission notice", () -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        Tests.screenshot(notice.getWindow(), "01-splash-permissions");
        notice.findViewById(R.id.alert_ok).performClick();
        // The OK button starts the settings for a result; with no such start the intent lookup
        // throws.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The permissions are granted before the result arrives, so the splash's check on return
        // finds them and goes on to the ads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);

        awaitAds(splash);
        Tests.screenshot(splash, "02-splash-ad");
        // While the first ad is showing, the countdown has not finished yet; the next wait lets it
        // run out within the 20 s limit of `await`.
        assertFalse(splash.isFinishing());
        Tests.await("the end of the countdown", splash::isFinishing);
        MainActivity main = Tests.open(MainActivity.class, Tests.nextStarted());

        BottomNavigationBar bar = main.findViewById(R.id.main_bottom);
        TabLayout columns = main.findViewById(R.id.home_columns);
        // Six columns are what the content server's home data yields.
        Tests.await("the home columns", () -> columns.getTabCount() == 6);
        Tests.screenshot(main, "03-main-tab0");

        // The bar's indices start at 0, so 1 is the second tab, the short videos.
        bar.selectTab(1, true);
        Tests.await("the short-video categories", () -> main.findViewById(R.id.looking_classify) != null
                && ((TabLayout) main.findViewById(R.id.looking_classify)).getTabCount() == 4);
        assertEquals("搞笑", ((TabLayout) main.findViewById(R.id.looking_classify)).getTabAt(0).getText().toString());
        // the first category's videos, of which the first starts by itself (a click of the program's own)
        Tests.await("the short videos", () -> {
            RecyclerView feed = Tests.find(main.findViewById(R.id.looking_content), RecyclerView.class);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        // 300 ms of program time lets the first video's automatic click run before the screenshot.
        Tests.advance(Duration.ofMillis(300));
        Tests.screenshot(main, "03-main-tab1");

        // That automatic click falls within xUtils' 300 ms real-time window, which would drop the
        // next tab's click without this pause.
        Tests.pause();
        bar.selectTab(2, true);
        // Waits for three stations and more than one channel row.
        Tests.await("the stations and their channels", () -> itemCount(main, R.id.live_province_list) == 3
                && itemCount(main, R.id.live_programs_container) > 1);
        Tests.screenshot(main, "03-main-tab2");

        bar.selectTab(3, true);
        // The mine tab needs no server answer: one second lets it settle, and a user who is not
        // logged in sees the `login_soon` text.
        Tests.advance(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.login_soon),
                ((TextView) main.findViewById(R.id.mine_user_name)).getText().toString());
        Tests.screenshot(main, "03-main-tab3");
    }

    @Test
    public void skipGoesStraightToTheTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = launch();
        awaitAds(splash);
        splash.findViewById(R.id.cun_down).performClick();
        Tests.await("the main screen", splash::isFinishing);
        // `nextStarted` fails the test when nothing was started, so this also checks that the skip
        // led somewhere.
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
    }

    private static int itemCount(Activity activity, int listId) {
        // Gives 0 while the tab's list is not inflated yet, so the waits can poll before the view
        // exists.
        return Tests.itemCount(activity.findViewById(listId));
    }

    /** The two splash ads of the server's replacement are shown as the banner's pages. */
    private static void awaitAds(SplashActivity splash) {
        ViewPager ads = Tests.find(splash.findViewById(R.id.splash_images), ViewPager.class);
        Tests.await("the splash ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
        // The cast expects each page to be an image view; `isLoaded` accepts a Glide picture,
        // whether shown directly or cross-faded in.
        Tests.await("the first ad's picture", () -> ads.getChildCount() > 0
                && Tests.isLoaded(((ImageView) ads.getChildAt(0)).getDrawable()));
    }

    private static SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // `setup()` takes the splash through create, start and resume, so its permission check and
        // ad loading begin.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }
}
