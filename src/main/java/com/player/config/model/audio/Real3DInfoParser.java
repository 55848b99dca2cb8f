/*
 * Reads a "2"-prefixed, underscore-separated string of at least 19 pieces into a label, two
 * regions, image and crop sizes and two degrees. It then gives both regions the same fixed lens
 * coefficients. Every numeric field goes through parseFloat, with integer fields truncated by a
 * cast. Any ParseException is caught here, so the method reports failure with false instead of
 * throwing, and regions are appended to config.regions only when all fields parse.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.util.NumberParser;

import java.text.ParseException;

public class Real3DInfoParser implements InfoParser {

    private final String TAG = "Real3DParse";
    @Override
    public boolean parse(ImageConfig config, String info){
        boolean status = false;
        String[] result = null;

        if (info == null){
            return false;
        }

        // Only the first character is tested; the label value itself is taken from result[0]
        // below.
        if (!info.startsWith("2"))
            return false;

        if (info.contains("_")) {
            result = info.split("_");
        }

        if (result == null || result.length < 19) {
            android.util.Log.i(TAG, "Real3D infodata length smaller than 19");
            return false;
        } else {
            RegionConfig region1 = new RegionConfig();
            RegionConfig region2 = new RegionConfig();
            // A ParseException stops reading at the bad field, leaving the remaining fields as
            // they were, and the parse fails without adding the regions.
            try {
                // Parsing as a float and then casting accepts values such as "1920.0". The cast
                // truncates toward zero, so "3.9" becomes 3 and "-3.9" becomes -3.
                config.label = (int) NumberParser.parseFloat(result[0]);
                region1.index = (int) NumberParser.parseFloat(result[1]);
                region1.centerX  = (int) NumberParser.parseFloat(result[2]);
                region1.centerY  = (int) NumberParser.parseFloat(result[3]);
                region1.yaw = NumberParser.parseFloat(result[4]);
                region1.pitch = NumberParser.parseFloat(result[5]);
                region1.roll = NumberParser.parseFloat(result[6]);

                region2.index = (int) NumberParser.parseFloat(result[7]);
                region2.centerX = (int) NumberParser.parseFloat(result[8]);
                region2.centerY = (int) NumberParser.parseFloat(result[9]);
                region2.yaw = NumberParser.parseFloat(result[10]);
                region2.pitch = NumberParser.parseFloat(result[11]);
                region2.roll = NumberParser.parseFloat(result[12]);

                // These sizes are written straight into config, so a failure in a later field
                // leaves them already changed there.
                config.width = (int) NumberParser.parseFloat(result[13]);
                config.height = (int) NumberParser.parseFloat(result[14]);

                config.cropWidth = (int) NumberParser.parseFloat(result[15]);
                config.cropHeight = (int) NumberParser.parseFloat(result[16]);


                config.degree = NumberParser.parseFloat(result[17]);
                config.secondDegree = NumberParser.parseFloat(result[18]);
            } catch (ParseException e) {
                android.util.Log.i(TAG, "Real3D infodata field is not numeric");
                return false;
            }

            // The coefficients are fixed and set once the string has parsed cleanly.
            region1.paramA = 1.014f;
            region2.paramA = 1.014f;
            region1.paramB = -7.455f;
            region2.paramB = -7.455f;
            region1.paramC = 8.474f;
            region2.paramC = 8.474f;
            region1.paramD = 0.0183f;
            region2.paramD = 0.0183f;
            region1.paramE = 0.0007f;
            region2.paramE = 0.0007f;

            config.regions.add(region1);
            config.regions.add(region2);
            status = true;
            android.util.Log.i(TAG, "Real3DParse info_data parse success");
        }

        return status;
    }
}
