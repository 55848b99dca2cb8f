/*
 * Runs on the decode thread and turns preview frames into scan results for CaptureHandler. Each
 * frame message carries the YUV bytes together with the frame's width and height. The frame is
 * rotated a quarter turn and decoded within the crop rectangle read from the activity, and the
 * outcome is posted to the activity's scan handler. When a decode succeeds while the activity
 * reports decoding paused, a thumbnail of the cropped area is also written as a JPEG on external
 * storage. A separate message quits this thread's looper.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 解码处理Handler
 */
final class DecodeHandler extends Handler {

    /**
     * 二维码扫描界面
     */
    ActivityScanner activity = null;

    /**
     * 构造方法
     */
    DecodeHandler(ActivityScanner activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 解码预览帧
            case 4:
                // arg1 and arg2 carry the frame's width and height.
                this.decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            // 退出解码线程
            case 5:
                // Quitting the looper ends Looper.loop in DecodeThread.run, so the thread
                // finishes.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decode the data within the viewfinder rectangle.
     *
     * @param data
     *            The YUV preview frame.
     * @param width
     *            The width of the preview frame.
     * @param height
     *            The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // 转换为竖屏的数组
        byte[] rotatedData = new byte[data.length];
        // Copies the first width*height bytes (the luminance plane) rotated a quarter turn
        // clockwise: source pixel (x, y) lands at row x, column height-1-y of a height-wide image.
        // For a 4x2 frame, (0,0) goes to index 1 and (3,1) to index 6; the remaining bytes of the
        // array stay zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // 宽、高变换
        int tmp = width;
        // After rotation the image is height wide and width tall, so the two values are swapped
        // before decoding.
        width = height;
        height = tmp;
        // 调用二维码解码管理器解析二维码
        String text = new ZbarManager().decode(rotatedData, width, height, true,
                        activity.getCropLeft(), activity.getCropTop(),activity.getCropWidth(), activity.getCropHeight());
        // A null result counts as a failed decode.
        if(null != text){
            if (activity.isDecodePaused()){
                // Builds the thumbnail from the same rotated bytes and crop rectangle; the final
                // false means no horizontal flip.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width,
                        height,activity.getCropLeft(), activity.getCropTop(), activity.getCropWidth(),
                        activity.getCropHeight(), false);
                int[] pixels = source.renderThumbnail();
                int w = source.getThumbnailWidth();
                int h = source.getThumbnailHeight();
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);

                try {
                    String sdcardPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    String filePath = sdcardPath + "/Qrcode/";
                    File path = new File(filePath);
                    // Creates the folder if it is missing and replaces any earlier image, so only
                    // the latest snapshot is kept.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(filePath + "Qrcode.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 成功返回解码结果
            if (activity.getScanHandler() !=null){
                // Nothing is sent when the activity has no scan handler.
                Message message = new Message();
                message.obj = text;
                message.what = 2;
                activity.getScanHandler().sendMessage(message);
            }
        }else{
            /** 失败返回时给Zbar预览方法发送decode_failed消息，就是保证连续的处理预览数据 */
            if (activity.getScanHandler() !=null){
                activity.getScanHandler().sendEmptyMessage(3);
            }
        }
    }

}
