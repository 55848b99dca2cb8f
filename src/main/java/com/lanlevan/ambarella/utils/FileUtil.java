/*
 * Strips the directories from a slash path: "a/b/c.mp4" gives "c.mp4".
 */
package com.lanlevan.ambarella.utils;

public class FileUtil {

    /**
     * 获取文件全名：最后一个 '/' 之后的部分
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
