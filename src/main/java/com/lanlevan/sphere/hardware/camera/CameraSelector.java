/*
 * Maps a Wi-Fi name, a file path or a numeric type code to one of the camera singletons.
 * findCamera and findCameraByType try the camera classes in a fixed order and return the first
 * that matches, or null when none does. resolveCameraType instead turns a name into an int code by
 * looking for each camera's display name inside it. Every lookup goes through the classes'
 * getInstance methods, so it recreates any singleton that a reset has cleared.
 */
package com.lanlevan.sphere.hardware.camera;

import android.text.TextUtils;

import com.lanlevan.sphere.application.App;

import java.util.Locale;

public class CameraSelector {

    /**
     * 通过Name查找相机（SSID）
     */
    public static ICamera findCamera(String cameraName) {
        // In factory mode the name is ignored, and TwinCamera is returned even for an empty name.
        ICamera camera = null;
        if (App.factoryMode) {
            camera = TwinCamera.getInstance();
        } else if (!TextUtils.isEmpty(cameraName)) {
            // Strips quotes and lowercases the name, as matchesName does again. For example,
            // "\"Sphere_01\"" becomes "sphere_01", which starts with Sphere800Camera's "sphere_"
            // prefix, unless SphereSCamera, which is tried first, also claims it.
            String name = cameraName.replaceAll("\"", "").toLowerCase(Locale.getDefault());

            // The first match wins, so order matters. RicohThetaCamera has no name prefixes, so
            // its check never succeeds here.
            if (SphereSCamera.getInstance().matchesName(name)) {
                camera = SphereSCamera.getInstance();
            } else if (Sphere800Camera.getInstance().matchesName(name)) {
                camera = Sphere800Camera.getInstance();
            } else if (RicohThetaCamera.getInstance().matchesName(name)) {
                camera = RicohThetaCamera.getInstance();
            } else if (TwinNCamera.getInstance2().matchesName(name)) {
                camera = TwinNCamera.getInstance2();
            }  else if (TwinCamera.getInstance().matchesName(name)) {
                camera = TwinCamera.getInstance();
            } else if (OtusCamera.getInstance().matchesName(name)) {
                camera = OtusCamera.getInstance();
            }
        }

        return camera;
    }

    /**
     * 解析相机数据
     */
    public static int resolveCameraType(String name) {
        // Returns -1 for null or empty input. Otherwise the contains checks run in order, and a
        // name that matches none of them falls back to 2, the same code RicohThetaCamera reports.
        int type;
        if (TextUtils.isEmpty(name)) {
            type = -1;
        } else if (name.contains("transcode/")) {
            type = 2;
        } else if (name.contains(TwinCamera.getInstance().getDisplayName())) {
            type = TwinCamera.getInstance().getTypeCode();
        } else if (name.contains(TwinNCamera.getInstance2().getDisplayName())) {
            // TwinNCamera and OtusCamera get literal codes here instead of a getTypeCode call; for
            // OtusCamera, 10 equals its getTypeCode.
            type = 6;
        } else if (name.contains(Sphere800Camera.getInstance().getDisplayName())) {
            type = Sphere800Camera.getInstance().getTypeCode();
        } else if (name.contains(SphereSCamera.getInstance().getDisplayName())) {
            type = SphereSCamera.getInstance().getTypeCode();
        } else if (name.contains(OtusCamera.getInstance().getDisplayName())) {
            type = 10;
        } else if (name.contains(RicohThetaCamera.getInstance().getDisplayName())) {
            type = 2;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * 根据相机类型描述相机
     */
    public static ICamera findCameraByType(int codeCamera) {
        ICamera camera = null;

        // Each camera decides through its own matchesCode, so a code that no camera accepts leaves
        // the result null.
        if (SphereSCamera.getInstance().matchesCode(codeCamera)) {
            camera = SphereSCamera.getInstance();
        } else if (Sphere800Camera.getInstance().matchesCode(codeCamera)) {
            camera = Sphere800Camera.getInstance();
        } else if (RicohThetaCamera.getInstance().matchesCode(codeCamera)) {
            camera = RicohThetaCamera.getInstance();
        } else if (TwinNCamera.getInstance2().matchesCode(codeCamera)) {
            camera = TwinNCamera.getInstance2();
        } else if (TwinCamera.getInstance().matchesCode(codeCamera)) {
            camera = TwinCamera.getInstance();
        } else if (OtusCamera.getInstance().matchesCode(codeCamera)) {
            camera = OtusCamera.getInstance();
        }

        return camera;
    }

}
