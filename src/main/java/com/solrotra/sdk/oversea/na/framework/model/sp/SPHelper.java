package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.library.utils.Utils;

/**
 * SharedPreferences file of the given name (MODE_PRIVATE), so other code may open the same file
 * directly. Needs Utils.init first.
 */
public class SPHelper {

    private SharedPreferences sp;

    public SPHelper(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * @return the stored value, or "" when the key is absent
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }
}
