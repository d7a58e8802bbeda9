/*
 * Runs the recharge and price calls with the base store, which never completes a purchase. It
 * covers a purchase the store cancels, paying before login, the web pay dialog with its WebView
 * bridge, and store prices. Each test checks the Lua strings from game.newMessages against the
 * orders the backend recorded.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.Shadows;

import java.net.URL;
import java.util.List;

/** Jobs 7 and 17 with the unpaid store: Google purchase, web pay, paying before login, store prices. */
public class PayTest extends PayJobTest {

    @Test
    public void googlePurchaseTheStoreCancelsTellsTheGameItWasCancelled() throws Exception {
        loggedIn();
        // The base store ends the buy as a cancel, so Lua gets code 2, while the backend still
        // holds the order it created.
        assertEquals(List.of(PAY_RES + "2)"), pay());
        // pay() ran once, so the map holds the one order it created.
        BackendServer.Order o = backend.orders.values().iterator().next();
        assertEquals("com.dorrezo.mobileraid.usd499", o.product_id);
        assertEquals("g-1", o.app_order_no);
        assertFalse(o.paid);
    }

    @Test
    public void payingBeforeLoginFails() throws Exception {
        start();
        // Without login the game answers failure and the backend receives no order.
        assertEquals(List.of(PAY_RES + "1)"), pay());
        assertTrue(backend.orders.isEmpty());
    }

    @Test
    public void webPayPageReportsSuccessFailureAndClose() throws Exception {
        // Makes the backend steer the recharge to the payment select dialog instead of the store.
        backend.webPay = true;
        loggedIn();
        // Nothing reaches Lua while the dialog waits for a choice.
        assertEquals(List.of(), pay());
        assertTrue(Game.screen().toString(), Game.screen().containsAll(List.of("300 Gems", "$4.99")));
        game.click("rs_ppd_other_payment_ly");
        String url = Shadows.shadowOf((WebView) game.find("rs_ppid_webview")).getLastLoadedUrl();
        // Takes the r_order_no value from the loaded URL; for "…?r_order_no=R42&x=1", \w+ stops at
        // the ampersand, giving "R42".
        String order = url.replaceAll(".*r_order_no=(\\w+).*", "$1");
        // Calls the backend's pay endpoint directly, so the order is paid before the page reports
        // success.
        new URL(backend.url() + "/pay/web/pay?r_order_no=" + order).openStream().close(); // the page's Pay button
        page("paySuccess");
        assertEquals(List.of(), game.newMessages()); // 5008 has no Lua answer; it is tracked
        assertTrue(AppsFlyerLib.trackedEvents.contains("af_purchase"));
        assertTrue(backend.orders.get(order).paid);

        // Each later round opens a new order and dialog: a page failure gives 1, a page close
        // gives 2, and closing the dialog itself also gives 2.
        pay();
        game.click("rs_ppd_other_payment_ly");
        page("payFail");
        assertEquals(List.of(PAY_RES + "1)"), game.newMessages());
        pay();
        game.click("rs_ppd_other_payment_ly");
        page("payClose");
        assertEquals(List.of(PAY_RES + "2)"), game.newMessages());
        pay();
        game.click("rs_ppd_close_btn");
        assertEquals(List.of(PAY_RES + "2)"), game.newMessages());
    }

    /** The pay page's script calls its bridge object payUtils. */
    private void page(String method) throws Exception {
        game.js("payUtils." + method);
        Thread.sleep(1000); // the payment select dialog ignores taps within a second of the last one
    }

    @Test
    public void storePricesGoToTheGame() throws Exception {
        start();
        game.call("requestStoreProducts", "{\"prods\":\"com.dorrezo.mobileraid.usd099|com.dorrezo.mobileraid.usd499\"}");
        List<String> sent = game.newMessages();
        // Polls at most 100 times at 50 ms, about five seconds, and stops at the first message.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) { // the prices are asked for on a worker thread
            Thread.sleep(50);
            sent = game.newMessages();
        }
        // Products are joined with "|" and each reads id+price+label; the middle field is the
        // price in millionths, so 0.99 × 1,000,000 = 990000.
        assertEquals(List.of("PLATFORM_INFO.outerCallBack(\"gpProductInfo\", "
                + "\"com.dorrezo.mobileraid.usd099+990000+$0.99|com.dorrezo.mobileraid.usd499+4990000+$4.99\")"), sent);
    }
}
