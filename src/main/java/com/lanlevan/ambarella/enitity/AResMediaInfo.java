/*
 * Media information entity; mediaType is bound to the "media_type" key through Gson's
 * SerializedName, and the other fields use their own names.
 */
package com.lanlevan.ambarella.enitity;

import com.google.gson.annotations.SerializedName;

public class AResMediaInfo extends AResBase {
    String absoluteName;
    String date;
    String resolution;
    String duration;
    @SerializedName("media_type")
    String mediaType;
    long size;

    /**
     * No-argument constructor so the entity can be created empty and filled afterwards, as Gson
     * does.
     */
    public AResMediaInfo() {
    }

    /**
     * Builds an entry by hand with all six values already known.
     */
    public AResMediaInfo(String absoluteName, String date, String resolution, String duration, String mediaType, long size) {
        this.absoluteName = absoluteName;
        this.date = date;
        this.resolution = resolution;
        this.duration = duration;
        this.mediaType = mediaType;
        this.size = size;
    }

    public String getAbsoluteName() {
        return absoluteName;
    }

    public String getDate() {
        return date;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getSize() {
        return size;
    }

    public void setAbsoluteName(String absoluteName) {
        this.absoluteName = absoluteName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
