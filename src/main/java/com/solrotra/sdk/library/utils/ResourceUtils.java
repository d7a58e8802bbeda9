/*
 * Finds resource ids by name in the context's own package, reads string resources that way and
 * reports the context's current orientation.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Resources looked up by name in the app package.
 */
public class ResourceUtils {

    private ResourceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type.
     */
    public static int getResourcesIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * An unknown name yields id 0, and getString(0) throws Resources.NotFoundException rather than
     * returning null.
     */
    public static String getStringByName(String name, Context context) {
        return context.getString(getResourcesIdByName(name, "string", context));
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
