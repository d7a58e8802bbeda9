/*
 * Reports the device's screen width, height and orientation from the application context held by
 * Utils, so Utils.init must have run before any method here. Width and height each come from a
 * fresh getScreenSize call on a new Point.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size (real size, decorations included) and orientation.
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    public static boolean isLandscape() {
        return Utils.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each call builds a new Point, so a rotation between getScreenWidth and getScreenHeight can
     * pair values from two orientations.
     */
    private static Point getScreenSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the size falls back to the resources' DisplayMetrics, which can
        // differ from the real display size.
        if (wm == null) {
            point.x = Utils.getContext().getResources().getDisplayMetrics().widthPixels;
            point.y = Utils.getContext().getResources().getDisplayMetrics().heightPixels;
        } else {
            // getRealSize fills point in place with the full display size.
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}
