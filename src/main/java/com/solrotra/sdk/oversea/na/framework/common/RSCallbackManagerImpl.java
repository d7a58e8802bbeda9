package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台回调管理实现：按请求码把 onActivityResult 分发给注册的回调
 */
public class RSCallbackManagerImpl implements RSICallbackManager {

    /**
     * 请求码起始值，RequestCodeOffset 在此基础上偏移
     */
    private static final int REQUEST_CODE_BASE = 0xa1e0;

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * A later registration for the same request code replaces the earlier one.
     */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * @return what the registered callback returns, or false when none is registered
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            return callback.onActivityResult(resultCode, data);
        }
        return false;
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        GGIabBilling(0); // Google Play 支付

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return REQUEST_CODE_BASE + offset;
        }
    }
}
