package com.lanlevan.sphere.ui.cameras.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.ui.cameras.preview.ActivityPreview_;
import com.lanlevan.sphere.ui.connect.ActivityConnectManagerV2_;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.home.ActivityMain_;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AmbarellaCameraStandIn;
import standin.BackendStandIn;

/**
 * The camera firmware update from the main screen's check to the preview's offer: the backend
 * stand-in says this app supports the Twin's firmware up to 1.0.6 and serves its image, the Twin
 * stand-in runs 1.0.5 and the phone is on its Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;
    private AmbarellaCameraStandIn twin;

    @After
    public void tearDown() throws Exception {
        NetControl.getInstance().disconnectCamera();
        AmbaSdk.getInstance().getExecutorService().submit(new Runnable() {
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        twin.stop();
        backend.stop();
        NetConstants.BACKEND_HOST = null;
    }

    /** Runs the main looper, where the answers land, until value gives something. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 1000 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            got = value.get();
        }
        return got;
    }

    private static void joinTwinWifi() {
        // TwinCamera keeps what an earlier test's Wi-Fi gave it.
        ReflectionHelpers.setStaticField(TwinCamera.class, "instance", null);
        CameraWifi.join("Twin_0001");
    }

    /** The next screen that the app started, for Robolectric to run. */
    private static <A extends Activity> A next(Class<A> screen) throws InterruptedException {
        Intent intent = await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started == null || started.getComponent() != null ? started : null;
        });
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void mainScreenDownloadsTheNewerFirmwareAndThePreviewOffersIt() throws Exception {
        File records = data.newFolder("backend");
        Files.write(new File(records, "versionupdate.json").toPath(),
                "{\"8\":{\"fw_min\":\"1.0.5\",\"fw_max\":\"1.0.6\",\"app_latest_version\":\"1.0.1\"}}".getBytes(StandardCharsets.UTF_8));
        File image = new File(records, "install/fw/1.0.6/TB402_ROM.bin");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), "firmware 1.0.6".getBytes(StandardCharsets.UTF_8));
        backend = BackendStandIn.start(0, records);
        NetConstants.BACKEND_HOST = backend.getUrl();
        twin = new AmbarellaCameraStandIn(7878, 8787, 8989, data.newFolder("twin"));
        twin.start();
        joinTwinWifi();

        // The download thread waits 5 s for the checks that the main looper answers, so the looper
        // runs before the first layout, which takes Robolectric seconds.
        ActivityController<ActivityMain_> controller = Robolectric.buildActivity(ActivityMain_.class).create();
        Intent download = await(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedService);
        assertEquals(ServiceDownLoadFw.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra(ServiceDownLoadFw.EXTRA_URL).startsWith("https://"));
        ActivityMain_ main = controller.start().postCreate(null).resume().visible().get();
        // the host's part: Android runs the service that the main screen started
        Robolectric.buildIntentService(ServiceDownLoadFw.class, download).create().startCommand(0, 1);
        final File saved = new File(download.getStringExtra("path"));
        await(() -> saved.length() == image.length() ? saved : null);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(saved.toPath()));

        // back from the Wi-Fi settings on the camera's network, the camera's preview opens
        main.findViewById(R.id.rl_select_camera_wifi).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        next(ActivityConnectManagerV2_.class);
        next(ActivityPreview_.class);
        Dialog offer = await(ShadowDialog::getLatestDialog);
        assertNotNull(offer);
        offer.findViewById(R.id.bt_ok).performClick();
        next(ActivityCameraUploadFwStart_.class);
    }
}
