/*
 * Sorts files into video and image by the lowercased end of their name, and checks that an image
 * has the 2:1 shape of a 360 panorama.
 */
package com.lanlevan.sphere.libs;

import java.util.Locale;

/**
 * Media kinds by file name extension.
 */
public class FileTypeUtils {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mov", ".avi", ".mkv", ".3gp", ".ts"};
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".webp", ".dng"};

    public static boolean isVideo(String name) {
        return endsWithAny(name, VIDEO_EXTENSIONS);
    }

    public static boolean isImage(String name) {
        return endsWithAny(name, IMAGE_EXTENSIONS);
    }

    /**
     * A 360 panorama: an image twice as wide as it is high.
     */
    public static boolean isValidImage(String path, int width, int height) {
        // The height check matters: with a zero height, a 0×0 image would pass width == height *
        // 2. A 4000×2000 .jpg passes and a 4000×3000 one fails.
        return isImage(path) && height > 0 && width == height * 2;
    }

    private static boolean endsWithAny(String name, String[] extensions) {
        if (name == null) {
            return false;
        }
        // Locale.US makes the lowercasing the same under any device locale, so "PHOTO.JPG" always
        // becomes "photo.jpg".
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            // Matching includes the dot, so "clip.MOV" is a video but a name that merely ends in
            // "mov" is not.
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
