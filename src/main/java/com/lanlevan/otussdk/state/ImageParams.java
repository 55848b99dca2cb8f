/*
 * Holds six image tuning values as plain ints, each zero until its setter runs. The fields are
 * package-private, so classes in this package can read or write them without the accessors. No
 * setter checks a range, so negative or very large values are stored as given.
 */
package com.lanlevan.otussdk.state;

public class ImageParams extends BaseBean {

    int brightness;
    int contrast;
    int saturation;
    int sharpness;
    int exposure;
    int gamma;

    //region 属性
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getGamma() {
        return gamma;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }
    //endregion
}
