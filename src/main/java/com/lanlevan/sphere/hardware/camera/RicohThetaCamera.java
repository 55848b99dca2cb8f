/*
 * Camera definition with no Wi-Fi name prefixes, port 0, no live-stream URL and empty start-up,
 * connection and deletion hooks. CameraSelector therefore reaches it by type code 2 or by a
 * display-name match, never by Wi-Fi name. Its XML template has no device placeholder, so it
 * overrides the photo and video builders to pass three values, and its live XML is null.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;

import com.lanlevan.module.libs.StringUtils;

public class RicohThetaCamera extends ICamera {
    private static RicohThetaCamera instance;

    /**
     * The placeholders are the preview URL, image type and media URL; unlike the other templates,
     * this one has no device attribute.
     */
    public static final String XML_TEMPLATE = "<DetuVr><settings init='pano1' initmode='" + DEFAULT_MODE + "' enablevr='false' title='' /><scenes><scene name='pano1' title='' thumburl='" +
            "'><preview url='%s'/><image type='%s' url='%s'/><view hlookat='0' vlookat='0' fov='65' vrfov='90' vrz='0.5' righteye='0' fovmax='130' defovmax='95' viewmode='fisheye'/>" +
            "</scene></scenes></DetuVr>";

    /**
     * The constructor is protected, so code outside the package and its subclasses obtains the
     * object through getInstance.
     */
    protected RicohThetaCamera() {
    }

    public static RicohThetaCamera getInstance() {
        if (null == instance) {
            synchronized (RicohThetaCamera.class) {
                if (null == instance) {
                    instance = new RicohThetaCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getNamePrefixes() {
        // With an empty array, matchesName always returns false, so findCamera never selects this
        // camera by name.
        return new String[0];
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.RICOH_THETA_S;
    }

    @Override
    public String getDisplayName() {
        return "RICOH THETA-S";
    }

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public boolean matchesCode(int codeCamera) {
        return codeCamera == getTypeCode();
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public String getLiveStreamUrl() {
        return null;
    }

    @Override
    public String getXmlTemplate() {
        return XML_TEMPLATE;
    }

    @Override
    public String buildLiveXml() {
        // Returns null, in line with the null live-stream URL, so callers must handle a null
        // result.
        return null;
    }

    @Override
    public String buildSphereXml(String path) {
        // Same as the base builder but without the port argument, to match the three placeholders.
        return String.format(getXmlTemplate(), "", "sphere", StringUtils.formatUrl(path));
    }

    @Override
    public String buildVideoXml(String path) {
        return String.format(getXmlTemplate(), "", "video", StringUtils.formatUrl(path));
    }

    @Override
    public void onConnected() {

    }

    @Override
    void startInternal(Application application, StartCallback callback) {

    }

    @Override
    public void deleteFile(CameraFile file, TransferCallback callback) {
    }

    @Override
    public void reset() {
        super.reset();
        instance = null;
    }
}
