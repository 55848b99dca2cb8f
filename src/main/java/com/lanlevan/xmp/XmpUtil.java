/*
 * Stamps XMP metadata into a JPEG through a native library loaded with the class, taking the
 * capture time and pixel size from the file's EXIF tags. A separate helper serializes name/value
 * pairs as flat XML elements.
 */
package com.lanlevan.xmp;

import android.media.ExifInterface;
import android.util.Xml;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class XmpUtil {
    private static final String TAG = XmpUtil.class.getSimpleName();

    static {
        System.loadLibrary("XmpForJPEG");
    }

    public static native int addXmpToJPEG(String jpegFilePath, int width, int height, String DateTime);

    /**
     * @param path JPEG path
     */
    public static int addXmpToJPEG(String path) {
        // This stays 0 when anything below throws; for example, a missing width or height tag
        // makes Integer.valueOf fail. Otherwise it holds the native call's return value.
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            String DateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);

            Calendar cal = Calendar.getInstance();
            if (DateTime != null) {
                // EXIF stores DateTime as yyyy:MM:dd HH:mm:ss, so the fixed offsets 0-4, 5-7,
                // 8-10, 11-13, 14-16 and 17-19 pick out each field. Milliseconds keep the current
                // time's value, because set() does not touch them.
                cal.set(Integer.parseInt(DateTime.substring(0, 4)), //year
                        Integer.parseInt(DateTime.substring(5, 7)) - 1, //month, Calendar months are zero-based
                        Integer.parseInt(DateTime.substring(8, 10)), //day
                        Integer.parseInt(DateTime.substring(11, 13)), //hour
                        Integer.parseInt(DateTime.substring(14, 16)), //minute
                        Integer.parseInt(DateTime.substring(17, 19))); //second
            } else {
                cal.setTime(new Date());
            }
            // The calendar holds local time, and formatting in UTC converts it before the literal
            // Z is appended.
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String xmpDateTime = dateFmt.format(cal.getTime());


            int width = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            int height = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

            result = XmpUtil.addXmpToJPEG(path, width, height, xmpDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Writes one element per index with no root element or document declaration. For example,
     * names {a,b} with values {1,2} give <a>1</a><b>2</b>. A shorter value array throws, and the
     * error is rethrown as a RuntimeException.
     */
    public static String createXmpXml(String[] name, String[] value) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            int length = name.length;
            for (int i = 0; i < length; i++) {
                serializer.startTag(null, name[i]);
                serializer.text(value[i]);
                serializer.endTag(null, name[i]);
            }
            serializer.flush();
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
