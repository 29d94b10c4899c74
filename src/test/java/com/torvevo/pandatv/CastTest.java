/*
 * Casting is driven end to end from a logged-in app. setUp serves the app's requests, names two
 * renderers through system properties and reports an active Wi-Fi network. openFromHome opens the
 * on-demand player and builds the search service from the intent the player asked to start,
 * keeping it in `search` so tearDown can destroy it. The first test casts through the UI and then
 * commands the chosen renderer directly. The second checks what the controller refuses, and the
 * third checks a withdrawn video reached through search.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.pandatv.dlna.DLNAFragment;
import com.torvevo.pandatv.dlna.engine.DLNAContainer;
import com.torvevo.pandatv.dlna.engine.MultiPointController;
import com.torvevo.pandatv.dlna.service.DLNAService;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.SearchActivity;

import java.time.Duration;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.MediaRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * DLNA cast, from the program's start: the on-demand player starts the search service
 * (DLNAService with the application's control point, on the UPnP stand-in), its cast button lists
 * the renderers found (DLNAFragment), and the one chosen gets the video's address through
 * MultiPointController and plays it; pause, seek, volume and mute go to it the same way, and
 * quitting the cast stops it and plays on the phone again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CastTest {

    /**
     * Set only by openFromHome, so it stays null in the withdrawn-video test, which opens the
     * player from search; tearDown checks for that.
     */
    private ServiceController<DLNAService> search;

    @Before
    public void setUp() {
        Tests.startServer();
        // The renderer names the search finds, in the order the device sheet lists them; the
        // second test narrows this list while it runs.
        System.setProperty("upnp.renderers", "客厅电视,卧室电视");
        // The duration each renderer reports; the second test reads it back and uses it as the end
        // a seek may not pass.
        System.setProperty("upnp.media.duration", "01:30:00");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one before any activity starts, so the app
        // sees it from the first check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The service is destroyed before the properties are cleared. System properties are
        // JVM-wide, so clearing them keeps these renderer names out of later tests in the same
        // run.
        if (search != null) {
            search.destroy();
        }
        System.clearProperty("upnp.renderers");
        System.clearProperty("upnp.media.duration");
        Tests.endProcess();
    }

    @Test
    public void theVideoIsCastToTheRendererChosenWhichTakesThePauseAndSeekThatFollow() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18615000003");
        // Also fills `search`, which tearDown destroys.
        OnDemandPlayActivity play = openFromHome(main, "1003", "星际拓荒者");
        // The standard-definition file of video 1003, the address the renderer must receive.
        String url = "http://api.example:32201/media/vod/1003/sd.mp4";
        Tests.tap(play.findViewById(R.id.demand_top_play));
        Tests.await("the video playing on the phone", () -> Tests.videoView(play) != null && Tests.videoView(play).isPlaying());
        // The phone plays for three seconds of clock before the cast starts.
        Tests.advance(Duration.ofSeconds(3));

        // the renderers the search found are listed
        Tests.tap(play.findViewById(R.id.demand_title_dlna));
        // shownSheet waits until the dialog is actually showing, not just added.
        DLNAFragment devices = (DLNAFragment) shownSheet(play);
        LinearLayout rows = devices.getDialog().findViewById(R.id.ll_device_list_container);
        // Rows arrive as the search finds devices, so the count is awaited rather than read once.
        Tests.await("both renderers", () -> rows.getChildCount() == 2);
        assertEquals("客厅电视", name(rows.getChildAt(0)));
        assertEquals("卧室电视", name(rows.getChildAt(1)));
        Tests.screenshot(devices.getDialog().getWindow(), "15-07-cast-devices");

        // the bedroom TV is chosen: it gets the video's address and plays it
        MediaRenderer bedroom = renderer("卧室电视");
        Tests.tap(rows.getChildAt(1));
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_item_device)).isChecked());
        // The renderer reaches PLAYING before the sheet is checked as closed; both are awaited
        // because they happen asynchronously.
        Tests.await("the renderer playing", () -> MediaRenderer.PLAYING.equals(bedroom.getTransportState()));
        Tests.await("the sheet closed", () -> !devices.isAdded());
        assertEquals(url, bedroom.getTransportURI());
        // The renderer not chosen got nothing, so it still has no media.
        assertEquals(MediaRenderer.NO_MEDIA_PRESENT, renderer("客厅电视").getTransportState());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_device_operator_overlay).getVisibility());
        assertEquals("卧室电视", ((TextView) play.findViewById(R.id.tv_device_overlay_name)).getText().toString());
        assertFalse("the phone stopped", Tests.videoView(play).isPlaying());
        // Waits for the recommendation pictures so the screenshot shows them loaded.
        awaitPictures(play.findViewById(R.id.demand_list_reocmmend));
        Tests.screenshot(play, "15-08-casting");

        // the pause and the seek that follow reach it through the program's controller
        Device chosen = DLNAContainer.getInstance().getSelectedDevice();
        assertEquals(bedroom, chosen);
        // A new controller instance is enough, because every command goes to the device passed in.
        MultiPointController controller = new MultiPointController();
        assertTrue(controller.pause(chosen));
        assertEquals("PAUSED_PLAYBACK", controller.getTransportState(chosen));
        assertTrue(controller.seek(chosen, "00:42:10"));
        assertEquals("00:42:10", bedroom.getSeekTarget());
        // While paused, the reported position is exactly the seek target.
        assertEquals("00:42:10", controller.getPositionInfo(chosen));
        assertTrue(controller.goon(chosen, url));
        Tests.advance(Duration.ofSeconds(5));
        // Resuming from 00:42:10 and running five seconds gives 00:42:15, so the clock starts from
        // the seek target.
        assertEquals("00:42:15", controller.getPositionInfo(chosen));
        // goon was given the same address, so the renderer's address is unchanged.
        assertEquals(url, bedroom.getTransportURI());

        // quitting the cast stops the TV and plays on the phone
        Tests.tap(play.findViewById(R.id.tv_device_overlay_quit));
        // Quitting is awaited on the renderer first; then the overlay is gone and the phone
        // resumes.
        Tests.await("the renderer stopped", () -> MediaRenderer.STOPPED.equals(bedroom.getTransportState()));
        assertEquals(View.GONE, play.findViewById(R.id.ll_device_operator_overlay).getVisibility());
        Tests.await("the phone playing again", () -> Tests.videoView(play).isPlaying());
    }

    @Test
    public void theControllersRulesOnTheRenderer() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18615000004");
        openFromHome(main, "1003", "星际拓荒者");
        // Waits on the container's list itself, without opening the device sheet.
        Tests.await("the renderers found", () -> DLNAContainer.getInstance().getDevices().size() == 2);
        // With the property's order this is the first name, the one later removed from the
        // network.
        Device tv = DLNAContainer.getInstance().getDevices().get(0);
        MultiPointController controller = new MultiPointController();

        // nothing to pause, seek or resume before an address is sent; none is sent empty
        assertFalse(controller.pause(tv));
        assertFalse(controller.seek(tv, "00:01:00"));
        assertFalse(controller.play(tv, ""));
        assertTrue(controller.play(tv, "http://api.example:32201/media/vod/1003/hd.mp4"));
        // The duration comes from the upnp.media.duration property set in setUp.
        assertEquals("01:30:00", controller.getMediaDuration(tv));
        // a place beyond the end or not a time is refused
        assertFalse(controller.seek(tv, "02:00:00"));
        assertFalse(controller.seek(tv, "forty"));
        // resuming with another address sends that address
        assertTrue(controller.goon(tv, "http://api.example:32201/media/vod/1002/sd.mp4"));
        // The renderer's transport address now holds the second video's file.
        assertEquals("http://api.example:32201/media/vod/1002/sd.mp4", ((MediaRenderer) tv).getTransportURI());

        // the volume within the renderer's range, and mute
        assertEquals(0, controller.getMinVolumeValue(tv));
        assertEquals(100, controller.getMaxVolumeValue(tv));
        assertTrue(controller.setVoice(tv, 30));
        assertEquals(30, controller.getVoice(tv));
        // 101 is one above the reported maximum of 100, so it is refused and the volume stays at
        // 30.
        assertFalse(controller.setVoice(tv, 101));
        assertEquals(30, controller.getVoice(tv));
        // Mute is set and read as the strings "1" and "0", not as a boolean.
        assertTrue(controller.setMute(tv, "1"));
        assertEquals("1", controller.getMute(tv));
        assertTrue(controller.setMute(tv, "0"));
        assertEquals("0", controller.getMute(tv));
        assertTrue(controller.stop(tv));
        assertEquals("STOPPED", controller.getTransportState(tv));

        // a renderer that leaves the network leaves the list; the next search finds no other
        DLNAContainer.getInstance().setSelectedDevice(tv);
        // Leaves only the second name, so the next search round drops the first device, the
        // selected one.
        System.setProperty("upnp.renderers", "卧室电视");
        Tests.await("the next search", () -> DLNAContainer.getInstance().getDevices().size() == 1);
        assertEquals("卧室电视", DLNAContainer.getInstance().getDevices().get(0).getFriendlyName());
        assertNull(DLNAContainer.getInstance().getSelectedDevice());
    }

    @Test
    public void theCastButtonOfAVideoNoLongerOfferedShowsTheNoticeAndNoDevices() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18615000005");
        // the withdrawn film (1012) is still found by its title
        Tests.tap(main.findViewById(R.id.item_home_header_search));
        SearchActivity find = Tests.openOver(main, SearchActivity.class, Tests.nextStarted());
        ((TextView) find.findViewById(R.id.edt_search_key)).setText("旧时光");
        // A key-down and key-up pair of Enter submits the search.
        find.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        find.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = find.findViewById(R.id.list_search_result);
        // The list must be visible and hold exactly the one result.
        Tests.await("the result", () -> results.isShown() && results.getChildCount() == 1);
        Tests.tap(results.getChildAt(0));
        OnDemandPlayActivity play = Tests.openOver(find, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, "旧时光");
        Tests.await("the cast button", () -> play.findViewById(R.id.demand_title_dlna).isShown());

        // it has nothing to cast: the notice, and no device sheet
        ShadowToast.reset();
        Tests.tap(play.findViewById(R.id.demand_title_dlna));
        // Half a second of clock lets the toast post.
        Tests.advance(Duration.ofMillis(500));
        assertEquals("该视频已下架", ShadowToast.getTextOfLatestToast());
        // Neither the device sheet's tag nor a DLNAFragment is present, so no sheet opened.
        assertNull(play.getSupportFragmentManager().findFragmentByTag(OnDemandPlayActivity.TAG_PLAYLIST));
        assertNull(Tests.fragment(play, DLNAFragment.class));
        Tests.screenshot(play, "15-15-cast-no-longer-offered");
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the home feed's item of the video; the play screen once it shows the title, its search running. */
    private OnDemandPlayActivity openFromHome(MainActivity main, String id, String title) {
        Tests.tapHomeItem(main, id);
        OnDemandPlayActivity play = Tests.open(OnDemandPlayActivity.class, Tests.nextStarted());
        // the search service it started, as Android runs it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DLNAService.class.getName(), started.getComponent().getClassName());
        // Built from that same intent, then created and started with flags 0 and start id 1.
        search = Robolectric.buildService(DLNAService.class, started).create().startCommand(0, 1);
        TextView shown = play.findViewById(R.id.demand_title_title);
        // contentEquals compares against the CharSequence the view holds, whatever its type.
        Tests.await("the title " + title, () -> title.contentEquals(shown.getText()));
        Tests.await("the cast button", () -> play.findViewById(R.id.demand_title_dlna).getVisibility()
                == View.VISIBLE);
        return play;
    }

    private static DialogFragment shownSheet(OnDemandPlayActivity play) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // stores the fragment found, so the method returns what the last successful check saw.
        DialogFragment[] sheet = new DialogFragment[1];
        // All three must hold together: found by tag, the dialog created, and the dialog showing.
        Tests.await("the device sheet", () -> (sheet[0] = (DialogFragment) play.getSupportFragmentManager()
                .findFragmentByTag(OnDemandPlayActivity.TAG_PLAYLIST)) != null && sheet[0].getDialog() != null
                && sheet[0].getDialog().isShowing());
        return sheet[0];
    }

    /** The renderer of that name that the application's control point found. */
    private static MediaRenderer renderer(String name) {
        for (Device d : DLNAContainer.getInstance().getDevices()) {
            if (name.equals(d.getFriendlyName())) {
                // The cast assumes every device the search found is a MediaRenderer.
                return (MediaRenderer) d;
            }
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError("no renderer " + name);
    }

    /** Waits for the pictures of the list's rows in view, and for their fade-in. */
    private static void awaitPictures(RecyclerView list) {
        // Returns false while any visible row has an image not yet loaded; an empty list also
        // counts as not ready.
        Tests.await("the pictures", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView image = Tests.find(list.getChildAt(i), ImageView.class);
                if (image != null && !Tests.isLoaded(image.getDrawable())) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });
        View root = list.getRootView();
        // Draws the whole window once into an off-screen bitmap the size of the root view, then
        // half a second of clock lets the fade-in run.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.advance(Duration.ofMillis(500));
    }

    private static String name(View row) {
        // Reads the device name from a row of the sheet's list.
        return ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString();
    }
}
