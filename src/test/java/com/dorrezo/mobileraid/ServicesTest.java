/*
 * Robolectric tests drive the game through the `game` helper: each one starts it with startGame or
 * startLoggedIn, calls SDK entry points by name with JSON arguments, and then checks what came
 * back. The checks cover the Lua strings sent to the game, toasts, intents sent to other apps,
 * files written, and calls recorded in static lists such as XGPushManager.tags, IgawCommon.calls
 * and Platform.shares. Some tests swap an ApiUrl static to force a failure and restore it right
 * after the call, so the change cannot leak into later methods. The exited flag tells endGame
 * whether the SDK still has to be disposed after the method.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.module.push.LiveOpsPushService;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.share.ShareType;
import com.tencent.android.tpush.XGPushManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.sharesdk.framework.Platform;

/**
 * Jobs 9 (init-data exit dialog), 12-16, 18 and 19: customer service, ids, push, translate, share,
 * market, permission settings and the expansion file.
 */
public class ServicesTest extends JobTest {

    /** Starts the game; earlier methods' Lua strings are skipped. */
    private void startGame() throws Exception {
        start();
        // Draining the queue here means a later newMessages returns only what the method's own
        // calls produced.
        game.newMessages();
    }

    /**
     * Logs in with empty JSON and drains the login reply, so the method begins with an account
     * signed in and nothing queued.
     */
    private void startLoggedIn() throws Exception {
        startGame();
        game.call("sdkLogin", "{}");
        game.newMessages();
    }

    /** Set by a method whose game exited (the exit already disposed the SDK). */
    private boolean exited;

    /** The game ends as its exit does (the SDK disposes, the float ball goes), so that the next method starts afresh. */
    @After
    public void endGame() {
        // JUnit makes a new instance for each method, so exited starts false every time and only a
        // method that set it skips this second dispose.
        if (!exited) {
            RastarSDKCore.getInstance().dispose();
        }
    }

    private static Application app() {
        // Gives the Application whose shadow can deny permissions, as
        // shareAsksForPermissionsFirstAndNeedsTheFile needs.
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** A screenshot the game saved, as the path showShare is given. */
    private String screenshot() throws Exception {
        // Every call writes the same cache file, so a second call overwrites the first image; the
        // 8x8 size does not matter, only that a readable PNG exists.
        File img = new File(game.activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return img.getPath();
    }

    /** An expansion file as the store leaves it: a zip in the app's obb folder on the external volume. */
    private File obbFile(String name) throws Exception {
        File obb = new File(game.activity.getObbDir(), name);
        // Creates the obb folder if it is absent, so the stream below can open the file.
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // A single entry under res/; unzipping into the parent of a res folder therefore puts
            // level1.json inside it.
            zip.putNextEntry(new ZipEntry("res/level1.json"));
            zip.write("{\"map\":1}".getBytes());
            zip.closeEntry();
        }
        return obb;
    }

    /**
     * Returns a fragment without braces, so callers can wrap it alone or put a path in front of
     * it; for example, obbJson(true, 120) gives "isMain":true,"fileVersion":3,"fileSize":120.
     * Version 3 matches the ".3." in the file names the tests use.
     */
    private static String obbJson(boolean isMain, long size) {
        return "\"isMain\":" + isMain + ",\"fileVersion\":3,\"fileSize\":" + size;
    }

    @Test
    public void initDataExitDialogConfirmExits() throws Exception {
        // With exitDialog set on the backend, sdkExitGame shows a dialog, found here by its image,
        // and the right button confirms the exit.
        backend.exitDialog = true;
        startLoggedIn();
        game.call("sdkExitGame", "{}");
        assertNotNull(game.find("rs_exit_image"));
        game.click("rs_exit_right_btn");
        // Set before the assertion, so endGame skips the dispose even when the assertion fails.
        exited = true;
        assertEquals(List.of("REBOOT.exitGame()"), game.newMessages());
    }

    @Test
    public void customerServiceOpensTheSignedPage() throws Exception {
        startLoggedIn();
        // The ampersand in svrName checks that the value is escaped in the query and reads back
        // whole at the sname check.
        game.call("sdkRprtLoginServer", "{\"name\":\"Knight\",\"roleId\":\"r77\",\"level\":\"3\",\"svrName\":\"S1 & S2\",\"svrId\":\"1\","
                + "\"yuanbao\":\"0\",\"vip\":\"0\",\"unionName\":\"\",\"ext\":\"\"}");
        game.call("sdkCustomerService", "{}");
        assertTrue(game.current().get() instanceof ServiceCenterActivity);
        String url = shadowOf(Game.page()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "/os_serve/html/sersdk/k_service.html?"));
        Uri page = Uri.parse(url);
        assertEquals("r77", page.getQueryParameter("role_id"));
        assertEquals("S1 & S2", page.getQueryParameter("sname"));
        // The same app id that getRastarAppId returns in idsComeFromTheConfig.
        assertEquals("10001", page.getQueryParameter("app_id"));
        // Both the token and the sign must be exactly 32 lowercase hex digits.
        assertTrue(url, page.getQueryParameter("access_token").matches("[0-9a-f]{32}") && page.getQueryParameter("sign").matches("[0-9a-f]{32}"));
        // Back closes the service page and leaves only the game activity.
        game.back();
        assertEquals(1, game.activities.size());

        String kf = ApiUrl.API_SERVICE_CENTER;
        // An empty address makes the page unavailable; it is restored before the assertions so a
        // failure cannot leave it empty for later methods.
        ApiUrl.API_SERVICE_CENTER = "";
        // Drains older toasts, so only the one this call raises is compared.
        game.newToasts();
        game.call("sdkCustomerService", "{}");
        ApiUrl.API_SERVICE_CENTER = kf;
        assertEquals(List.of("The customer service page is not available."), game.newToasts());
        assertEquals(1, game.activities.size());
    }

    @Test
    public void idsComeFromTheConfig() throws Exception {
        startGame();
        // Values come back from call as strings, even numeric ids.
        assertEquals("10001", game.call("getRastarAppId", "{}"));
        assertEquals("1", game.call("getRastarcchID", "{}"));
        assertEquals("1", RastarSDKPoxy.getInstance().getMDID());
        assertEquals("2.0.2", RastarSDKPoxy.getInstance().getSDKVersion());
        assertEquals("YOUR_APP_KEY", RastarSDKPoxy.getInstance().getAppKey());
    }

    @Test
    public void pushTagsAndRoleAccount() throws Exception {
        startLoggedIn();
        game.call("setXGPushTag", "{\"tag\":\"guild_war\"}");
        assertTrue(XGPushManager.tags.contains("guild_war"));
        game.call("unbindXGPushTag", "{\"tag\":\"guild_war\"}");
        assertFalse(XGPushManager.tags.contains("guild_war"));

        game.call("sdkRprtLoginServer", "{\"name\":\"Knight\",\"roleId\":\"r77\",\"level\":\"3\",\"svrName\":\"S1\",\"svrId\":\"1\","
                + "\"yuanbao\":\"0\",\"vip\":\"0\",\"unionName\":\"\",\"ext\":\"\"}");
        // After a role is reported, pausing binds its role id as the push account and resuming
        // unbinds it.
        game.pause();
        assertTrue(XGPushManager.accounts.contains("r77"));
        game.resume();
        assertFalse(XGPushManager.accounts.contains("r77"));

        game.pause();
        game.call("notifyLoginGame", "{\"roleId\":\"r77\",\"serverId\":1,\"account\":\"100001\",\"accountType\":1}");
        assertFalse(XGPushManager.accounts.contains("r77"));
        // gameRoleId is a static that outlives this method, so it is cleared to keep r77 out of
        // later methods.
        Cocos2dxHelper.gameRoleId = null;
    }

    @Test
    public void liveOpsPushServiceStartsAfterLogin() throws Exception {
        startLoggedIn();
        // The first service started after login is the live-ops push service.
        assertEquals(LiveOpsPushService.class.getName(), game.serviceStarts.get(0).getComponent().getClassName());
        // The user id is the uid of the first backend account, the one the login just created.
        assertTrue(IgawCommon.calls.toString(), IgawCommon.calls.contains("setUserId " + backend.accounts.get(0).uid));
        assertTrue(IgawLiveOps.calls.toString(), IgawLiveOps.calls.containsAll(List.of("initialize", "setNotificationOption 1 -1")));

        // Cleared so that pause and resume leave exactly their two session calls, in that order.
        IgawCommon.calls.clear();
        game.pause();
        game.resume();
        assertEquals(List.of("endSession", "startSession"), IgawCommon.calls);
        assertTrue(IgawLiveOps.calls.contains("resume"));
    }

    @Test
    public void translateDetectAndLanguageList() throws Exception {
        startGame();
        game.call("sdkTranslate", "{\"text\":\"hello\",\"language\":\"fr\"}");
        // A result code of 1 marks success for both translate and language detection.
        assertEquals(List.of("TRANSLATE_HELPER.onTranslateRes(1, \"bonjour\")"), game.newMessages());
        game.call("sdkCheckLanguage", "{\"text\":\"привет мир\"}");
        assertEquals(List.of("TRANSLATE_HELPER.onCheckRes(1, \"ru\")"), game.newMessages());
        game.call("sdkTranslateSupport", "{}");
        // The supported-language list goes to the log under this tag, not to the game.
        List<ShadowLog.LogItem> lists = ShadowLog.getLogsForTag("Rastar SupportLanguage:");
        assertEquals(1, lists.size());
        assertTrue(lists.get(0).msg, lists.get(0).msg.startsWith("{\"languages\":[{\"language\":\"en\"}"));

        String languages = ApiUrl.API_GOOGLE_LANGUAGE;
        // An answer that is not the list makes the request fail, and that failure is reported to
        // the game as onCheckRes with code 0.
        ApiUrl.API_GOOGLE_LANGUAGE = backend.url() + "/terms/terms.html"; // an answer that is not the list
        game.call("sdkTranslateSupport", "{}");
        ApiUrl.API_GOOGLE_LANGUAGE = languages;
        List<String> failed = game.newMessages();
        assertTrue(failed.toString(), failed.size() == 1 && failed.get(0).startsWith("TRANSLATE_HELPER.onCheckRes(0, "));
    }

    @Test
    public void shareImageThroughFacebook() throws Exception {
        startLoggedIn();
        game.call("showShare", "{\"path\":\"" + screenshot() + "\"}");
        assertEquals(List.of("SHARE_HELPER.onShareCallBack(1)"), game.newMessages());
        // A successful share leaves one PNG copy in the rastar folder on external storage.
        String[] copies = new File(Environment.getExternalStorageDirectory(), "rastar").list((d, n) -> n.endsWith(".png"));
        assertEquals(1, copies.length);

        // A later Facebook sign-in shares nothing again; a share with another callback is heard there.
        game.call("sdkLogout", "{}");
        game.click("rs_us_facebook_btn");
        List<String> signedIn = game.newMessages();
        assertEquals(signedIn.toString(), 1, signedIn.size());
        assertTrue(signedIn.get(0), signedIn.get(0).contains("'face_book':'EAAB"));
        List<String> heard = new ArrayList<>();
        // This share carries its own callback, so its result must reach `heard` and not the game's
        // share helper.
        RastarSDKPoxy.getInstance().shareToFacebook(game.activity, screenshot(), ShareType.SHARE_IMAGE, new ShareCallBcak() {
            public void onSuccess(String result) { heard.add(result); }
            public void onCancel() { heard.add("cancel"); }
            public void onError(String error) { heard.add(error); }
        });
        // Runs the pending work so the callback has fired before the count is checked.
        game.settle();
        assertEquals(1, heard.size());
        assertTrue(game.newMessages().isEmpty());
    }

    @Test
    public void shareAsksForPermissionsFirstAndNeedsTheFile() throws Exception {
        startLoggedIn();
        game.call("showShare", "{\"path\":\"/no/such/shot.png\"}");
        // A path to a missing file stops the share before any permission request is made.
        assertNull(shadowOf(game.activity).getLastRequestedPermission());

        // With both permissions denied, the next share first asks for them, under request code
        // 1001 and in this order.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String shot = screenshot();
        game.call("showShare", "{\"path\":\"" + shot + "\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(game.activity).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        // Granting them does not resume the share, so the game hears nothing until showShare is
        // called again.
        game.answerPermissions(true);
        assertTrue(game.newMessages().isEmpty());
        game.call("showShare", "{\"path\":\"" + shot + "\"}");
        assertEquals(List.of("SHARE_HELPER.onShareCallBack(1)"), game.newMessages());
    }

    @Test
    public void shareSdkPlatformsShareACopyOfTheImage() throws Exception {
        startGame();
        String shot = screenshot();
        // Platform.shares is static, so earlier methods' entries are cleared first.
        Platform.shares.clear();
        game.callStatic("com.sdk.ShareSDKEx.showShare", "qq", shot);
        game.callStatic("com.sdk.ShareSDKEx.onekeyShare", shot);
        String rastar = new File(Environment.getExternalStorageDirectory(), "rastar").getPath();
        assertEquals(2, Platform.shares.size());
        // Both platforms share type 2 with an image path in the rastar folder, that is, a copy and
        // not the cache file; QQ gets a null text while Wechat gets an empty one.
        assertTrue(Platform.shares.get(0), Platform.shares.get(0).startsWith("QQ {type:2 text:null imagePath:" + rastar + "/"));
        assertTrue(Platform.shares.get(1), Platform.shares.get(1).startsWith("Wechat {type:2 text: imagePath:" + rastar + "/"));
    }

    @Test
    public void marketAndPermissionSettings() throws Exception {
        startGame();
        game.call("jumpToMarket", "{}");
        // The newest intent sent to another app is the one this call started.
        Intent market = game.otherApps.get(game.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dorrezo.mobileraid", market.getDataString());

        game.call("openPermissionSetting", "{}");
        Intent settings = game.otherApps.get(game.otherApps.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dorrezo.mobileraid", settings.getDataString());
    }

    @Test
    public void obbFileFoundAndUnpacked() throws Exception {
        startGame();
        // Named main.<version>.<package>.obb, with version 3 matching obbJson.
        File obb = obbFile("main.3.com.dorrezo.mobileraid.obb");
        assertEquals("1", game.call("isObbFileExist", "{" + obbJson(true, obb.length()) + "}"));
        File res = new File(game.activity.getFilesDir(), "res");
        // The path given is the parent of res, so the res/level1.json entry lands inside res.
        game.call("unzipObbFile", "{\"path\":\"" + res.getParent() + "\"," + obbJson(true, obb.length()) + "}");
        assertTrue(new File(res, "level1.json").isFile());
    }

    @Test
    public void obbMustMatchKindAndSize() throws Exception {
        startGame();
        File patch = obbFile("patch.3.com.dorrezo.mobileraid.obb");
        // A patch file is found only when asked for with isMain false and its exact size; asking
        // for a main file, or a size one byte smaller, gives "0".
        assertEquals("1", game.call("isObbFileExist", "{" + obbJson(false, patch.length()) + "}"));
        assertEquals("0", game.call("isObbFileExist", "{" + obbJson(true, patch.length()) + "}"));
        assertEquals("0", game.call("isObbFileExist", "{" + obbJson(false, patch.length() - 1) + "}"));
        File out = new File(game.activity.getFilesDir(), "partial");
        // When the size does not match, unzipping writes nothing, and not even the target folder
        // is created.
        game.call("unzipObbFile", "{\"path\":\"" + out + "\"," + obbJson(false, patch.length() + 1) + "}");
        assertFalse(out.exists());
    }
}
