/*
 * Checks how ImageConfig turns calibration strings into lens regions for the fisheye, twin-lens
 * and four-lens devices, and which renderer createStrategy then picks. It also checks that
 * malformed strings or missing calibration data give false and leave the region list empty. Each
 * case builds a fresh config through device(), so no regions carry over between cases.
 */
package com.player.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageConfigTest {

    /**
     * Only the device mode is set; every other field keeps its ImageConfig default.
     */
    private static ImageConfig device(int device) {
        ImageConfig config = new ImageConfig();
        config.device = device;
        return config;
    }

    @Test
    public void calibrationStringsBecomeRegions() {
        ImageConfig sphere = device(ImageConfig.MODE_FISHEYE);
        // As the asserts read the fields, 1462 goes to the region's index, 2016 to centerX, 4032
        // to the image width, 236.0 to degree and the last value 0.3 to paramC; the leading 5,
        // 1512 and 3024 are not checked.
        assertTrue(sphere.setCalibration("5_1462_2016_1512_4032_3024_236.0_0.1_0.2_0.3"));
        RegionConfig region = sphere.regions.get(0);
        assertEquals(1462, region.index);
        assertEquals(2016, region.centerX);
        assertEquals(4032, sphere.width);
        assertEquals(236f, sphere.degree, 0);
        assertEquals(0.3f, region.paramC, 1e-6);
        assertTrue(sphere.createStrategy() instanceof com.player.render.SingleImageRenderer);

        ImageConfig twins = device(ImageConfig.MODE_DETU_TWINS);
        // Nineteen fields: a leading 3, two lens groups of six (950 960 960 0 0 90, then 940 2880
        // 960 180 0 -90) and six trailing values. In the second group the second field becomes
        // centerX (2880) and the sixth becomes roll (-90); the fifth trailing value, 200, becomes
        // degree.
        assertTrue(twins.parseLabel("3_950_960_960_0_0_90_940_2880_960_180_0_-90_3840_1920_96_192_200_190"));
        assertEquals(2, twins.regions.size());
        assertEquals(2880, twins.regions.get(1).centerX);
        assertEquals(-90f, twins.regions.get(1).roll, 0);
        assertEquals(200f, twins.degree, 0);
        assertTrue(twins.createStrategy() instanceof com.player.render.DualLensRenderer);

        ImageConfig quad = device(ImageConfig.MODE_DETU_F4);
        StringBuilder f4 = new StringBuilder("F4");
        for (int lens = 0; lens < 4; lens++) {
            // Each lens adds six fields; lens 3, for example, gives _500_4200_600_270_0_0, and its
            // fourth field, 270, becomes yaw.
            f4.append("_500_").append(600 + lens * 1200).append("_600_").append(lens * 90).append("_0_0");
        }
        // The three trailing parameters are shared, so lens 2 gets paramB 0.2 though its own group
        // holds none.
        assertTrue(quad.parseLabel(f4.append("_190_0.1_0.2_0.3").toString()));
        assertEquals(4, quad.regions.size());
        assertEquals(270f, quad.regions.get(3).yaw, 0);
        assertEquals(0.2f, quad.regions.get(2).paramB, 1e-6);
    }

    @Test
    public void malformedCalibrationLeavesNoRegions() {
        ImageConfig shortString = device(ImageConfig.MODE_FISHEYE);
        assertFalse(shortString.parseLabel("5_1462_2016"));
        ImageConfig notNumbers = device(ImageConfig.MODE_FISHEYE);
        assertFalse(notNumbers.parseLabel("5_r_x_y_4032_3024_236.0_0_0_0"));
        ImageConfig wrongDevice = device(ImageConfig.MODE_DETU_TWINS);
        assertFalse(wrongDevice.parseLabel("5_1462_2016_1512_4032_3024_236.0_0.1_0.2_0.3"));
        assertTrue(shortString.regions.isEmpty() && notNumbers.regions.isEmpty() && wrongDevice.regions.isEmpty());
        // one field short fails without throwing
        ImageConfig twins = device(ImageConfig.MODE_DETU_TWINS);
        // This is the valid twin-lens string from above with its final 190 dropped.
        assertFalse(twins.parseLabel("3_950_960_960_0_0_90_940_2880_960_180_0_-90_3840_1920_96_192_200"));
        ImageConfig insta = device(ImageConfig.MODE_INSTA360);
        assertFalse(insta.parseLabel("2_950_960_960_0_0_90_940_2880_960_180_0_-90_3840"));
        assertTrue(twins.regions.isEmpty() && insta.regions.isEmpty());
    }

    @Test
    public void insta360WithoutCalibrationDataCalibratesToNoRegions() {
        ImageConfig insta = device(ImageConfig.MODE_INSTA360);
        // With null in place of a bitmap, the projection name is still set but no region is added.
        insta.calibrate(null);
        assertEquals("insta360", insta.projection);
        assertTrue(insta.regions.isEmpty());
    }
}
