/*
 * Runs SpCommandClient against a NovatekCameraStandIn that serves a temporary card folder on
 * loopback. It checks photos, recording, listing, deletion, settings, status, firmware upload and
 * failure replies against what appears on the card. setUp starts a new camera for each test,
 * points NetworkCommands.CUSTOM_BASE_URL at its port and initialises the client singleton. Replies
 * come back asynchronously on the main looper, so each request is wrapped in a Reply that pumps
 * the Robolectric looper until the client answers; several requests may be sent before the first
 * wait.
 */
package com.lanlevan.sp800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.sp800.entity.CmdStatusPairs;
import com.lanlevan.sp800.entity.CommandResponse;
import com.lanlevan.sp800.entity.FileResponse;
import com.lanlevan.sp800.entity.SPFile;
import com.lanlevan.sp800.entity.StringResponse;
import com.lanlevan.sp800.entity.ValueResponse;
import com.lanlevan.sp800.protocol.NetworkCommands;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NovatekCameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpCommandClientTest {

    /**
     * Acts as the camera's memory card, where tests place files and check the effects of commands.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    /**
     * Holds the firmware file on the sending side before it is uploaded.
     */
    @Rule
    public TemporaryFolder phone = new TemporaryFolder();

    private NovatekCameraStandIn camera;
    private SpCommandClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 asks for a free HTTP port, which camera.port() reads back for the base URL.
        camera = new NovatekCameraStandIn(0, 0, card.getRoot());
        camera.start();
        // CUSTOM_BASE_URL is static, so it is reset for every camera to follow its new port.
        NetworkCommands.CUSTOM_BASE_URL = "http://127.0.0.1:" + camera.port() + "/?custom=1";
        SpCommandClient.init(RuntimeEnvironment.getApplication());
        client = SpCommandClient.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        camera.stop();
    }

    @Test
    public void takesPhoto() throws Exception {
        // The empty braces make an anonymous subclass, so the SDK can read the reply type at
        // runtime.
        Reply<FileResponse> photo = new Reply<FileResponse>() {};
        client.takePhoto(photo);

        FileResponse taken = photo.ok();
        assertTrue(new File(card.getRoot(), "DCIM/PHOTO/" + taken.getName()).isFile());
        // The reply's path is the HTTP URL of the file just created under DCIM/PHOTO.
        assertEquals("http://127.0.0.1:" + camera.port() + "/DCIM/PHOTO/" + taken.getName(), taken.getFpath());
        assertTrue(taken.getFreePicNum() > 0);
    }

    @Test
    public void recordsVideo() throws Exception {
        Reply<CommandResponse> start = new Reply<CommandResponse>() {};
        client.setAutoRecord(true, start);
        // Start is awaited before stop is sent, so the two commands reach the camera in order.
        start.ok();
        Reply<CommandResponse> stop = new Reply<CommandResponse>() {};
        client.setAutoRecord(false, stop);
        stop.ok();

        // One start and stop cycle leaves exactly one movie file on the card.
        assertEquals(1, new File(card.getRoot(), "DCIM/MOVIE").list().length);
    }

    @Test
    public void listsFilesAndServesThumbnail() throws Exception {
        byte[] content = {1, 2, 3};
        put("DCIM/PHOTO/P1.JPG", content);

        Reply<SPFile> list = new Reply<SPFile>() {};
        client.getFileList(list);

        SPFile.File file = list.ok().getFiles().get(0);
        assertEquals(1, list.data.getFiles().size());
        assertEquals("P1.JPG", file.getName());
        // Listed paths use drive form with backslashes, and the size arrives as a string; three
        // bytes read "3".
        assertEquals("A:\\DCIM\\PHOTO\\P1.JPG", file.getFpath());
        assertEquals("3", file.getSize());
        // The thumbnail URL returns the stored bytes unchanged.
        assertArrayEquals(content, fetch(file.getThumbUrl()));
    }

    @Test
    public void deletesFile() throws Exception {
        File photo = put("DCIM/PHOTO/P1.JPG", new byte[] {1});

        Reply<CommandResponse> delete = new Reply<CommandResponse>() {};
        // Given a listed drive-form path, sendRawQuery removes that file from the card, as the
        // assertion below checks.
        client.sendRawQuery("A:\\DCIM\\PHOTO\\P1.JPG", delete);

        delete.ok();
        assertFalse(photo.exists());
    }

    @Test
    public void readsAllSettingsAndChangesOne() throws Exception {
        Reply<CmdStatusPairs> before = new Reply<CmdStatusPairs>() {};
        client.getAllSettings(before);
        Reply<CommandResponse> beep = new Reply<CommandResponse>() {};
        client.setBeepEnabled(true, beep);
        Reply<CmdStatusPairs> after = new Reply<CmdStatusPairs>() {};
        client.getAllSettings(after);

        // Setting 3031 reads 0 before setBeepEnabled(true); after the new map is stored, isBeep
        // reports true.
        assertEquals(Integer.valueOf(0), before.ok().toMap().get(3031));
        beep.ok();
        // stored as the camera's start-up stores them
        for (Map.Entry<Integer, Integer> setting : after.ok().toMap().entrySet()) {
            // Every returned key is stored, so CameraSettings holds the full reply and not just
            // the changed entry.
            CameraSettings.getInstance().setSettingValue(setting.getKey(), setting.getValue());
        }
        assertTrue(CameraSettings.getInstance().isBeep());
    }

    @Test
    public void readsStatus() throws Exception {
        Reply<ValueResponse> battery = new Reply<ValueResponse>() {};
        client.getBatteryLevel(battery);
        Reply<ValueResponse> free = new Reply<ValueResponse>() {};
        client.getFreeSpace(free);
        Reply<ValueResponse> sdCard = new Reply<ValueResponse>() {};
        client.getSdCardStatus(sdCard);
        Reply<StringResponse> version = new Reply<StringResponse>() {};
        client.getVersion(version);
        Reply<StringResponse> model = new Reply<StringResponse>() {};
        client.getDeviceModel(model);

        // The battery level is at most 5, free space is positive, and the card status reads "1".
        assertTrue(Integer.parseInt(battery.ok().value) <= 5);
        assertTrue(Long.parseLong(free.ok().value) > 0);
        assertEquals("1", sdCard.ok().value);
        assertFalse(version.ok().stringValue.isEmpty());
        assertFalse(model.ok().stringValue.isEmpty());
    }

    @Test
    public void pushesFirmware() throws Exception {
        Reply<StringResponse> uploadPath = new Reply<StringResponse>() {};
        client.getFirmwareUploadPath(uploadPath);
        String path = uploadPath.ok().stringValue;
        String name = path.substring(path.lastIndexOf('/') + 1);
        File firmware = new File(phone.getRoot(), name);
        Files.write(firmware.toPath(), new byte[] {7, 8, 9});

        // as the upload screen sends it
        RequestParams params = new RequestParams();
        params.put("uploadfile", firmware);
        final int[] code = {0};
        // SyncHttpClient calls the handler before post returns, so code[0] is filled in by the
        // assertion; the array lets the anonymous handler write it.
        new SyncHttpClient().post(path.substring(0, path.lastIndexOf('/')), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                code[0] = statusCode;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                code[0] = statusCode;
            }
        });
        assertEquals(200, code[0]);
        // The upload is stored at the card root under the same name.
        File received = new File(card.getRoot(), name);
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(received.toPath()));

        Reply<CommandResponse> update = new Reply<CommandResponse>() {};
        client.updateFirmware(update);
        update.ok();
        // updateFirmware consumes the uploaded file, so it no longer exists afterwards.
        assertFalse(received.exists());
    }

    @Test
    public void refusedCommandsFailWithTheirStatus() throws Exception {
        Reply<CommandResponse> missing = new Reply<CommandResponse>() {};
        client.sendRawQuery("A:\\DCIM\\PHOTO\\NONE.JPG", missing);
        // a reply whose elements don't fit the value type is read as a bare status
        Reply<ValueResponse> unknown = new Reply<ValueResponse>() {};
        client.getWifiInfo(unknown);

        // The missing file fails with RET_NOFILE, and getWifiInfo, read as a value, fails with
        // RET_CMD_NOTFOUND.
        assertEquals(ErrorCodes.RET_NOFILE, missing.failure());
        assertEquals(ErrorCodes.RET_CMD_NOTFOUND, unknown.failure());
    }

    @Test
    public void silentCameraFailsOnce() throws Exception {
        // A backlog of 1 and no accept() call give a server that never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a camera that never accepts: once its one-place queue is full, connecting times out
            try {
                while (true) {
                    // Connections stay open to fill the queue; the 1-second timeout ends the loop
                    // soon after it is full.
                    new Socket().connect(silent.getLocalSocketAddress(), 1000);
                }
            } catch (IOException full) {
                NetworkCommands.CUSTOM_BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/?custom=1";
            }
            Reply<ValueResponse> battery = new Reply<ValueResponse>() {};
            client.getBatteryLevel(battery);

            assertEquals(ErrorCodes.RET_NETWORK_EXCEPTION, battery.failure());
            // The pause and the looper run let any late duplicate callback arrive, so answers == 1
            // shows one report.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, battery.answers);
        }
    }

    private File put(String path, byte[] content) throws IOException {
        File file = new File(card.getRoot(), path);
        // Creates the DCIM/PHOTO folders before the file is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which stops the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * Holds the answer to one request. The SDK reads the reply type from the subclass's type
     * argument and answers on the main looper, which the wait runs.
     */
    abstract static class Reply<T> extends ResponseCallback2<T> {
        /**
         * Stays null unless onSuccess runs, which is how ok() and failure() tell the two outcomes
         * apart.
         */
        T data;
        int error;
        /**
         * Counts every callback, which lets the silent-camera test catch a second answer.
         */
        int answers;

        @Override
        public void onSuccess(int cmd, int status, T response) {
            data = response;
            answers++;
        }

        @Override
        public void onFailure(int cmd, int errorCode) {
            error = errorCode;
            answers++;
        }

        void await() throws InterruptedException {
            // The 15-second cap turns a missing answer into a failed assertion instead of a hang;
            // the 5 ms sleep lets network threads post their results.
            for (long end = System.currentTimeMillis() + 15000; answers == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }

        T ok() throws InterruptedException {
            await();
            // Includes the error code in the message, so a failed request shows its code.
            assertNotNull("failed with " + error, data);
            return data;
        }

        int failure() throws InterruptedException {
            await();
            assertEquals(null, data);
            // Requires at least one answer, so a timeout is not read as error 0.
            assertTrue(answers > 0);
            return error;
        }
    }
}
