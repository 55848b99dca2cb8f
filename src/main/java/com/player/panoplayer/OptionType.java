package com.player.panoplayer;

/**
 * Category of a player option, as the video decoder groups them.
 */
public enum OptionType {
    /**
     * Each constant names the decoder group an option is set in.
     */
    OPT_CATEGORY_FORMAT,
    OPT_CATEGORY_CODEC,
    OPT_CATEGORY_SWS,
    OPT_CATEGORY_PLAYER
}
