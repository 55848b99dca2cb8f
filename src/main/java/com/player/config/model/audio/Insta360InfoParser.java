/*
 * Reads a string whose first character is "2" into two regions and the image size, then fills in
 * fixed degrees, lens coefficients and an rz of -90 on the config. Items 1 to 6 and 7 to 12 give
 * each region's index, center and yaw/pitch/roll, and items 13 and 14 give width and height.
 * Regions are appended to config.regions, and a ParseException from NumberParser propagates to the
 * caller.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.util.NumberParser;

import java.text.ParseException;

public class Insta360InfoParser implements InfoParser {
    private final String TAG = "Insta360Parse";

    @Override
    public boolean parse(ImageConfig config, String info) throws ParseException {
        boolean status = false;
        String[] result = null;
        if (info == null){
            return false;
        }
        // Only the first character is checked, so "20_..." also passes, and config.label takes
        // whatever items[0] parses to.
        if (!info.startsWith("2"))
            return false;
        // Without an underscore, result stays null and the check below returns false.
        if (info.contains("_"))
            result = info.split("_");
        // Index 14 is read below, so at least 15 pieces are required.
        if (result == null || result.length < 15) {
            return false;
        } else {
            android.util.Log.i(TAG, "Insta360 infodata length smaller than 14");
            RegionConfig region1 = new RegionConfig();
            RegionConfig region2 = new RegionConfig();
            config.label = NumberParser.parseInt(result[0]);
            region1.index = NumberParser.parseInt(result[1]);
            region1.centerX = NumberParser.parseInt(result[2]);
            region1.centerY = NumberParser.parseInt(result[3]);
            region1.yaw = NumberParser.parseFloat(result[4]);
            region1.pitch = NumberParser.parseFloat(result[5]);
            region1.roll = NumberParser.parseFloat(result[6]);
            region2.index = NumberParser.parseInt(result[7]);
            region2.centerX = NumberParser.parseInt(result[8]);
            region2.centerY = NumberParser.parseInt(result[9]);
            region2.yaw = NumberParser.parseFloat(result[10]);
            region2.pitch = NumberParser.parseFloat(result[11]);
            region2.roll = NumberParser.parseFloat(result[12]);
            config.width = NumberParser.parseInt(result[13]);
            config.height = NumberParser.parseInt(result[14]);
            // These values are not read from the string, and both regions share the same five
            // coefficients.
            config.degree = 236.f;
            config.secondDegree = 192.f;
            region1.paramA = 1.014f;
            region2.paramA = 1.014f;
            region1.paramB = -5.955f;
            region2.paramB = -5.955f;
            region1.paramC = 8.474f;
            region2.paramC = 8.474f;
            region1.paramD = 0.0183f;
            region2.paramD = 0.0183f;
            region1.paramE = 0.0007f;
            region2.paramE = 0.0007f;

            config.regions.add(region1);
            config.regions.add(region2);
            config.rz = -90.f;
            status = true;
        }

        return status;
    }

}
