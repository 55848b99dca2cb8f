/*
 * Runs AppUpdater's version check, its dialogs, the download and the md5 check against a
 * BackendStandIn that serves appversion.json and an APK from a temporary folder. setUp clears the
 * updater and FileUtils singletons by reflection and sets the download folder again for this
 * test's Application. It then writes both files and removes the Wi-Fi network info, so the updater
 * goes through shouldDownload. check wires a listener that records the offered info, the saved
 * file or a failure in AtomicReferences and opens dialogs on an Activity; accept presses OK on the
 * latest dialog. Tests await those references on the main looper.
 */
package com.lanlevan.sphere.application.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.libs.FileUtils;
import com.player.util.Md5Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;

/**
 * Job 4: the app-update check reads the version file and keeps it; accepted in its dialogs, the
 * new APK is downloaded, its md5 checked and its install started. Then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Served by the backend: holds the APK and appversion.json.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;
    private File apk;
    /**
     * Set in onCheckResult whether or not a newer version exists; null means the check never got
     * that far.
     */
    private final AtomicReference<AppNetInfo> offered = new AtomicReference<AppNetInfo>();
    private final AtomicReference<File> downloaded = new AtomicReference<File>();
    /**
     * Holds the download failure message, or the error code as text from onError.
     */
    private final AtomicReference<String> failed = new AtomicReference<String>();

    @Before
    public void setUp() throws Exception {
        // The updater and the download folder are kept from the first Application of the JVM.
        ReflectionHelpers.setStaticField(AppUpdater.class, "instance", null);
        // Cleared so that initRootDir sets the root again from this test's Application.
        ReflectionHelpers.setStaticField(FileUtils.class, "rootDir", null);
        FileUtils.initRootDir(RuntimeEnvironment.getApplication());
        apk = new File(data.getRoot(), "sphere-9.9.apk");
        // The md5 and byte comparisons are made against this content; one test rewrites it after
        // the check so the download no longer matches.
        Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        // Version 9.9 with must 0, and apk names the file written next to it.
        Files.write(new File(data.getRoot(), "appversion.json").toPath(),
                "{\"version\":\"9.9\",\"info\":\"新版本\",\"info_en\":\"new\",\"must\":0,\"apk\":\"sphere-9.9.apk\"}".getBytes(StandardCharsets.UTF_8));
        backend = BackendStandIn.start(0, data.getRoot());
        NetConstants.BACKEND_HOST = backend.getUrl();
        // on mobile data, the app asks before it downloads
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    @After
    public void tearDown() {
        backend.stop();
        NetConstants.BACKEND_HOST = null;
    }

    /** Runs the main looper, where the client's callbacks land, until value gives something. */
    private static <T> T await(Supplier<T> value) {
        // Unlike the await in BackendJobsTest, this returns null after ten seconds instead of
        // failing, so callers can assert that nothing arrived.
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return value.get();
    }

    /** Checks as ActivityMain does: a newer version opens the update dialog, off Wi-Fi the Wi-Fi one. */
    private void check(final Activity screen) {
        AppUpdater.getInstance().setAllowDownload(false).check(false, new AppUpdater.UpdateListener() {
            public void onCheckResult(boolean hasNewVersion, AppNetInfo info) {
                offered.set(info);
                if (hasNewVersion) {
                    AppUpdater.getInstance().showUpdateDialog(screen, info);
                }
            }

            public boolean shouldDownload(AppNetInfo info) {
                // Returning false leaves the download to the OK button of the Wi-Fi dialog opened
                // here.
                AppUpdater.getInstance().showWifiDialog(screen, info);
                return false;
            }

            public void onFinish(File file) {
                // Each override calls super first, so the listener's default handling still runs
                // before the result is recorded.
                super.onFinish(file);
                downloaded.set(file);
            }

            public void onDownloadFailure(int err, String msg) {
                super.onDownloadFailure(err, msg);
                failed.set(msg);
            }

            public void onError(int err, String msg) {
                super.onError(err, msg);
                // Records the code rather than a message, so a failed check still leaves failed
                // non-null.
                failed.set(String.valueOf(err));
            }
        });
    }

    /** Presses OK on the dialog on screen. */
    private static void accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is not showing, for example when an expected dialog never
        // opened.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_ok).performClick();
        // Runs what the click posted, so the next dialog or the download can begin.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        check(screen);
        assertEquals("9.9", await(offered::get).getNetVersion());
        // loadNetInfo returns the kept reply, whose md5 matches the served APK's.
        assertEquals(Md5Util.md5File(apk), UpdateChecker.loadNetInfo().getMd5());

        accept(); // the update dialog
        accept(); // download on mobile data
        File saved = await(downloaded::get);
        // failed is used as the assertion message, so a missing file shows the failure text.
        assertNotNull(failed.get(), saved);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent points at the saved file and carries the APK MIME type.
        assertEquals(Uri.fromFile(saved).toString(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void apkThatDoesNotMatchItsMd5IsDeletedAndNotInstalled() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        check(screen);
        await(offered::get);
        // Changing the file after the md5 was kept makes the downloaded bytes disagree with it.
        Files.write(apk.toPath(), "changed on the way".getBytes(StandardCharsets.UTF_8));

        accept();
        accept();
        assertEquals("md5 mismatch", await(failed::get));
        assertNull(downloaded.get());
        // The mismatched download is removed from the FileUtils root.
        assertFalse(new File(FileUtils.getRootDir(), apk.getName()).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void checkWithoutServerReportsAnError() {
        // With no server the check reports through onError, so failed is set and onCheckResult
        // never runs.
        backend.stop();
        check(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotNull(await(failed::get));
        assertNull(offered.get());
    }
}
