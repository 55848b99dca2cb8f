/*
 * Tests the DownloadManager singleton against a BackendStandIn that serves files from a temporary
 * folder. The listener installed in setUp turns each callback into a short string in events, so
 * the tests can assert on the exact order of callbacks. runUntilEnded drives the main looper until
 * a completion or a failure shows up. One test downloads 300 KB of seeded bytes and compares them
 * byte for byte; the other asks for a file that was never written.
 */
package com.lanlevan.sphere.ui.fetch.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevan.sphere.ui.fetch.download.core.dataControl.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * The download engine against files served on loopback: progress to completion, and a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStandIn server;
    private final List<String> events = new ArrayList<>();
    /**
     * getInstance returns one shared engine, so setUp calls init and setListener on it again
     * before every test.
     */
    private final DownloadManager engine = DownloadManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and each test reads the real address back through getUrl.
        server = BackendStandIn.start(0, folder.newFolder("served"));
        engine.init(RuntimeEnvironment.getApplication()).setVerbose(true);
        engine.setListener(new DownloadListener() {
            public void onDownloadStart(DownloadTask task) {
                events.add("start");
            }

            public void onDownloadProgress(DownloadTask task, int progress) {
                // Progress is stored as its decimal text, so the success test can look for "100"
                // as the second-to-last event.
                events.add(String.valueOf(progress));
            }

            public void onDownloadPaused(DownloadTask task) {
                events.add("paused");
            }

            public void onDownloadFailed(DownloadTask task, DownloadFailReason reason) {
                // The reason code is appended so the failure test can match the whole list, for
                // example "failed 404".
                events.add("failed " + reason.getCode());
            }

            public void onDownloadComplete(DownloadTask task) {
                events.add("complete");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runUntilEnded() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop checks the list's text for "failed" because failure entries carry a code suffix
        // that an exact contains() check on the list would miss. On the 10 s deadline it returns
        // quietly and leaves the asserts to fail.
        while (System.currentTimeMillis() < end && !(events.contains("complete") || events.toString().contains("failed"))) {
            // idle() runs whatever the engine has queued on the main looper. The sleep gives the
            // download thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void fileIsDownloadedWithProgressToCompletion() throws Exception {
        // 300 * 1024 = 307,200 bytes, and the fixed seed 7 gives the same content on every run.
        byte[] content = new byte[300 * 1024];
        new Random(7).nextBytes(content);
        Files.write(new File(folder.getRoot(), "served/PANO0001.JPG").toPath(), content);
        // The folder "phone" is never created by the test, so the engine has to make the parent
        // directory of the target.
        File saved = new File(folder.getRoot(), "phone/PANO0001.JPG");

        // This test passes false and then calls start(). The failure test passes true and never
        // calls start(), yet still expects a start event.
        engine.addTask("PANO0001.JPG", server.getUrl() + "/PANO0001.JPG", "PANO0001.JPG", saved.getPath(), false);
        engine.start();
        runUntilEnded();

        assertEquals("start", events.get(0));
        // Only the last progress value is checked, 100 just before complete; intermediate values
        // can vary.
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("complete", events.get(events.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void missingFileFailsWithTheHttpStatus() throws Exception {
        File saved = new File(folder.getRoot(), "phone/GONE.MP4");

        engine.addTask("GONE.MP4", server.getUrl() + "/GONE.MP4", "GONE.MP4", saved.getPath(), true);
        runUntilEnded();

        // The exact list also proves that no progress was reported before the 404.
        assertEquals("[start, failed 404]", events.toString());
        // A failed download leaves no file at the target path.
        assertFalse(saved.exists());
    }
}
