/*
 * Drives the app's update flow under Robolectric against the local content server. System
 * properties set before a check choose the version name, version code, force flag and package file
 * the server answers with, and tearDown clears all four, so no answer carries into the next test.
 * setUp gives the installed package the release keystore's certificate as its signature, which is
 * what a downloaded package is compared against. The tests walk the notice and download dialogs by
 * their UpdateManager tags. They then check what reaches the installer, the toasts shown, and the
 * next activity started.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.activity.SettingsActivity;
import com.torvevo.pandatv.ui.activity.SplashActivity;
import com.torvevo.pandatv.utils.update.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The version update, from the program's start: the splash (and the settings' "check for update")
 * asks the server for its version; a newer one is offered, downloaded with its progress shown,
 * its signature checked against the installed app's by Android's package manager, and handed to
 * the installer through the FileProvider; a package signed with another key is refused; the same
 * version offers nothing. The installed app is signed with the build's key (target/update/release.p12),
 * which signs the server's update package too (pom.xml, "update-packages").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowIncrementalManager.class)
public class UpdateTest {

    /**
     * These are the four server-answer properties the tests set. tearDown clears exactly this
     * list, so any new server property must be added here or it would leak into later tests.
     */
    private static final String[] SERVER_VERSION = {"contentserver.version", "contentserver.versionCode",
            "contentserver.force", "contentserver.apk"};

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else, because every launch asks it for the
        // version.
        Tests.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // the device: the app installed as the build signs it, storage mounted
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed package's signatures are replaced with the release certificate, so a
        // served package signed with that same key matches the installed app.
        installed.signatures = new Signature[]{new Signature(releaseCertificate().getEncoded())};
        // Storage is mounted by default; the no-storage test switches it to unmounted after setUp
        // and before it launches.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Clearing every server property lets the next test start with the server's default
        // answer.
        for (String property : SERVER_VERSION) {
            System.clearProperty(property);
        }
        // The simulated process is ended after the properties are cleared.
        Tests.endProcess();
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws IOException {
        // Version code 2 is set together with the name 1.1, and that name also appears in the
        // download's content URI checked below.
        serverVersion("1.1", 2);
        // The package is fetched straight from the server so it can be compared byte for byte with
        // what the installer reads, and so its length is known for the progress text.
        byte[] served = serverPackage("pandatv-1.1.apk");
        SplashActivity splash = launch();
        // The cancel label is checked here because the forced notice in the settings test relabels
        // that button.
        DialogFragment notice = Tests.shown(splash, UpdateManager.TAG_NOTICE);
        assertEquals("发现新版本", text(notice, R.id.alert_title));
        assertTrue(text(notice, R.id.alert_msg).contains("新增机顶盒绑定"));
        assertEquals("取消", text(notice, R.id.alert_cancle));
        Tests.screenshot(notice.getDialog().getWindow(), "14-20-update-offered");

        Tests.tap(notice.getDialog().findViewById(R.id.alert_ok));
        DialogFragment download = Tests.shown(splash, UpdateManager.TAG_DOWNLOAD);
        ProgressBar progress = download.getDialog().findViewById(R.id.update_progress);
        // The wait is for a strictly partial progress, so the screenshot shows the dialog
        // mid-download rather than empty or complete.
        Tests.await("the download under way", () -> progress.getProgress() > 0 && progress.getProgress() < 100);
        // The text is bytes so far, a slash, the total, then the percent in parentheses. The total
        // must equal the served length: for a 4096-byte package, "512/4096 (12%)" matches.
        assertTrue(text(download, R.id.tv_progress).matches("\\d+/" + served.length + " \\(\\d+%\\)"));
        Tests.screenshot(download.getDialog().getWindow(), "14-21-update-downloading");

        // Other started activities are skipped, and the first view intent, the installer's, is
        // returned.
        Intent install = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The package is handed over as a FileProvider content URI under the download path, named
        // by the version name, not as a file path.
        assertEquals("content://com.torvevo.pandatv.fileprovider/download/1.1.apk", apk.toString());
        // Without the read grant on the intent, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // what the installer reads is the server's package
        try (InputStream in = splash.getContentResolver().openInputStream(apk)) {
            // The bytes read through the content resolver must equal the bytes the server served.
            assertArrayEquals(served, in.readAllBytes());
        }
        // The dialog may still be attached when the installer starts, so its removal is awaited
        // rather than asserted at once.
        Tests.await("the download dialog closed", () -> !download.isAdded());
    }

    @Test
    public void aPackageSignedWithAnotherKeyIsRefused() {
        serverVersion("1.1", 2);
        // Only the served file is overridden while the newer version is kept, so the download
        // starts and only the signature check can stop it.
        System.setProperty("contentserver.apk", "pandatv-1.1-otherkey.apk");
        SplashActivity splash = launch();
        Tests.tap(Tests.shown(splash, UpdateManager.TAG_NOTICE).getDialog().findViewById(R.id.alert_ok));
        DialogFragment download = Tests.shown(splash, UpdateManager.TAG_DOWNLOAD);
        // the refused package is deleted, and the splash goes on to the main screen
        Tests.await("the splash goes on", splash::isFinishing);
        assertFalse(download.isAdded());
        // The refused package's file is gone from external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/1.1.apk").exists());
        // The main screen is the next start, and after it nothing else was started, so no
        // installer.
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
        assertNull("nothing was handed to the installer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCancelledDownloadOffersTheUpdateAgainAndDecliningItGoesOn() {
        serverVersion("1.1", 2);
        SplashActivity splash = launch();
        Tests.tap(Tests.shown(splash, UpdateManager.TAG_NOTICE).getDialog().findViewById(R.id.alert_ok));
        DialogFragment download = Tests.shown(splash, UpdateManager.TAG_DOWNLOAD);
        ProgressBar progress = download.getDialog().findViewById(R.id.update_progress);
        Tests.await("the download under way", () -> progress.getProgress() > 0);
        // The download is cancelled mid-way through the dialog's own cancel view.
        download.getDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancelling shows the same notice again, and the download dialog is detached.
        DialogFragment notice = Tests.shown(splash, UpdateManager.TAG_NOTICE);
        assertFalse(download.isAdded());
        // The notice's cancel declines the update, and the splash then goes on to the main screen.
        Tests.tap(notice.getDialog().findViewById(R.id.alert_cancle));
        Tests.await("the splash goes on", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
        // A further second lets any late work of the cancelled download run before checking that
        // no installer was started.
        Tests.advance(Duration.ofSeconds(1));
        assertNull("nothing was handed to the installer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutStorageTheUpdateFailsAndTheSplashGoesOn() {
        serverVersion("1.1", 2);
        // Storage is unmounted after setUp mounted it, so the update fails once it is accepted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SplashActivity splash = launch();
        Tests.tap(Tests.shown(splash, UpdateManager.TAG_NOTICE).getDialog().findViewById(R.id.alert_ok));
        // The failure is shown as a toast.
        Tests.await("the failure", () -> "无SD卡，更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        Tests.await("the splash goes on", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
        assertNull("nothing was handed to the installer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSameVersionOffersNothing() {
        // No version properties are set here, so the server gives its default answer, which this
        // test expects to offer no update.
        MainActivity main = Tests.startApp();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateManager.TAG_NOTICE));
        SettingsActivity settings = Tests.openSettings(main);
        Tests.tap(settings.findViewById(R.id.setting_lay_update));
        // A manual check with nothing newer answers with a toast.
        Tests.await("the answer", () -> "已经更新到最新版本啦！".equals(ShadowToast.getTextOfLatestToast()));
        // One second later there is still no notice in settings.
        Tests.advance(Duration.ofSeconds(1));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(UpdateManager.TAG_NOTICE));
    }

    @Test
    public void settingsOffersANewerVersionAForcedOneWithExit() {
        MainActivity main = Tests.startApp();
        SettingsActivity settings = Tests.openSettings(main);
        // These are set after the app has started, so only the settings check, not the start-up
        // one, sees the newer forced version.
        serverVersion("1.1", 2);
        System.setProperty("contentserver.force", "true");
        Tests.tap(settings.findViewById(R.id.setting_lay_update));
        DialogFragment notice = Tests.shown(settings, UpdateManager.TAG_NOTICE);
        // A forced update relabels both buttons, unlike the optional notice in the first test.
        assertEquals("退出", text(notice, R.id.alert_cancle));
        assertEquals("立即更新", text(notice, R.id.alert_ok));
        Tests.screenshot(notice.getDialog().getWindow(), "14-22-update-forced");
        // a touch beside it does not close it; its "exit" ends the program (not tapped here)
        assertFalse(shadowOf(notice.getDialog()).isCancelableOnTouchOutside());
    }

    // ------------------------------------------------------------------ helpers

    /** The version the server's replacement answers from now on. */
    private static void serverVersion(String name, int code) {
        // Both properties are read by the server from now on, until tearDown clears them.
        System.setProperty("contentserver.version", name);
        System.setProperty("contentserver.versionCode", String.valueOf(code));
    }

    /** The launcher, for a returning user whose permissions are granted. */
    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and location are granted before the splash is built, so its start finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The splash is started from the package's launch intent, as the launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the splash through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The next activity started with the action (the installer's), skipping the program's own screens. */
    private static Intent awaitStarted(String action) {
        // A one-element array lets the lambda hand back the intent it finds.
        Intent[] found = new Intent[1];
        Tests.await("an activity for " + action, () -> {
            Intent next;
            // Started intents are drained one at a time. Any with another action are discarded and
            // are no longer there for later checks.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            // Nothing matched yet, so the await polls again.
            return false;
        });
        return found[0];
    }

    private static byte[] serverPackage(String name) throws IOException {
        // The whole package is read from the server's apk path under the given file name.
        try (InputStream in = new URL("http://api.example:32201/media/apk/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The certificate of the key the build signs the app with. */
    private static Certificate releaseCertificate() throws Exception {
        // The build's PKCS12 keystore is loaded with its password and alias, and the alias's
        // certificate is returned. The path is relative to the working directory.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/update/release.p12")) {
            store.load(in, "pandatv".toCharArray());
        }
        return store.getCertificate("pandatv");
    }

    private static String text(DialogFragment dialog, int id) {
        // The id must name a TextView inside the dialog, or the cast fails.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
