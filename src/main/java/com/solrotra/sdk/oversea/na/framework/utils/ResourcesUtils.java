package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name, so SDK code needs no R class. Returns 0 when no
 * resource has that name.
 */
public class ResourcesUtils {

    public static int getResourcesID(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name, Context context) {
        return getResourcesID(name, "layout", context);
    }

    public static int getID(String name, Context context) {
        return getResourcesID(name, "id", context);
    }

    public static int getStringID(String name, Context context) {
        return getResourcesID(name, "string", context);
    }

    public static int getDrawableID(String name, Context context) {
        return getResourcesID(name, "drawable", context);
    }

    public static int getColorID(String name, Context context) {
        return getResourcesID(name, "color", context);
    }

    public static int getStyleID(String name, Context context) {
        return getResourcesID(name, "style", context);
    }
}
