package com.lanlevan.otussdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.otussdk.state.BaseBean;
import com.lanlevan.otussdk.state.Counter;
import com.lanlevan.otussdk.state.DeviceStatus;
import com.lanlevan.otussdk.state.ImageParams;
import com.lanlevan.otussdk.state.Packet;
import com.lanlevan.otussdk.state.Range;
import com.lanlevan.otussdk.state.SdCardState;
import com.lanlevan.otussdk.state.TextSettings;
import com.lanlevan.otussdk.state.VideoConfig;
import com.lanlevan.otussdk.type.EnumDeviceMode;
import com.lanlevan.otussdk.type.EnumFisheyesMode;
import com.lanlevan.otussdk.type.EnumSDCardStatus;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.OtusCameraStandIn;

/**
 * The Otus SDK's jobs through CameraSdk against the camera stand-in on 127.0.0.1. One camera and
 * one session serve every test: the SDK is a singleton and its disconnect() quits its worker for
 * good, so the session stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSdkTest {

    /**
     * Static because JUnit makes a new instance for each test method, and the card must outlive
     * them all.
     */
    private static File card;
    private static OtusCameraStandIn camera;
    /**
     * Written from the init callback and read in waitFor's loop; volatile keeps the write visible
     * across threads.
     */
    private static volatile boolean ready;
    private final CameraSdk sdk = CameraSdk.getInstance();

    @Before
    public void openSession() throws Exception {
        // Only the first test to run creates the server; later tests find camera set and reuse the
        // open session.
        if (camera == null) {
            card = Files.createTempDirectory("otus-card").toFile();
            // card becomes the camera's storage root, under which the tests read vrecord and
            // vrecord/snapshots.
            camera = new OtusCameraStandIn(SocketManager2.PORT, 0, card);
            camera.start();
            // Set before init so the SDK's connection goes to the local server.
            SocketManager2.HOST = "127.0.0.1";
            sdk.init(RuntimeEnvironment.getApplication(), () -> ready = true);
            // Gives up after about 5 s; opensSessionAndSwitchesSystemMode asserts ready, so a
            // failed start shows there.
            waitFor(() -> ready);
        }
    }

    @AfterClass
    public static void removeCard() {
        // delete accepts a null card, which happens when no test ran openSession.
        delete(card);
    }

    @Test
    public void opensSessionAndSwitchesSystemMode() {
        assertTrue(ready);
        Reply<Counter> set = new Reply<>();
        // The mode is sent as the enum's ordinal and the reply's count echoes it; getSystemMode
        // then confirms the camera kept it.
        sdk.setSystemMode(EnumDeviceMode.Norm_Snapshot.ordinal(), set);
        assertEquals(EnumDeviceMode.Norm_Snapshot.ordinal(), set.get().getCount());
        Reply<Counter> get = new Reply<>();
        sdk.getSystemMode(get);
        assertEquals(EnumDeviceMode.Norm_Snapshot.ordinal(), get.get().getCount());
    }

    @Test
    public void takesPhotoIntoSnapshots() {
        // Counting before and after keeps the check independent of photos left on the shared card
        // by earlier tests.
        int before = new File(card, "vrecord/snapshots").list().length;
        Reply<BaseBean> shot = new Reply<>();
        sdk.startSnapshotAlt(shot);
        // The payload is the file name; trim drops surrounding characters up to space, NUL padding
        // included.
        String name = new String(((Response) shot.get()).payload).trim();
        assertTrue(name.endsWith(".jpg") && new File(card, "vrecord/snapshots/" + name).length() > 0);
        assertEquals(before + 1, new File(card, "vrecord/snapshots").list().length);
    }

    @Test
    public void startsAndStopsRecordingIntoVideoFile() {
        int before = new File(card, "vrecord").list().length;
        Reply<BaseBean> start = new Reply<>();
        sdk.startVideoRecord(start);
        // Range's min value carries the recording state here: 1 after start, 0 after stop.
        assertEquals(1, ((Range) start.get()).getMinValue());
        Reply<BaseBean> stop = new Reply<>();
        sdk.stopVideoRecord(stop);
        assertEquals(0, ((Range) stop.get()).getMinValue());
        // Exactly one new entry in vrecord, the video written during the recording.
        assertEquals(before + 1, new File(card, "vrecord").list().length);
    }

    @Test
    public void listsFilesFromIndexPagesAndFetchesOne() throws Exception {
        Files.write(new File(card, "vrecord/VID_listed.mp4").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(card, "vrecord/snapshots/IMG_listed.jpg").toPath(), new byte[] {4, 5});
        // Listings and downloads go over HTTP on the port the server reports, not over the command
        // socket.
        String base = "http://127.0.0.1:" + camera.getHttpPort() + "/vrecord/";

        Map<String, String> video = rows(base).get("VID_listed.mp4");
        // m must read as a four-digit year, a three-letter month, a two-digit day and hh:mm:ss; s
        // is the size in bytes, 3 for this file.
        assertTrue(video.get("m").matches("\\d{4}-[A-Z][a-z]{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("3", video.get("s"));
        assertNotNull(rows(base + "snapshots/").get("IMG_listed.jpg"));
        // The download must return exactly the three bytes written above.
        assertArrayEquals(new byte[] {1, 2, 3},
                Jsoup.connect(base + "VID_listed.mp4").ignoreContentType(true).execute().bodyAsBytes());
    }

    @Test
    public void deletesOneFile() throws Exception {
        File photo = new File(card, "vrecord/snapshots/IMG_delete.jpg");
        Files.write(photo.toPath(), new byte[] {1});
        Reply<TextSettings> deleted = new Reply<>();
        // The file's name and its folder under vrecord; the reply echoes them back as title and
        // description.
        sdk.deleteOneFile("IMG_delete.jpg", "snapshots", deleted);
        assertEquals("IMG_delete.jpg", deleted.get().getTitle());
        assertEquals("snapshots", deleted.get().getDescription());
        assertFalse(photo.exists());
    }

    @Test
    public void readsAllSettingsAndChangesOne() {
        Reply<Counter> set = new Reply<>();
        // The set reply's count is FEC_4_IN_1's ordinal, while the full settings read reports the
        // enum itself.
        sdk.setVideoFisheyeMode(EnumFisheyesMode.FEC_4_IN_1, set);
        assertEquals(EnumFisheyesMode.FEC_4_IN_1.ordinal(), set.get().getCount());
        Reply<VideoConfig> settings = new Reply<>();
        sdk.getSystemSettings(settings);
        assertEquals(EnumFisheyesMode.FEC_4_IN_1, settings.get().getFisheyesMode());
        assertEquals(3840, settings.get().getDefaultResolution().getWidth());
        assertEquals(1920, settings.get().getDefaultResolution().getHeight());
    }

    @Test
    public void factoryResetRestoresDefaults() {
        Reply<Counter> wdr = new Reply<>();
        // WDR is turned on first so the reset has something to undo: after it the reply is
        // Norm_Record's ordinal and WDR reads 0.
        sdk.enableVideoWdr(wdr);
        assertEquals(1, wdr.get().getCount());
        Reply<Counter> reset = new Reply<>();
        sdk.resetSettingsToFactoryDefault(reset);
        assertEquals(EnumDeviceMode.Norm_Record.ordinal(), reset.get().getCount());
        Reply<Counter> after = new Reply<>();
        sdk.getVideoWdr(after);
        assertEquals(0, after.get().getCount());
    }

    @Test
    public void readsBatterySdCardAndFirmware() {
        Reply<DeviceStatus> battery = new Reply<>();
        sdk.getBatteryInfoAlt(battery);
        // Compared with the server's own fields, so the test holds whatever values the server
        // sets.
        assertEquals(camera.batteryLevel, battery.get().getBatteryLevel());
        assertEquals(camera.temperature, battery.get().getTemperature());
        Reply<SdCardState> sdCard = new Reply<>();
        sdk.getSdCardStatus(sdCard);
        assertEquals(EnumSDCardStatus.SDCARD_EXIST, sdCard.get().getStatus());
        // Total space is in MiB, bytes shifted right by 20: a 68719476736-byte card gives 65536.
        assertEquals(card.getTotalSpace() >> 20, sdCard.get().getTotalSpace());
        assertTrue(sdCard.get().getFreeSpace() > 0);
        Reply<Packet> info = new Reply<>();
        sdk.getDeviceInfo(info);
        // The header bytes hold the firmware version, trimmed of padding.
        assertEquals(camera.firmwareVersion, new String(info.get().getHeader()).trim());
    }

    @Test
    public void setsDeviceTimeAndReadsItBack() {
        ImageParams time = new ImageParams();
        time.setBrightness(2026); // the year, two bytes on the wire
        Reply<ImageParams> set = new Reply<>();
        sdk.setDeviceTime(time, set);
        // Called only to wait for the set reply and fail on an error, so the read below happens
        // after the write.
        set.get();
        Reply<ImageParams> get = new Reply<>();
        sdk.getDeviceTime(get);
        assertEquals(2026, get.get().getBrightness());
    }

    @Test
    public void formatEmptiesCard() throws Exception {
        Files.write(new File(card, "vrecord/snapshots/IMG_format.jpg").toPath(), new byte[] {1});
        Reply<SdCardState> formatted = new Reply<>();
        sdk.formatSdCard(formatted);
        assertEquals(EnumSDCardStatus.SDCARD_EXIST, formatted.get().getStatus());
        // After the format vrecord holds only an empty snapshots folder, so files from earlier
        // tests are gone too.
        assertArrayEquals(new String[] {"snapshots"}, new File(card, "vrecord").list());
        assertEquals(0, new File(card, "vrecord/snapshots").list().length);
    }

    @Test
    public void refusedCommandFails() {
        Reply<TextSettings> deleted = new Reply<>();
        sdk.deleteOneFile("IMG_missing.jpg", "snapshots", deleted);
        // Deleting a file that is not on the card is expected to reach onFailure with the message
        // error.
        assertEquals("error", deleted.error().getMessage());
    }

    @Test
    public void aReplyAndAStateNoticeReadTogetherAreBothTaken() throws Exception {
        // a second session, on another loopback address, with a camera that the test plays
        try (ServerSocket other = new ServerSocket(SocketManager2.PORT, 1, InetAddress.getByName("127.0.0.2"))) {
            AtomicInteger readies = new AtomicInteger();
            SocketManager2 manager = new SocketManager2();
            // HOST is a shared static, so it is switched only for this manager's connect and
            // restored once accept returns, keeping the main session pointed at 127.0.0.1.
            SocketManager2.HOST = "127.0.0.2";
            manager.init(RuntimeEnvironment.getApplication(), readies::incrementAndGet);
            Socket phone = other.accept();
            SocketManager2.HOST = "127.0.0.1";
            // A packet of this shape is expected to bring the manager's first ready callback; the
            // later one with payload 2 brings the second and sets getState to 2.
            phone.getOutputStream().write(PacketCodec.encodeMessage((byte) 0, (byte) 2, (byte) 0, new byte[] {1}));
            waitFor(() -> readies.get() == 1);

            Reply<BaseBean> shot = new Reply<>();
            manager.sendCommand(PacketCodec.encodeMessageById((byte) 1, MsgId.Set_Snapshot_Start_Shoot, null), shot);
            DataInputStream request = new DataInputStream(phone.getInputStream());
            // Reads the request's two-byte length, low byte first (bytes 0x05 0x00 give 5), then
            // skips that many bytes, so the reply is written only after the command has actually
            // been sent.
            request.readFully(new byte[request.readUnsignedByte() | request.readUnsignedByte() << 8]);
            // the photo's reply and a state notice in one write
            ByteArrayOutputStream both = new ByteArrayOutputStream();
            // The leading NUL is part of the wire payload; the assertion below expects the reply's
            // payload without it.
            both.write(PacketCodec.encodeMessage((byte) 1, (byte) 1, (byte) 22, "\0IMG_0001.jpg".getBytes(StandardCharsets.US_ASCII)));
            both.write(PacketCodec.encodeMessage((byte) 2, (byte) 2, (byte) 0, new byte[] {2}));
            phone.getOutputStream().write(both.toByteArray());
            assertEquals("IMG_0001.jpg", new String(((Response) shot.get()).payload, StandardCharsets.US_ASCII));
            waitFor(() -> readies.get() == 2);
            assertEquals(2, manager.getState());
            phone.close();
        }
    }

    // A silent camera (connected, never answering) is not tested: the sender stops waiting for a
    // reply after 5 s without calling back, so the SDK has no way to fail there.

    /** The album's reading of an index page: the cells of each row by class, keyed by the name cell. */
    private static Map<String, Map<String, String>> rows(String url) throws Exception {
        // Only rows with all four cells n, t, s and m are kept, so header and other rows drop out;
        // a later row with the same name replaces an earlier one.
        Map<String, Map<String, String>> rows = new HashMap<>();
        // Jsoup's timeout is in milliseconds, so this waits up to 60 s for the page.
        for (Element row : Jsoup.connect(url).timeout(60000).get().select("tr")) {
            Map<String, String> cells = new HashMap<>();
            for (Element td : row.select("td")) {
                // Keyed by the whole class attribute, so a cell with two classes gets both in its
                // key.
                cells.put(td.className(), td.text());
            }
            if (cells.containsKey("n") && cells.containsKey("t") && cells.containsKey("s") && cells.containsKey("m")) {
                rows.put(cells.get("n"), cells);
            }
        }
        return rows;
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms plus looper work. It returns without failing when time runs
        // out, leaving the caller's assertion to report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    private static void delete(File file) {
        // Depth first: children go before their parent, since File.delete fails on a non-empty
        // directory; listFiles gives null for a plain file or a missing path.
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Collects one answer from the SDK; the volatile fields are written by the callbacks and read
     * by the polling loops.
     */
    private static class Reply<T extends BaseBean> extends AbstractCallback<T> {
        private volatile T data;
        private volatile Throwable error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }

        /**
         * Waits for either callback, then fails the test on an error or on no answer at all.
         */
        T get() {
            waitFor(() -> data != null || error != null);
            assertNull(error);
            assertNotNull(data);
            return data;
        }

        /**
         * For commands expected to fail: waits, requires that no data came, and returns the error,
         * which is null if nothing arrived.
         */
        Throwable error() {
            waitFor(() -> data != null || error != null);
            assertNull(data);
            return error;
        }
    }
}
