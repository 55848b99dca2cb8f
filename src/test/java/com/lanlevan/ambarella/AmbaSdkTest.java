/*
 * Drives the SDK's commands end to end against an AmbarellaCameraStandIn that serves a temporary
 * folder as its card. Most tests open a session through openSession, which starts the camera on
 * the fixed ports and connects, then issue commands whose callbacks the Reply, AtomicReference and
 * await helpers collect. Callbacks arrive on the main looper, so await keeps idling that looper
 * until a result appears or 10 s pass. Camera paths under /tmp/SD0/ map onto the card folder, so
 * tests can place files before a session and check files after a command.
 */
package com.lanlevan.ambarella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.RvalCode;
import com.player.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AmbarellaCameraStandIn;

/**
 * The Ambarella SDK's jobs against the camera stand-in on loopback (ports 7878/8787/8989, which the
 * SDK fixes).
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaSdkTest {

    /**
     * Marker stored in place of a result when a callback reports failure, so that null can keep
     * meaning no answer yet.
     */
    private static final Object FAILED = new Object();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AmbaSdk sdk;
    private File card;
    private AmbarellaCameraStandIn camera;
    private ServerSocket silentCamera;

    @Before
    public void setUp() throws Exception {
        // The SDK is a singleton bound to the Robolectric application; each test fetches the
        // instance after init.
        AmbaSdk.init(RuntimeEnvironment.getApplication());
        sdk = AmbaSdk.getInstance();
        // The card folder is named SD0 because the camera's paths start with /tmp/SD0/, which
        // onCard strips.
        card = temp.newFolder("SD0");
    }

    @After
    public void tearDown() throws Exception {
        // After destroy, get blocks until the SDK's executor has run an empty task, or throws
        // after 10 s, before the camera and socket are closed.
        sdk.destroy();
        sdk.getExecutorService().submit(new Runnable() {
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        // Either of these may be null, since only some tests create them.
        if (camera != null) {
            camera.stop();
        }
        if (silentCamera != null) {
            silentCamera.close();
        }
    }

    @Test
    public void opensAndClosesASession() throws Exception {
        openSession();
        Reply<AResBase> inSession = new Reply<AResBase>() {};
        sdk.resetVf(inSession);
        // get fails the test unless the command succeeded within 10 s.
        inSession.get();

        sdk.stopSession();
        Reply<AResBase> afterStop = new Reply<AResBase>() {};
        sdk.resetVf(afterStop);
        // Once the session is stopped, the same command must report failure.
        assertTrue(afterStop.failed());
    }

    @Test
    public void connectingAgainWhileConnectedOpensANewSession() throws Exception {
        openSession();
        // the live setting screen connects whether or not the SDK still is
        assertEquals(true, connect());
        Reply<AResBase> inSession = new Reply<AResBase>() {};
        sdk.resetVf(inSession);
        inSession.get();
    }

    @Test
    public void takesAPhotoAndRecordsAVideo() throws Exception {
        openSession();
        Reply<AResParam> photo = new Reply<AResParam>() {};
        sdk.takePhoto(photo);
        // The reply carries the camera path of the new photo, which onCard turns into the file on
        // the card folder.
        assertTrue(onCard(photo.get().getParam()).isFile());

        Reply<AResBase> start = new Reply<AResBase>() {};
        sdk.startRecordVideo(start);
        start.get();
        Reply<AResParam> time = new Reply<AResParam>() {};
        sdk.getRecordTime(time);
        // Record time comes back as decimal text; any value of 0 or more is accepted.
        assertTrue(Long.parseLong(time.get().getParam()) >= 0);
        Reply<AResParam> stop = new Reply<AResParam>() {};
        sdk.stopRecordVideo(stop);
        String video = stop.get().getParam();
        // Stopping returns the path of the recorded file, whose name ends in the AA stream suffix.
        assertTrue(video.endsWith("AA.MP4"));
        assertTrue(onCard(video).isFile());
    }

    @Test
    public void listsFilesAndServesTheirUrls() throws Exception {
        byte[] photoBytes = "photo bytes".getBytes();
        // Written before the session opens, so the camera finds them on its card when asked to
        // list.
        write("DCIM/100MEDIA/IMG_1.JPG", photoBytes);
        write("DCIM/100MEDIA/VID_1AA.MP4", new byte[100]);
        write("DCIM/100MEDIA/VID_1AB.MP4", new byte[10]);
        openSession();

        final AtomicReference<Object> listed = new AtomicReference<>();
        // Starts with an empty list and the camera's DCIM folder; the result or FAILED lands in
        // listed from the main looper.
        sdk.listFiles(new ArrayList<AResLs.FileInfo>(), "/tmp/SD0/DCIM/", new AmbaSdk.GetFilesListener() {
            public void onGetFiles(List<AResLs.FileInfo> mediaFiles) {
                listed.set(mediaFiles);
            }

            public void onGetFilesFailed() {
                listed.set(FAILED);
            }
        });
        // The cast is unchecked: the reference holds either the list or FAILED.
        List<AResLs.FileInfo> files = (List<AResLs.FileInfo>) await(listed);
        assertEquals(2, files.size()); // the AB stream of the video is left out
        AResLs.FileInfo photo = files.get(0);
        assertEquals("/tmp/SD0/DCIM/100MEDIA/IMG_1.JPG", photo.getFilePath());
        // The listed size must equal the bytes written: 11 for "photo bytes".
        assertEquals(photoBytes.length, photo.getSize());
        assertEquals("VID_1AA.MP4", files.get(1).getFileName());

        // Both urls must serve the photo's bytes over HTTP.
        assertTrue(Arrays.equals(photoBytes, fetch(sdk.getTwinsAmbaFileUrl(photo.getFilePath()))));
        // The thumbnail url takes the path without the card prefix, here /DCIM/100MEDIA/IMG_1.JPG.
        assertTrue(Arrays.equals(photoBytes, fetch(sdk.getThumbUrlPhoto(photo.getFilePath().replace("/tmp/SD0", "")))));
    }

    @Test
    public void deletesAFile() throws Exception {
        File photo = write("DCIM/100MEDIA/IMG_1.JPG", new byte[10]);
        openSession();
        Reply<AResBase> delete = new Reply<AResBase>() {};
        sdk.deleteFile("/tmp/SD0/DCIM/100MEDIA/IMG_1.JPG", delete);
        delete.get();
        // Success alone is not enough; the file must also be gone from the card folder.
        assertFalse(photo.exists());
    }

    @Test
    public void readsAndChangesSettings() throws Exception {
        openSession();
        Reply<AResAllSetting> all = new Reply<AResAllSetting>() {};
        sdk.getAllSettings(all);
        // S.Fine is the camera's starting video quality.
        assertEquals("S.Fine", all.get().getValue(EnumSetting.VIDEO_QUALITY));
        Reply<AResSettingOptions> options = new Reply<AResSettingOptions>() {};
        sdk.getSingleSettingOptions(EnumSetting.DT_VIDEO_SPLIT_TIME, options);
        assertEquals(Arrays.asList("3 minutes", "5 minutes", "10 minutes"), options.get().getOptions());

        Reply<AResSetSetting> set = new Reply<AResSetSetting>() {};
        // Sets a new value, then reads it back through a separate getSetting call.
        sdk.setSetting(EnumSetting.VIDEO_QUALITY, "Fine", set);
        set.get();
        Reply<AResSetting> get = new Reply<AResSetting>() {};
        sdk.getSetting(EnumSetting.VIDEO_QUALITY, get);
        assertEquals("Fine", get.get().getParam());
    }

    @Test
    public void switchesWifiToStationMode() throws Exception {
        openSession();
        Reply<AResBase> mode = new Reply<AResBase>() {};
        sdk.setWifiStaMode(mode);
        mode.get();
        Reply<AResParam> wifi = new Reply<AResParam>() {};
        sdk.getWifiSetting(wifi);
        // The Wi-Fi setting comes back as text lines, one of which must read WIFI_MODE=sta.
        assertTrue(wifi.get().getParam().contains("WIFI_MODE=sta\n"));
    }

    @Test
    public void readsStatus() throws Exception {
        openSession();
        Reply<AResBatteryLevel> battery = new Reply<AResBatteryLevel>() {};
        sdk.getBatteryLevel(battery);
        assertNotNull(battery.get().getPowerSource());
        // Battery level is accepted anywhere within 0..100.
        assertTrue(battery.get().getBatteryLevel() >= 0 && battery.get().getBatteryLevel() <= 100);
        Reply<AResParam> free = new Reply<AResParam>() {};
        sdk.getStorageSpace(EnumSpace.FREE, free);
        // Both sides are in KiB; the delta of 1024 * 1024 KiB allows 1 GiB of drift while the
        // card's usable space changes.
        assertEquals(card.getUsableSpace() / 1024, Long.parseLong(free.get().getParam()), 1024 * 1024);
        Reply<AResParam> storage = new Reply<AResParam>() {};
        sdk.getStorageStatus(storage);
        assertEquals("rec", storage.get().getParam());
        Reply<AResDeviceInfo> info = new Reply<AResDeviceInfo>() {};
        sdk.getDeviceInfo(info);
        // The media folder is reported with the /tmp/SD0/ prefix and a trailing slash.
        assertEquals("/tmp/SD0/DCIM/", info.get().getMedia_folder());
        assertFalse(info.get().getFw_version().isEmpty());
    }

    @Test
    public void receivesANotification() throws Exception {
        openSession();
        final AtomicReference<String[]> received = new AtomicReference<>();
        NotificationListener listener = new NotificationListener() {
            public void onReceive(String type, String param, String server) {
                received.set(new String[]{type, param});
            }
        };
        // Registered before the photo is taken so that the photo_taken notification is not missed.
        sdk.registerNotificationListener(listener);
        Reply<AResParam> photo = new Reply<AResParam>() {};
        sdk.takePhoto(photo);
        String path = photo.get().getParam();
        // Type and parameter must match: the event name and the same path the command returned.
        assertEquals(Arrays.asList("photo_taken", path), Arrays.asList(await(received)));
        sdk.unRegisterNotificationListener(listener);
    }

    @Test
    public void pushesAFirmwareFile() throws Exception {
        // 100 KiB of bytes from a seeded Random, so every run sends the same content.
        byte[] firmware = new byte[100 * 1024];
        new Random(1).nextBytes(firmware);
        final File local = temp.newFile("firmware.bin");
        Files.write(local.toPath(), firmware);
        openSession();

        final AtomicReference<Object> sent = new AtomicReference<>();
        sdk.putFile(local.getAbsolutePath(), new FileSendListener() {
            public void onSuccess() {
                sent.set(true);
            }

            public void onFailed() {
                sent.set(FAILED);
            }

            public void onProgress(int progress) {
            }
        });
        // Success only means the transfer finished on the SDK side.
        assertEquals(true, await(sent));
        final File received = new File(card, "firmware.bin");
        // So the test then waits, up to 10 s, until the received file reaches the full length
        // before comparing digests.
        assertTrue(await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return received.length() == local.length();
            }
        }));
        assertEquals(Md5Util.md5File(local), Md5Util.md5File(received));
    }

    @Test
    public void refusedCommandFails() throws Exception {
        openSession();
        Reply<AResBase> delete = new Reply<AResBase>() {};
        // The camera refuses to delete a file that does not exist, so the listener must get
        // onFailure.
        sdk.deleteFile("/tmp/SD0/DCIM/none.JPG", delete);
        assertTrue(delete.failed());
    }

    @Test
    public void silentCameraTimesOut() throws Exception {
        // accepts the connection but never answers: the session request fails after its 5 s wait
        silentCamera = new ServerSocket();
        // Lets the socket bind to 7878 even if an earlier test's connection on that port has just
        // closed.
        silentCamera.setReuseAddress(true);
        silentCamera.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7878));
        // The session request gets no answer, and connect must report this code rather than true.
        assertEquals(RvalCode.ANOTHER_CAMERA_CONNECTED, connect());
    }

    private void openSession() throws Exception {
        // The three ports match the ones the SDK connects to; the camera serves the card folder.
        camera = new AmbarellaCameraStandIn(7878, 8787, 8989, card);
        camera.start();
        // A failed connect returns a RvalCode, or null on timeout, and either fails this
        // assertion.
        assertEquals(true, connect());
    }

    /** True once the session is up, else the failure code. */
    private Object connect() {
        // Stays null until one of the two callbacks runs.
        final AtomicReference<Object> result = new AtomicReference<>();
        sdk.connect("127.0.0.1", new OnInitializeListener() {
            public void onInitialized() {
                result.set(true);
            }

            public void onInitializeFailed(RvalCode code) {
                result.set(code);
            }
        });
        // Returns null if neither callback arrives within 10 s.
        return await(result);
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(card, name);
        // Creates the DCIM subfolders that a nested name such as DCIM/100MEDIA/IMG_1.JPG needs.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private File onCard(String cameraPath) {
        // Strips the camera prefix: /tmp/SD0/DCIM/100MEDIA/IMG_1.JPG becomes
        // DCIM/100MEDIA/IMG_1.JPG under card.
        return new File(card, cameraPath.substring("/tmp/SD0/".length()));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Waits for the reference to be filled and returns its value, or null if 10 s pass first.
     */
    private static <T> T await(final AtomicReference<T> result) {
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    /** Runs the main looper, where the SDK posts its callbacks, until done or 10 s pass. */
    private static boolean await(BooleanSupplier done) {
        // A wall-clock deadline, so every wait in the test is capped at 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass runs whatever has been posted to the main looper, then sleeps 5 ms so the
            // SDK's own threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait silently.
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition that became true during the last pass still counts.
        return done.getAsBoolean();
    }

    /** Keeps a command's reply, or FAILED; create it as an anonymous subclass so the SDK sees T. */
    private abstract static class Reply<T extends AResBase> extends CommandRequestListener<T> {
        /**
         * Null until either callback runs; then it holds the typed result or FAILED.
         */
        private final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            outcome.set(result);
        }

        @Override
        public void onFailure() {
            outcome.set(FAILED);
        }

        T get() {
            Object result = await(outcome);
            // Null here means no callback came within 10 s.
            assertNotNull("no reply", result);
            assertNotSame("command failed", FAILED, result);
            return (T) result;
        }

        boolean failed() {
            // True only when onFailure arrived in time; a timeout leaves null and returns false.
            return await(outcome) == FAILED;
        }
    }
}
