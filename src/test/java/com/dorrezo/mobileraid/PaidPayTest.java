/*
 * Drives the recharge call against PaidStore, whose buy screen really completes or ends a
 * purchase, and checks three things: the Lua strings the game gets back, the backend order's paid
 * flag, and which receipts the store holds as owned or consumed. Each test logs in with loggedIn,
 * sets the store's answer or the server's receiptRejections, then calls pay(), which returns the
 * Lua strings that call produced.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.StubBillingService;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 7 with a paid store, and the rules of the Google purchase: result codes, receipt check, retries. */
public class PaidPayTest extends PayJobTest {

    /**
     * JobTest.startBackend builds the Game with store(), so every test here runs with a PaidStore.
     */
    @Override
    protected StubBillingService store() {
        return new PaidStore(RuntimeEnvironment.getApplication());
    }

    /**
     * The cast holds only while store() above returns a PaidStore.
     */
    private PaidStore paid() {
        return (PaidStore) game.store;
    }

    private List<BackendServer.Order> orders() {
        // Copied out of the backend's map and sorted by r_order_no, so get(0) and get(1) pick the
        // same orders on every run whatever the map's iteration order.
        List<BackendServer.Order> list = new ArrayList<>(backend.orders.values());
        list.sort((a, b) -> a.r_order_no.compareTo(b.r_order_no));
        return list;
    }

    @Test
    public void paidPurchaseIsCheckedByTheServerConsumedAndReported() throws Exception {
        loggedIn();
        assertEquals(List.of(PAY_RES + "0)"), pay());
        // None owned and one consumed means the receipt was consumed after the server accepted it.
        assertEquals(0, paid().owned.size());
        assertEquals(1, paid().consumed.size());
        BackendServer.Order o = orders().get(0);
        assertTrue(o.paid);
        // The consumed receipt's orderId is the backend order's g_order_no, which ties the store
        // purchase to the order.
        assertTrue(paid().consumed.get(0).contains("\"orderId\":\"" + o.g_order_no + "\""));
    }

    @Test
    public void storeCancelAndStoreErrorReachTheGameAsCancelAndFailure() throws Exception {
        loggedIn();
        // The store's cancel (1) reaches Lua as 2, and its error (6) as 1.
        paid().answer = 1;
        assertEquals(List.of(PAY_RES + "2)"), pay());
        paid().answer = 6;
        assertEquals(List.of(PAY_RES + "1)"), pay());
    }

    @Test
    public void receiptTheServerRejectsIsNotConsumedAndIsSentAgainLater() throws Exception {
        loggedIn();
        // The server rejects the first receipt check, so the purchase stays owned and unpaid;
        // wait(5000) gives the retry time to run and succeed.
        backend.receiptRejections = 1;
        assertEquals(List.of(), pay()); // 5007 has no Lua answer
        assertEquals(1, paid().owned.size());
        assertFalse(orders().get(0).paid);
        game.wait(5000);
        assertEquals(0, paid().owned.size());
        assertEquals(1, paid().consumed.size());
        assertTrue(orders().get(0).paid);
    }

    @Test
    public void buyingAProductStillOwnedIsBusyAndDeliversTheOwnedPurchase() throws Exception {
        loggedIn();
        backend.receiptRejections = 1;
        // Leaves the first purchase owned, so the next buy of the same product gets code 7 from
        // getBuyIntent.
        pay();
        assertEquals(List.of(), pay()); // the store answers "already owned": 5004 has no Lua answer
        assertEquals(1, paid().consumed.size());
        assertTrue(orders().get(0).paid);
        // The owned purchase from the first order is delivered, so that order is paid, while the
        // second order never got a purchase.
        assertFalse(orders().get(1).paid);
    }
}
