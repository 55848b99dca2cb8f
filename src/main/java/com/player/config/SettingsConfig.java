/*
 * Plain holder for the settings section of DetuVrConfig; toString prints each field on its own
 * line for logging.
 */
package com.player.config;

/**
 * DetuVrConfig中的settings配置
 */
public class SettingsConfig {
    public String initScene;
    public String initMode;
    public boolean enableVr;
    public String title;//标题

    @Override
    public String toString() {
        return "settings: \n init="  + initScene
                + "\n initmode="     + initMode
                + "\n enablevr="     + enableVr
                + "\n title="        + title;
    }
}
