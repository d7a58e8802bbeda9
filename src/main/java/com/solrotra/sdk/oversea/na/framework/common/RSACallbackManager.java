/*
 * Process-wide holder for one callback manager that routes activity results to callbacks
 * registered by request code. Callers register a callback, then forward onActivityResult here, and
 * that call is delegated to the held manager.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * 第三方平台回调管理器
 */
public class RSACallbackManager {

    private final RSICallbackManager mCallbackManager;
    private static RSACallbackManager mInstance = null;

    private RSACallbackManager() {
        mCallbackManager = RSICallbackManager.Factory.create();
    }

    public static RSACallbackManager getInstance() {
        // Locking on the class lets only one instance be created when threads race on the first
        // call; every call takes the lock, not only the first.
        synchronized (RSACallbackManager.class) {
            if (mInstance == null)
                mInstance = new RSACallbackManager();
            return mInstance;
        }
    }


    public void registerCallbackImpl(
            int requestCode,
            RSCallbackManagerImpl.Callback callback

    ) {
        if (mCallbackManager instanceof RSCallbackManagerImpl) {
            RSCallbackManagerImpl impl = (RSCallbackManagerImpl) mCallbackManager;
            impl.registerCallback(requestCode, callback);
        } else {
            throw new IllegalStateException("Unexpected CallbackManager, " +
                    "please use the provided Factory.");
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
