package com.lanlevan.sphere.ui.cameras.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanlevan.novatek.CameraSettings;
import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.novatek.socket.SocketManager2;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.hardware.camera.SphereSCamera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.player.util.CircleFinderTest;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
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

import standin.NovatekCameraStandIn;

/** The Sphere S preview's shutter, on the phone joined to the Novatek stand-in's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SphereSShutterTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    private NovatekCameraStandIn camera;
    private ActivityController<ActivityPreview_> preview;

    @After
    public void tearDown() throws Exception {
        if (preview != null) {
            preview.pause(); // ends the preview's polls
        }
        NetControl.getInstance().disconnectCamera();
        camera.stop();
    }

    /** Runs the main looper, where the camera's answers land, until value gives something. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 1000 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            got = value.get();
        }
        return got;
    }

    private static Object toast(int text) {
        return App.getContext().getString(text).equals(ShadowToast.getTextOfLatestToast()) ? text : null;
    }

    /** Connects to a Sphere S in the given mode (3001: 0 photo, 1 video) and opens its preview. */
    private FragmentActivity openPreview(int mode) throws Exception {
        camera = new NovatekCameraStandIn(0, 3333, card.getRoot());
        camera.start();
        NovatekCommands.BASE_URL = "http://127.0.0.1:" + camera.port() + "/?custom=1";
        NetworkCommands.CUSTOM_BASE_URL = NovatekCommands.BASE_URL;
        SocketManager2.setHost("127.0.0.1");
        try (InputStream set = new URL(NovatekCommands.BASE_URL + "&cmd=3001&par=" + mode).openStream()) {
            set.read();
        }
        // The settings singleton keeps the preferences of an earlier test's Application.
        ReflectionHelpers.setStaticField(CameraSettings.class, "instance", null);
        // the start-up calibrates from a frame of the stream, or of the photo preview: one lens circle
        SphereSCamera sphereS = SphereSCamera.getInstance();
        for (String stream : new String[] {sphereS.getLiveStreamUrl(), sphereS.getPreviewUrl()}) {
            ShadowMediaMetadataRetriever.addFrame(stream, 0, CircleFinderTest.lens(640, 480, 320, 240, 225));
        }
        CameraWifi.connect("SphereS-0001");
        preview = Robolectric.buildActivity(ActivityPreview_.class).setup();
        FragmentActivity screen = preview.get();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof FragmentPreviewSphereS_);
        return screen;
    }

    @Test
    public void aQuickPhotoKeepsTheShutterOffForTwoSecondsWithoutBlocking() throws Exception {
        FragmentActivity screen = openPreview(0);
        View shutter = screen.findViewById(R.id.iv_takePhoto);
        shutter.performClick();
        assertNotNull(await(() -> toast(R.string.takePhotoFinish)));
        // the screen answers at once, and the shutter comes back two seconds after the shot began
        assertFalse(shutter.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shutter.isEnabled());
    }

    @Test
    public void aTimelapseWhoseIntervalFailsGivesTheShutterBack() throws Exception {
        FragmentActivity screen = openPreview(1);
        screen.findViewById(R.id.tv_timelapserec).performClick();
        assertNotNull(await(() -> screen.findViewById(R.id.tv_recordvideo).getVisibility() == View.VISIBLE ? true : null));
        camera.stop(); // the camera goes before the shutter is tapped
        View shutter = screen.findViewById(R.id.iv_takePhoto);
        shutter.performClick();
        assertNotNull(await(() -> shutter.isEnabled() ? true : null));
        assertFalse((Boolean) ReflectionHelpers.getField(shutter, "progressVisible"));
        assertEquals(App.getContext().getString(R.string.CODE_NETWORK_EXCEPTION), ShadowToast.getTextOfLatestToast());
    }
}
