/*
 * Drives the settings screens under Robolectric from a started app, each test reaching
 * SettingsActivity through Tests.openSettings. The tests check the cache size and clearing, the
 * push and auto-rotate switches across a restart, About, and feedback sending. Tests.endProcess
 * followed by startApp stands for a restart, which shows what the settings keep. The feedback
 * tests read back what the server received through feedbackOf, which parses the stub's JSON list
 * and filters it by phone. Helpers play a film to read the orientation the player asks for, give a
 * raw touch, and gather the shown texts under a view.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvevo.pandatv.ui.activity.FeedBackCommitActivity;
import com.torvevo.pandatv.ui.activity.FeedbackActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.SettingsActivity;
import com.torvevo.pandatv.ui.user.AboutActivity;
import com.torvevo.pandatv.utils.cache.DataCleanManager;
import com.welmenia.ijkplayLib.example.widget.IjkOriVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings, from the mine tab: the cache's size and clearing it, the push and auto-rotate
 * switches kept over a restart (the player turns with the device only while auto-rotate is on),
 * About with the version, and feedback (the questions and answers, texts sent after a login, an
 * empty one refused). Phones 1351400xxxx are not carrier subscribers, 1861400xxxx are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Before
    public void setUp() {
        // Runs before each test, so the server is up before the app starts.
        Tests.startServer();
    }

    @After
    public void tearDown() {
        // Cleared so the two-hour film length set by the rotation test cannot reach the next test.
        System.clearProperty("ijk.stub.duration.ms");
        Tests.endProcess();
    }

    @Test
    public void clearingTheCacheMakesItsSizeDrop() {
        MainActivity main = Tests.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // the home tab's pictures are kept in the cache
        Tests.await("pictures in the cache", () -> !"0B".equals(DataCleanManager.getTotalCacheSize(app)));
        SettingsActivity settings = Tests.openSettings(main);
        TextView size = settings.findViewById(R.id.setting_tx_tempsize);
        String before = size.getText().toString();
        // A number followed by a unit, such as 12.5KB, and not 0B; the size itself is the failure
        // message.
        assertTrue(before, before.matches("[0-9.]+(B|KB|MB)") && !"0B".equals(before));
        Tests.screenshot(settings, "14-01-settings");

        Tests.tap(settings.findViewById(R.id.setting_lay_clean));
        // Clearing shows a progress dialog at once, before the size changes.
        Dialog cleaning = ShadowDialog.getLatestDialog();
        assertTrue(cleaning.isShowing() && visibleText(cleaning.getWindow().getDecorView()).contains("正在清理缓存..."));
        Tests.screenshot(cleaning.getWindow(), "14-02-settings-cleaning");
        // The wait ends when the size text changes; by then the progress dialog has closed.
        Tests.await("the new size", () -> !before.equals(size.getText().toString()));
        assertFalse(cleaning.isShowing());
        assertEquals("0B", size.getText().toString());
        // The cache dir is emptied entirely, not just reported as 0B.
        assertEquals(0, app.getCacheDir().list().length);
        Tests.screenshot(settings, "14-03-settings-cleared");
    }

    @Test
    public void theSwitchesKeepTheirStateOverARestart() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Tests.openSettings(Tests.startApp());
        SwitchCompat push = settings.findViewById(R.id.setting_sw_push);
        SwitchCompat rotate = settings.findViewById(R.id.setting_sw_configration);
        // Both switches are on at first start, and push runs.
        assertTrue(push.isChecked() && rotate.isChecked());
        assertFalse(JPushInterface.isPushStopped(app));
        // The push switch stops JPush at once; the rotate switch is only stored here.
        push.performClick();
        rotate.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        Tests.screenshot(settings, "14-04-settings-switches-off");

        // After the restart both switches read off, and the main screen's start did not turn push
        // back on.
        Tests.endProcess();
        settings = Tests.openSettings(Tests.startApp());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.setting_sw_push)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.setting_sw_configration)).isChecked());
        assertTrue("the main screen kept push stopped", JPushInterface.isPushStopped(app));

        ((SwitchCompat) settings.findViewById(R.id.setting_sw_push)).performClick();
        // Turning push back on resumes JPush at once.
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void thePlayerTurnsWithTheDeviceOnlyWhileAutoRotateIsOn() {
        Tests.wifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a film of two hours: the second opening goes on where the first stopped
        System.setProperty("ijk.stub.duration.ms", "7200000");
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "18614000003");
        // With auto-rotate on by default, the player asks for the sensor's orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, orientationWhilePlaying(main));

        SettingsActivity settings = Tests.openSettings(main);
        ((SwitchCompat) settings.findViewById(R.id.setting_sw_configration)).performClick();
        Tests.returnTo(main, settings);
        // Only that the player no longer asks for the sensor's orientation is checked, not which
        // one it asks for.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, orientationWhilePlaying(main));
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingsActivity settings = Tests.openSettings(Tests.startApp());
        Tests.tap(settings.findViewById(R.id.setting_lay_about));
        AboutActivity about = Tests.openOver(settings, AboutActivity.class, Tests.nextStarted());
        // The version name shown on About.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.current_build)).getText().toString());
        Tests.screenshot(about, "14-05-about");
        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void twoFeedbackTextsReachTheServerAfterALogin() {
        FeedbackActivity questions = openFeedback(Tests.openSettings(Tests.startApp()));
        RecyclerView list = questions.findViewById(R.id.rv_feedback_list);
        // a heading, then the server's questions with their answers
        Tests.await("the questions", () -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 1);
        List<String> shown = visibleText(list);
        assertEquals("常见问题", shown.get(0));
        assertEquals("为什么视频只能试看?", shown.get(1));
        assertEquals("部分节目需要登录后观看, 登录后即可继续播放完整内容。", shown.get(2));
        Tests.screenshot(questions, "14-06-feedback-questions");
        // the rows are parted by lines in the divider colour
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        assertEquals(Integer.toHexString(ContextCompat.getColor(questions, R.color.colorDivider)),
                Integer.toHexString(drawn.getPixel(list.getWidth() / 2, list.getChildAt(0).getBottom())));
        // a question's title folds its answer away
        View question = list.getChildAt(1);
        // A click on the title hides the answer below it.
        question.findViewById(R.id.ll_feedback_title).performClick();
        assertEquals(View.GONE, question.findViewById(R.id.ll_feedback_content).getVisibility());

        Tests.tap(questions.findViewById(R.id.ll_feedback_commit));
        FeedBackCommitActivity commit = Tests.openOver(questions, FeedBackCommitActivity.class, Tests.nextStarted());
        EditText text = commit.findViewById(R.id.edt_feedback_content);
        View send = commit.findViewById(R.id.ll_feedback_commit);
        text.setText("首页的图片加载有点慢");
        Tests.screenshot(commit, "14-07-feedback-typed");
        Tests.tap(send);
        // sending needs a login
        Tests.logIn(Tests.shown(commit, "fragment_login"), "13514000001");
        // the server ends that login: the text is not sent, and the screen says so
        Tests.stub("/_stub/expire?phone=13514000001");
        int toasts = ShadowToast.shownToastCount();
        Tests.tap(send);
        Tests.await("the send's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // After the failure the text stays in the field, so nothing typed is lost.
        assertEquals("首页的图片加载有点慢", text.getText().toString());
        assertEquals("nothing was received", 0, feedbackOf("13514000001").size());
        Tests.screenshot(commit, "14-10-feedback-send-failed");
        // sending again asks for a new login
        Tests.tap(send);
        Tests.logIn(Tests.shown(commit, "fragment_login"), "13514000001");
        Tests.tap(send);
        // A successful send clears the field, ready for the next text.
        Tests.await("the first text sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && text.length() == 0);
        text.setText("希望增加夜间模式");
        Tests.tap(send);
        Tests.await("the second text sent", () -> feedbackOf("13514000001").size() == 2);
        // Both texts arrive, in the order they were sent.
        assertEquals("[首页的图片加载有点慢, 希望增加夜间模式]", feedbackOf("13514000001").toString());
    }

    @Test
    public void anEmptyTextIsRefusedAndLeavingAnUnsentOneAsksFirst() {
        MainActivity main = Tests.startApp();
        Tests.logIn(main, "13514000002");
        FeedbackActivity questions = openFeedback(Tests.openSettings(main));
        Tests.tap(questions.findViewById(R.id.ll_feedback_commit));
        FeedBackCommitActivity commit = Tests.openOver(questions, FeedBackCommitActivity.class, Tests.nextStarted());
        EditText text = commit.findViewById(R.id.edt_feedback_content);
        View send = commit.findViewById(R.id.ll_feedback_commit);
        // The send button is enabled only while the field holds text: empty, typed, emptied again.
        assertFalse(send.isEnabled());
        text.setText("写了又删");
        assertTrue(send.isEnabled());
        text.setText("");
        assertFalse(send.isEnabled());
        Tests.screenshot(commit, "14-08-feedback-empty");
        // A raw touch reaches the button even though it is disabled; one second later nothing has
        // reached the server.
        touch(send);
        Tests.advance(Duration.ofSeconds(1));
        assertEquals("nothing was sent", 0, feedbackOf("13514000002").size());

        // a text not sent yet: leaving asks first
        text.setText("还没想好");
        // Cancel with an unsent text shows the tag_alert dialog instead of leaving.
        Tests.tap(commit.findViewById(R.id.title_tx_cancel));
        Dialog ask = Tests.shown(commit, "tag_alert").getDialog();
        assertEquals("反馈内容尚未提交，确定要离开吗？", ((TextView) ask.findViewById(R.id.alert_msg)).getText().toString());
        assertFalse(commit.isFinishing());
        Tests.screenshot(ask.getWindow(), "14-09-feedback-leave");
        // This button is the one that leaves, as isFinishing shows, and the text is still not
        // sent.
        ask.findViewById(R.id.alert_cancle).performClick();
        assertTrue(commit.isFinishing());
        Tests.advance(Duration.ofSeconds(1));
        assertEquals("nothing was sent", 0, feedbackOf("13514000002").size());
    }

    // ------------------------------------------------------------------ the user's steps

    private static FeedbackActivity openFeedback(SettingsActivity settings) {
        Tests.tap(settings.findViewById(R.id.setting_lay_advice));
        return Tests.openOver(settings, FeedbackActivity.class, Tests.nextStarted());
    }

    /**
     * Plays a film from the home tab and leaves it: the orientation the player asked for while
     * playing (the sensor's when it turns with the device).
     */
    private static int orientationWhilePlaying(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(0, true);
        RecyclerView feed = main.findViewById(R.id.can_content_view);
        // The home feed must be shown with more than 3 items before its item for the film can be
        // tapped.
        Tests.await("the home feed", () -> feed.isShown() && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        Tests.tapHomeItem(main, "1003");
        // The player is built straight from the next started intent, so this controller can
        // destroy it afterwards.
        ActivityController<OnDemandPlayActivity> player = Robolectric.buildActivity(OnDemandPlayActivity.class,
                Tests.nextStarted()).setup();
        OnDemandPlayActivity play = player.get();
        // The film's page is ready once its title is in and the refresh has ended.
        Tests.await("the film", () -> "星际拓荒者".contentEquals(((TextView) play.findViewById(R.id.demand_title_title)).getText())
                && !((CanRefreshLayout) play.findViewById(R.id.demand_lay_refresh)).isRefreshing());
        Tests.tap(play.findViewById(R.id.demand_top_play));
        // The video view sits inside video_container and may not exist yet, so it is looked up on
        // each check.
        Tests.await("the film playing", () -> {
            IjkOriVideoView video = Tests.find(play.findViewById(R.id.video_container), IjkOriVideoView.class);
            return video != null && video.isPlaying();
        });
        Tests.advance(Duration.ofSeconds(2));
        // Read two seconds into playback, after the player has set its orientation.
        int orientation = play.getRequestedOrientation();
        // The player is destroyed and a second passes so that the main screen is back for the next
        // call.
        player.pause().stop().destroy();
        Tests.advance(Duration.ofSeconds(1));
        return orientation;
    }

    /** The texts the server received from the phone's user, in order. */
    private static List<String> feedbackOf(String phone) {
        List<String> texts = new ArrayList<>();
        // The stub returns a JSON array of objects, each with a phone and a content field.
        for (JsonElement el : new JsonParser().parse(Tests.stub("/_stub/feedback")).getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            if (phone.equals(o.get("phone").getAsString())) {
                texts.add(o.get("content").getAsString());
            }
        }
        return texts;
    }

    // ------------------------------------------------------------------ screens and fingers

    /** A finger's touch on the middle of the view (a disabled view ignores it). */
    private static void touch(View view) {
        // The pending work runs first, so the view is laid out and its size is known.
        Tests.pause();
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down and up 50 ms apart at the same point make one tap that goes to the view itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Tests.advance(Duration.ofMillis(100));
    }

    /** The texts of the shown text views under root, in order. */
    private static List<String> visibleText(View root) {
        List<String> all = new ArrayList<>();
        // A text view counts only when shown; a group yields its children's texts in child order;
        // any other view yields nothing.
        if (root instanceof TextView && root.isShown()) {
            all.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.addAll(visibleText(group.getChildAt(i)));
            }
        }
        return all;
    }
}
