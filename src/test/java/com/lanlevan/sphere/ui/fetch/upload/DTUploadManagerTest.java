package com.lanlevan.sphere.ui.fetch.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.application.network.NetBase;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.application.network.NetUserCloud;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;
import standin.CloudStorageStandIn;

/**
 * The upload job as the captured album starts it (uploadAll on its file rows), logged in, against
 * the backend and cloud-storage stand-ins: a form upload and a block upload, then a failed one.
 */
@RunWith(RobolectricTestRunner.class)
public class DTUploadManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;
    private CloudStorageStandIn storage;
    private final List<String> errors = new ArrayList<>();
    private final List<Thread> errorThreads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0, data.newFolder("backend"));
        storage = CloudStorageStandIn.start(0, data.newFolder("storage"));
        NetConstants.BACKEND_HOST = backend.getUrl();
        backend.setStorageUrl(storage.getUrl());
        DTUploadManager.UPLOAD_HOST = storage.getHost();
        // The manager reads the upload host when it is made.
        ReflectionHelpers.setStaticField(DTUploadManager.class, "instance", null);
        Files.write(new File(data.getRoot(), "backend/users.json").toPath(),
                "[{\"mobile\":\"13800000003\",\"password\":\"secret1\",\"usercode\":\"u3\"}]".getBytes(StandardCharsets.UTF_8));
        UserManager.saveUser(new Gson().fromJson("{\"usercode\":\"u3\"}", DataUserInfo.class));
        // As the captured album's screen does; failure reports name the screen.
        CrashLogger.getInstance().setScene(AppSenceEnum.LOCAL_ABLUM);
        DTUploadManager.getInstance().addListener(new FetchCallback() {
            @Override
            public void onUploadError(DBUploadHelper.DataUpload upload, int error, String msg) {
                errors.add(upload.getName() + " " + error);
                errorThreads.add(Thread.currentThread());
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
        storage.stop();
        NetConstants.BACKEND_HOST = null;
        DTUploadManager.UPLOAD_HOST = null;
    }

    /** A captured photo as the album keeps it: the file in its camera's folder and its row. */
    private DBFileListHelper.DataFileList capture(String name, byte[] bytes) throws Exception {
        Files.write(new File(FileUtils.getCameraFilePath(TwinCamera.getInstance(), name)).toPath(), bytes);
        CameraFile file = new CameraFile();
        file.setName(name);
        file.setSize(String.valueOf(bytes.length));
        DBFileListHelper.DataFileList row = new DBFileListHelper.DataFileList(file, name, "mac", 0, TwinCamera.getInstance().getTypeCode());
        row.setId(DatabaseManager.getInstance().getFileListHelper().insert(row));
        return row;
    }

    /** Runs the main looper, where the upload's answers land, until no upload waits or 20 s pass. */
    private static void runUploads() throws InterruptedException {
        DBUploadHelper uploads = DatabaseManager.getInstance().getUploadHelper();
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (uploads.findUploading() != null && System.currentTimeMillis() < end);
    }

    @Test
    public void capturedPhotosAreUploadedAndListedInTheCloud() throws Exception {
        byte[] small = new byte[300 * 1024];
        byte[] large = new byte[4 * 1024 * 1024 + 1000];
        new Random(1).nextBytes(small);
        new Random(2).nextBytes(large);
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0001.JPG", small), capture("PIC_0002.JPG", large)));
        runUploads();

        assertEquals(new ArrayList<String>(), errors);
        assertTrue(DatabaseManager.getInstance().getUploadHelper().findPending().isEmpty());
        File[] kept = new File(data.getRoot(), "storage/u3").listFiles();
        assertEquals(2, kept.length);
        for (File file : kept) {
            assertArrayEquals(file.getName(), file.getName().endsWith("PIC_0001.JPG") ? small : large, Files.readAllBytes(file.toPath()));
        }
        final AtomicReference<List<NetUserCloud.DataCloudPanoInfo>> cloud = new AtomicReference<>();
        NetUserCloud.getUserAllDataByDomainname(null, 0, new NetBase.JsonToDataListener<NetUserCloud.DataCloudPanoInfo>() {
            public void onSuccess(int status, NetBase.NetData<NetUserCloud.DataCloudPanoInfo> reply) {
                cloud.set(reply.getData());
            }
        });
        for (int i = 0; i < 500 && cloud.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (NetUserCloud.DataCloudPanoInfo item : cloud.get()) names.add(item.getName());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("PIC_0001.JPG", "PIC_0002.JPG")) && names.size() == 2);
    }

    @Test
    public void uploadWithTheStorageStoppedFailsOnTheMainThread() throws Exception {
        storage.stop();
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0003.JPG", new byte[1000])));
        runUploads();

        // Code 1 is a network failure; the listeners touch views, so it is told on the main thread.
        assertEquals(Arrays.asList("PIC_0003.JPG 1"), errors);
        assertSame(Looper.getMainLooper().getThread(), errorThreads.get(0));
        assertEquals(1, DatabaseManager.getInstance().getUploadHelper().findPending().get(0).getState());
    }
}
