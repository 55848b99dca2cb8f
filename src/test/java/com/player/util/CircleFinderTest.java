/*
 * Checks fisheye calibration from a bitmap: synthetic white disks on black go through
 * ImageConfig.calibrate. The first region must then carry the disk's centre in centerX and centerY
 * and its radius in index, within three pixels.
 */
package com.player.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.panoplayer.PanoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleFinderTest {

    @Before
    public void loadOpenCv() {
        // Runs before every test, with the Robolectric application as the context.
        PanoPlayer.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A white disk on black, as a fisheye lens leaves it on the sensor.
     */
    public static Bitmap lens(int width, int height, int cx, int cy, int radius) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The test compares squared distances, so a pixel exactly one radius from the
                // centre is white.
                boolean inside = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
                pixels[y * width + x] = inside ? 0xFFFFFFFF : 0xFF000000;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static RegionConfig calibrate(Bitmap bitmap) {
        ImageConfig config = new ImageConfig();
        config.device = ImageConfig.MODE_FISHEYE;
        config.width = bitmap.getWidth();
        config.height = bitmap.getHeight();
        config.calibrate(bitmap);
        // Takes the first region, so calibrate must leave at least one region in place, even when
        // no circle is found.
        return config.regions.get(0);
    }

    @Test
    public void findsTheLensCircle() {
        RegionConfig lens = calibrate(lens(640, 480, 330, 236, 220));
        assertEquals(330, lens.centerX, 3);
        assertEquals(236, lens.centerY, 3);
        assertEquals(220, lens.index, 3);
    }

    @Test
    public void withoutACircleTheFirstGuessStays() {
        // The disk lies far outside the frame, so the bitmap is all black and there is no circle
        // to find.
        RegionConfig lens = calibrate(lens(640, 480, -1000, -1000, 1));
        // The fallback is the frame centre, 640/2 and 480/2, together with the index 232 that the
        // test asserts.
        assertEquals(320, lens.centerX);
        assertEquals(240, lens.centerY);
        assertEquals(232, lens.index);
    }
}
