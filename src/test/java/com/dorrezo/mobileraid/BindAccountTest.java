package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** Job 5: sdkBindAccount opens the float window's bind page, which binds Google, Facebook and email and changes the email. */
public class BindAccountTest extends FloatJobTest {

    @After
    public void signOutOtherPlayer() {
        System.clearProperty("stub.google.playerId");
    }

    @Test
    public void bindPageBindsGoogleFacebookAndEmailThenChangesTheEmail() throws Exception {
        googlePlayerOwnedByAnotherAccount();
        start();
        game.call("sdkLogin", "{}");
        // Discards the login's messages so that the last assertion sees only what the binds
        // produced.
        game.newMessages();
        game.call("sdkBindAccount", "{}");
        assertTrue(Game.screen().toString(), Game.screen().containsAll(List.of("Google Play", "Facebook", "Email")));

        // The other account was created with the default player id, so this different id is one
        // that no account owns yet.
        System.setProperty("stub.google.playerId", "g2000000000000000001");
        game.click("rs_ba_google_ly");
        assertTrue(Game.screen().toString(), Game.screen().contains("Google Play bound"));
        game.click("rs_bs_return_btn");
        game.click("rs_ba_facebook_ly");
        assertTrue(Game.screen().toString(), Game.screen().contains("Facebook bound"));
        game.click("rs_bs_return_btn");
        game.click("rs_ba_email_ly");
        bindEmail("pat@example.com", "secret1");
        assertTrue(Game.screen().toString(), Game.screen().contains("Email bound"));
        game.click("rs_bs_return_btn");

        // change the bound email: a code mailed to the bound address, then the new address's own code
        game.click("rs_ba_email_unbind_btn");
        game.click("rs_cbe_get_vcode_btn");
        game.type("rs_cbe_input_vcode_etv", backend.lastCode("pat@example.com"));
        game.click("rs_cbe_next_btn");
        bindEmail("sam@example.com", "secret2");
        assertTrue(Game.screen().toString(), Game.screen().contains("Email bound"));

        BackendServer.Account guest = guest();
        assertEquals("g2000000000000000001", guest.google);
        assertNotNull(guest.facebook);
        assertEquals("sam@example.com", guest.email);
        assertEquals("secret2", guest.pwd);
        // 7002, 7003, 7004, 7004 reach the game's analytics only; Rastar sends the native side nothing for them
        assertEquals(List.of("Bind_Google", "Bind_Facebook", "Bind_Email", "Bind_Email"),
                AppsFlyerLib.trackedEvents.stream().filter(e -> e.startsWith("Bind_")).collect(Collectors.toList()));
        // An empty list shows that none of the binds sent a message to the native side.
        assertEquals(List.of(), game.newMessages());
    }
}
