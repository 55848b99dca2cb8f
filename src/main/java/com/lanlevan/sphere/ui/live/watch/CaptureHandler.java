/*
 * Drives the scan loop on the thread that creates it by exchanging messages with a DecodeThread.
 * The constructor starts the decode thread and the camera preview, then moves from SUCCESS to
 * PREVIEW, requesting the first frame and autofocus. A failed decode asks for another frame, and a
 * successful one passes the text to ActivityScanner.onScanResult. stopScanning sets DONE, stops
 * the preview and drops pending messages.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.os.Handler;
import android.os.Message;

import com.zbar.lib.camera.CameraManager;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureHandler extends Handler {

    /** 解码处理线程 */
    DecodeThread decodeThread = null;

    /** 二维码扫描界面 */
    ActivityScanner activity = null;
    /** 状态枚举类 */
    private enum ScanState {
        PREVIEW, SUCCESS, DONE
    }

    /** 当前状态 */
    private ScanState state;

    /**
     * 构造方法
     */
    public CaptureHandler(ActivityScanner activity) {
        this.activity = activity;
        // 启动解码处理线程
        decodeThread = new DecodeThread(this.activity);
        decodeThread.start();

        // Starting in SUCCESS lets restartPreview pass its state check and issue the first
        // requests.
        state = ScanState.SUCCESS;
        CameraManager.get().startPreview();

        this.restartPreview();
    }

    /**
     * 重写消息处理方法
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 启动自动对焦
            case 0:
                // 当前处于预览模式
                if (state == ScanState.PREVIEW) {
                    // 请求自动对焦
                    CameraManager.get().requestAutoFocus(this, 0);
                }
                break;
            case 1:
                this.restartPreview();
                break;
            // 解码成功
            case 2:
                // Leaving PREVIEW here makes later autofocus messages do nothing until
                // restartPreview runs again.
                state = ScanState.SUCCESS;
                activity.onScanResult((String) message.obj);
                break;
            // 解码失败
            case 3:
                // 预览中
                state = ScanState.PREVIEW;
                // Asks for the next preview frame for the decode thread, which keeps the loop
                // running until a decode succeeds.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 4);
                break;
        }
    }

    /**
     * 停止扫描并且移除消息
     */
    public void stopScanning() {
        // DONE stops autofocus from repeating and turns restartPreview into a no-op.
        state = ScanState.DONE;
        CameraManager.get().stopPreview();
        this.removeMessages(2);
        this.removeMessages(3);
        this.removeMessages(4);
        this.removeMessages(0);
    }

    /**
     * 重新预览
     */
    private void restartPreview() {
        // Acts only from SUCCESS, so a call while already previewing does not issue duplicate
        // frame requests.
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            // 向解码线程发送解码指令
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 4);
            CameraManager.get().requestAutoFocus(this, 0);
        }
    }
}
