package com.lanlevan.ambarella;

import com.lanlevan.ambarella.utils.LogUtil;

import java.io.File;

/**
 * Callbacks for a single download; the defaults only log.
 */
public abstract class FileDownloadListener {

    /**
     * 下载进度监听
     *
     * @param fileName     下载的文件名称
     * @param downloadSize 下载数据大小, offset/sum 表示下载进度
     * @param sumSize      下载文件总大小
     * @param percent      已下载大小百分比
     */
    protected void onProgress(String fileName, long downloadSize, long sumSize, int percent) {
        LogUtil.i("download progress:" + fileName + ",written:" + downloadSize + ",total:" + sumSize + ",progress:" + percent);
    }

    /**
     * 下载成功
     *
     * @param file 已下载的文件
     */
    protected void onSuccess(File file) {
        LogUtil.i("download " + file.getAbsolutePath() + " success!");
    }

    /**
     * 下载失败
     *
     */
    protected void onFailure() {

    }

    /**
     * 下载结束
     *
     */
    protected void onFinish(String fileName) {
        LogUtil.i("download " + fileName + " finish!");
    }
}
