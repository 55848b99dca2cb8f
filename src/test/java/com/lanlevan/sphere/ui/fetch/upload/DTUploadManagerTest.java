/*
 * Drives DTUploadManager as the captured album does, against a BackendStandIn and a
 * CloudStorageStandIn running on local ports, with user u3 logged in. setUp points the static
 * hosts at those servers, rebuilds the manager singleton so it picks them up, and records every
 * upload error together with the thread it arrived on. capture writes a file where the camera's
 * files live and inserts its album row. runUploads pumps the main looper until the upload table
 * has no uploading row. The tests then look at what the storage folder holds, the rows left
 * pending, the errors, and, for the first test, what the cloud album and its players show.
 */
package com.lanlevan.sphere.ui.fetch.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.DatabaseManager;
import com.lanlevan.sphere.application.UserManager;
import com.lanlevan.sphere.application.db.camera.DBFileListHelper;
import com.lanlevan.sphere.application.db.cloud.DBCloudHelper;
import com.lanlevan.sphere.application.db.upload.DBUploadHelper;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.hardware.camera.CameraFile;
import com.lanlevan.sphere.hardware.camera.TwinCamera;
import com.lanlevan.sphere.libs.FileUtils;
import com.lanlevan.sphere.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.sphere.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.sphere.ui.fetch.FetchCallback;
import com.lanlevan.sphere.ui.mine.cloud.ActivityMineCloudV2_;
import com.lanlevan.sphere.ui.widget.StickyGridHeadersGridView.PullToRefushStickGridHeaderView;
import com.google.gson.Gson;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;
import standin.CloudStorageStandIn;

/**
 * The upload job as the captured album starts it (uploadAll on its file rows), logged in, against
 * the backend and cloud-storage stand-ins: a form upload and a block upload, each then opened from
 * the cloud album, then a failed one, one whose task is cleared while it runs, and one without
 * the folder for resume records.
 */
@RunWith(RobolectricTestRunner.class)
public class DTUploadManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;
    private CloudStorageStandIn storage;
    private final List<String> errors = new ArrayList<>();
    /**
     * Kept parallel to errors so a test can check that each error callback ran on the main thread.
     */
    private final List<Thread> errorThreads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0, data.newFolder("backend"));
        storage = CloudStorageStandIn.start(0, data.newFolder("storage"));
        // Both static hosts are reset to null in tearDown, so each test sets them again from its
        // own servers.
        NetConstants.BACKEND_HOST = backend.getUrl();
        backend.setStorageUrl(storage.getUrl());
        DTUploadManager.UPLOAD_HOST = storage.getHost();
        // The manager reads the upload host when it is made.
        ReflectionHelpers.setStaticField(DTUploadManager.class, "instance", null);
        // The only account is usercode u3, which is why stored files appear under storage/u3.
        Files.write(new File(data.getRoot(), "backend/users.json").toPath(),
                "[{\"mobile\":\"13800000003\",\"password\":\"secret1\",\"usercode\":\"u3\"}]".getBytes(StandardCharsets.UTF_8));
        // The saved user carries only its usercode, parsed from JSON by Gson.
        UserManager.saveUser(new Gson().fromJson("{\"usercode\":\"u3\"}", DataUserInfo.class));
        // As the captured album's screen does; failure reports name the screen.
        CrashLogger.getInstance().setScene(AppSenceEnum.LOCAL_ABLUM);
        // The listener is added after the reset, so it is attached to the freshly built manager
        // and records "name code" per error.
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
        // The cloud album's rows stay in the app's database, which outlives the test.
        DatabaseManager.getInstance().getCloudHelper().deleteAll();
    }

    /** A captured photo as the album keeps it: the file in its camera's folder and its row. */
    private DBFileListHelper.DataFileList capture(String name, byte[] bytes) throws Exception {
        // The file is written to the path FileUtils gives for TwinCamera, so the uploader reads it
        // from the same place it reads captured files.
        Files.write(new File(FileUtils.getCameraFilePath(TwinCamera.getInstance(), name)).toPath(), bytes);
        CameraFile file = new CameraFile();
        file.setName(name);
        file.setSize(String.valueOf(bytes.length));
        DBFileListHelper.DataFileList row = new DBFileListHelper.DataFileList(file, name, "mac", 0, TwinCamera.getInstance().getTypeCode());
        // The id returned by the insert is put on the row, so the row handed to uploadAll matches
        // the stored one.
        row.setId(DatabaseManager.getInstance().getFileListHelper().insert(row));
        return row;
    }

    /** Runs the main looper, where the upload's answers land, until no upload waits or 20 s pass. */
    private static void runUploads() throws InterruptedException {
        DBUploadHelper uploads = DatabaseManager.getInstance().getUploadHelper();
        long end = System.currentTimeMillis() + 20000;
        // This is a do-while, so it sleeps and idles at least once before checking findUploading.
        // Reaching the 20 s limit is not an error here; the caller's asserts decide.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (uploads.findUploading() != null && System.currentTimeMillis() < end);
    }

    /** Taps the cloud album's item named name, runs the player screen it opens until its ready flag is set, and returns its player view. */
    private static DTPanoPlayerSurfaceView open(Activity album, GridView grid, String name, Class<? extends Activity> screen, String viewField, String ready)
            throws Exception {
        for (int cell = 0; cell < grid.getCount(); cell++) {
            Object item = grid.getAdapter().getItem(cell);
            // Null adapter items are skipped, and every cell whose name matches is clicked.
            if (item != null && ((DBCloudHelper.ItemCloud) item).getName().equals(name)) {
                grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
            }
        }
        // The activity is built from the intent the click started, so the player gets the same
        // extras the album sent.
        Activity opened = Robolectric.buildActivity(screen, shadowOf(album).getNextStartedActivity()).setup().get();
        DTPanoPlayerSurfaceView view = ReflectionHelpers.getField(opened, viewField);
        // This allows up to 300 rounds of 10 ms. Each round idles the looper and draws one frame
        // with onDrawFrame(null) until the ready field, read by reflection, turns true.
        for (int i = 0; i < 300 && !ReflectionHelpers.<Boolean>getField(opened, ready); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view.getPanoPlayer().onDrawFrame(null);
        }
        // The item name is the assert message, so a timeout says which file did not open.
        assertTrue(name, ReflectionHelpers.<Boolean>getField(opened, ready));
        return view;
    }

    @Test
    public void capturedPhotoAndVideoAreUploadedAndOpenFromTheCloudAlbum() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // ImageIO encodes a 400×200 black RGB image, giving a real, decodable JPEG.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        // 4 * 1024 * 1024 + 1000 = 4,195,304 bytes of seeded random data, a little over 4 MiB and
        // far larger than the photo.
        byte[] video = new byte[4 * 1024 * 1024 + 1000];
        new Random(2).nextBytes(video);
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0001.JPG", photo), capture("VID_0002.MP4", video)));
        runUploads();

        assertEquals(new ArrayList<String>(), errors);
        assertTrue(DatabaseManager.getInstance().getUploadHelper().findPending().isEmpty());
        File[] kept = new File(data.getRoot(), "storage/u3").listFiles();
        // Both files should be stored. Matching below uses endsWith because stored names carry a
        // prefix before the original name.
        assertEquals(2, kept.length);
        String videoUrl = null;
        for (File file : kept) {
            assertArrayEquals(file.getName(), file.getName().endsWith("PIC_0001.JPG") ? photo : video, Files.readAllBytes(file.toPath()));
            // The expected URL is the storage URL, the user folder and the stored name, which is
            // compared later with the URL the video player loads.
            if (file.getName().endsWith("VID_0002.MP4")) videoUrl = storage.getUrl() + "/u3/" + file.getName();
        }

        // The cloud album lists both; a tap opens each in its player, on the stored file.
        ActivityMineCloudV2_ album = Robolectric.buildActivity(ActivityMineCloudV2_.class).setup().get();
        GridView grid = ((PullToRefushStickGridHeaderView) album.findViewById(R.id.refresh_asset_grid)).getRefreshableView();
        // This waits up to 500 × 20 ms for the grid to count three entries, the number this test
        // waits for before tapping.
        for (int i = 0; i < 500 && grid.getCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DTPanoPlayerSurfaceView photoView = open(album, grid, "PIC_0001.JPG", ActivityPanoPlayer_.class, "panoPlayerView", "panoReady");
        assertTrue(photoView.getPanoPlayer().getCurPlugin() instanceof SpherePlugin);
        DTPanoPlayerSurfaceView videoView = open(album, grid, "VID_0002.MP4", ActivityVideoPlayer_.class, "playerView", "playerLoaded");
        assertTrue(videoView.getPanoPlayer().getCurPlugin() instanceof VideoPlugin);
        assertEquals(videoUrl, videoView.getPanoPlayer().getCurrentPanoramaData().image.url);
        // No toast was raised while the album or either player opened.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void uploadWithTheStorageStoppedFailsOnTheMainThread() throws Exception {
        // Storage is stopped before uploadAll, so the upload request cannot reach it.
        storage.stop();
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0003.JPG", new byte[1000])));
        runUploads();

        // Code 1 is a network failure; the listeners touch views, so it is told on the main thread.
        assertEquals(Arrays.asList("PIC_0003.JPG 1"), errors);
        assertSame(Looper.getMainLooper().getThread(), errorThreads.get(0));
        // After the failure the row stays in findPending, with state 1.
        assertEquals(1, DatabaseManager.getInstance().getUploadHelper().findPending().get(0).getState());
    }

    /** The names of the files that the cloud storage keeps for the user. */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        String[] keys = new File(data.getRoot(), "storage/u3").list();
        // keys is null when the user folder was never created, which yields an empty list. Each
        // name is cut after its first '_' to drop the storage prefix.
        for (int i = 0; keys != null && i < keys.length; i++) names.add(keys[i].substring(keys[i].indexOf('_') + 1));
        return names;
    }

    @Test
    public void clearingTheListWhileAnUploadIsUnderWayLeavesTheQueueWorking() throws Exception {
        final List<String> cleared = new ArrayList<>();
        DTUploadManager.getInstance().addListener(new FetchCallback() {
            @Override
            public void onUploadSelected(DBUploadHelper.DataUpload upload) {
                // The list is cleared while the upload shows its progress.
                if (cleared.isEmpty()) {
                    cleared.add(upload.getName());
                    DTUploadManager.getInstance().clearAll();
                }
            }
        });
        // 614,400 bytes, much larger than the 1000-byte follow-up upload.
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0004.JPG", new byte[600 * 1024])));
        runUploads();
        // A second upload after the clear shows whether the queue still accepts and finishes work.
        DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0005.JPG", new byte[1000])));
        runUploads();

        assertEquals(Arrays.asList("PIC_0004.JPG"), cleared);
        assertEquals(new ArrayList<String>(), errors);
        // Only PIC_0005.JPG is checked; the test does not require the cleared upload to be stored
        // or to be missing.
        assertTrue(stored().contains("PIC_0005.JPG"));
    }

    @Test
    public void uploadRunsWhenItsResumeRecordsFolderCannotBeMade() throws Exception {
        File recorder = new File(Environment.getExternalStorageDirectory(), "recorderPath");
        // A plain file named recorderPath takes the place of the directory. The assert confirms
        // that creating it worked after any leftover was deleted.
        recorder.delete();
        assertTrue(recorder.createNewFile());
        try {
            // The manager is rebuilt while the blocking file exists, so its construction sees the
            // folder that cannot be made.
            ReflectionHelpers.setStaticField(DTUploadManager.class, "instance", null);
            DTUploadManager.getInstance().uploadAll(Arrays.asList(capture("PIC_0006.JPG", new byte[1000])));
            runUploads();
        } finally {
            // The file is removed even on failure, so later tests can use the path again.
            recorder.delete();
        }

        // Each test has its own storage folder, so this exact list means only this upload was
        // stored.
        assertEquals(Arrays.asList("PIC_0006.JPG"), stored());
    }
}
