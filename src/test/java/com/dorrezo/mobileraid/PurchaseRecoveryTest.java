package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.StubBillingService;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 8: a purchase left undelivered is kept across a restart, delivered after init, and reported after login. */
public class PurchaseRecoveryTest extends PayJobTest {

    @Override
    protected StubBillingService store() {
        return new PaidStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void queuedPurchaseIsDeliveredAfterTheNextStartAndReportedAfterLogin() throws Exception {
        PaidStore store = (PaidStore) game.store;
        loggedIn();
        backend.receiptRejections = 1;
        assertEquals(List.of(), pay());
        BackendServer.Order order = backend.orders.values().iterator().next();

        // the player closes the game; its process ends, and with it the retry it had planned
        game.controller.pause().stop().destroy();
        game.settle();
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        RastarSDKCore.getInstance().isInitSuccess = false;
        RastarSDKCore.getInstance().hadLogin = false;

        store.inventoryError = true; // only the game's own queue still knows the purchase
        game.launch();
        game.wait(5000);
        assertTrue(order.paid);
        assertEquals(1, store.consumed.size());

        game.call("sdkLogin", "{}");
        game.wait(10000);
        assertTrue(AppsFlyerLib.trackedEvents.toString(), AppsFlyerLib.trackedEvents.contains("af_purchase"));
        assertTrue(AppEventsLogger.loggedEvents.contains("fb_mobile_purchase"));
    }
}
