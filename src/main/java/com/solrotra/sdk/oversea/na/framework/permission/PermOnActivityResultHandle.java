/*
 * Registry that maps request codes to callbacks for screens started for a result. A dialog
 * registers a callback under its code, and handleMethod is then called with a returned request
 * code to reach it. Registering again under the same code replaces the older callback.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import java.util.HashMap;
import java.util.Iterator;

public class PermOnActivityResultHandle {
    private static PermOnActivityResultHandle instance;
    private HashMap<Integer, PermOnActivityResultCallback> callbackQueue;

    public interface PermOnActivityResultCallback {
        void onResult(int reqCode);
    }

    private PermOnActivityResultHandle() {
        callbackQueue = new HashMap<>();
    }

    private static PermOnActivityResultHandle create() {
        synchronized (PermOnActivityResultHandle.class) {
            if(instance == null) {
                instance = new PermOnActivityResultHandle();
            }
            return instance;
        }
    }

    public static PermOnActivityResultHandle getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Calls the callback stored under requestCode, and does nothing when the code has no entry.
     */
    public void handleMethod(int requestCode){
        Iterator iter = callbackQueue.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object key = entry.getKey();
            PermOnActivityResultCallback callback = (PermOnActivityResultCallback) entry.getValue();
            if (key.equals(requestCode) && callback != null) {
                callback.onResult(requestCode);
            }
        }
    }

    /**
     * Null callbacks are ignored, so an existing entry for reqCode is neither replaced nor removed
     * in that case. Break follows remove so the iterator is not advanced over a map changed
     * outside it.
     */
    public void registerCallback(int reqCode, PermOnActivityResultCallback callback) {
        if (callback != null) {
            Iterator iter = callbackQueue.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) iter.next();
                Object key = entry.getKey();
                if (key.equals(reqCode)) {
                    callbackQueue.remove(reqCode);
                    break;
                }
            }
            callbackQueue.put(reqCode, callback);
        }
    }

    /**
     * Removes by code only, and the callback argument is not compared.
     */
    public void unregisterCallback(int reqCode, PermOnActivityResultCallback callback) {
        Iterator iter = callbackQueue.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object key = entry.getKey();
            if (key.equals(reqCode)) {
                callbackQueue.remove(reqCode);
                return;
            }
        }
    }

    /**
     * Drops the map and the singleton; the next getInstance builds a fresh one.
     */
    public void dispose() {
        callbackQueue = null;
        instance = null;
    }
}
