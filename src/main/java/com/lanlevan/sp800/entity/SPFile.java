/*
 * Binds a LIST XML document of ALLFile groups and flattens it into File records. From each
 * record's device fields it derives HTTP, thumbnail and screennail URLs, unsigned sizes and epoch
 * timestamps.
 */
package com.lanlevan.sp800.entity;

import com.lanlevan.sp800.protocol.NetworkCommands;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class SPFile {

    /**
     * Optional, so a LIST with no ALLFile leaves this null and getFiles returns an empty list.
     */
    @ElementList(name = "ALLFile", required = false, inline = true)
    private List<FileGroup> allFiles;

    /**
     * Keeps the first File of each group, in document order; a group whose File list is empty or
     * absent fails with an exception.
     */
    public List<File> getFiles() {
        List<File> files = new ArrayList<File>();
        if(allFiles != null) {
            for(int i = 0; i < allFiles.size(); i++) {
                files.add(allFiles.get(i).files.get(0));
            }
        }
        return files;
    }

    @Root(name = "ALLFile")
    private static class FileGroup {
        @ElementList(name = "File", required = false, inline = true)
        private List<File> files;
    }

    /**
     * One file entry; all six device elements are required when parsing, while httpFpath and
     * thumbUrl are optional.
     */
    @Root(name = "File")
    public static class File implements Serializable {

        private static final long serialVersionUID = 4889611829229445338L;

        @Element(name = "NAME", required = true)
        protected String name;

        @Element(name = "FPATH", required = true)
        protected String fpath;

        /**
         * The defaults of "0" and 0 stand when a File is built in code without parsing.
         */
        @Element(name = "SIZE", required = true)
        protected String size = "0";

        @Element(name = "TIMECODE", required = true)
        protected String timeCode = "0";

        @Element(name = "TIME", required = true)
        protected String time;

        @Element(name = "ATTR", required = true)
        protected int attr = 0;

        /**
         * Optional and settable, but getHttpFpath and getThumbUrl compute their results from fpath
         * instead of returning these fields.
         */
        @Element(required = false)
        protected String httpFpath;

        @Element(required = false)
        protected String thumbUrl;

        /**
         * Used by getTimeStamp; TIME text must follow this year/month/day hour:minute:second
         * pattern to parse.
         */
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Backslashes become slashes and A: becomes the base URL minus /?custom=1; a null path
         * gives an empty string, so the thumbnail and screennail URLs then begin with the query.
         */
        public String getHttpFpath() {
            if (fpath != null) {
                return fpath.replace('\\', '/').replaceAll("A:", NetworkCommands.CUSTOM_BASE_URL.replace("/?custom=1", ""));
            } else {
                return "";
            }
        }

        /**
         * Throws NumberFormatException if SIZE is not a decimal long. Example: -1 becomes
         * 4294967296 - 1 = 4294967295, and -2147483648 becomes 2147483648; non-negative values
         * pass through unchanged.
         */
        public String getSize() {
            long size = Long.parseLong(this.size);
            // The device reports sizes as signed 32-bit values; convert back to unsigned
            if (size < 0) {
                size = 4294967296L - Math.abs(size);
            }
            return String.valueOf(size);
        }

        /**
         * Returns the raw SIZE text, with no parsing or sign correction.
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
         * Parses TIME in the JVM default time zone and returns milliseconds since the epoch;
         * unparseable text is logged and yields 0.
         */
        public long getTimeStamp() {
            long timeStamp = 0L;
            try {
                Date d = dateFormat.parse(getTime());
                timeStamp = d.getTime();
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
         * cmd=4001 matches NetworkCommands.COMMAND_4001; the screennail below uses 4002.
         */
        public String getThumbUrl() {
            return getHttpFpath() + "?custom=1&cmd=4001";
        }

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

        /**
         * Calls getThumbUrl, so the output shows the derived URL rather than the thumbUrl field.
         */
        @Override
        public String toString() {
            return getClass().getName() + "@" + Integer.toHexString(hashCode()) +
                    "--->{" +
                    "[Name :" + name + "  ]," +
                    "[Fpath : " + fpath + "]," +
                    "[Size : " + size + "]," +
                    "[TimeCode : " + timeCode + "]," +
                    "[Time : " + time + "]," +
                    "[Attr : " + attr + "]," +
                    "[ThumbUrl : " + getThumbUrl() + "]" +
                    "}";
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
    }
}
