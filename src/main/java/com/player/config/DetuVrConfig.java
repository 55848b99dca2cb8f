/*
 * Top-level configuration holding settings, scenes and background music, plus a version, an
 * enabled flag and a base URL.
 */
package com.player.config;

import com.player.config2.BackgroundMusicConfig;
import com.player.config2.SceneListConfig;

public class DetuVrConfig {
    public String version = "";
    public boolean enabled;
    public SettingsConfig settings;
    public SceneListConfig scenes;
    public BackgroundMusicConfig backgroundMusic;
    public String baseUrl;// base of relative urls

    @Override
    public String toString() {
        // Prints only the three nested sections, writing "null" for missing ones; version, enabled
        // and baseUrl are left out.
        return "DetuVr: \n \n settings=" + (settings == null ? "null" : settings.toString())
                + "\n scenes=" + (scenes == null ? "null" : scenes.toString())
                + "\n backgroundmusic=" + (backgroundMusic == null ? "null" : backgroundMusic.toString());
    }
}
