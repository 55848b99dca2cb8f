package com.player.util;

import android.content.Context;

/**
 * Looks up resources by name, so library code needs no R class of the app.
 */
public class ResourceUtil {

    /**
     * Returns 0 when the package has no raw resource of this name.
     */
    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
