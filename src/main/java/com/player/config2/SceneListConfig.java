/*
 * Holds the list of scenes and prints them for logging.
 */
package com.player.config2;

import java.util.ArrayList;
import java.util.List;

/**
 * SceneList配置
 */
public class SceneListConfig {

    public List<PanoData> scenes = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String scenes = "";
        // A null or empty list prints "null" after the heading. The loop below is also guarded,
        // because the public field can be set to null.
        if(this.scenes == null ||this.scenes.isEmpty()){
            scenes += "null";
        }
        builder.append("\n scenes:").append(scenes);

        if (this.scenes != null) {
            for (PanoData panos : this.scenes) {
                builder.append(panos.toString());
            }
        }

        return builder.toString();
    }
}
