/*
 * Converts a decimal coordinate to a "degrees/1,minutes/1,seconds/1" rational string and parses
 * such strings back to a float. Both directions truncate minutes and seconds to whole numbers, so
 * a round trip loses sub-second precision.
 */
package com.lanlevan.sphere.libs;

public class UserSession {

    //18.046876666666665
    public static String toGpsString(double latitude) {
        int degrees = (int) latitude; //18
        // Trace for 18.046876666666665: degrees is 18, and the fraction times 60 is about 2.81, so
        // minutes is 2. That fraction times 60 is about 48.76, so seconds is 48 and the result is
        // "18/1,2/1,48/1". For negative input the minute and second signs are dropped, and only
        // degrees carries the sign.
        int minutes = (int) ((latitude % 1) * 60);
        String tMinutes = String.valueOf(minutes < 0 ? minutes * -1 : minutes);
        double miao = (latitude % 1) * 60;
        int sec = (int) (miao % 1 * 60);
        String tSec = String.valueOf(sec < 0 ? sec * -1 : sec);
        return degrees + "/1," + tMinutes + "/1," + tSec + "/1";
    }

    //18/1,2/1,688036/33
    public static float fromGpsString(String latitude) {
        float degrees = 0;
        String[] fens = latitude.split(",");
        String[] geXianL = fens[0].split("/");
        String geXian = geXianL[0].trim();
        String geXianZ = geXianL[1].trim();
        // Each part is its numerator over its denominator, truncated to a whole number, so
        // "688036/33" is about 20849.6 and becomes 20849. Fewer than three comma-separated parts,
        // or a part without "/", throws an index exception.
        degrees = (int) (Float.parseFloat(geXian) / Float.parseFloat(geXianZ));
        String[] fenL = fens[1].split("/");
        String fen = fenL[0].trim();
        String fenZ = fenL[1].trim();
        float fenFloat = (int) (Float.parseFloat(fen) / Float.parseFloat(fenZ));
        String[] miaoL = fens[2].split("/");
        String miao = miaoL[0].trim();
        String miaoZ = miaoL[1].trim();
        float miaoFloat = (int) (Float.parseFloat(miao) / Float.parseFloat(miaoZ));
        // Minutes and seconds take the sign of the degrees, so "-18/1,30/1,0/1" gives -18 - 0.5 =
        // -18.5. A degrees part of 0 counts as positive.
        float sign = degrees < 0 ? -1 : 1;
        degrees += sign * (fenFloat / 60);
        degrees += sign * ((miaoFloat / 60) / 60);
        return degrees;
    }
}
