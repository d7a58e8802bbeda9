package com.dorrezo.mobileraid;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;

import org.junit.After;
import org.junit.Before;

import java.util.List;

/** Base of the pay tests (jobs 7, 8 and 17): a fresh process, helpers. */
public abstract class PayJobTest extends JobTest {
    static final String PAY_RES = "RECHARGE_BASE.shareRechargeObj():onSDKPayRes(";

    @Before
    public void newProcess() {
        RastarSDKCore.getInstance().hadLogin = false; // SDK statics outlive Robolectric's reset
        game.newMessages();
        AppsFlyerLib.trackedEvents.clear();
        AppEventsLogger.loggedEvents.clear();
    }

    /** The game closes at the end, as its process would, so that the next method starts anew. */
    @After
    public void closeGame() {
        if (game.controller != null) {
            game.controller.pause().stop().destroy();
        }
    }

    protected void loggedIn() throws Exception {
        start();
        game.call("sdkLogin", "{}");
        game.newMessages();
    }

    /** The game's recharge call for 300 Gems at 4.99; returns the Lua strings it led to. */
    protected List<String> pay() throws Exception {
        game.call("sdkCallRecharge", "{\"itemName\":\"300 Gems\",\"amount\":\"4.99\",\"orderNo\":\"g-1\",\"ext\":\"\","
                + "\"roleId\":\"r1\",\"name\":\"Aria\",\"level\":\"12\",\"svrId\":\"1\",\"svrName\":\"S1\"}");
        return game.newMessages();
    }
}
