/*
 * Tests the float ball and the window it opens after login. The ball leaves the screen on pause
 * and returns on resume. Tapping it replaces the ball with the window. The side column, web pages,
 * more grid and agreement link are checked by the URLs their WebViews loaded. The switch-account
 * button finally logs the player out. A helper lists the process's open file descriptors to show
 * that the cached News icon was not left open.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.solrotra.sdk.oversea.na.module.floatwindow.utils.ImageCacheUtils;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Job 6: the float ball after login, the window it opens (side column, web pages, more grid, agreement), closing, pause/resume, logout. */
public class FloatWindowTest extends FloatJobTest {

    @Test
    public void ballOpensWindowWithItsPagesAndTheWindowLogsOut() throws Exception {
        start();
        game.call("sdkLogin", "{}");
        game.newMessages();
        assertNotNull(ball());
        game.pause();
        assertNull(ball());
        game.resume();
        assertNotNull(ball());
        // the News entry's icon, downloaded after login, is then read from the image cache
        String news = ImageCacheUtils.getBitmapName(backend.url() + "/img/news.png");
        // Polls up to 50 times at 100 ms of looper time each, about five seconds, for the icon to
        // reach the cache before the window opens.
        for (int i = 0; i < 50 && !ImageCacheUtils.isExistFile(game.activity, news); i++) {
            game.wait(100);
        }

        tapBall();
        // While the float window is open, the ball is not on screen.
        assertNull(ball());
        assertEquals(List.of("Account", "Gift", "Service", "News", "More"), sideNames());
        side("Gift");
        String gift = pageUrl("rs_fl_web_view");
        assertTrue(gift, gift.startsWith(backend.url() + "/html/gift/gift.html?") && gift.endsWith("&theme=light"));
        // An empty list means that any read of the cached icon had already closed its file.
        assertEquals(List.of(), openFiles(news));
        side("News");
        assertEquals(backend.url() + "/html/notice/news.html", pageUrl("rs_fl_web_view"));
        // The mailto link goes to another app, so the WebView keeps showing the news page.
        game.link("mailto:help@example.com");
        assertEquals("mailto:help@example.com", game.otherApps.get(0).getDataString());
        assertEquals(backend.url() + "/html/notice/news.html", pageUrl("rs_fl_web_view"));
        side("More");
        moreCell("Events");
        assertEquals(backend.url() + "/html/notice/events.html", pageUrl("rs_fl_web_view"));

        side("Account");
        game.click("rs_ba_user_agree_tip_tv");
        assertEquals(backend.url() + "/terms/terms.html", pageUrl("rs_wua_web_view"));
        // The agreement page opens in a view that does not show the float window; going back then
        // allows the ball to be tapped again.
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
        // Confirming the switch sends the native side exactly one message, the logout result.
        assertEquals(List.of("BASE_LOGIN.shareLoginObj():onLogoutRes()"), game.newMessages());
        game.wait(300);
        assertNull(floatWindow());
        assertNull(ball());
    }

    /** The files this process holds open whose path ends with name. */
    private static List<String> openFiles(String name) throws IOException {
        List<String> open = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Each descriptor entry is a symbolic link to the file it holds open.
                    open.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException e) {
                    // closed while listed
                }
            }
        }
        // The match is on the end of the path, so a file of that name in any directory counts.
        open.removeIf(f -> !f.endsWith(name));
        return open;
    }

}
