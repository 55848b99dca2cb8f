/*
 * Hosts one album fragment, picked by the connected camera's model and configured with the album
 * source from the "source" extra. setupContent maps the integer source to a
 * FragmentCameraAlbum.Source and asks NetControl for the current camera. It finishes at once when
 * no camera is connected. The "from" extra records which screen opened the album, and Back resets
 * the camera only when it is MAIN. Each resume sets the crash logger's scene to the camera album.
 */
package com.lanlevan.sphere.ui.cameras.album;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;
import com.lanlevan.sphere.ui.connect.NetControl;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraAlbum extends ActivityBase {

    /**
     * Filled from the intent extras. -1 means no source was passed, and then setupContent leaves
     * sourceType null.
     */
    @Extra("source")
    int source = -1;
    /**
     * Defaults to PREVIEW when the extra is absent, so only an explicit MAIN triggers the camera
     * reset on Back.
     */
    @Extra("from")
    ENUM_FROM from = ENUM_FROM.PREVIEW;
    public static final int SOURCE_LOCAL_ALBUM = 0;
    public static final int SOURCE_CLOUD_ALBUM = 1;
    public static final int SOURCE_CAMERA_ALBUM = 2;

    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_FROM = "from";
    public enum ENUM_FROM {MAIN, PREVIEW}
    ICamera camera;

    public ENUM_FROM getFrom() {
        return from;
    }

    @Override
    protected void setupContent() {
        FragmentCameraAlbum fragmentCameraAlbum=null;
        setTitle(R.string.cameraablum_title);
        FragmentCameraAlbum.Source sourceType = null;
        // Example: source 2 selects CameraAlbum. A value outside 0..2 matches no case, so
        // sourceType stays null.
        switch (source) {
            case SOURCE_LOCAL_ALBUM:
                sourceType = FragmentCameraAlbum.Source.LocalAlbum;
                break;
            case SOURCE_CAMERA_ALBUM:
                sourceType = FragmentCameraAlbum.Source.CameraAlbum;
                break;
            case SOURCE_CLOUD_ALBUM:
                sourceType = FragmentCameraAlbum.Source.CloudAlbum;
                break;
        }
        camera = NetControl.getInstance().getCamera();
        // Without a camera there is no model to choose a fragment for, so the activity closes.
        if(camera==null){
            finish();
        }else {
            // Each camera model gets its own underscore fragment subclass, and that subclass
            // decides how the model's files are listed and opened.
            switch (camera.getEntry()) {
                case DETU_SPHERE_S:
                    fragmentCameraAlbum = new FragmentAlbumNovatek_();
                    break;
                case DETU_TWIN_360_N:
                    fragmentCameraAlbum = new FragmentAlbumTwinNovatek_();
                    break;
                case DETU_SPHERE_800:
                    fragmentCameraAlbum = new FragmentAlbumSphere800_();
                    break;
                case DETU_TWIN_360_A:
                    fragmentCameraAlbum = new FragmentAlbumTwinsAmba_();
                    break;
                case DETU_OTUS:
                    fragmentCameraAlbum = new FragmentAlbumOtus_();
                    break;
            }
            fragmentCameraAlbum.setSource(sourceType);
            showFragment(fragmentCameraAlbum);
        }
    }

    @Override
    public void onBackPressed() {
        switch(from){
            case MAIN:
                // camera is null when setupContent found no connected camera.
                if(camera!=null){
                   camera.reset();
                }
                break;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.getInstance().setScene(AppSenceEnum.CAMARA_ALBUM);
        Logger.log("devtag","sence-CAMARA_ALBUM");
    }
}
