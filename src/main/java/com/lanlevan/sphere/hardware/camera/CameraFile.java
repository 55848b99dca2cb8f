/*
 * Describes one panoramic photo or video on a camera, with its name, download and thumbnail URLs,
 * size, resolution, in-camera path, duration and playback URL. The creation time is kept as text
 * in the pattern "yyyy/MM/dd HH:mm:ss". getCreateTimeCode and setCreateTimeWithCode convert
 * between that text and epoch milliseconds through one shared SimpleDateFormat. The class
 * implements Serializable, so instances can be written out whole.
 */
package com.lanlevan.sphere.hardware.camera;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全景视频或照片模型
 */
public class CameraFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 全景照片或者视频的名字
    private String httpPath; // 全景照片或者视频的下载链接
    private String thumbUrl; // 缩略图地址
    private String createTime; // 创建时间
    /**
     * Size starts as "0" and resolution as an empty string rather than null, so both have a value
     * before any setter runs; duration likewise starts at 0.
     */
    private String size = "0"; // 大小
    private String resolution = ""; // 分辨率
    private String pathInCamera; // 相机内路径
    private long duration = 0; // 视频时长
    private String playbackUrl; // 回放地址

    /**
     * Uses the device's default time zone, so the same epoch value produces different text on
     * devices set to different zones.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public CameraFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Parses createTime back to epoch milliseconds. Text that does not fit the pattern is logged
     * and gives 0, so a result of 0 can mean either unparseable text or the epoch itself.
     */
    public long getCreateTimeCode() {
        long formateTime = 0;
        try {
            Date date = dateFormat.parse(getCreateTime());
            formateTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formateTime;
    }

    /**
     * Formats epoch milliseconds into the stored text. Seconds are the finest unit kept, so 1500
     * ms formats to the same text as 1000 ms and reads back as 1000.
     */
    public void setCreateTimeWithCode(long createTime) {
        setCreateTime(dateFormat.format(new Date(createTime)));
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPathInCamera() {
        return pathInCamera;
    }

    public void setPathInCamera(String pathInCamera) {
        this.pathInCamera = pathInCamera;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
