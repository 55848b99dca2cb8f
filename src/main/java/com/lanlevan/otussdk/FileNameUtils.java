/*
 * Extracts the last segment of a URL or path string.
 */
package com.lanlevan.otussdk;

import android.text.TextUtils;

import java.io.File;

class FileNameUtils
{
    /**
     * 获取文件全名
     */
    public static String getFileName(String url)
    {
        if (url == null || TextUtils.isEmpty(url))
        {
            return null;
        }
        // When no separator is present, lastIndexOf gives -1 and the whole string is returned.
        String tmp = url.substring(url.lastIndexOf(File.separator) + 1);

        return tmp;
    }
}
