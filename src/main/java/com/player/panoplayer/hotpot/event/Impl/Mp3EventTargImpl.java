/*
 * Audio hotspot handler. Parsing reads a target URL and an optional volume (default 30) from
 * eventArg, and when the URL is non-empty it creates a non-looping hotspot music player through
 * MusicPlayerFactory. UI state changes are forwarded to the MusicPlayerListener set by
 * setPlayerPlayListener, which receives the hotspot view; release hands the player to
 * MusicManager.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.text.TextUtils;

import com.player.config2.BackgroundMusicConfig;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.impl.MusicPlayerFactory;
import com.player.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频播放热点
 */
public class Mp3EventTargImpl extends AbsEventType {
    private static final String TAG = Mp3EventTargImpl.class.getSimpleName();
    protected AbsMusicPlayer musicPlayer;
    String target = null;

    @Override
    public void parseEventTargJson(String jsonstr) {
        // Audio hotspots stay visible, unlike image hotspots, which hide themselves on parse.
        hotspot.copyHidden = false;
        int volume = 30;
        try {
            JSONObject jsonObject = new JSONObject(hotspot.eventArg);
            if(jsonObject.has("target")){
                target = jsonObject.getString("target");
            }
            if(jsonObject.has("volume")){
                volume = jsonObject.getInt("volume");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a URL no player is created, so musicPlayer stays null and release passes null to
        // MusicManager.
        if(TextUtils.isEmpty(target)) {
            LogUtil2.warn(TAG," playMusic() .target is null,  return !!! ");
            return;
        }
        //实例化音频组件  AbsMusicPlayer , 需要释放资源。
        if(musicPlayer==null){
            BackgroundMusicConfig backgroundMusicConfig = new BackgroundMusicConfig();
            backgroundMusicConfig.url = target ;
            backgroundMusicConfig.loop = false;
            backgroundMusicConfig.volume = volume;
            musicPlayer =  MusicPlayerFactory.get().createHotMusicPlayer(mpanoplayer.getContext(),backgroundMusicConfig,hotspot);
        }
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState uiState) {
        switch (uiState){
            case Start:
                startPlayMusic();
                break;
            case Resume:
                resumePlayMusic();
                break;
            // Stop falls through into Pause on purpose, so the listener receives onStop followed
            // by onPause.
            case Stop:
                stopPlayMusic();
                // 停止后继续执行暂停
            case Pause:
                pausePlayMusic();
                break;
            default:
                break;
        }
    }

    /**
     * Each of these four helpers does nothing when no listener has been set.
     */
    public void stopPlayMusic(){
        if(musicPlayerListener!=null){
            musicPlayerListener.onStop(hotspotView);
        }
    }
    public void startPlayMusic(){
        if(musicPlayerListener!=null){
            musicPlayerListener.onPlay(hotspotView);
        }
    }
    public void pausePlayMusic(){
        if(musicPlayerListener!=null){
            musicPlayerListener.onPause(hotspotView);
        }
    }
    public void resumePlayMusic(){
        if(musicPlayerListener!=null){
            musicPlayerListener.onResume(hotspotView);
        }
    }

    @Override
    public void release() {
        super.release();
        MusicManager.get().release(musicPlayer);
    }
}
