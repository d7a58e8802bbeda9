package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 悬浮窗类型选择
 */
public class SmartFloatUtil {

    /**
     * The window type a float window on this context gets. On an Activity it is an application
     * window (LAST_APPLICATION_WINDOW), which needs no permission; any other context only has
     * system windows, TYPE_PHONE, which need the draw-over-other-apps permission from 6.0.
     */
    public static int askType(Context context) {
        if (context instanceof Activity) {
            return WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
