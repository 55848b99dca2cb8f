/*
 * Camera definition for devices whose Wi-Fi names start with "X360", reached through a lazily
 * created singleton. Start-up does no device work and reports success at once. File deletion goes
 * through CameraSdk, and its outcome is passed to a TransferCallback. reset clears the shared
 * NetworkUtils state and drops the singleton.
 */
package com.lanlevan.sphere.hardware.camera;

import android.app.Application;

import com.lanlevan.otussdk.AbstractCallback;
import com.lanlevan.otussdk.CameraSdk;
import com.lanlevan.otussdk.state.TextSettings;

public class OtusCamera extends ICamera {

    private static OtusCamera instance;

    /**
     * The placeholders are, in order, the preview URL, image type, media URL and device number
     * (%d, filled from getPort); the view opens in flat mode.
     */
    public static final String XML_TEMPLATE = "<DetuVr>"
            + "<settings init='pano1' initmode='" + DEFAULT_MODE + "' enablevr='false' title='' />"
            + "<scenes><scene name='pano1' title='' thumburl=''>"
            + "<preview url='%s'/>"
            + "<image type='%s' url='%s' device='%d' rz='0'/>"
            + "<view hlookat='0' vlookat='180' fov='110' defovmax='110' vrfov='95' vrz='0.5' righteye='0' gyroEnable='false' viewmode='" + FLAT_MODE + "' />"
            + "</scene></scenes></DetuVr>";

    /**
     * Creates the instance with double-checked locking on the class. After reset sets instance to
     * null, the next call builds a new object with default state.
     */
    public static OtusCamera getInstance() {
        if (instance == null) {
            synchronized (OtusCamera.class) {
                if (instance == null) {
                    instance = new OtusCamera();
                }
            }
        }

        return instance;
    }

    @Override
    public String[] getNamePrefixes() {
        return new String[]{"X360"};
    }

    @Override
    public String getBrandName() {
        return "Otus";
    }

    @Override
    public CameraEntry getEntry() {
        return CameraEntry.DETU_OTUS;
    }

    @Override
    public String getDisplayName() {
        return "DETU OTUS";
    }

    @Override
    public int getTypeCode() {
        return 10;
    }

    @Override
    public boolean matchesCode(int codeCamera) {
        return codeCamera == getTypeCode();
    }

    @Override
    public int getPort() {
        return 101;
    }

    @Override
    public String getLiveStreamUrl() {
        return "rtsp://192.168.1.1/live1.sdp";
    }

    @Override
    public String getXmlTemplate() {
        return XML_TEMPLATE;
    }

    // ----------------------------------------------------------------------

    @Override
    public void onConnected() {

    }

    @Override
    void startInternal(Application application, StartCallback callback) {
        // Reports success without contacting the device, so initialize completes as soon as the
        // task runs.
        callback.onSuccess();
    }

    @Override
    public void deleteFile(CameraFile cameraFile, final TransferCallback transferCallback) {
        // 照片位于 snapshots 目录
        String dir = cameraFile.getName().contains(".jpg") ? "snapshots" : "";
        String name = cameraFile.getName();
        // A name containing ".jpg" anywhere, such as "a.jpg", is looked up in the snapshots
        // directory. Other names, such as "b.mp4", are sent with an empty directory. The check is
        // case-sensitive, so "A.JPG" also gets the empty directory.
        CameraSdk.getInstance().deleteOneFile(dir, name, new AbstractCallback<TextSettings>() {
            @Override
            public void onSuccess(TextSettings value) {
                if (transferCallback != null) {
                    transferCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (transferCallback != null) {
                    transferCallback.onFailure();
                }
            }

        });
    }

    // ----------------------------------------------------------------------

    @Override
    public void reset() {
        super.reset();
        // Clearing the singleton after the base reset means later CameraSelector lookups get a
        // fresh instance.
        instance = null;
    }
}
