/*
 * Default download hooks that only write log lines under one tag; subclasses override the ones
 * they need.
 */
package com.lanlevan.otussdk;

import java.io.File;

public abstract class AbstractDownloadListener
{
    private static final String TAG = "FileDownloadListener";

    protected void onSuccess(File file)
    {
        Logger.log(TAG, "download " + file.getAbsolutePath() + " success!");
    }

    protected void onError(String name,Throwable e)
    {
        // Only the exception message is logged; the file name is left out.
        Logger.log(TAG, e.getMessage());
    }

    protected void onProgress(String name,long written, long total, int progress)
    {
        Logger.log(TAG, "download progress:"+name+",written:"+written+",total:"+total+",progress:"+progress);
    }

    protected void onFinish(String name)
    {
        Logger.log(TAG, "download " + name + " finish!");
    }
}
