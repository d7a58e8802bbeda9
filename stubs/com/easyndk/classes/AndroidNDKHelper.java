package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for EasyNDK's AndroidNDKHelper, the bridge between the Lua side and Java. It holds the
 * receiver; the native side's call into Java is receiveNativeCall, which invokes
 * receiver.&lt;method&gt;(JSONObject) and returns its String result. SendMessage hands a Lua
 * string to the native side: here every string is kept in order for the host to read.
 */
public class AndroidNDKHelper {
    private static final String TAG = "AndroidNDKHelper";

    private static Object sReceiver;
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public static void SetNDKReciever(Object receiver) {
        sReceiver = receiver;
    }

    public static void SendMessage(String luaString) {
        Log.d(TAG, "SendMessage: " + luaString);
        sentMessages.add(luaString);
    }

    /** The native side calls receiver.method(params); a void method answers null. */
    public static String receiveNativeCall(String method, JSONObject params) throws Exception {
        Method m = sReceiver.getClass().getMethod(method, JSONObject.class);
        Object result = m.invoke(sReceiver, params);
        return result == null ? null : result.toString();
    }
}
