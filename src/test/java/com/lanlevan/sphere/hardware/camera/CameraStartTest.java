package com.lanlevan.sphere.hardware.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.novatek.socket.SocketManager2;
import com.lanlevan.sp800.ResponseCallback2;
import com.lanlevan.sp800.SpCommandClient;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.player.util.CircleFinderTest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import standin.AmbarellaCameraStandIn;
import standin.NovatekCameraStandIn;

/**
 * Job 6, second half: each camera family started the way the connect screen starts it (NetControl
 * picks it from the SSID, requestCameraResponse runs its start-up) against its stand-in on
 * loopback, and what the start-up stored. The Otus start needs no camera and is in AppJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraStartTest {

    /** The model that the Novatek stand-in reports (cmd 3032 and 8004). */
    private static final String NOVATEK_MODEL = "NT96658";

    /**
     * Backs the camera's card; the Sphere 800 test creates a firmware file in it to see it
     * removed.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Null unless the test started it, which tearDown checks before stopping.
     */
    private NovatekCameraStandIn novatek;
    private AmbarellaCameraStandIn ambarella;

    @After
    public void tearDown() throws Exception {
        NetControl.getInstance().disconnectCamera();
        if (novatek != null) {
            novatek.stop();
        }
        if (ambarella != null) {
            // Waits up to ten seconds for an empty task on the SDK's executor, so the executor has
            // reached it before the Ambarella server stops.
            AmbaSdk.getInstance().getExecutorService().submit(new Runnable() {
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
            ambarella.stop();
        }
    }

    /** Runs the main looper, where the SDKs' callbacks land, until value gives something. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 2000 passes with a 10 ms sleep each, about 20 seconds; returns null if nothing
        // arrives.
        for (int i = 0; i < 2000 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    /** The first state after connecting that the start-up of the camera named by ssid reports. */
    private static NetControl.ConnectCameraState start(String ssid) throws InterruptedException {
        CameraWifi.join(ssid);
        NetControl control = NetControl.getInstance();
        assertTrue(control.connectToCurrentSsid());
        final AtomicReference<NetControl.ConnectCameraState> state = new AtomicReference<NetControl.ConnectCameraState>();
        control.setListener(new NetControl.ConnectStateListener() {
            public void onConnectStateChanged(NetControl.ConnectCameraState s) {
                if (s != NetControl.ConnectCameraState.WIFI_CONNECTING) {
                    // compareAndSet keeps only the first state past connecting, so later changes
                    // cannot replace it.
                    state.compareAndSet(null, s);
                }
            }
        });
        control.requestCameraResponse(App.getContext());
        return await(state::get);
    }

    private void startNovatek() throws Exception {
        novatek = new NovatekCameraStandIn(0, 3333, card.getRoot());
        novatek.start();
        // Both command URL fields share this address, so Novatek and SP800 commands reach the same
        // server.
        NovatekCommands.BASE_URL = "http://127.0.0.1:" + novatek.port() + "/?custom=1";
        NetworkCommands.CUSTOM_BASE_URL = NovatekCommands.BASE_URL;
        SocketManager2.setHost("127.0.0.1");
        // The settings singleton keeps the preferences of an earlier test's Application.
        ReflectionHelpers.setStaticField(CameraSettings.class, "instance", null);
    }

    /** The thumbnail that the calibration takes from the camera's stream: one lens circle. */
    private static void streamShowsALens(ICamera camera) {
        ShadowMediaMetadataRetriever.addFrame(camera.getLiveStreamUrl(), 0, CircleFinderTest.lens(640, 480, 320, 240, 225));
    }

    @Test
    public void twinOpensAnAmbarellaSessionAndLogsTheDevice() throws Exception {
        // Clearing the static instance gives this test a fresh CrashLogger.
        CrashLogger.instance = null;
        CrashLogger.getInstance().setScene(AppSenceEnum.CONNECT);
        ambarella = new AmbarellaCameraStandIn(7878, 8787, 8989, card.getRoot());
        ambarella.start();

        // An SSID starting "T3_" is what leads NetControl to the Twin camera here.
        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, start("T3_0001"));
        // the device info feeds the crash log; the start does not wait for it
        assertNotNull(await(CrashLogger.getInstance()::getFirmwareVersion));
        assertEquals("Twin", CrashLogger.getInstance().getCameraType());
        assertNotNull(CrashLogger.getInstance().getCameraSerial());
        // Awaited because the serial arrives after the connect state; it splits into 19 fields on
        // underscores.
        assertEquals(19, await(TwinCamera.getInstance()::getSerial).split("_").length); // the lens calibration
    }

    @Test
    public void sphereSStoresItsSettingsModelAndCalibration() throws Exception {
        startNovatek();
        // Registered before start, since start-up's calibration takes its thumbnail from this
        // stream.
        streamShowsALens(SphereSCamera.getInstance());

        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, start("SphereS-0001"));
        SphereSCamera camera = SphereSCamera.getInstance();
        assertEquals(NOVATEK_MODEL, camera.getModel());
        // 10 fields here, against 19 for Twin and TwinN.
        assertEquals(10, camera.getSerial().split("_").length);
        assertEquals(ICamera.CaptureMode.RECORD, camera.getCaptureMode()); // the camera was previewing
        assertEquals(1, CameraSettings.getInstance().getIntByKey(3001)); // from the status list, cmd 3014
        assertEquals(1, CameraSettings.getInstance().getIntByKey(3024)); // card inserted
        assertEquals(NOVATEK_MODEL, CameraSettings.getInstance().getStringByKey(8004));
    }

    @Test
    public void twinNStoresItsModelAndCalibration() throws Exception {
        startNovatek();

        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, start("TWIN-N0001"));
        TwinNCamera camera = TwinNCamera.getInstance2();
        assertEquals(NOVATEK_MODEL, camera.getModel());
        assertEquals(1, CameraSettings.getInstance().getIntByKey(3001));
        assertEquals(19, camera.getSerial().split("_").length); // cmd 8009, without the circle calibration
    }

    @Test
    public void sphere800DropsOldFirmwareAndStoresSettingsModelAndCalibration() throws Exception {
        startNovatek();
        // A file with this name on the card must be gone after start.
        File firmware = card.newFile("FW96658A.bin");
        final AtomicReference<Boolean> beepOn = new AtomicReference<Boolean>();
        // Beep is switched on first, and the test waits for the camera to confirm before
        // connecting.
        SpCommandClient.getInstance().setBeepEnabled(true, new ResponseCallback2<CommandResponse>() {
            public void onSuccess(int what, int subWhat, CommandResponse bean) {
                beepOn.set(true);
            }

            public void onFailure(int what, int subWhat) {
                beepOn.set(false);
            }
        });
        assertTrue(await(beepOn::get));
        streamShowsALens(Sphere800Camera.getInstance());

        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECTED_CAMERA, start("Sphere-0001"));
        Sphere800Camera camera = Sphere800Camera.getInstance();
        assertEquals(NOVATEK_MODEL, camera.getModel());
        assertEquals(10, camera.getSerial().split("_").length);
        // Start-up reads beep back into the SP800 CameraSettings, a different class from the
        // Novatek one.
        assertTrue(com.lanlevan.sp800.CameraSettings.getInstance().isBeep());
        assertFalse(firmware.exists());
    }

    @Test
    public void aCameraThatDoesNotAnswerFailsTheConnect() throws Exception {
        int closed;
        // Opening and then closing a server socket yields a loopback port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // Only the SP800 URL is set and startNovatek is not called, so no server answers.
        NetworkCommands.CUSTOM_BASE_URL = "http://127.0.0.1:" + closed + "/?custom=1";

        assertEquals(NetControl.ConnectCameraState.WIFI_CONNECT_CAMERA_FAILED, start("Sphere-0001"));
    }
}
