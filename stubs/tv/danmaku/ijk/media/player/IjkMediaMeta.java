/*
 * Stand-in for ijkplayer's IjkMediaMeta: the container metadata a player reports as a Bundle.
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.ArrayList;

public class IjkMediaMeta {
    public static final String IJKM_KEY_STREAMS = "streams";

    public Bundle mMediaMeta;
    public ArrayList<Bundle> mStreams;

    /**
     * Streams stay raw Bundles; ijkplayer wraps each and reads more fields.
     */
    public static IjkMediaMeta parse(Bundle mediaMeta) {
        if (mediaMeta == null) {
            return null;
        }
        IjkMediaMeta meta = new IjkMediaMeta();
        meta.mMediaMeta = mediaMeta;
        meta.mStreams = mediaMeta.getParcelableArrayList(IJKM_KEY_STREAMS);
        return meta;
    }

    public String getString(String key) {
        return mMediaMeta.getString(key);
    }
}
