/*
 * Contract shared by the parsers: fill config from an info string and report success.
 */
package com.player.config.model.audio;

import com.player.config2.ImageConfig;

import java.text.ParseException;

public interface InfoParser {
    boolean parse(ImageConfig config, String info) throws ParseException;
}
