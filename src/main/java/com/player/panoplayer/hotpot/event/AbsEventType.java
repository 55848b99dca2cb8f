/*
 * Defines the base for hotspot event handlers. The owning view calls setPanoPlayerData first, then
 * parseEventTargJson; it calls eventTargChange on taps or UI state changes and release at
 * teardown. Subclasses use the injected player, hotspot config and view through the protected
 * fields.
 */
package com.player.panoplayer.hotpot.event;

import android.support.annotation.NonNull;

import com.player.core.MusicPlayerListener;
import com.player.config2.HotspotConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * 热点事件处理抽象类
 */
public abstract class AbsEventType {
    protected PanoPlayer mpanoplayer;

    protected HotspotConfig hotspot;

    protected AbsHotspotView hotspotView;

    protected ViewMode viewmodel_tmp;

    protected boolean gyro;

    /**
     * Stays null until setPlayerPlayListener is called, so subclasses must check it before use.
     */
    protected MusicPlayerListener musicPlayerListener;
    /**
     * 注入数据
     */
    public void setPanoPlayerData(@NonNull PanoPlayer mpanoplayer, @NonNull HotspotConfig hotspot,@NonNull AbsHotspotView hotspotView) {

        this.mpanoplayer=mpanoplayer;
        // Takes a snapshot of the player's view mode and gyro flag at injection time; subclasses
        // may refresh them before actions that change the player.
        this.viewmodel_tmp = mpanoplayer.getViewMode();
        this.gyro = mpanoplayer.getGyroEnable();
        this.hotspot = hotspot;
        this.hotspotView = hotspotView;
    }


    /**
     * 热点子类，需要播放音乐的热点实现 MusicPlayerListener ，并设置此监听器
     */
    public void setPlayerPlayListener(MusicPlayerListener mpl) {
        this.musicPlayerListener = mpl;
    }


    /**
     * 解析相应 item type 的 targ 事件 json， 初始化String target;  eventTargChange 中使用target
     */
    public  abstract void parseEventTargJson( String jsonstr);

    /**
     * 响应热点targ 事件
     */
    public abstract void eventTargChange(AbsHotspotView.UIState uiState);

    /**
     * 释放资源
     */
    public void release(){};
}
