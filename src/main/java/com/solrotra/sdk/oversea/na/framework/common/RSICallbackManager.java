package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * 第三方平台回调管理接口
 */
public interface RSICallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);


    class Factory {

        /**
         * Creates a new callback manager.
         *
         * @return the newly created callback manager.
         */
        public static RSICallbackManager create() {
            return new RSCallbackManagerImpl();
        }
    }
}
