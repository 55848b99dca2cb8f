/*
 * Reads underscore-separated strings tagged 2, 3, 4 or 6 into two RegionConfig entries that
 * replace config.regions. Items 1 to 12 hold the index, center and yaw/pitch/roll of each region,
 * and items 13 and 14 hold the image size. Label 4 then carries degrees and one shared
 * coefficient, while label 6 carries depth and shift values, per-region coefficients and degrees.
 * Labels 2 and 3 carry crop size and degrees, and label 2 then gets fixed coefficients. Shift
 * values are finally divided by the image size.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.util.NumberParser;

import java.text.ParseException;

public class DetuTwinsInfoParser implements InfoParser{
    private static final String TAG = "DetuTwinsParse";

    @Override
    public boolean parse(ImageConfig config, String info) throws ParseException {
        boolean ret = false;
        //parseInfo data
        if (info == null){
            android.util.Log.e(TAG, "detutwins infodata is null");
            ret = false;
        }else {
            // Only these four tags are accepted; any other prefix falls through to the error log
            // and returns false.
            if (info.startsWith("2_")
                        || info.startsWith("3_")
                        || info.startsWith("4_")
                        || info.startsWith("6_")) {

                String[] items = info.split("_");

                // 18 pieces are checked here; label 6 reads up to index 26 and the other
                // labels up to index 18, so the per-label minimum is checked once the label
                // is known.
                if (items.length < 18){
                    android.util.Log.i(TAG,"detutwins infodata length smaller than 18");
                    ret = false;
                }else {
                    // The label is read with parseFloat and a cast so it is known before the
                    // per-label length check. config.label is set from the same piece later.
                    int label = (int) NumberParser.parseFloat(items[0]);
                    if (label < 2)
                        return false;
                    // Minimum piece counts are 27 for label 6 (reads up to index 26), 18 for label
                    // 4 (up to 17), and 19 for labels 2 and 3 (up to 18).
                    if (items.length < (label == 6 ? 27 : (label == 4 ? 18 : 19)))
                        return false;

                    // Removing the list from itself empties config.regions, so this parser
                    // replaces earlier regions instead of appending. This runs only after the
                    // length checks pass.
                    config.regions.removeAll(config.regions);
                    RegionConfig rc1 = new RegionConfig();
                    RegionConfig rc2 = new RegionConfig();
                    config.label = NumberParser.parseInt(items[0]);
                    rc1.index = NumberParser.parseInt(items[1]);
                    rc1.centerX = NumberParser.parseInt(items[2]);
                    rc1.centerY = NumberParser.parseInt(items[3]);
                    rc1.yaw = NumberParser.parseFloat(items[4]);
                    rc1.pitch = NumberParser.parseFloat(items[5]);
                    rc1.roll = NumberParser.parseFloat(items[6]);
                    rc2.index = NumberParser.parseInt(items[7]);
                    rc2.centerX = NumberParser.parseInt(items[8]);
                    rc2.centerY = NumberParser.parseInt(items[9]);
                    rc2.yaw = NumberParser.parseFloat(items[10]);
                    rc2.pitch = NumberParser.parseFloat(items[11]);
                    rc2.roll = NumberParser.parseFloat(items[12]);
                    config.width = NumberParser.parseInt(items[13]);
                    config.height = NumberParser.parseInt(items[14]);
                    // Items from 15 onward mean different things per label; for label 4, item 17
                    // is read later as the shared paramC.
                    if (config.label == 4) {
                        config.degree = NumberParser.parseFloat(items[15]);
                        config.secondDegree = NumberParser.parseFloat(items[16]);

                    } else if (config.label == 6){
                        config.depthScale = NumberParser.parseFloat(items[15]);
                        config.depthBias = NumberParser.parseFloat(items[16]);
                        config.shiftY = NumberParser.parseFloat(items[17]);
                        config.shiftX = NumberParser.parseFloat(items[18]);

                        rc1.paramA = NumberParser.parseFloat(items[19]);
                        rc1.paramB = NumberParser.parseFloat(items[20]);
                        rc1.paramC = NumberParser.parseFloat(items[21]);
                        rc2.paramA = NumberParser.parseFloat(items[22]);
                        rc2.paramB = NumberParser.parseFloat(items[23]);
                        rc2.paramC = NumberParser.parseFloat(items[24]);
                        config.degree = NumberParser.parseFloat(items[25]);
                        config.secondDegree = NumberParser.parseFloat(items[26]);

                    } else {
                        config.cropWidth = NumberParser.parseInt(items[15]);
                        config.cropHeight = NumberParser.parseInt(items[16]);
                        config.degree = NumberParser.parseFloat(items[17]);
                        config.secondDegree = NumberParser.parseFloat(items[18]);
                    }
                    // Label 2 overrides all five coefficients with fixed values for both regions.
                    // Label 3 leaves the coefficients as a new RegionConfig holds them, and label
                    // 6 keeps those parsed above.
                    switch (config.label) {
                        case 2:
                            rc1.paramA = 1.014f;
                            rc2.paramA = 1.014f;
                            rc1.paramB = -7.455f;
                            rc2.paramB = -7.455f;
                            rc1.paramC = 8.474f;
                            rc2.paramC = 8.474f;
                            rc1.paramD = 0.0183f;
                            rc2.paramD = 0.0183f;
                            rc1.paramE = 0.0007f;
                            rc2.paramE = 0.0007f;
                            break;
                        case 4:
                            rc1.paramC = NumberParser.parseFloat(items[17]);
                            rc2.paramC = rc1.paramC;
                            break;
                    }

                    // Converts the shifts from pixels to fractions of the image size; for example
                    // shiftX 96 with width 1920 becomes 0.05. For labels other than 6, this
                    // divides whatever shift values config already held.
                    config.shiftY /= config.height;
                    config.shiftX /= config.width;

                    config.regions.add(rc1);
                    config.regions.add(rc2);
                    ret = true;
                    android.util.Log.i(TAG, "detutwins info_data parse success");
                }
            } else {
                android.util.Log.e(TAG, "detutwins infodata is error");
            }
        }
        return ret;
    }
}
