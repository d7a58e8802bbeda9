package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class StartAndLoginTest extends JobTest {

    @Test
    public void initThenGuestLogin() throws Exception {
        start();
        assertTrue(backend.collects.toString(), backend.collects.stream().anyMatch(c -> c.toString().contains("init_success")));
        game.call("sdkLogin", "{}");
        List<String> sent = game.newMessages();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("BASE_LOGIN.shareLoginObj():onAndroidLogin(true, \""));
    }
}
