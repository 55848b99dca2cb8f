/*
 * Wraps one IjkMediaPlayer that plays the audio at a BackgroundMusicConfig URL; the player is
 * created lazily and prepared asynchronously. startBackgroundMusic builds the player if needed and
 * starts it only once preparation has finished, and otherwise onPrepared completes the start
 * later. The state field tracks Playing, Pause and Stop, and start, stop and pause each check it
 * first. release frees the native player, so the next start builds and prepares a new one.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.net.Uri;

import com.player.config2.BackgroundMusicConfig;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.util.LogUtil2;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class IjkMusicPlayerImpl extends AbsMusicPlayer implements IMediaPlayer.OnPreparedListener {
    private static final String TAG = IjkMusicPlayerImpl.class.getSimpleName();

    public enum Type {
        HotMusic, BGMusic;
    }

    private IjkMediaPlayer mBgMusic;
    private BackgroundMusicConfig music;
    /**
     * Set by each startBackgroundMusic call so that onPrepared plays even when the config's
     * autoPlay is false.
     */
    private boolean isAutoPlayCopy = false;
    private boolean isPrepared = false;

    public Context mContext;
    public Type musicType;
    public String name;
    public boolean isLoop;
    private float mLeftVolume;//左右声道音量大小
    private float mRightVolume;//左右声道音量大小

    public IjkMusicPlayerImpl(Context context, BackgroundMusicConfig music, String name, boolean isLoop, Type musicType) {
        this.mContext = context;
        this.music = music;
        this.musicType = musicType;
        this.name = name;
        // Both channels start at the config volume, and setBackgroundVolume always gives them the
        // same value.
        this.mLeftVolume = music.volume;
        this.mRightVolume = music.volume;
        state = PlayerState.Stop;
        this.isLoop = isLoop;
    }

    public BackgroundMusicConfig getMusic() {
        return music;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public void initPlayer() {
        try {
            // Builds and prepares only when no player exists, so the initPlayer call made by each
            // start does not restart preparation.
            if (mBgMusic == null) {
                mBgMusic = new IjkMediaPlayer();
                mBgMusic.setLooping(isLoop);
                Uri uri = Uri.parse(music.url);
                mBgMusic.setDataSource(mContext, uri);
                mBgMusic.setOnPreparedListener(this);
                mBgMusic.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean startBackgroundMusic() {
        isAutoPlayCopy = true;
        // The player may still be preparing here; start() is then deferred until onPrepared, which
        // calls this method again.
        initPlayer();
        boolean bRet = false;
        if (mBgMusic != null && isPrepared && !isPlaying()) {
            mBgMusic.start();
            state = PlayerState.Playing;
            LogUtil2.info(TAG,"startBackgroundMusic");
            bRet = true;
        }
        return bRet;
    }

    @Override
    public boolean stopBackgroundMusic() {
        boolean bRet = false;
        if (mBgMusic != null && isPlaying()) {
            mBgMusic.pause();
            // Rewinds after pausing, so a later start plays from the beginning, unlike after
            // pauseBackgroundMusic.
            mBgMusic.seekTo(0);
            state = PlayerState.Stop;
            LogUtil2.info(TAG,"stopBackgroundMusic");
            bRet = true;
        }
        return bRet;
    }

    /**
     * 暂停播放背景音乐
     */
    @Override
    public boolean pauseBackgroundMusic() {
        boolean bRet = false;
        if (mBgMusic != null && isPlaying()) {
            mBgMusic.pause();
            state = PlayerState.Pause;
            bRet = true;
        }
        return bRet;
    }

    @Override
    public boolean resumeBackgroundMusic() {
        // Goes through startBackgroundMusic, so it continues from the paused position after a
        // pause, from the beginning after a stop, and rebuilds the player after release.
        return !isPlaying() ? startBackgroundMusic() : false;
    }

    public synchronized boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    @Override
    public void release() {
        if (mBgMusic != null) {
            mBgMusic.resetListeners();
            mBgMusic.release();
            isPrepared = false;
            // None, not Stop, marks a released player; setting mBgMusic to null lets initPlayer
            // create a fresh one.
            state = PlayerState.None;
            mBgMusic = null;
        }
    }

    @Override
    public void setBackgroundVolume(float fVolume) {
        mRightVolume = fVolume;
        mLeftVolume = fVolume;
        // Without a player the values are only stored, and onPrepared later applies music.volume
        // in their place.
        if (mBgMusic != null) {
            mBgMusic.setVolume(mLeftVolume, mRightVolume);
        }
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer iMediaPlayer) {
        if (mBgMusic != null) {
            isPrepared = true;
            setBackgroundVolume(music.volume);
            // Plays when the config asks for autoplay or when a start was requested before
            // preparation finished; otherwise stopBackgroundMusic runs, which does nothing unless
            // the player is already playing.
            if (!(music.autoPlay == true || isAutoPlayCopy)) {
                stopBackgroundMusic();
            } else {
                startBackgroundMusic();
                isAutoPlayCopy = false;
            }
        }
    }

}
