/*
 * Mutable bag of video settings: output options, primary and secondary fisheye modes with their
 * resolution lists, audio and encoding values, and crop figures. Every member is a plain getter or
 * setter with no validation or cross-field check. List and Resolution setters keep the caller's
 * reference, so later edits to that object show up here and the reverse. Unset booleans read
 * false, ints zero and references null.
 */
package com.lanlevan.otussdk.state;

import com.lanlevan.otussdk.type.EnumFisheyesMode;

import java.util.ArrayList;

public class VideoConfig extends BaseBean {
    private boolean              watermark;
    /**
     * Backs getFisheyesMode and setFisheyesMode even though the field name is singular.
     */
    private EnumFisheyesMode     fisheyeMode;
    /**
     * Resolution.toStringList can turn this list into labels such as "1920*1080"; it stays null
     * until setResolutions runs.
     */
    private ArrayList<Resolution> resolutions;
    /**
     * Stored separately from resolutions; nothing requires it to be one of that list's entries.
     */
    private Resolution           defaultResolution;
    private boolean              mirrored;
    private int                  zoomLevel;
    private boolean              flipped;
    private boolean              nightMode;
    /**
     * Independent of frameRate below; setting one leaves the other unchanged.
     */
    private int                  fps;
    private boolean              slowMotion;
    private boolean              timelapse;
    private boolean              rotated;
    private int                  sliceDuration;
    /**
     * The secondary mode and list are independent of the primary pair and are never derived from
     * it.
     */
    private EnumFisheyesMode     secondaryFisheyesMode;
    private ArrayList<Resolution> secondaryResolutions;
    private int                  gain;
    private boolean              stitched;
    private int                  bitDepth;
    private int                  sampleRate;
    private int                  channels;
    private int                  quality;
    private int                  keyframeInterval;
    private String               codec;
    private String               container;
    /**
     * Tags are kept by reference and are null until set; no duplicate or empty-string filtering
     * happens.
     */
    private ArrayList<String>    tags;
    private int                  priority;
    private boolean              audioEnabled;

    /**
     * Separate from fps above; the two can hold different values.
     */
    private int                  frameRate;
    private int                  gopSize;
    private boolean              stabilization;
    /**
     * Crop width, height and offset are unchecked ints; nothing compares them against any
     * resolution.
     */
    private int                  cropWidth;
    private int                  cropHeight;
    private int                  cropOffset;

    //region 属性
    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public EnumFisheyesMode getFisheyesMode() {
        return fisheyeMode;
    }

    public void setFisheyesMode(EnumFisheyesMode fisheyesMode) {
        this.fisheyeMode = fisheyesMode;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this config.
     */
    public ArrayList<Resolution> getResolutions() {return resolutions;}

    /**
     * Accepts null, after which getResolutions returns null.
     */
    public void setResolutions(ArrayList<Resolution> resolutions) { this.resolutions = resolutions; }

    public Resolution getDefaultResolution() {return defaultResolution;}

    public void setDefaultResolution(Resolution defaultResolution) {this.defaultResolution = defaultResolution;}

    public boolean isMirrored() {return mirrored;}

    public void setMirrored(boolean mirrored) {this.mirrored = mirrored;}

    public int getZoomLevel() {return zoomLevel;}

    public void setZoomLevel(int zoomLevel) {this.zoomLevel = zoomLevel;}

    public boolean isFlipped() {return flipped;}

    public void setFlipped(boolean flipped) {this.flipped = flipped;}

    public boolean isNightMode() {return nightMode;}

    public void setNightMode(boolean nightMode) {this.nightMode = nightMode;}

    public int getFps() {return fps;}

    /**
     * Writes only fps; getFrameRate is unaffected.
     */
    public void setFps(int fps) {this.fps = fps;}

    public boolean isSlowMotion() {return slowMotion;}

    public void setSlowMotion(boolean slowMotion) {this.slowMotion = slowMotion;}

    public boolean isTimelapse() {return timelapse;}

    public void setTimelapse(boolean timelapse) {this.timelapse = timelapse;}

    public boolean isRotated() {return rotated;}

    public void setRotated(boolean rotated) {this.rotated = rotated;}

    public int getSliceDuration() {return sliceDuration;}

    /**
     * sliceDuration is a raw int with no unit conversion in this class.
     */
    public void setSliceDuration(int sliceDuration) {this.sliceDuration = sliceDuration;}

    public EnumFisheyesMode getSecondaryFisheyesMode() {return secondaryFisheyesMode;}

    public void setSecondaryFisheyesMode(EnumFisheyesMode secondaryFisheyesMode) {this.secondaryFisheyesMode = secondaryFisheyesMode;}

    /**
     * Returns the live list, as getResolutions does for the primary list.
     */
    public ArrayList<Resolution> getSecondaryResolutions() {return secondaryResolutions;}

    public void setSecondaryResolutions(ArrayList<Resolution> secondaryResolutions) {this.secondaryResolutions = secondaryResolutions;}

    public int getGain() {return gain;}

    public void setGain(int gain) {this.gain = gain;}

    public boolean isStitched() {return stitched;}

    public void setStitched(boolean stitched) {this.stitched = stitched;}

    public int getBitDepth() {return bitDepth;}

    public void setBitDepth(int bitDepth) {this.bitDepth = bitDepth;}

    public int getSampleRate() {return sampleRate;}

    public void setSampleRate(int sampleRate) {this.sampleRate = sampleRate;}

    public int getChannels() {return channels;}

    public void setChannels(int channels) {this.channels = channels;}

    public int getQuality() {return quality;}

    /**
     * Quality is stored as given; no range is enforced.
     */
    public void setQuality(int quality) {this.quality = quality;}

    public int getKeyframeInterval() {return keyframeInterval;}

    public void setKeyframeInterval(int keyframeInterval) {this.keyframeInterval = keyframeInterval;}

    public String getCodec() {return codec;}

    /**
     * Codec and container are free-form strings; no value is checked against any allowed set.
     */
    public void setCodec(String codec) {this.codec = codec;}

    public String getContainer() {return container;}

    public void setContainer(String container) {this.container = container;}

    /**
     * Returns the live tag list; modifying it affects this config.
     */
    public ArrayList<String> getTags() {return tags;}

    public void setTags(ArrayList<String> tags) {this.tags = tags;}

    public int getPriority() {return priority;}

    public void setPriority(int priority) {this.priority = priority;}

    public boolean isAudioEnabled() {return audioEnabled;}

    public void setAudioEnabled(boolean audioEnabled) {this.audioEnabled = audioEnabled;}

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getGopSize() {
        return gopSize;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public boolean isStabilization() {
        return stabilization;
    }

    public void setStabilization(boolean stabilization) {
        this.stabilization = stabilization;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropOffset() {
        return cropOffset;
    }

    public void setCropOffset(int cropOffset) {
        this.cropOffset = cropOffset;
    }

    //endregion
}
