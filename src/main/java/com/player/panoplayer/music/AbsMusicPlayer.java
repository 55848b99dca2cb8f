/*
 * Base for background music players: subclasses supply the id, setup, playback controls and
 * volume, and share the state field.
 */
package com.player.panoplayer.music;

/**
 * 背景音乐播放器；the boolean controls return whether they changed the playback.
 */
public abstract class AbsMusicPlayer {

    public enum PlayerState {
        None, Stop, Playing, Pause
    }

    /**
     * Starts as None; only subclasses change it.
     */
    protected PlayerState state = PlayerState.None;

    public abstract String getId();

    public abstract void initPlayer();

    public abstract boolean startBackgroundMusic();

    public abstract boolean stopBackgroundMusic();

    public abstract boolean pauseBackgroundMusic();

    public abstract boolean resumeBackgroundMusic();

    public abstract void release();

    public abstract void setBackgroundVolume(float volume);
}
