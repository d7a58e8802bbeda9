/*
 * Thin static wrappers read and write string, boolean, int and long values in one private
 * SharedPreferences file named by SDKConstants.DATA_PREF. Each call fetches the preferences from
 * the given context, so this class holds no state and callers pass a context every time. Setters
 * write through an editor and apply; getters return the supplied default when the key is missing.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

public class SharedPreferencesUtils {
    /**
     * 保存字符串信息
     */
    public static void setStringData(Context context, String key, String value) {
        // MODE_PRIVATE keeps the file readable only by this app. Every method opens the same file
        // name, so all keys share one namespace.
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value, but a crash before the write may lose it.
        ed.apply();
    }

    /**
     * 获取存储字符串
     *
     * @param dValue 对应的默认值
     */
    public static String getStringData(Context context, String key, String dValue) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        // Returns dValue when the key is absent; if the key holds a non-string value,
        // SharedPreferences throws ClassCastException.
        return settings.getString(key, dValue);
    }

    /**
     * 保存Boolean信息
     */
    public static void setBooleanData(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    /**
     * 获取Boolean信息
     *
     * @param dValue 对应的默认值
     */
    public static boolean getBooleanData(Context context, String key, boolean dValue) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        // Same default and type rule as getStringData, applied to booleans.
        return settings.getBoolean(key, dValue);
    }

    /**
     * 保存int类型信息
     */
    public static void setIntData(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putInt(key, value);
        ed.apply();
    }

    /**
     * 获取int类型的值
     *
     * @param dValue 对应的默认值
     */
    public static int getIntData(Context context, String key, int dValue) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        // A value stored with setLongData cannot be read here; the stored type must match the
        // getter.
        return settings.getInt(key, dValue);
    }

    /**
     * 保存long类型信息
     */
    public static void setLongData(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong(key, value);
        ed.apply();
    }

    /**
     * 获取long类型的值
     *
     * @param dValue 对应的默认值
     */
    public static long getLongData(Context context, String key, long dValue) {
        SharedPreferences settings = context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
        return settings.getLong(key, dValue);
    }
}
