/*
 * Holds player settings and a listener kept in a static field, so SetListener on any instance
 * replaces the listener shared by all instances. Loading the class loads the ReVideoStitch native
 * library.
 */
package com.lanlevan.remux;

public class ReCapturePlayer {
    public static final int GLES2_FLAT = 1;
    public static final int GLES2_SPHERE = 2;
    public static final int GLES2_TWINS = 0;
    public static IReCapturePlayerListener listener;
    public int deivceid;
    public String offset;
    public CGSize panoSize;
    public String path;
    public String savepath;
    public CGSize viewSize;

    public void SetListener(IReCapturePlayerListener listener) {
        ReCapturePlayer.listener = listener;
    }

    public void Play(String path) {
    }

    static {
        System.loadLibrary("ReVideoStitch");
    }
}
