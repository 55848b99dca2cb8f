/*
 * A thread with its own looper that hosts the DecodeHandler. run prepares the looper, creates the
 * handler and releases a one-count latch before it starts looping. getHandler waits on that latch,
 * so a caller blocks until the handler exists. If the wait is interrupted, the interrupt is
 * swallowed and the field's current value is returned.
 */
package com.lanlevan.sphere.ui.live.watch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 解码处理线程
 */
final class DecodeThread extends Thread {

    /**
     * 二维码扫描界面
     */
    ActivityScanner activity = null;

    /**
     * 处理器
     */
    private Handler handler;

    /**
     * 同步器
     */
    private final CountDownLatch readyLatch;

    /**
     * 构造方法
     */
    DecodeThread(ActivityScanner activity) {
        this.activity = activity;
        this.readyLatch = new CountDownLatch(1);
    }

    /**
     * 获取Handler
     */
    Handler getHandler() {
        try {
            // 等待解码Handler创建完成
            readyLatch.await();
        } catch (InterruptedException ie) {
            // 忽略中断
        }
        return handler;
    }

    /**
     * 重写run方法
     */
    @Override
    public void run() {
        // 初始化looper并且创建Handler来处理事件循环
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // 唤醒等待的线程
        readyLatch.countDown();
        Looper.loop();
    }

}
