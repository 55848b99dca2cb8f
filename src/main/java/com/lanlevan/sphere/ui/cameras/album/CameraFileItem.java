/*
 * Wraps a CameraFile with the state an album grid cell needs: a checked flag for multi-select
 * through Checkable, a media type that decides which grid the item lands in, and an id that album
 * lists sort on.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.widget.Checkable;

import com.lanlevan.sphere.hardware.camera.CameraFile;

public class CameraFileItem implements Checkable {
    protected CameraFile cameraFile;
    private boolean checked;
    private CameraGridView.MediaType mediaType;
    /**
     * Stays 0 until setId is called; FragmentCameraAlbum.setItems orders items by this value,
     * largest first.
     */
    private long id;

    public CameraFileItem(CameraFile cameraFile) {
        this.cameraFile = cameraFile;
    }

    public CameraFile getCameraFile() {
        return cameraFile;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        this.checked = !checked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CameraGridView.MediaType getMediaType(){
        return mediaType;
    }

    public void setMediaType(CameraGridView.MediaType mediaType){
        this.mediaType = mediaType;
    }

}
