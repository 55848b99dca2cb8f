/*
 * Plain holder for background music options, with defaults of volume 20, autoplay off and looping
 * on.
 */
package com.player.config2;

/**
 * BackgroundMusic配置
 */
public class BackgroundMusicConfig {
    public String url;// 背景音乐地址
    public float volume = 20.f; // 音量
    public boolean autoPlay = false;// 是否自动播放
    public boolean loop = true;// 是否循环播放

    /**
     * The loop flag is not printed.
     */
    public String toString() {
        return  "\n backgroundmusic :"
                + "\n url="         + url
                + "\n volume="      + volume
                + "\n isautoplay="  + autoPlay;
    }
}
