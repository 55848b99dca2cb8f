package com.lanlevan.novatek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.novatek.entity.CmdStatusMap;
import com.lanlevan.novatek.entity.CmdStatusResponse;
import com.lanlevan.novatek.entity.FileInfoResponse;
import com.lanlevan.novatek.entity.SPFile;
import com.lanlevan.novatek.entity.StringResponse;
import com.lanlevan.novatek.entity.ValueResponse;
import com.lanlevan.novatek.http.ResultCallback;
import com.lanlevan.novatek.protocol.ErrorCodes;
import com.lanlevan.novatek.protocol.NovatekCommands;
import com.lanlevan.novatek.protocol.Protocol;
import com.lanlevan.novatek.socket.SocketListener;
import com.lanlevan.novatek.socket.SocketManager2;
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
import java.util.ArrayList;
import java.util.List;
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
public class CameraControllerTest {

    /** The SDK's fixed notification port. */
    private static final int NOTIFICATION_PORT = 3333;

    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    @Rule
    public TemporaryFolder phone = new TemporaryFolder();

    private NovatekCameraStandIn camera;
    private CameraController controller;

    @Before
    public void setUp() throws IOException {
        startCamera(0);
        SocketManager2.setHost("127.0.0.1");
        CameraController.init(RuntimeEnvironment.getApplication());
        controller = CameraController.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        controller.stopStreaming();
        camera.stop();
    }

    /** Only the notification tests take the SDK's fixed port, which other runs may hold. */
    private void startCamera(int notificationPort) throws IOException {
        if (camera != null) {
            camera.stop();
        }
        camera = new NovatekCameraStandIn(0, notificationPort, card.getRoot());
        camera.start();
        NovatekCommands.BASE_URL = "http://127.0.0.1:" + camera.port() + "/?custom=1";
    }

    @Test
    public void opensAndClosesSession() throws Exception {
        startCamera(NOTIFICATION_PORT);
        controller.startStreaming();
        awaitClients(1);
        Reply<CmdStatusResponse> date = new Reply<CmdStatusResponse>() {};
        controller.setSystemDate(date);
        Reply<CmdStatusResponse> time = new Reply<CmdStatusResponse>() {};
        controller.setSystemTime(time);
        Reply<CmdStatusResponse> heartbeat = new Reply<CmdStatusResponse>() {};
        controller.getCameraTime(heartbeat);

        date.ok();
        time.ok();
        heartbeat.ok();
        controller.stopStreaming();
        awaitClients(0);
    }

    @Test
    public void takesPhoto() throws Exception {
        Reply<FileInfoResponse> photo = new Reply<FileInfoResponse>() {};
        controller.getDeviceInfo(photo);

        FileInfoResponse taken = photo.ok();
        assertTrue(new File(card.getRoot(), "DCIM/PHOTO/" + taken.getName()).isFile());
        assertEquals("http://127.0.0.1:" + camera.port() + "/DCIM/PHOTO/" + taken.getName(), taken.getHttpFpath());
        assertTrue(taken.getFreePicNum() > 0);
    }

    @Test
    public void recordsVideo() throws Exception {
        Reply<CmdStatusResponse> start = new Reply<CmdStatusResponse>() {};
        controller.setRecordingEnabled(true, start);
        Reply<ValueResponse> state = new Reply<ValueResponse>() {};
        controller.getCameraState(state);
        Reply<CmdStatusResponse> stop = new Reply<CmdStatusResponse>() {};
        controller.setRecordingEnabled(false, stop);

        start.ok();
        assertEquals("1", state.ok().value);
        stop.ok();
        assertEquals(1, new File(card.getRoot(), "DCIM/MOVIE").list().length);
    }

    @Test
    public void listsFilesAndServesThumbnail() throws Exception {
        byte[] content = {1, 2, 3};
        put("DCIM/PHOTO/P1.JPG", content);

        Reply<SPFile> list = new Reply<SPFile>() {};
        controller.downloadFile(list);

        SPFile.File file = list.ok().getFiles().get(0);
        assertEquals(1, list.data.getFiles().size());
        assertEquals("P1.JPG", file.getName());
        assertEquals("A:\\DCIM\\PHOTO\\P1.JPG", file.getFpath());
        assertEquals("3", file.getSize());
        assertArrayEquals(content, fetch(file.getThumbUrl()));
    }

    @Test
    public void deletesFile() throws Exception {
        File photo = put("DCIM/PHOTO/P1.JPG", new byte[] {1});

        Reply<CmdStatusResponse> delete = new Reply<CmdStatusResponse>() {};
        controller.deleteFile("A:\\DCIM\\PHOTO\\P1.JPG", delete);

        delete.ok();
        assertFalse(photo.exists());
    }

    @Test
    public void readsAllSettingsAndChangesOne() throws Exception {
        Reply<CmdStatusMap> before = new Reply<CmdStatusMap>() {};
        controller.getMediaInfo(before);
        Reply<CmdStatusResponse> mic = new Reply<CmdStatusResponse>() {};
        controller.setMicEnabled(true, mic);
        Reply<CmdStatusMap> after = new Reply<CmdStatusMap>() {};
        controller.getMediaInfo(after);

        assertEquals(Integer.valueOf(0), before.ok().getCmdStatusMap().get(2004));
        mic.ok();
        // stored as the camera's start-up stores them
        for (Map.Entry<Integer, Integer> setting : after.ok().getCmdStatusMap().entrySet()) {
            CameraSettings.getInstance().putInt(setting.getKey(), setting.getValue());
        }
        assertTrue(CameraSettings.getInstance().getBoolean(2004));
    }

    @Test
    public void readsStatus() throws Exception {
        Reply<ValueResponse> battery = new Reply<ValueResponse>() {};
        controller.getCardStatus(battery);
        Reply<ValueResponse> free = new Reply<ValueResponse>() {};
        controller.getRecordingStatus(free);
        Reply<ValueResponse> sdCard = new Reply<ValueResponse>() {};
        controller.getBatteryInfo(sdCard);
        Reply<StringResponse> version = new Reply<StringResponse>() {};
        controller.getVersionInfo(version);
        Reply<StringResponse> model = new Reply<StringResponse>() {};
        controller.getWifiInfo(model);

        assertTrue(Integer.parseInt(battery.ok().value) <= 5);
        assertTrue(Long.parseLong(free.ok().value) > 0);
        assertEquals(Protocol.NOVATEK_SDCARD_STATE.CARD_INSERTED.ordinal(), Integer.parseInt(sdCard.ok().value));
        assertFalse(version.ok().string.isEmpty());
        assertFalse(model.ok().string.isEmpty());
    }

    @Test
    public void receivesRecordNotifications() throws Exception {
        final List<Integer> statuses = new ArrayList<Integer>();
        startCamera(NOTIFICATION_PORT);
        controller.startStreaming();
        controller.sendFrame(new SocketListener() {
            @Override
            public void onReceive(CmdStatusResponse response) {
                statuses.add(response.cmd);
                statuses.add(response.status);
            }
        });
        awaitClients(1);

        Reply<CmdStatusResponse> start = new Reply<CmdStatusResponse>() {};
        controller.setRecordingEnabled(true, start);
        start.ok();
        for (long end = System.currentTimeMillis() + 10000; statuses.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertEquals(2, statuses.size());
        assertEquals(Integer.valueOf(3020), statuses.get(0));
        assertEquals(Integer.valueOf(ErrorCodes.RECORD_STARTED), statuses.get(1));
    }

    @Test
    public void pushesFirmware() throws Exception {
        Reply<StringResponse> uploadPath = new Reply<StringResponse>() {};
        controller.getSystemInfo(uploadPath);
        String path = uploadPath.ok().string;
        String name = path.substring(path.lastIndexOf('/') + 1);
        File firmware = new File(phone.getRoot(), name);
        Files.write(firmware.toPath(), new byte[] {7, 8, 9});

        // as the upload screen sends it
        RequestParams params = new RequestParams();
        params.put("uploadfile", firmware);
        final int[] code = {0};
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
        File received = new File(card.getRoot(), name);
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(received.toPath()));

        Reply<CmdStatusResponse> update = new Reply<CmdStatusResponse>() {};
        controller.getDeviceModel(update);
        update.ok();
        assertFalse(received.exists());
    }

    @Test
    public void refusedCommandsFailWithTheirStatus() throws Exception {
        Reply<CmdStatusResponse> missing = new Reply<CmdStatusResponse>() {};
        controller.deleteFile("A:\\DCIM\\PHOTO\\NONE.JPG", missing);
        // a reply whose elements don't fit the value type is read as a bare status
        Reply<ValueResponse> unknown = new Reply<ValueResponse>() {};
        controller.getSdCardInfo(unknown);

        assertEquals(ErrorCodes.NOFILE, missing.failure());
        assertEquals(ErrorCodes.CMD_NOTFOUND, unknown.failure());
    }

    @Test
    public void silentCameraFailsOnce() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a camera that never accepts: once its one-place queue is full, connecting times out
            try {
                while (true) {
                    new Socket().connect(silent.getLocalSocketAddress(), 1000);
                }
            } catch (IOException full) {
                NovatekCommands.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/?custom=1";
            }
            Reply<ValueResponse> battery = new Reply<ValueResponse>() {};
            controller.getCardStatus(battery);

            assertEquals(ErrorCodes.NETWORK_EXCEPTION, battery.failure());
            Thread.sleep(200);
            idle();
            assertEquals(1, battery.answers);
        }
    }

    private void awaitClients(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; camera.notificationClients() != count
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertEquals(count, camera.notificationClients());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }

    private File put(String path, byte[] content) throws IOException {
        File file = new File(card.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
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
    abstract static class Reply<T> extends ResultCallback<T> {
        T data;
        int error;
        int answers;

        @Override
        public void onSuccess(int cmd, int status, T response) {
            data = response;
            answers++;
        }

        @Override
        public void onFailure(int cmd, int err) {
            error = err;
            answers++;
        }

        void await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 15000; answers == 0 && System.currentTimeMillis() < end; ) {
                idle();
            }
        }

        T ok() throws InterruptedException {
            await();
            assertNotNull("failed with " + error, data);
            return data;
        }

        int failure() throws InterruptedException {
            await();
            assertEquals(null, data);
            assertTrue(answers > 0);
            return error;
        }
    }
}
