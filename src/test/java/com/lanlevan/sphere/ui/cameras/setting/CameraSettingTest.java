/*
 * Drives the camera settings screen against camera servers on loopback and checks both what a row
 * shows and what the camera itself reports afterwards. Before each test, the Novatek camera
 * starts, the static base URL, socket host and settings singleton are pointed at it, and a Twin N
 * is connected, so the screen's start-up requests reach it. Tests for other cameras disconnect
 * first, reset their own statics and build a new screen. Dialog rows are driven through pick and
 * shown, and every wait goes through await, which runs the main looper while background threads
 * progress.
 */
package com.lanlevan.sphere.ui.cameras.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.novatek.socket.SocketManager2;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.hardware.camera.Sphere800Camera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.player.util.CircleFinderTest;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AmbarellaCameraStandIn;
import standin.NovatekCameraStandIn;

/**
 * The camera settings screen as the preview opens it, on a Twin N that the connect screen's
 * start-up has connected to the Novatek stand-in on loopback (a Sphere 800 on the same stand-in,
 * and a Twin on the Ambarella one, where a case says so).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * A fresh folder per test: its root backs the Novatek camera, and the Twin test takes a
     * subfolder of it.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Started in each setup and stopped in teardown; the failure tests stop it early so the
     * screen's requests cannot connect.
     */
    private NovatekCameraStandIn camera;
    /**
     * Set only by the Twin test, so teardown skips the Twin shutdown when it is null.
     */
    private AmbarellaCameraStandIn twin;
    /**
     * Replaced by the Sphere 800 test with a screen built after its own connect.
     */
    private ActivityCameraSetting_ screen;

    /** Runs the main looper, where the SDK's replies land, until value gives something. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Tries value before each step and stops at the first non-null result, so nothing idles if
        // it is ready at once; after 2000 steps of 10 ms looper time plus 10 ms real sleep it
        // returns null, which makes the caller's assertion fail.
        T result = null;
        for (int i = 0; i < 2000 && (result = value.get()) == null; i++) {
            // Advancing the paused main looper's clock runs the posted replies; the sleep gives
            // the SDK's own threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return result;
    }

    @Before
    public void openSettingsOfATwinN() throws Exception {
        camera = new NovatekCameraStandIn(0, 3333, card.getRoot());
        camera.start();
        // Both are static, so each run repoints them at this run's port; the query already present
        // lets the tests append "&cmd=..." directly.
        NovatekCommands.BASE_URL = "http://127.0.0.1:" + camera.port() + "/?custom=1";
        SocketManager2.setHost("127.0.0.1");
        // A singleton that keeps an earlier test's Application.
        ReflectionHelpers.setStaticField(CameraSettings.class, "instance", null);
        CameraWifi.connect("TWIN-N0001");
        // setup() runs create through visible, so the screen's initial reads are already under way
        // when a test starts.
        screen = Robolectric.buildActivity(ActivityCameraSetting_.class).setup().get();
    }

    @After
    public void closeCamera() throws Exception {
        // The app side disconnects before the server stops.
        NetControl.getInstance().disconnectCamera();
        camera.stop();
        if (twin != null) {
            // The empty task is queued behind whatever the SDK executor still holds, so waiting up
            // to 10 s on its Future lets earlier commands finish before the Twin stops; a
            // TimeoutException fails the teardown instead.
            AmbaSdk.getInstance().getExecutorService().submit(new Runnable() {
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
            twin.stop();
        }
    }

    /** The dialog on screen, or null. */
    private View shownDialog() {
        // Returns the decor view of the first showing DialogFragment, so findViewById searches the
        // whole dialog layout.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Taps a row, then the position's entry of the list that it opens. */
    private void pick(int row, int position) throws InterruptedException {
        screen.findViewById(row).performClick();
        // The row's dialog appears asynchronously, so this waits for its list; if none shows in
        // time, list is null and the next line throws.
        ListView list = await(() -> shownDialog() == null ? null : (ListView) shownDialog().findViewById(R.id.list));
        list.performItemClick(null, position, position);
    }

    /**
     * Returns expected once the row's tv_right text matches it, or null on timeout, so
     * assertEquals then shows what was missing; contentEquals compares the CharSequence with no
     * toString.
     */
    private String shown(final int row, final String expected) throws InterruptedException {
        final TextView value = screen.findViewById(row).findViewById(R.id.tv_right);
        return await(() -> expected.contentEquals(value.getText()) ? expected : null);
    }

    @Test
    public void listSettingsChangedOneAfterAnotherReachTheCameraAndShow() throws Exception {
        pick(R.id.camerasetting_photoquality, 2);
        assertEquals("Low", shown(R.id.camerasetting_photoquality, "Low"));
        pick(R.id.camerasetting_balance, 1);
        assertEquals("Sunny", shown(R.id.camerasetting_balance, "Sunny"));

        try (Scanner settings = new Scanner(new URL(NovatekCommands.BASE_URL + "&cmd=3014").openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // reply as one token.
            String all = settings.useDelimiter("\\A").next();
            // The whole reply is the failure message, so a miss shows what the camera holds.
            assertTrue(all, all.contains("<Cmd>1005</Cmd><Status>2</Status>")); // PQ_LOW
            assertTrue(all, all.contains("<Cmd>1007</Cmd><Status>1</Status>")); // WB_SUNNY
        }
    }

    @Test
    public void aFormatTheCameraDoesNotAnswerClosesItsProgressDialog() throws Exception {
        camera.stop();
        // Picking the SD card row's first entry sends a format that can no longer connect; the
        // test then needs the failure toast and no dialog left showing.
        pick(R.id.camerasetting_SDcard, 0);

        // The lambda yields the latest toast only when it matches, so await keeps polling through
        // any earlier toasts.
        assertEquals("The camera could not be reached over the network.",
                await(() -> "The camera could not be reached over the network.".equals(ShadowToast.getTextOfLatestToast())
                        ? ShadowToast.getTextOfLatestToast() : null));
        assertNull(shownDialog());
    }

    @Test
    public void aResolutionChangeWhoseAudioOffFailsClosesItsProgressDialog() throws Exception {
        // Out of photo mode, the resolution is sent after the camera's audio is turned off.
        camera.stop();
        pick(R.id.camerasetting_video_resolution, 1);

        assertEquals("The camera could not be reached over the network.",
                await(() -> "The camera could not be reached over the network.".equals(ShadowToast.getTextOfLatestToast())
                        ? ShadowToast.getTextOfLatestToast() : null));
        assertNull(shownDialog());
    }

    @Test
    public void theSphere800BurstSwitchReachesTheCamera() throws Exception {
        // The Twin N from setup is dropped and the Sphere 800's protocol and settings singleton
        // are pointed at the same server.
        NetControl.getInstance().disconnectCamera();
        NetworkCommands.CUSTOM_BASE_URL = NovatekCommands.BASE_URL;
        ReflectionHelpers.setStaticField(com.lanlevan.sp800.CameraSettings.class, "instance", null);
        // the frame of the camera's stream that its start-up calibrates from
        ShadowMediaMetadataRetriever.addFrame(Sphere800Camera.getInstance().getLiveStreamUrl(), 0,
                CircleFinderTest.lens(640, 480, 320, 240, 225));
        CameraWifi.connect("Sphere-0001");
        screen = Robolectric.buildActivity(ActivityCameraSetting_.class).setup().get();

        // The tap flips the burst setting; await returns true or null, so a timeout fails the
        // equality with null.
        screen.findViewById(R.id.camerasetting_continuousshot).performClick();
        assertEquals(true, await(() -> com.lanlevan.sp800.CameraSettings.getInstance().isBurstCapture() ? true : null));
        try (Scanner settings = new Scanner(new URL(NovatekCommands.BASE_URL + "&cmd=3014").openStream(), "UTF-8")) {
            String all = settings.useDelimiter("\\A").next();
            assertTrue(all, all.contains("<Cmd>1004</Cmd><Status>1</Status>"));
        }
    }

    @Test
    public void twinSettingsLeftBeforeTheFreeSpaceArrivesTakeTheReply() throws Exception {
        NetControl.getInstance().disconnectCamera();
        twin = new AmbarellaCameraStandIn(7878, 8787, 8989, card.newFolder("twin"));
        twin.start();
        // Empties the stored Twin settings, so the free-space entry stays empty until a reply
        // fills it.
        CameraSettingState.clear();
        CameraWifi.connect("T3_0001");
        // the SDK sends one command at a time: the screen's wait behind this one
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the SDK executor for up to 10 s, so the screen's queued requests cannot
        // run yet.
        AmbaSdk.getInstance().getExecutorService().submit(() -> busy.await(10, TimeUnit.SECONDS));
        ActivityController<ActivityCameraSetting_> settings = Robolectric.buildActivity(ActivityCameraSetting_.class).setup();

        // The screen is destroyed while its requests wait; only then is the executor released.
        settings.pause().stop().destroy();
        busy.countDown();
        // the camera's answer lands after the screen has gone
        assertNotNull(await(() -> CameraSettingState.getSetting(EnumSpace.FREE.name()).isEmpty() ? null : true));
    }
}
