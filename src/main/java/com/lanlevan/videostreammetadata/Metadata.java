/*
 * Carries a single calibration string, readable through its getter; the class has no setter.
 */
package com.lanlevan.videostreammetadata;

/**
 * 视频流属性，filled in by MetadataRecevier.getMetadata.
 */
public class Metadata {
    private String calibration;

    public String getCalibration() {
        return calibration;
    }
}
