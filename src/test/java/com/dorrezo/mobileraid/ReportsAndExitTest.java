/*
 * Checks what a logged-in game does for role reports, progress reports and the exit call. Role
 * reports are read back from the backend's collect records, the "rastar_na_pref" preferences, and
 * the event lists of AppsFlyerLib and AppEventsLogger. startLoggedIn clears those event lists
 * after login, so the asserts see only what each test itself caused. endGame disposes the SDK
 * after every test unless the exit dialog already did so.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 9-11: the default exit dialog, role reports, progress events and the callback analytics. */
public class ReportsAndExitTest extends JobTest {
    /**
     * %s is inserted raw: "\"1\"" makes the level a JSON string and "20" a JSON number, so tests
     * can send either form.
     */
    private static final String ROLE = "{\"name\":\"Knight\",\"roleId\":\"r77\",\"level\":%s,\"svrName\":\"S1\",\"svrId\":\"1\","
            + "\"yuanbao\":\"50\",\"vip\":\"2\",\"unionName\":\"Guild\",\"ext\":\"x\"}";

    /** Starts and logs in as a guest; the Lua strings and analytics records then hold only what follows. */
    private void startLoggedIn() throws Exception {
        start();
        game.call("sdkLogin", "{}");
        game.newMessages();
        AppsFlyerLib.trackedEvents.clear();
        // Cleared after sdkLogin, so the login's own events do not appear in the expected lists.
        AppEventsLogger.loggedEvents.clear();
    }

    /** Set by a method whose game exited (the exit already disposed the SDK). */
    private boolean exited;

    /** The game ends as its exit does (the SDK disposes, the float ball goes), so that the next method starts afresh. */
    @After
    public void endGame() {
        // JUnit makes a new instance for each test, so exited starts false, and dispose runs
        // unless a test set it.
        if (!exited) {
            RastarSDKCore.getInstance().dispose();
        }
    }

    private List<String> roleActions() {
        // Keeps only role_action records, each as "action role_info", in the order the backend
        // collected them.
        List<String> actions = new ArrayList<>();
        for (BackendServer.Collect c : backend.collects) {
            if (c.name.equals("role_action")) {
                actions.add(c.params.get("action") + " " + c.params.get("role_info"));
            }
        }
        return actions;
    }

    @Test
    public void roleReportsAreCollectedStoredAndLogged() throws Exception {
        startLoggedIn();
        game.call("sdkRprtCreateRole", String.format(ROLE, "\"1\""));
        game.call("sdkRprtLoginServer", String.format(ROLE, "\"1\""));
        SharedPreferences role = game.activity.getSharedPreferences("rastar_na_pref", 0);
        // Ten digits is the length of a timestamp in seconds; one in milliseconds would have
        // thirteen.
        assertTrue(role.getString("Knight1", ""), role.getString("Knight1", "").matches("\\d{10}")); // stamped, in seconds
        game.call("sdkRprtLevelUp", String.format(ROLE, "\"10\""));

        List<String> actions = roleActions();
        // One record per call: create, then enter for the server login, then up_level.
        assertEquals(actions.toString(), 3, actions.size());
        assertTrue(actions.get(0), actions.get(0).startsWith("create {\"roleName\":\"Knight\",\"roleId\":\"r77\",\"roleLevel\":\"1\""));
        assertTrue(actions.get(1), actions.get(1).startsWith("enter "));
        assertTrue(actions.get(2), actions.get(2).startsWith("up_level {\"roleName\":\"Knight\",\"roleId\":\"r77\",\"roleLevel\":\"10\""));
        // The preferences hold the latest report, so level 10 has replaced the 1 stored at
        // creation.
        assertEquals("r77", role.getString("roleId", null));
        assertEquals("10", role.getString("roleLevel", null));
        assertEquals("S1", role.getString("serverName", null));
        assertEquals("Guild", role.getString("partyName", null));
        assertEquals(List.of("Create_Role", "Level_Up", "Level10"), AppsFlyerLib.trackedEvents);
        // Facebook gets one extra event, fb_mobile_level_achieved, after Create_Role; the other
        // events match AppsFlyer's.
        assertEquals(List.of("Create_Role", "fb_mobile_level_achieved", "Level_Up", "Level10"), AppEventsLogger.loggedEvents);
        // Role reports send nothing back to Lua.
        assertTrue(game.newMessages().isEmpty());
    }

    @Test
    public void levelEventOnlyForLevelsInTheConfigList() throws Exception {
        startLoggedIn();
        game.call("sdkRprtLevelUp", String.format(ROLE, "\"7\""));
        game.call("sdkRprtLevelUp", String.format(ROLE, "20"));
        // Level 7 gives only Level_Up, while level 20, sent as a number, also gives Level20.
        assertEquals(List.of("Level_Up", "Level_Up", "Level20"), AppsFlyerLib.trackedEvents);
    }

    @Test
    public void progressEventsAndEachCallbackResultLoggedOnce() throws Exception {
        // Cleared before start, unlike in startLoggedIn, so the events from init and login are
        // counted; each must appear exactly once.
        AppsFlyerLib.trackedEvents.clear();
        start();
        game.call("sdkLogin", "{}");
        game.call("sdkRprtTutorialComplete", "{}");
        game.call("reportGameProgress", "{\"progressName\":\"chapter_1\"}");
        List<String> af = AppsFlyerLib.trackedEvents;
        assertEquals(af.toString(), 1, Collections.frequency(af, "init_success"));
        assertEquals(af.toString(), 1, Collections.frequency(af, "vs_login_success"));
        // The tutorial event's name really contains a space.
        assertTrue(af.toString(), af.containsAll(List.of("af_tutorial completion", "chapter_1")));
        assertTrue(AppEventsLogger.loggedEvents.containsAll(List.of("vs_login_success", "af_tutorial completion", "chapter_1")));
    }

    @Test
    public void defaultExitDialogCancelStaysAndConfirmExits() throws Exception {
        startLoggedIn();
        game.call("sdkExitGame", "{}");
        assertTrue(Game.screen().toString(), Game.screen().contains("Do you want to exit the game?"));
        // The left button cancels, which closes the dialog and sends nothing to Lua.
        game.click("rs_exit_left_btn");
        assertFalse(Game.screen().contains("Do you want to exit the game?"));
        assertTrue(game.newMessages().isEmpty());

        game.call("sdkExitGame", "{}");
        game.click("rs_exit_right_btn");
        // Set before the asserts, so endGame skips the second dispose even if an assert below
        // fails.
        exited = true;
        assertEquals(List.of("REBOOT.exitGame()"), game.newMessages());
        assertFalse(Game.screen().contains("Do you want to exit the game?"));
        // Only exit_success, since startLoggedIn cleared the list after login.
        assertEquals(List.of("exit_success"), AppsFlyerLib.trackedEvents);
    }
}
