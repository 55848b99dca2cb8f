/*
 * Drives the live features from the main screen's Mine tab. It pushes a stream through a Twin on
 * AmbarellaCameraStandIn and watches by link, against a BackendStandIn on loopback. The push test
 * fills the live settings form, confirms twice, and then reconnects through AmbaSdk to read back
 * the Wi-Fi, RTMP address and work mode the camera was given. The watch test enters a missing
 * scene link, a scene link and a live-page link on the scanner's link tab, checks the scene text
 * handed to the player, and reads the history list. Helpers open each next screen from its
 * recorded intent and poll the main looper through await.
 */
package com.lanlevan.sphere.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.hardware.camera.CameraWifi;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.live.watch.ActivityScanner;
import com.player.panoplayer.PanoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.AmbarellaCameraStandIn;
import standin.BackendStandIn;

/**
 * Live streaming from the main screen's Mine tab: pushing through a Twin (its stand-in on the
 * Ambarella SDK's fixed ports) and watching by link, with the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;
    /**
     * Only the push test sets twin, so tearDown skips the SDK shutdown for the watch test.
     */
    private AmbarellaCameraStandIn twin;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0, temp.newFolder("backend"));
        NetConstants.BACKEND_HOST = backend.getUrl();
    }

    @After
    public void tearDown() throws Exception {
        NetConstants.BACKEND_HOST = null;
        backend.stop();
        if (twin != null) {
            // tearDown blocks up to 10 s until the SDK's executor has run a no-op submitted after
            // destroy(), and only then stops the camera.
            AmbaSdk.getInstance().destroy();
            AmbaSdk.getInstance().getExecutorService().submit(new Runnable() {
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
            twin.stop();
        }
    }

    @Test
    public void pushSendsTheStreamToTheTwinAndRestartsItInLiveMode() throws Exception {
        twin = new AmbarellaCameraStandIn(7878, 8787, 8989, temp.newFolder("twin"));
        twin.start();
        // The phone joins the camera's Wi-Fi before the hub opens.
        joinTwinWifi();
        Activity hub = openHub();
        hub.findViewById(R.id.setting_live).performClick();
        Activity setting = next(hub);
        TextView start = (TextView) setting.findViewById(R.id.tv_start_live);
        ((EditText) setting.findViewById(R.id.edit_ssid)).setText("HomeNet");
        ((EditText) setting.findViewById(R.id.edit_password)).setText("secret123");
        // With only SSID and password filled in, start stays disabled; entering the URL is what
        // enables it.
        assertFalse(start.isEnabled());
        String url = "rtmp://127.0.0.1/live/show55";
        ((EditText) setting.findViewById(R.id.edit_url)).setText(url);
        assertTrue(start.isEnabled());

        // The push runs twice from the same settings screen, and each round must end by opening
        // the main screen.
        for (int push = 0; push < 2; push++) {
            start.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This presses OK on the confirmation dialog that the click raised.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
            // the camera is restarted a second after it is in live mode, then the main screen opens
            await(() -> {
                // Each poll moves the looper's clock forward 100 ms, on top of the 20 ms real
                // sleep in await, so the delayed restart can fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(setting).peekNextStartedActivity() != null;
            });
            // getNextStartedActivity takes the intent off the queue, so the second round has to
            // produce a new one.
            assertEquals(ActivityMain_.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }

        // connectToTwin returns true on success or the RvalCode of a failure, which makes the
        // assert fail with the code shown.
        assertEquals(true, connectToTwin());
        Reply<AResParam> wifi = new Reply<AResParam>() {};
        AmbaSdk.getInstance().getWifiSetting(wifi);
        // The Wi-Fi reply holds ESSID and PASSWORD lines; only that substring is required.
        assertTrue(wifi.get().getParam().contains("ESSID=HomeNet\nPASSWORD=secret123\n"));
        Reply<AResParam> rtmp = new Reply<AResParam>() {};
        AmbaSdk.getInstance().getRtmpServerAddr(rtmp);
        assertEquals(url, rtmp.get().getParam());
        Reply<AResSetting> workMode = new Reply<AResSetting>() {};
        AmbaSdk.getInstance().getSetting(EnumSetting.WORK_MODE, workMode);
        assertEquals("live", workMode.get().getParam());
    }

    @Test
    public void watchOpensATypedSceneLinkAndALivePageAndListsBoth() throws Exception {
        File scenes = new File(temp.getRoot(), "backend/scenes");
        scenes.mkdirs();
        String sceneXml = "<DetuVr><settings init='room' /><scenes><scene name='room'><image type='sphere' url='"
                + backend.getUrl() + "/scenes/room.jpg'/></scene></scenes></DetuVr>";
        Files.write(new File(scenes, "room.xml").toPath(), sceneXml.getBytes());
        Files.write(new File(temp.getRoot(), "backend/lives.json").toPath(), "{\"55\":{\"url\":\"rtmp://127.0.0.1/live/show55\"}}".getBytes());
        // the host plays the scanner's beep
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Activity hub = openHub();

        ActivityScanner scanner = openScanner(hub);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        // surfaceCreated is called by hand on every callback of the fake holder, which is what
        // gives the scanner the scan handler checked next.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertNotNull(scanner.getScanHandler()); // the QR tab scans
        // This switches the scanner to its link tab.
        scanner.findViewById(R.id.tv_url).performClick();
        assertEquals("not found", watch(scanner, backend.getUrl() + "/scenes/missing.xml"));
        assertEquals(null, watch(scanner, backend.getUrl() + "/scenes/room.xml"));
        Intent player = shadowOf(scanner).getNextStartedActivity();
        // The player intent carries the scene XML text itself under "live_url", not the link.
        assertEquals(sceneXml, player.getStringExtra("live_url"));
        PanoPlayer room = ((DTPanoPlayerSurfaceView) Robolectric.buildActivity(ActivityPanoPlayer_.class, player).setup().get()
                .findViewById(R.id.ppsv_pano)).getPanoPlayer();
        // Loading is checked through await, which polls for up to 20 s until the player has
        // panorama data.
        assertTrue(await(() -> room.getCurrentPanoramaData() != null));
        assertEquals("room", room.getCurrentPanoramaData().name);

        scanner = openScanner(hub);
        scanner.findViewById(R.id.tv_url).performClick();
        // The live-page link ends in 55, the key in lives.json, so the started player's scene text
        // must carry that entry's url.
        assertEquals(null, watch(scanner, "http://www.vendor.example/live/55"));
        assertTrue(shadowOf(scanner).getNextStartedActivity().getStringExtra("live_url").contains("url='rtmp://127.0.0.1/live/show55'"));

        // A third scanner shows the history. Rows are bound by hand through the adapter because
        // nothing lays out the RecyclerView.
        RecyclerView history = (RecyclerView) openScanner(hub).findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < history.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = history.getAdapter().createViewHolder(history, 0);
            history.getAdapter().bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.tv_link)).getText().toString());
        }
        // History lists the newest link first and ends with the clear row.
        assertEquals(Arrays.asList("http://www.vendor.example/live/55", backend.getUrl() + "/scenes/room.xml", "Clear history"), rows);
    }

    /** The main screen's Mine tab opens the live hub. */
    private static Activity openHub() {
        ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class).setup().get();
        main.findViewById(R.id.tv_pano_live).performClick();
        return next(main);
    }

    private static ActivityScanner openScanner(Activity hub) {
        hub.findViewById(R.id.setting_watch_live).performClick();
        return (ActivityScanner) next(hub);
    }

    /** Types link on the scanner's link tab and confirms; the toast it ends with, if any. */
    private static String watch(ActivityScanner scanner, String link) throws InterruptedException {
        // Toasts are reset first, so the result is null when this link raised none.
        ShadowToast.reset();
        ((EditText) scanner.findViewById(R.id.et_url)).setText(link);
        scanner.findViewById(R.id.tv_confirm).performClick();
        // A link counts as handled once the scanner's progress indicator is gone.
        await(() -> !scanner.isProgressShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) {
        // This consumes the next started intent and builds the activity it names by class name. A
        // missing class becomes an AssertionError so the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone on the Twin's Wi-Fi, whose DHCP server (the camera) is this machine, as the system tells it. */
    private static void joinTwinWifi() {
        CameraWifi.join("Twin_0001");
        // The broadcast is sticky, so receivers registered after this call still get the network
        // change.
        App.getContext().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private static Object connectToTwin() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        AmbaSdk.getInstance().connect(new OnInitializeListener() {
            public void onInitialized() {
                result.set(true);
            }

            public void onInitializeFailed(RvalCode code) {
                result.set(code);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper, where replies land, until done or 20 s pass. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // This allows 1000 rounds of 20 ms, about 20 s. It returns the final state rather than
        // throwing, so callers assert on it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * This holds the latest successful reply. get waits for one through await and returns null if
     * none arrives within about 20 s.
     */
    private abstract static class Reply<T extends AResBase> extends CommandRequestListener<T> {
        private final AtomicReference<T> result = new AtomicReference<T>();

        @Override
        public void onSuccess(T reply) {
            result.set(reply);
        }

        T get() throws InterruptedException {
            await(() -> result.get() != null);
            return result.get();
        }
    }
}
