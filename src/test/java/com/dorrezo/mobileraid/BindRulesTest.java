package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The bind page's rules: each account's bind state on the page and the ball, refused binds, the guest's switch warning. */
public class BindRulesTest extends FloatJobTest {

    @Test
    public void bindStateFollowsTheAccountAndRefusedBindsBindNothing() throws Exception {
        googlePlayerOwnedByAnotherAccount();
        start();
        game.call("sdkLogin", "{}");
        assertTrue(ball().findViewById(id("rs_fl_red_img")).isShown());
        tapBall();
        assertTrue(Game.screen().toString(), Game.screen().containsAll(List.of("Bind your account so your game data is never lost.",
                "Google Play", "Facebook", "Email")));

        // a guest with nothing bound is warned before switching, and can go bind first
        game.click("rs_ba_switch_account_btn");
        game.click("rs_sat_bind_btn");
        // the Google player belongs to another account: refused with the server's word
        game.click("rs_ba_google_ly");
        assertEquals("This account is already bound to another user", ShadowToast.getTextOfLatestToast());
        // a wrong email code: refused, the page stays
        game.click("rs_ba_email_ly");
        game.type("rs_be_input_email_etv", "pat@example.com");
        game.click("rs_be_get_vcode_btn");
        game.type("rs_be_input_vcode_etv", "000000".equals(backend.lastCode("pat@example.com")) ? "000001" : "000000");
        game.type("rs_be_input_pwd_etv", "secret1");
        game.click("rs_be_binding_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains("Wrong verification code"));
        BackendServer.Account guest = guest();
        assertNull(guest.google);
        assertNull(guest.email);
        assertFalse(AppsFlyerLib.trackedEvents.toString(), AppsFlyerLib.trackedEvents.stream().anyMatch(e -> e.startsWith("Bind_")));

        game.click("rs_be_back_btn");
        game.click("rs_ba_facebook_ly");
        game.click("rs_bs_return_btn");
        assertNotNull(guest.facebook);
        assertTrue(Game.screen().toString(), Game.screen().contains("Facebook(Bound)"));
        assertFalse(Game.screen().contains("Bind your account so your game data is never lost."));
        game.click("rs_ba_facebook_ly");
        assertEquals("Facebook is already bound to this account.", ShadowToast.getTextOfLatestToast());
        game.click("rs_fw_shrink_btn");
        game.wait(300);
        assertFalse(ball().findViewById(id("rs_fl_red_img")).isShown());
    }
}
