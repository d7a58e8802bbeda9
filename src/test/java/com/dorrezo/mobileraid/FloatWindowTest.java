package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;

import java.util.Map;
import java.util.List;

/** Job 6: the float ball after login, the window it opens (side column, web pages, more grid, agreement), closing, pause/resume, logout. */
public class FloatWindowTest extends FloatJobTest {

    @Test
    public void ballOpensWindowWithItsPagesAndTheWindowLogsOut() throws Exception {
        start();
        game.call("sdkLogin", "{}");
        game.newMessages();
        assertNotNull(ball());
        game.controller.pause();
        game.settle();
        assertNull(ball());
        game.controller.resume();
        game.settle();
        assertNotNull(ball());

        tapBall();
        assertNull(ball());
        assertEquals(List.of("Account", "Gift", "Service", "News", "More"), sideNames());
        side("Gift");
        String gift = pageUrl("rs_fl_web_view");
        assertTrue(gift, gift.startsWith(backend.url() + "/html/gift/gift.html?") && gift.endsWith("&theme=light"));
        side("News");
        assertEquals(backend.url() + "/html/notice/news.html", pageUrl("rs_fl_web_view"));
        WebView news = (WebView) game.find("rs_fl_web_view");
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, link("mailto:help@example.com")));
        assertEquals("mailto:help@example.com", shadowOf(game.activity).getNextStartedActivity().getDataString());
        side("More");
        moreCell("Events");
        assertEquals(backend.url() + "/html/notice/events.html", pageUrl("rs_fl_web_view"));

        side("Account");
        game.click("rs_ba_user_agree_tip_tv");
        assertEquals(backend.url() + "/terms/terms.html", pageUrl("rs_wua_web_view"));
        assertNull(floatWindow());
        game.back();
        tapBall();
        game.click("rs_fw_shrink_btn");
        game.wait(300);
        assertNull(floatWindow());
        assertNotNull(ball());

        tapBall();
        game.click("rs_ba_switch_account_btn");
        game.click("rs_san_confirm_btn");
        assertEquals(List.of("BASE_LOGIN.shareLoginObj():onLogoutRes()"), game.newMessages());
        game.wait(300);
        assertNull(floatWindow());
        assertNull(ball());
    }

    /** A tap on a link of the page. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
