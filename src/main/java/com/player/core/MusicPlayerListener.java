/*
 * Callbacks for controlling the music attached to a hotspot view, each naming the view it
 * concerns.
 */
package com.player.core;

import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * 热点音乐播放控制
 */
public interface MusicPlayerListener {
    void onPlay(AbsHotspotView view);

    void onPause(AbsHotspotView view);

    void onStop(AbsHotspotView view);

    void onResume(AbsHotspotView view);

    void onRelease(AbsHotspotView view);
}
