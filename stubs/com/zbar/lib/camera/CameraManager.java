// Stand-in for the ZBar library's camera manager (com.zbar.lib.camera.CameraManager). The phone's
// camera is a device: this plain stand-in opens none, so it sends no preview frames and drives no
// focus or light; the scanner screen runs, and its manual link entry works, without them.
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;
    private SurfaceHolder holder;
    private Context context;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        cameraManager.context = context;
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        this.holder = holder;
    }

    public void closeDriver() {
        holder = null;
    }

    /**
     * The preview size in the camera's landscape orientation: here the surface's, long side first,
     * or the screen's while the surface reports no frame.
     */
    public Point getCameraResolution() {
        Rect frame = holder.getSurfaceFrame();
        if (frame == null) {
            DisplayMetrics screen = context.getResources().getDisplayMetrics();
            frame = new Rect(0, 0, screen.widthPixels, screen.heightPixels);
        }
        return new Point(Math.max(frame.width(), frame.height()), Math.min(frame.width(), frame.height()));
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Handler handler, int message) {
    }

    public void requestAutoFocus(Handler handler, int message) {
    }

    public void openLight() {
    }

    public void offLight() {
    }
}
