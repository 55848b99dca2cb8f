/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files through one shared
 * MessageDigest created when the class loads. Methods feeding it are synchronized because update
 * and digest must run as a pair on that single instance, and digest() resets it for the next call.
 */
package com.player.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * utlity of md5
 */
public class Md5Util {
	
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            
        }
    }

    /**
     * Maps the whole file read-only and digests it in one update.
     */
    public static synchronized String md5File(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
            file.length());
        digest.update(byteBuffer);
        in.close();
        return toHex(digest.digest());
    }

    /**
     * Uses the platform default charset, so identical text can hash differently where defaults
     * differ.
     */
    public static String md5(String str) {
        return md5(str.getBytes());
    }

    public static synchronized String md5(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        int last = offset + length;
        for (int i = offset; i < last; i++)
            appendHexByte(bytes[i], sb);
        return sb.toString();
    }

    private static void appendHexByte(byte ib, StringBuffer sb) {
        // Masking after promotion to int discards sign extension, so byte 0xAB (−85) yields 'a'
        // then 'b'.
        char c0 = hexDigits[(ib & 0xf0) >> 4];
        char c1 = hexDigits[ib & 0xf];
        sb.append(c0);
        sb.append(c1);
    }

    /**
     * Comparison is case-sensitive, so md5 must be lowercase hex to match.
     */
    public static boolean equalsMd5(String str, String md5) {
        String genMd5 = md5(str);
        return genMd5.equals(md5);
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String md5FilePath(String path) {
        File file = new File(path);
        String md5 = null;
        try {
            md5 = md5File(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
