/*
 * Reads an "F4_"-prefixed, underscore-separated string into four RegionConfig entries appended to
 * config.regions, plus config.degree. Each region takes six consecutive fields: index, centerX and
 * centerY as ints, then yaw, pitch and roll as floats. After these come one degree field and three
 * lens coefficients that all four regions share. Null input, a wrong prefix or too few pieces
 * return false before any field is parsed, and a ParseException from NumberParser propagates to
 * the caller.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.util.NumberParser;

import java.text.ParseException;

public class DetuF4InfoParser implements InfoParser{

    private static final String TAG = "DetuF4Parse";
    @Override
    public boolean parse(ImageConfig config, String info) throws ParseException {

        if (info == null){
            android.util.Log.e(TAG, "detuF4 infodata is null");
            return false;
        }
        if (!info.startsWith("F4_")) {
            android.util.Log.e(TAG,"detuF4 infodata is error");
            return false;
        }

        // items[0] holds the "F4" tag, so data fields start at index 1. String.split drops
        // trailing empty pieces, so a string ending in underscores counts fewer pieces.
        String[] items = info.split("_");
        // fields 1..28 are read below
        if (items.length < 29){
            android.util.Log.e(TAG,"detuF4 infodata length smaller than 28");
            return false;
        }

        // Region k (1 to 4) reads items[6k-5] through items[6k]; for example ls3 starts at 13 and
        // ends at 18.
        RegionConfig ls1 = new RegionConfig();
        ls1.index = NumberParser.parseInt(items[1]);
        ls1.centerX = NumberParser.parseInt(items[2]);
        ls1.centerY = NumberParser.parseInt(items[3]);
        ls1.yaw = NumberParser.parseFloat(items[4]);
        ls1.pitch = NumberParser.parseFloat(items[5]);
        ls1.roll = NumberParser.parseFloat(items[6]);
        RegionConfig ls2 = new RegionConfig();
        ls2.index = NumberParser.parseInt(items[7]);
        ls2.centerX = NumberParser.parseInt(items[8]);
        ls2.centerY = NumberParser.parseInt(items[9]);
        ls2.yaw = NumberParser.parseFloat(items[10]);
        ls2.pitch = NumberParser.parseFloat(items[11]);
        ls2.roll = NumberParser.parseFloat(items[12]);
        RegionConfig ls3 = new RegionConfig();
        ls3.index = NumberParser.parseInt(items[13]);
        ls3.centerX = NumberParser.parseInt(items[14]);
        ls3.centerY = NumberParser.parseInt(items[15]);
        ls3.yaw = NumberParser.parseFloat(items[16]);
        ls3.pitch = NumberParser.parseFloat(items[17]);
        ls3.roll = NumberParser.parseFloat(items[18]);
        RegionConfig ls4 = new RegionConfig();
        ls4.index = NumberParser.parseInt(items[19]);
        ls4.centerX = NumberParser.parseInt(items[20]);
        ls4.centerY = NumberParser.parseInt(items[21]);
        ls4.yaw = NumberParser.parseFloat(items[22]);
        ls4.pitch = NumberParser.parseFloat(items[23]);
        ls4.roll = NumberParser.parseFloat(items[24]);

        // config.degree is written before the remaining floats are parsed, so a ParseException in
        // items 26 to 28 leaves it changed while no regions are added.
        config.degree = NumberParser.parseFloat(items[25]);

        // The string carries only one set of coefficients, and each region gets copies of ls1's
        // values.
        ls1.paramA = NumberParser.parseFloat(items[26]);
        ls2.paramA = ls1.paramA;
        ls3.paramA = ls1.paramA;
        ls4.paramA = ls1.paramA;
        ls1.paramB = NumberParser.parseFloat(items[27]);
        ls2.paramB = ls1.paramB;
        ls3.paramB = ls1.paramB;
        ls4.paramB = ls1.paramB;
        ls1.paramC = NumberParser.parseFloat(items[28]);
        ls2.paramC = ls1.paramC;
        ls3.paramC = ls1.paramC;
        ls4.paramC = ls1.paramC;

        // Regions are appended in the order ls1 to ls4 and do not replace what config.regions
        // already holds.
        config.regions.add(ls1);
        config.regions.add(ls2);
        config.regions.add(ls3);
        config.regions.add(ls4);

        android.util.Log.i(TAG,"detuF4 info_data parse success");
        return true;
    }
}
