package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine itself is not rebuilt): a plain
 * Activity that binds Google Play's billing service, as the game's engine build does, and hands it
 * out through getInAppBillingService() (null while no store is bound).
 */
public class Cocos2dxActivity extends Activity {
    private IInAppBillingService mBillingService;

    private final ServiceConnection mBillingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBillingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBillingService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, mBillingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(mBillingConnection);
        super.onDestroy();
    }

    public IInAppBillingService getInAppBillingService() {
        return mBillingService;
    }
}
