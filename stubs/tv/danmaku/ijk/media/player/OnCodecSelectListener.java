/*
 * Stand-in for the ijkplayer fork's codec hook: asked whether a hardware decoder may be used.
 */
package tv.danmaku.ijk.media.player;

public interface OnCodecSelectListener {
    boolean onCodecSelect(String codecName, int profile, int level, String mime);
}
