/*
 * Reads a "LIST" reply made of ALLFile wrappers, each holding File entries, and flattens it into
 * one list of File records. Each File turns the device path into HTTP URLs for the file, its
 * thumbnail and its screennail. It also reads the size text as an unsigned value and parses the
 * TIME text into epoch milliseconds.
 */
package com.lanlevan.novatek.entity;

import com.lanlevan.novatek.protocol.NovatekCommands;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class SPFile {
    /**
     * required=false lets a LIST with no ALLFile elements deserialize, and then this field stays
     * null.
     */
    @ElementList(name = "ALLFile", required = false, inline = true)
    private List<AllFileList> allFileWrappers;


    /**
     * Takes only the first File of each wrapper, so every wrapper must hold at least one File.
     * With no wrappers the result is an empty list.
     */
    public List<File> getFiles() {
        List<File> fileList = new ArrayList<File>();
        if (allFileWrappers != null) {
            for (int i = 0; i < allFileWrappers.size(); i++) {
                fileList.add(allFileWrappers.get(i).files.get(0));
            }
        }
        return fileList;
    }

    @Root(name = "File")
    public static class File implements Serializable {
        private static final long serialVersionUID = 4889611829229445338L;

        @Element(name = "NAME")
        protected String name;
        @Element(name = "FPATH")
        protected String fpath;
        @Element(name = "SIZE")
        protected String size = "0";
        @Element(name = "TIMECODE")
        protected String timeCode = "0";
        @Element(name = "ATTR")
        protected int attr = 0;
        @Element(name = "TIME")
        protected String time;
        @Element(required = false)
        protected String httpFpath;
        @Element(required = false)
        protected String thumbUrl;
        /**
         * The pattern must match the device's TIME text: year/month/day, then 24-hour time with
         * seconds. Each File keeps its own formatter.
         */
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Example: FPATH "A:\DCIM\CLIP.MOV" becomes BASE_URL minus "/?custom=1", followed by
         * "/DCIM/CLIP.MOV". A null fpath yields "".
         */
        public String getHttpFpath() {
            return fpath != null ? fpath.replace('\\', '/').replaceAll("A:", NovatekCommands.BASE_URL.replace("/?custom=1", "")) : "";
        }

        /**
         * A negative SIZE is read as a wrapped 32-bit count, so "-1" gives 4294967296 - 1 =
         * 4294967295. Non-numeric text throws NumberFormatException.
         */
        public String getSize() {
            long lSize = Long.parseLong(size);

            if (lSize < 0)
                lSize = 4294967296L - (Math.abs(lSize));
            return String.valueOf(lSize);
        }

        /**
         * Returns the raw SIZE text, so a negative value stays negative here.
         */
        public String getSizeWithoutParse() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getTimeCode() {
            return timeCode;
        }

        public void setTimeCode(String timeCode) {
            this.timeCode = timeCode;
        }

        /**
         * On a ParseException the stack trace is printed and 0 is returned, so callers must read 0
         * as "no time".
         */
        public long getTimeStamp() {
            long timeStamp = 0;
            try {
                timeStamp = dateFormat.parse(getTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeStamp;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getAttr() {
            return attr;
        }

        public void setAttr(int attr) {
            this.attr = attr;
        }

        /**
         * Appends cmd=4001 to the file URL. With a null fpath the result is only the query string.
         */
        public String getThumbUrl() {
            return getHttpFpath() + "?custom=1&cmd=4001";
        }

        /**
         * Same file URL as getThumbUrl, but with cmd=4002.
         */
        public String getScreenNail() {
            return getHttpFpath() + "?custom=1&cmd=4002";
        }


        public String getFpath() {
            return fpath;
        }

        public void setFpath(String fpath) {
            this.fpath = fpath;
        }

        public void setHttpFpath(String httpFpath) {
            this.httpFpath = httpFpath;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public String toString() {
            return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "--->" + "{"
                    + "[Name :" + name + "  ],"
                    + "[Fpath : " + fpath + "],"
                    + "[Size : " + size + "],"
                    + "[TimeCode : " + timeCode + "],"
                    + "[Time : " + time + "],"
                    + "[Attr : " + attr + "],"
                    + "[ThumbUrl : " + getThumbUrl()
                    + "]" + "}";
        }
    }

    /**
     * Matches each ALLFile element; getFiles reads only the first entry of its list.
     */
    @Root(name = "ALLFile")
    private static class AllFileList {
        @ElementList(name = "File", required = false, inline = true)
        private List<File> files;
    }
}
