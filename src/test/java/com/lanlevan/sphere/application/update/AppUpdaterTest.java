package com.lanlevan.sphere.application.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.sphere.application.network.NetConstants;
import com.player.util.Md5Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * Job 4: the app-update check reads the version file, keeps it, and tells whether it is newer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void checkFindsTheNewerVersionAndKeepsIt() throws Exception {
        File apk = new File(data.getRoot(), "sphere-9.9.apk");
        Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data.getRoot(), "appversion.json").toPath(),
                "{\"version\":\"9.9\",\"info\":\"新版本\",\"info_en\":\"new\",\"must\":0,\"apk\":\"sphere-9.9.apk\"}".getBytes(StandardCharsets.UTF_8));
        BackendStandIn backend = BackendStandIn.start(0, data.getRoot());
        NetConstants.BACKEND_HOST = backend.getUrl();
        try {
            final AtomicReference<Boolean> newer = new AtomicReference<Boolean>();
            AppUpdater.getInstance().check(false, new AppUpdater.UpdateListener() {
                public void onCheckResult(boolean hasNewVersion, AppNetInfo info) {
                    newer.set(hasNewVersion);
                }

                public boolean shouldDownload(AppNetInfo info) {
                    return false;
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (newer.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(newer.get());
            assertEquals("9.9", UpdateChecker.loadNetInfo().getNetVersion());
            assertEquals(Md5Util.md5File(apk), UpdateChecker.loadNetInfo().getMd5());
        } finally {
            backend.stop();
            NetConstants.BACKEND_HOST = null;
        }
    }
}
