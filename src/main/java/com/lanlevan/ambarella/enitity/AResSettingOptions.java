/*
 * Reply carrying a setting's current param and its list of allowed option strings.
 */
package com.lanlevan.ambarella.enitity;

import java.util.List;

public class AResSettingOptions extends AResBase {


    private String param;
    private List<String> options;

    /**
     * Returns the list as stored; null if the reply had no options.
     */
    public List<String> getOptions() {
        return options;
    }

    public String getParam() {
        return param;
    }
}
