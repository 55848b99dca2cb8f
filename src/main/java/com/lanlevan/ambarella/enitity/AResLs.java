/*
 * Turns the listing reply, a list of maps from file name to a packed info string, into FileInfo
 * objects. getFiles parses each value into a size and a creation date.
 */
package com.lanlevan.ambarella.enitity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AResLs extends AResBase {

    public ArrayList<Map<String, String>> listing;

    // 每项的值由 "|" 分成两段：以 "bytes" 结尾的大小和创建日期
    public List<FileInfo> getFiles() {

        // A null listing yields an empty list, never null.
        List<FileInfo> files = new ArrayList<>();

        if (null != listing) {
            String name;
            for (Map<String, String> listItem : listing) {
                // Every key of every map becomes one file, so a map may describe several files.
                for (String key : listItem.keySet()) {
                    name = key;
                    String[] info = listItem.get(name).split("\\|");
                    // Values that do not split into exactly two parts are skipped.
                    if (info.length == 2) {
                        String createDate = "";
                        long size = 0;
                        // Part order does not matter; if both parts end with "bytes", the later
                        // one wins and createDate stays empty.
                        for (String pInfo : info) {
                            if (pInfo.endsWith("bytes")) {
                                // Takes the number before the first space, e.g. "2048 bytes" gives
                                // 2048; a non-numeric token throws NumberFormatException.
                                size = Long.parseLong(pInfo.split(" ")[0]);
                            } else {
                                createDate = pInfo;
                            }
                        }
                        files.add(new FileInfo(name, createDate, size));
                    }
                }
            }
        }
        return files;
    }


    public static class FileInfo {
        private String fileName;
        /**
         * getFiles never sets this, so it stays null until setFilePath is called.
         */
        private String filePath;
        private String createDate;
        private long size;

        public FileInfo(String fileName, String createDate, long size) {
            this.fileName = fileName;
            this.createDate = createDate;
            this.size = size;
        }

        public String getFileName() {
            return fileName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public long getSize() {
            return size;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
