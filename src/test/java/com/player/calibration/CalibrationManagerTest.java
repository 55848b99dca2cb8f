/*
 * Tests CalibrationManager on fake lens frames that ShadowMediaMetadataRetriever returns for a
 * video path, since the video files hold no real video. request starts an asynchronous calibration
 * and polls the main looper until the callback gives either a calibration string or "error". The
 * tests check the circle values read from a frame, the reuse of a result once frames are gone,
 * separate results for two files larger than MAX_FILE_SIZE, and the two failure cases.
 */
package com.player.calibration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.player.config2.ImageConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.util.CircleFinderTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CalibrationManagerTest {
    private File video;

    @Before
    public void setUp() throws Exception {
        PanoPlayer.init(RuntimeEnvironment.getApplication());
        // The temp file holds only its own name as bytes; frames come from the shadow, keyed by
        // this path.
        video = File.createTempFile("lens", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(video.getName().getBytes());
        }
    }

    private static String request(int mode, String path) throws InterruptedException {
        // An array holds the result so the anonymous callback can write to it.
        final String[] result = new String[1];
        CalibrationManager.getInstance().requestCalibration(mode, path, new CalibrationCallback() {
            @Override
            public void onSuccess(int mode, String path, String calibration) {
                result[0] = calibration;
            }

            @Override
            public void onError(int mode, String path) {
                result[0] = "error";
            }
        });
        // This waits up to 1000 × 10 ms and returns null if neither callback ran.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void calibratesAVideoFromItsThumbnailThenFromTheCache() throws Exception {
        // This registers the frame at time 0 for this path. The asserts below expect calibration
        // fields 1 to 3 within 3 of the last three lens arguments, 220, 330 and 236, and field 4
        // to equal the width, 640.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, CircleFinderTest.lens(640, 480, 330, 236, 220));
        String calibration = request(ImageConfig.MODE_FISHEYE, video.getPath());
        String[] fields = calibration.split("_");
        assertEquals(10, fields.length);
        assertEquals(220, Integer.parseInt(fields[1]), 3);
        assertEquals(330, Integer.parseInt(fields[2]), 3);
        assertEquals(236, Integer.parseInt(fields[3]), 3);
        assertEquals("640", fields[4]);

        // With the frames removed, an equal second result can only come from an earlier
        // calibration kept by the manager.
        ShadowMediaMetadataRetriever.reset();
        assertEquals(calibration, request(ImageConfig.MODE_FISHEYE, video.getPath()));
    }

    @Test
    public void videosOverOneGigabyteKeepTheirOwnCalibrations() throws Exception {
        String[] radii = new String[2];
        for (int i = 0; i < 2; i++) {
            File big = File.createTempFile("big", ".mp4");
            try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(big, "rw")) {
                // Each file is set one byte over MAX_FILE_SIZE, so both have the same length while
                // their lens radii differ: 160, then 220.
                out.setLength(CalibrationManager.MAX_FILE_SIZE + 1);
            }
            ShadowMediaMetadataRetriever.addFrame(big.getPath(), 0, CircleFinderTest.lens(640, 480, 320, 240, 160 + 60 * i));
            radii[i] = request(ImageConfig.MODE_FISHEYE, big.getPath()).split("_")[1];
            big.delete();
        }
        // Getting 160 and then 220, rather than 160 twice, shows that the second big file was
        // calibrated from its own frame.
        assertEquals(160, Integer.parseInt(radii[0]), 3);
        assertEquals(220, Integer.parseInt(radii[1]), 3);
    }

    @Test
    public void unsupportedModeAndUnreadableVideoFail() throws Exception {
        assertEquals("error", request(ImageConfig.MODE_DETU_TWINS, video.getPath()));
        // No frame is added for this video in this test, so with a supported mode the request
        // still ends in "error".
        assertEquals("error", request(ImageConfig.MODE_FISHEYE, video.getPath()));
    }
}
