/*
 * Drives the app as a user would under Robolectric, with native graphics so screenshots and the
 * generated JPEGs hold real pixels, on a 360 by 640 dp xhdpi screen (720 by 1280 pixels). Each
 * test works its screens through the shared Tests helpers: taps, dialogs looked up by tag, and
 * awaits on a condition. It then checks both what the screens show and what the server or the
 * local database holds afterwards. Gallery, camera and crop are played out by hand: the test takes
 * the intent started for a result, runs the caller through pause, stop and restart, hands back a
 * result, then resumes it. The private helpers below the tests are the user's steps, which assert
 * as they go, and small readers of screen, server and device state.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.CircleCropActivity;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.PersonalInformationActivity;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, from the program's start: login with a phone and its SMS code from the mine tab and
 * from the main screen's login bar (guest watch history handed to the user), the login kept over a
 * restart, an expired login, refusals, and the personal information screen (nickname, avatar from
 * the gallery or the camera, cropped and uploaded, logout). Phones 1351100xxxx are not carrier
 * subscribers, 1861100xxxx are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    /**
     * Every test begins with the server started and ends with the process ended in tearDown;
     * aRestartKeepsTheLogin also ends the process midway and starts the app again.
     */
    @Before
    public void setUp() {
        Tests.startServer();
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void twoPhonesAreTwoUsersEachWithTheirOwnNameAndAvatar() throws IOException {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13511000001");
        // A new phone's user is named after the phone's last four digits, as 13511000001 gives
        // 用户0001; the later logins assert the same rule.
        assertEquals("用户0001", Tests.text(main, R.id.mine_user_name));
        // A 1351100 phone gives a user who is not a Unico user; the second login, on an 1861100
        // phone, asserts the opposite.
        assertFalse(UserManager.getInstance().isUnicoUser());

        // the first user names himself and takes his avatar from the gallery
        PersonalInformationActivity info = openPersonalInformation(main);
        assertEquals("13511000001", Tests.text(info, R.id.personal_item_pone_num));
        changeNickname(info, "熊猫阿一");
        // The uid is kept to find the avatar on the server and to check that the same user comes
        // back at the third login.
        String uid1 = UserManager.getInstance().getUser().getUid();
        // The gallery picture has a blue ground; cropAvatar returns the file the crop screen
        // wrote, which is compared with the server's copy below.
        File avatar1 = cropAvatar(info, pickFromGallery(info, picture("gallery.jpg", Color.rgb(63, 127, 191))));
        assertEquals("熊猫阿一", Tests.text(info, R.id.personal_item_nickname_tx));
        Tests.screenshot(info, "11-01-personal-information");
        // uploaded with the nickname: the server shows the same picture back
        Tests.await("the avatar on the server", () -> serverAvatar(uid1) != null);
        // Equal byte for byte: the server keeps the cropped JPEG exactly as it was sent.
        assertArrayEquals(Files.readAllBytes(avatar1.toPath()), serverAvatar(uid1));

        Tests.returnTo(main, info);
        assertEquals("熊猫阿一", Tests.text(main, R.id.mine_user_name));
        awaitPicture(main.findViewById(R.id.mine_user_icon));
        Tests.screenshot(main, "11-02-mine-first-user");
        // The token is read before the logout so that the server can be asked about it afterwards.
        String token1 = UserManager.getInstance().getToken();
        logOut(main);
        // A 401 for the old token shows that the logout reached the server, not only the app.
        assertEquals("the server ended the login", 401, collectionsAnswer(token1));

        // a carrier subscriber logs in on the same phone: his own name, no avatar until he takes one
        Tests.logInFromTheMineTab(main, "18611000002");
        assertEquals("用户0002", Tests.text(main, R.id.mine_user_name));
        assertTrue(UserManager.getInstance().isUnicoUser());
        // isLoaded is false here, so nothing of the first user's avatar is left on the mine tab.
        assertFalse(Tests.isLoaded(((ImageView) main.findViewById(R.id.mine_user_icon)).getDrawable()));
        info = openPersonalInformation(main);
        changeNickname(info, "熊猫阿二");
        // This avatar comes from the camera, so both picture sources run through the same crop and
        // upload.
        cropAvatar(info, takePhoto(info, Color.rgb(230, 120, 40)));
        Tests.returnTo(main, info);
        assertEquals("熊猫阿二", Tests.text(main, R.id.mine_user_name));
        awaitPicture(main.findViewById(R.id.mine_user_icon));
        Tests.screenshot(main, "11-03-mine-second-user");
        logOut(main);

        // the first user again: his name and avatar come back from the server
        Tests.logInFromTheMineTab(main, "13511000001");
        // The name comes back with no nickname step, so it was kept on the server; the avatar URL
        // holds the same uid under the avatar path.
        assertEquals("熊猫阿一", Tests.text(main, R.id.mine_user_name));
        assertEquals(uid1, UserManager.getInstance().getUser().getUid());
        assertTrue(UserManager.getInstance().getUser().getAvatar().contains("/avatar/" + uid1 + ".jpg"));
        info = openPersonalInformation(main);
        awaitPicture(info.findViewById(R.id.personal_item_avatar_img));
        Tests.screenshot(info, "11-04-personal-information-from-server");
    }

    @Test
    public void theGuestsHistoryGoesToTheUserAtLogin() {
        MainActivity main = Tests.startApp();
        watchAsGuest("1003", "星际拓荒者", "hor-3", "2026-01-02 20:15:00", 1260);
        watchAsGuest("1201", "山河岁月", "hor-1", "2026-01-03 21:40:00", 300);
        Tests.showMineTab(main);
        // historyItems stays 0 until the list shows with an adapter, so this holds until the mine
        // tab has read both guest records.
        Tests.await("the guest's history", () -> historyItems(main) == 2);

        Tests.logInFromTheMineTab(main, "13511000003");
        // The login hands the guest records to the server's history, which lists the record with
        // the later watch time first.
        assertEquals("the server holds the guest's records", "[山河岁月, 星际拓荒者]",
                Tests.serverHistory(0).toString());
        RecyclerView history = main.findViewById(R.id.mine_history_list);
        // Waits for the count label, both rows laid out and both cover images loaded, so the
        // screenshot shows the finished list.
        Tests.await("the user's history", () -> historyItems(main) == 2
                && "2个".equals(Tests.text(main, R.id.mine_right_history))
                && history.getChildCount() == 2
                && Tests.isLoaded(Tests.find(history.getChildAt(0), ImageView.class).getDrawable())
                && Tests.isLoaded(Tests.find(history.getChildAt(1), ImageView.class).getDrawable()));
        Tests.screenshot(main, "11-05-mine-history-after-login");
        List<String> shown = Tests.texts(history);
        assertTrue(shown.toString(), shown.contains("山河岁月") && shown.contains("星际拓荒者"));
        // and no history is left without a user
        List<WoHistory> guests = new ArrayList<>();
        // One-element arrays let the anonymous callback set a value the test reads, since captured
        // locals must be effectively final.
        boolean[] read = {false};
        HistoryCacheUtil.getNoUerHistoryList(new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                if (result != null) {
                    guests.addAll(result);
                }
                read[0] = true;
            }
        });
        Tests.await("the guest history read", () -> read[0]);
        assertEquals(0, guests.size());
    }

    @Test
    public void aRestartKeepsTheLogin() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13511000004");
        String token = UserManager.getInstance().getToken();

        // The process ends with the login in place, so the new start has to restore it from what
        // the app stored.
        Tests.endProcess();
        main = Tests.startApp();
        Tests.showMineTab(main);
        assertTrue(UserManager.getInstance().isLogin());
        // The token is the same one, so the login was kept rather than made anew.
        assertEquals(token, UserManager.getInstance().getToken());
        assertEquals("用户0004", Tests.text(main, R.id.mine_user_name));
        // The login bar stays hidden when the login is kept.
        assertEquals(View.GONE, main.findViewById(R.id.main_float_lay).getVisibility());
        Tests.screenshot(main, "11-06-mine-after-restart");
    }

    @Test
    public void anExpiredLoginBringsTheLoginBar() {
        MainActivity main = Tests.startApp();
        BottomNavigationBar tabs = main.findViewById(R.id.main_bottom);
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "18611000005");
        // The home tab is selected first so that showing the mine tab again is a new visit; the
        // await confirms the mine screen is out of sight.
        tabs.selectTab(0, true);
        Tests.await("the home tab", () -> !main.findViewById(R.id.mine_user_name).isShown());

        // After this call the test expects the app to find its login gone: the login bar shows and
        // isLogin is false.
        Tests.stub("/_stub/expire?phone=18611000005");
        Tests.showMineTab(main);
        View bar = main.findViewById(R.id.main_float_lay);
        Tests.await("the login bar", () -> bar.getVisibility() == View.VISIBLE);
        assertFalse(UserManager.getInstance().isLogin());
        Tests.screenshot(main, "11-07-login-bar");

        Tests.tap(main.findViewById(R.id.main_float_btn));
        // The bar's button opens the same login dialog that the mine tab opens.
        Tests.logIn(Tests.shown(main, "fragment_login"), "18611000005");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("用户0005", Tests.text(main, R.id.mine_user_name));
        // A 200 for the new token shows that the server accepts the fresh login.
        assertEquals(200, collectionsAnswer(UserManager.getInstance().getToken()));
    }

    @Test
    public void badPhonesAndWrongCodesAreRefused() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.tap(main.findViewById(R.id.mine_noLogin));
        Dialog login = Tests.shown(main, "fragment_login").getDialog();
        TextView phone = login.findViewById(R.id.login_et_phone);
        TextView code = login.findViewById(R.id.login_et_verification);
        View send = login.findViewById(R.id.login_tx_get_verification);
        View logInButton = login.findViewById(R.id.login_tx_login);

        // An empty phone field is refused with the same toast as a malformed number.
        send.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A number beginning 125 is refused both for sending a code and for the login itself, and
        // no SMS goes out for it.
        phone.setText("12511000006");
        send.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        logInButton.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull("no SMS was sent", Tests.smsCode("12511000006"));

        phone.setText("13511000006");
        send.performClick();
        Tests.await("the code's SMS", () -> Tests.smsCode("13511000006") != null);
        // With a code sent but the code field empty, the login asks for the code.
        logInButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String right = Tests.smsCode("13511000006");
        // Picks a code that surely differs from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        code.setText(right.equals("000000") ? "111111" : "000000");
        logInButton.performClick();
        Tests.await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting on isEnabled lets the refused attempt finish before the login state is checked.
        Tests.await("the login button back", logInButton::isEnabled);
        assertFalse(UserManager.getInstance().isLogin());
        // The dialog stays open so the user can try again.
        assertTrue(login.isShowing());
        Tests.screenshot(login.getWindow(), "11-08-login-wrong-code");
    }

    @Test
    public void theCameraNeedsItsPermission() {
        MainActivity main = Tests.startApp();
        // The camera permission is refused for the app before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13511000007");
        PersonalInformationActivity info = openPersonalInformation(main);
        Tests.tap(info.findViewById(R.id.personal_item_avatar));
        Tests.shown(info, "avatar").getDialog().findViewById(R.id.dialog_avatar_photo).performClick();

        // the camera is asked for its permission, and the user refuses it
        PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The refusal reaches the activity as the system would deliver it, with one result for the
        // one permission asked.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog notice = Tests.shown(info, "dialog_permission").getDialog();
        Tests.screenshot(notice.getWindow(), "11-13-camera-permission");
        // Confirming the notice opens the app's details page in the system settings, started for a
        // result.
        notice.findViewById(R.id.alert_ok).performClick();
        Intent settings = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }

    @Test
    public void backingOutOfTheGalleryKeepsTheAvatarDialog() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13511000008");
        PersonalInformationActivity info = openPersonalInformation(main);
        Tests.tap(info.findViewById(R.id.personal_item_avatar));
        Tests.shown(info, "avatar").getDialog().findViewById(R.id.dialog_avatar_pic).performClick();
        // The gallery is started for a result; the caller then goes through pause and stop, as
        // when another activity covers it, and restarts before the answer arrives.
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        Tests.controller(info).pause().stop();
        Tests.controller(info).restart();
        // the user backs out of the gallery: no picture, an empty answer
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_CANCELED, new Intent());
        // The activity resumes after the result, in the order Android uses: the result arrives
        // before onResume.
        Tests.controller(info).resume();
        // Lets any work that the result scheduled within half a second run before the dialog is
        // looked up.
        Tests.advance(Duration.ofMillis(500));
        Dialog dialog = Tests.shown(info, "avatar").getDialog();
        Tests.screenshot(dialog.getWindow(), "11-14-avatar-select-after-gallery-back");
        // a crop screen would be the latest screen started for a result
        IntentForResult last = shadowOf(info).getNextStartedActivityForResult();
        // A null here, meaning nothing more was started, passes; only a started crop screen fails
        // the check.
        assertFalse("no crop screen", last != null
                && CircleCropActivity.class.getName().equals(last.intent.getComponent().getClassName()));
        // The personal information screen stays open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void aLogoutEmptiesTheMineTabsFavourites() {
        MainActivity main = Tests.startApp();
        Tests.showMineTab(main);
        Tests.logInFromTheMineTab(main, "13511000009");
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom)).selectTab(0, true);
        // Opens the home item with id 1003; its title is awaited on the player before the
        // favourite is tapped.
        Tests.tapHomeItem(main, "1003");
        OnDemandPlayActivity play = Tests.openOver(main, OnDemandPlayActivity.class, Tests.nextStarted());
        Tests.awaitLoaded(play, "星际拓荒者");
        ImageView collect = play.findViewById(R.id.demand_title_collect);
        Tests.tap(collect);
        // The favourite shows as the icon_collected_demand drawable on the collect icon.
        Tests.await("the favourite", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                == R.drawable.icon_collected_demand);
        Tests.returnTo(main, play);
        Tests.showMineTab(main);
        // The mine tab counts the favourite as 1个 and shows its signed-in favourites row.
        Tests.await("the mine tab's favourites", () -> "1个".equals(Tests.text(main, R.id.mine_right_collect)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_item_collect_signed).getVisibility());

        logOut(main);
        // After the logout the count reads 0个, and the guest's row replaces the signed-in one.
        assertEquals("0个", Tests.text(main, R.id.mine_right_collect));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_item_collect).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_item_collect_signed).getVisibility());
        Tests.screenshot(main, "11-15-mine-favourites-after-logout");
    }

    // ------------------------------------------------------------------ the user's steps

    private static PersonalInformationActivity openPersonalInformation(MainActivity main) {
        // The same view that opens the login dialog for a guest opens the personal information
        // screen once a user is logged in.
        Tests.tap(main.findViewById(R.id.mine_noLogin));
        return Tests.openOver(main, PersonalInformationActivity.class, Tests.nextStarted());
    }

    private static void changeNickname(PersonalInformationActivity info, String name) {
        Tests.tap(info.findViewById(R.id.personal_item_nickname));
        Dialog dialog = Tests.shown(info, "fragment_dia_nickname").getDialog();
        ((TextView) dialog.findViewById(R.id.person_et_nickname)).setText(name);
        Tests.screenshot(dialog.getWindow(), "11-12-nickname");
        dialog.findViewById(R.id.personal_ct_sure).performClick();
        // Waiting for the dialog to close lets the nickname change finish before the caller reads
        // the name.
        Tests.await("the nickname dialog closed", () -> !dialog.isShowing());
    }

    /** Chooses the picture in the gallery the avatar dialog opens (the gallery answers its file). */
    private static Intent pickFromGallery(PersonalInformationActivity info, File picture) {
        Tests.tap(info.findViewById(R.id.personal_item_avatar));
        Dialog dialog = Tests.shown(info, "avatar").getDialog();
        Tests.screenshot(dialog.getWindow(), "11-09-avatar-select");
        dialog.findViewById(R.id.dialog_avatar_pic).performClick();
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // The started intent carries the pick intent as its EXTRA_INTENT, so the action checked is
        // the inner intent's.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Tests.controller(info).pause().stop();
        Tests.controller(info).restart();
        // The gallery answers with the picture file's Uri as its data.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Tests.controller(info).resume();
        // A picked picture leads on to the crop screen, whose intent is returned for cropAvatar.
        return awaitCropScreen(info);
    }

    /** Takes a photo with the camera the avatar dialog opens (the camera writes where it is told). */
    private static Intent takePhoto(PersonalInformationActivity info, int color) throws IOException {
        Tests.tap(info.findViewById(R.id.personal_item_avatar));
        Tests.shown(info, "avatar").getDialog().findViewById(R.id.dialog_avatar_photo).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Tests.controller(info).pause().stop();
        // The camera writes the photo to the EXTRA_OUTPUT Uri that the app chose, so the test
        // writes its JPEG there while the activity is stopped.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output);
             InputStream in = new FileInputStream(picture("camera.jpg", color))) {
            in.transferTo(out);
        }
        Tests.controller(info).restart();
        // The result carries no data, so the app has to read the photo from the Uri it gave the
        // camera.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Tests.controller(info).resume();
        return awaitCropScreen(info);
    }

    private static Intent awaitCropScreen(PersonalInformationActivity info) {
        IntentForResult[] crop = new IntentForResult[1];
        // Each call takes the next started intent off the shadow's list, so the lambda keeps the
        // one it found in the array.
        Tests.await("the crop screen", () -> (crop[0] = shadowOf(info).getNextStartedActivityForResult()) != null);
        // The next screen started must be the crop screen and not some other activity.
        assertEquals(CircleCropActivity.class.getName(), crop[0].intent.getComponent().getClassName());
        return crop[0].intent;
    }

    /** Crops the picture on the crop screen and returns to the personal information; the cropped file. */
    private static File cropAvatar(PersonalInformationActivity info, Intent cropIntent) {
        CircleCropActivity crop = Tests.openOver(info, CircleCropActivity.class, cropIntent);
        ImageView picture = crop.findViewById(R.id.circle_crop_img);
        // A non-identity image matrix means the crop screen has already fitted the picture to its
        // view.
        Tests.await("the picture to crop", () -> picture.getDrawable() != null
                && !picture.getImageMatrix().isIdentity());
        Tests.screenshot(crop, "11-10-crop");
        // the user spreads two fingers as far as they go, twice: the picture stops at three times
        // the size it was fitted to
        float fitted = scale(picture);
        pinchOut(picture);
        pinchOut(picture);
        // The scale must equal three times fitted, within one thousandth of fitted; the second
        // pinch checks that the limit holds when pushed further.
        assertEquals(3 * fitted, scale(picture), fitted / 1000);
        Tests.tap(crop.findViewById(R.id.circle_crop_btn_ok));
        Tests.await("the crop", crop::isFinishing);
        // The crop screen returns its file's path under EX_IMAG_RESULT, and a non-empty file shows
        // the crop was written.
        File cropped = new File(shadowOf(crop).getResultIntent().getStringExtra(CircleCropActivity.EX_IMAG_RESULT));
        assertTrue(cropped.length() > 0);
        Tests.returnTo(info, crop);
        // The avatar on the personal information screen must load the cropped picture before the
        // helper returns.
        awaitPicture(info.findViewById(R.id.personal_item_avatar_img));
        return cropped;
    }

    private static float scale(ImageView picture) {
        float[] values = new float[9];
        picture.getImageMatrix().getValues(values);
        // MSCALE_X of the 3 by 3 image matrix is its horizontal scale factor.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers about the picture's centre, spread from 200 to 900 pixels apart. */
    private static void pinchOut(View picture) {
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        PointerProperties[] fingers = {new PointerProperties(), new PointerProperties()};
        // Distinct pointer ids 0 and 1 make the two entries two separate fingers.
        fingers[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        for (int step = 0; step <= 8; step++) {
            // Half the finger gap: step 0 gives 100 (200 apart) and step 8 gives 100 + 350 = 450
            // (900 apart), in equal steps of 43.75.
            float half = 100 + step * 350 / 8f;
            at[0].x = x - half;
            at[0].y = at[1].y = y;
            at[1].x = x + half;
            // Step 0 puts the second finger down as ACTION_POINTER_DOWN with pointer index 1 in
            // the action's index bits; the later steps move both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // The first finger goes down alone with a pointer count of 1, which uses only the
                // first entry of each array.
                picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Event times advance 20 ms a step, from 0 to 160 ms after the first touch.
            picture.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        long up = down + 200;
        // At 200 ms, with the gap still at 900, the second finger lifts and then the first ends
        // the gesture with ACTION_UP.
        picture.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Logs out on the personal information screen; back on the mine tab the app is a guest's. */
    private static void logOut(MainActivity main) {
        PersonalInformationActivity info = openPersonalInformation(main);
        Tests.tap(info.findViewById(R.id.personal_btn_logout));
        // The logout finishes the personal information screen at once.
        assertTrue(info.isFinishing());
        Tests.returnTo(main, info);
        assertFalse(UserManager.getInstance().isLogin());
        // A guest's name is the login_soon string; the icon is empty and the login bar shows
        // again.
        assertEquals(main.getString(R.string.login_soon), Tests.text(main, R.id.mine_user_name));
        assertFalse(Tests.isLoaded(((ImageView) main.findViewById(R.id.mine_user_icon)).getDrawable()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_float_lay).getVisibility());
        Tests.screenshot(main, "11-11-mine-after-logout");
    }

    /** A guest's play record, stored as the player stores it (the WoHistory table, no user). */
    private static void watchAsGuest(String id, String title, String image, String time, int seconds) {
        WoHistory history = new WoHistory();
        history.setVideoId(id);
        history.setTitle(title);
        history.setTime(time);
        history.setPlayLength(seconds);
        // The icon points at an image on the server's media path, so the history rows can load a
        // cover picture.
        history.setIcon("http://api.example:32201/media/img/" + image + ".png");
        boolean[] saved = {false};
        // The flag turns true inside the callback, and the await holds until replaceAxync has
        // answered.
        DBUtils.getInstance().replaceAxync(history, new DBUtils.DBObjAsyncCallBack<WoHistory>() {
            @Override
            public void findObjInDB(WoHistory result) {
                saved[0] = true;
            }
        });
        Tests.await("the guest's record", () -> saved[0]);
    }

    // ------------------------------------------------------------------ screens and devices

    private static void awaitPicture(ImageView view) {
        Tests.await("the picture", () -> Tests.isLoaded(view.getDrawable()));
    }

    private static int historyItems(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.mine_history_list);
        // The count is 0 while the list is hidden or has no adapter, so awaits on it keep waiting
        // instead of failing on a null adapter.
        return list.isShown() && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** A photo: a face on a coloured ground, as a JPEG in the device's pictures folder. */
    private static File picture(String name, int ground) {
        // 800 by 600 pixels: a white face of radius 220 centred at 400,300, black eyes of radius
        // 45 at 320,250 and 480,250, and a mouth of radius 30 at 400,380.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ground);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(400, 300, 220, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(320, 250, 45, paint);
        canvas.drawCircle(480, 250, 45, paint);
        canvas.drawCircle(400, 380, 30, paint);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // mkdirs creates the pictures folder when the device has none yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write fails the test at once rather than leaving a missing picture for a
            // later step to trip over.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The avatar the content server keeps for the user (its media path), or null. */
    private static byte[] serverAvatar(String uid) {
        try (InputStream in = new URL("http://api.example:32201/media/avatar/" + uid + ".jpg").openStream()) {
            // The whole file is read so that it can be compared byte for byte.
            return in.readAllBytes();
        } catch (IOException e) {
            // Any IOException gives null, including the one HttpURLConnection raises for an error
            // answer such as 404, so callers can await the upload.
            return null;
        }
    }

    /** The rs with which the server answers a login-only call (the favourites) for the token. */
    private static int collectionsAnswer(String token) {
        // 0 means no answer yet; success sets 200 and an error sets the network code it carries.
        int[] rs = {0};
        // Only the answer code is kept, never the items in the page.
        NetUtils.getInstance().getAdapter().getCollectionList(token, 0, 0, 20,
                new AbsPageNetCallback<WoCollect>(TypeUtils.getWoVideoListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoCollect> response) {
                        rs[0] = 200;
                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg, int netCode) {
                        rs[0] = netCode;
                    }
                });
        // The call answers asynchronously, so the result is read only after the flag has changed.
        Tests.await("the server's answer", () -> rs[0] != 0);
        return rs[0];
    }
}
