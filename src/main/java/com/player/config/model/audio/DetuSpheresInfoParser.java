/*
 * Reads a "5_"-prefixed string that describes one region. Items 1 to 3 give its index and center,
 * items 4 to 6 give the image width, height and degree on the config, and items 7 to 9 give three
 * lens coefficients. It returns true only after the region is appended to config.regions; null
 * input, a wrong prefix or fewer than ten pieces return false.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;
import com.player.config2.RegionConfig;
import com.player.util.NumberParser;

import java.text.ParseException;

public class DetuSpheresInfoParser implements InfoParser {

    private static final String TAG = "DetuSpheresParse";
    @Override
    public boolean parse(ImageConfig config, String info) throws ParseException {
        boolean ret = false;
        // The region is created up front but added to config only on the success path.
        RegionConfig regionConfig = new RegionConfig();

        if (info == null) {
            android.util.Log.e(TAG, "Sphere800s infodata is null");
            ret = false;
        } else {
            if (!info.startsWith("5_")) {
                android.util.Log.e(TAG,"Sphere800s infodata is error");
                ret = false;
            }
            else{
                String[] items  = info.split("_");
                if (items.length < 10){
                    android.util.Log.i(TAG,"Sphere800s infodata length smaller than 10");
                    ret = false;
                }else{
                    regionConfig.index = NumberParser.parseInt(items[1]);
                    regionConfig.centerX = NumberParser.parseInt(items[2]);
                    regionConfig.centerY = NumberParser.parseInt(items[3]);
                    // Width, height and degree go onto the shared config, not the region, and are
                    // written before the coefficients are parsed.
                    config.width = NumberParser.parseInt(items[4]);
                    config.height = NumberParser.parseInt(items[5]);
                    config.degree = NumberParser.parseFloat(items[6]);
                    regionConfig.paramA = NumberParser.parseFloat(items[7]);
                    regionConfig.paramB = NumberParser.parseFloat(items[8]);
                    regionConfig.paramC = NumberParser.parseFloat(items[9]);

                    config.regions.add(regionConfig);
                    ret = true;
                    android.util.Log.i(TAG,"Sphere800 info_data parse success,LenParam: "+regionConfig.toString());
                }
            }
        }
        return ret;
    }
}
