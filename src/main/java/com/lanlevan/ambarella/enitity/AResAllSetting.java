/*
 * Holds the full settings reply as a list of maps and finds one setting by the lower-cased name of
 * an EnumSetting constant.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.EnumSetting;

import java.util.List;
import java.util.Map;

public class AResAllSetting extends AResBase {


    private List<Map<String, String>> param;

    /**
     * Scans maps in order and returns the first match, e.g. constant ABC is looked up as "abc";
     * null when the list is null, empty or has no such key.
     */
    public String getValue(EnumSetting setting) {
        if (param != null && param.size() != 0) {
            for (int i = 0; i < param.size(); i++) {
                Map<String, String> map = param.get(i);
                String key = setting.name().toLowerCase();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
            }

        }
        return null;
    }

    public List<Map<String, String>> getAllSettings() {
        return param;
    }

}
