/*
 * Builds music players for the whole tour, for single scenes and for hotspots, and registers each
 * in MusicManager under an id derived from its source. All three kinds become IjkMusicPlayerImpl
 * of type HotMusic and differ only in id and looping. The get...Id methods rebuild the same ids so
 * callers can look the players up in MusicManager.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.player.config2.BackgroundMusicConfig;
import com.player.config2.HotspotConfig;
import com.player.config2.PanoData;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;

public class MusicPlayerFactory {
    private static final String ID_MAIN_BACKGROUNDMUSIC = "backgroundmusic_main";
    /**
     * Scene ids are this prefix plus the scene name, so a scene named "hall" gets
     * "backgroundmusic_hall"; hotspot players use the hotspot name with no prefix.
     */
    private static final String ID_Scene_BACKGROUNDMUSIC = "backgroundmusic_";
    private static MusicPlayerFactory instance;

    private MusicPlayerFactory() {
    }

    public static MusicPlayerFactory get() {
        if (instance == null) {
            synchronized (MusicPlayerFactory.class) {
                if (instance == null) {
                    instance = new MusicPlayerFactory();
                }
            }
        }
        return instance;
    }

    public AbsMusicPlayer createScenesBgPlayer(Context mContext, BackgroundMusicConfig music) {
        // Tour and scene music always loop, while hotspot music follows the config's loop flag.
        return createMusicPlayer(mContext, music, ID_MAIN_BACKGROUNDMUSIC, true);
    }

    public AbsMusicPlayer createSceneMusicPlayer(Context mContext, @NonNull PanoData pd) {
        return createMusicPlayer(mContext, pd.backgroundMusic, ID_Scene_BACKGROUNDMUSIC + pd.name, true);
    }

    public AbsMusicPlayer createHotMusicPlayer(Context mContext, BackgroundMusicConfig music, @NonNull HotspotConfig hot) {
        return createMusicPlayer(mContext, music, hot.name, music.loop);
    }

    public AbsMusicPlayer createMusicPlayer(Context mContext, BackgroundMusicConfig music, String name, boolean isLoop) {
        IjkMusicPlayerImpl player = new IjkMusicPlayerImpl(mContext, music, name, isLoop, IjkMusicPlayerImpl.Type.HotMusic);
        // Registration happens at creation, so a new player with an existing id takes over that
        // MusicManager entry.
        MusicManager.get().add(player);
        return player;
    }

    public String getScenesBgPlayerId() {
        return ID_MAIN_BACKGROUNDMUSIC;
    }

    public String getSceneBgPlayerId(@NonNull PanoData pd) {
        return pd != null ? ID_Scene_BACKGROUNDMUSIC + pd.name : null;
    }

    public String getHotMusicPlayerId(@NonNull HotspotConfig hot) {
        return hot != null ? hot.name : null;
    }

}
