/*
 * Robolectric tests of the game's start, SDK init and sign-in flows, driving screens by view id
 * names through game.click, type and find. They check three things: the login string sent to the
 * game, analytics events in AppsFlyerLib.trackedEvents, and the records of the backend.
 * forgetEarlierRecords clears static records before each method, and closeGame ends the activity
 * lifecycle afterwards, because these records and the SDK statics outlive a single method. Login
 * results are checked through assertLoggedIn and assertSignedIn; the email tests start from
 * startAsGuestWithAnEmailAccountAround, which puts an email account on the backend while the
 * device logs in as a guest.
 */
package com.dorrezo.mobileraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.mob.MobSDK;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.stub.server.BackendServer;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Jobs 1-4: the start and SDK init, login, switch account through the sign-in dialog and the
 * forgotten-password pages; and the rules they rest on (init retries and fallbacks, permissions,
 * refused sign and password).
 */
public class StartAndLoginTest extends JobTest {
    /**
     * Prefix of a successful login message; assertSignedIn searches only the part after it.
     */
    static final String LOGGED_IN = "BASE_LOGIN.shareLoginObj():onAndroidLogin(true, \"{'access_token':'";
    /**
     * A failed login reaches the game with false and empty data.
     */
    static final String LOGIN_FAILED = "BASE_LOGIN.shareLoginObj():onAndroidLogin(false, \"\")";
    static final String EMAIL = "rae@mail.test";

    /** Records of earlier methods in this JVM are not this method's. */
    @Before
    public void forgetEarlierRecords() {
        // Drains messages and events left by earlier methods in this JVM.
        game.newMessages();
        AppsFlyerLib.trackedEvents.clear();
    }

    /** The game closes at the end, as its process would, so that the next method starts anew. */
    @After
    public void closeGame() {
        // A method that never launched leaves no controller; pause, stop and destroy follow the
        // order of Android's lifecycle.
        if (game.controller != null) {
            game.controller.pause().stop().destroy();
        }
    }

    /*================================ 1. start and init ==================================*/

    @Test
    public void startExplainsThePermissionsThenInitsTheSdkPushAndShare() throws Exception {
        RastarSDKCore.getInstance().isInitSuccess = false; // a new process (SDK statics outlive Robolectric's reset)
        // Added before launch, so the explanation screen lists it next to the SDK's own phone
        // permission; its last argument is false here and true in the next test, where the denial
        // leads to the settings page.
        RastarSDKPoxy.getInstance().addGameInitPermission(new RSPermissionWrapper(
                Manifest.permission.CAMERA, "Allow MobileRaid to take pictures.", "Use for the player's photo.", false));
        game.launch();
        assertTrue(Game.screen().toString(), Game.screen().contains("Allow MobileRaid to make and manage phone calls."));
        assertTrue(Game.screen().toString(), Game.screen().contains("Allow MobileRaid to take pictures."));
        // Before the explanation is confirmed init has not finished, so a login fails with empty
        // data.
        game.call("sdkLogin", "{}");
        assertEquals(List.of(LOGIN_FAILED), game.newMessages());

        // Confirming and then granting lets init finish: the event is tracked and sent to the
        // backend, and the push token and share context are set.
        game.click("rs_pit_confirm_btn");
        game.answerPermissions(true);
        assertTrue(AppsFlyerLib.trackedEvents.contains("init_success"));
        assertTrue(backend.collects.toString(), backend.collects.toString().contains("init_success"));
        assertNotNull(XGPushConfig.getToken(game.activity));
        assertNotNull(MobSDK.getContext());
    }

    @Test
    public void aNecessaryPermissionDeniedIsAskedForAgainThroughTheSettingsPage() throws Exception {
        game.launch();
        RastarSDKPoxy.getInstance().addGameInitPermission(new RSPermissionWrapper(
                Manifest.permission.CAMERA, "Allow MobileRaid to take pictures.", "Use for the player's photo.", true));
        game.click("rs_pit_confirm_btn");
        game.answerPermissions(false);
        assertTrue(Game.screen().toString(), Game.screen().contains("Allow MobileRaid to take pictures."));
        assertTrue(Game.screen().toString(), Game.screen().contains("Settings > Apps > MobileRaid > Permissions"));
        // While the permission stays denied, init does not finish.
        assertFalse(AppsFlyerLib.trackedEvents.contains("init_success"));

        game.click("rs_pis_go_setting_btn");
        // The settings page is opened for a result.
        ShadowActivity.IntentForResult settings = shadowOf((Activity) game.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is RESULT_CANCELED, yet init still finishes, because the permission is
        // granted by then; the permission state counts, not the result code.
        shadowOf((Activity) game.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        game.settle();
        assertTrue(AppsFlyerLib.trackedEvents.contains("init_success"));
    }

    @Test
    public void initRetriesTwiceThenFallsBackToTheCachedAnswer() throws Exception {
        // Two failures: the first try and the retry after 1 s fail, and the retry after 2 s
        // succeeds, using up the count.
        backend.initFailures = 2;
        start();
        settleRetries();
        assertEquals(0, backend.initFailures);
        game.call("sdkLogin", "{}");
        assertLoggedIn(game.newMessages());

        game.controller.pause().stop().destroy();
        // With four failures all three tries fail, leaving one; init uses the answer cached by the
        // first launch, and the login reuses the same account.
        backend.initFailures = 4;
        game.launch();
        settleRetries();
        assertEquals(1, backend.initFailures);
        game.call("sdkLogin", "{}");
        assertLoggedIn(game.newMessages());
        assertEquals(1, backend.accounts.size());
    }

    @Test
    public void initFallsBackToTheBundledDataWhenNothingIsCached() throws Exception {
        // With three failures every try fails and nothing is cached, so the bundled data is used:
        // its login address is not the test backend's, while the run-log address still is.
        backend.initFailures = 3;
        start();
        settleRetries();
        assertTrue(AppsFlyerLib.trackedEvents.contains("init_success"));
        assertEquals("https://sy.gamesdk.example/v1/login/bind/", ApiUrl.API_USER_LOGIN);
        assertTrue(ApiUrl.API_RUN_LOG.startsWith(backend.url()));
        assertTrue(backend.collects.toString(), backend.collects.toString().contains("init_success"));
    }

    /*===================================== 2. login ======================================*/

    @Test
    public void newDeviceRegistersAsGuestAndKnownDeviceLogsInSilently() throws Exception {
        start();
        game.call("sdkLogin", "{}");
        // The first login on a new device registers one guest account.
        assertEquals(1, backend.accounts.size());
        assertLoggedIn(game.newMessages());
        // The welcome banner shows that account's name.
        assertEquals(backend.accounts.get(0).uname, welcomeName());
        // Finding rs_fl_logo_btn shows that the float ball is on screen.
        game.find("rs_fl_logo_btn");

        game.controller.pause().stop().destroy();
        // After a relaunch the same device logs in silently: no new account, and an
        // sl_login_success event.
        game.launch();
        game.call("sdkLogin", "{}");
        assertLoggedIn(game.newMessages());
        assertTrue(AppsFlyerLib.trackedEvents.toString(), AppsFlyerLib.trackedEvents.contains("sl_login_success"));
        assertEquals(1, backend.accounts.size());
    }

    @Test
    public void loginWithASignTheBackendRefusesTellsTheGameItFailed() throws Exception {
        start();
        // A different app key on the backend makes it refuse the sign, so the login fails and no
        // account is created.
        backend.appKey = "ANOTHER_APP_KEY";
        game.call("sdkLogin", "{}");
        assertEquals(List.of(LOGIN_FAILED), game.newMessages());
        assertEquals(0, backend.accounts.size());
    }

    /*======================== 3. switch account, 4. reset password =======================*/

    @Test
    public void signInDialogSignsInWithGoogleFacebookOrAsGuestAndBackCancels() throws Exception {
        startAsGuestWithAnEmailAccountAround();
        game.call("sdkLogout", "{}");
        // Each sign-in is followed by a logout, which brings back the sign-in dialog for the next
        // button.
        game.click("rs_us_google_btn");
        assertSignedIn("'google_play':'g04417521963608210557'", "gg_login_success");
        game.call("sdkLogout", "{}");
        for (int i = 0; i < 2; i++) { // the second Facebook sign-in of a session is heard once too
            game.click("rs_us_facebook_btn");
            assertSignedIn("'face_book':'EAAB", "fb_login_success");
            game.call("sdkLogout", "{}");
        }
        game.click("rs_us_guest_btn");
        // A guest sign-in carries empty face_book and email values.
        assertSignedIn("'face_book':'','email':''", "vs_login_success");

        game.call("sdkLogout", "{}");
        // Backing out of the sign-in dialog reports switch result 2 with empty data to the game
        // and brings the float ball back.
        game.back();
        assertEquals(List.of("BASE_LOGIN.shareLoginObj():onAndroidSwitchRes(2, \"\")"), game.newMessages());
        game.find("rs_fl_logo_btn");
    }

    @Test
    public void emailSignInRefusesAWrongPasswordAndSignsInWithPasswordOrCode() throws Exception {
        startAsGuestWithAnEmailAccountAround();
        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        game.type("rs_esi_email_etv", EMAIL);
        game.type("rs_esi_pwd_etv", "secret2");
        game.click("rs_esi_sign_in_btn");
        // A wrong password shows an error on the page and sends nothing to the game.
        assertTrue(Game.screen().toString(), Game.screen().contains("Wrong email or password"));
        assertEquals(List.of(), game.newMessages());
        game.type("rs_esi_pwd_etv", "secret1");
        game.click("rs_esi_sign_in_btn");
        assertSignedIn("'email':'" + EMAIL + "'", "email_login_success");

        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        game.click("rs_esi_code_btn");
        game.type("rs_ecsi_email_etv", EMAIL);
        game.click("rs_ecsi_get_code_btn");
        // The code is taken from what the backend last sent to that address.
        game.type("rs_ecsi_code_etv", backend.lastCode(EMAIL));
        game.click("rs_ecsi_sign_in_btn");
        assertSignedIn("'email':'" + EMAIL + "'", "email_login_success");
    }

    @Test
    public void forgottenPasswordIsResetWithAnEmailCodeAndTheNewOneSignsIn() throws Exception {
        startAsGuestWithAnEmailAccountAround();
        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        resetPassword("secret9");
        assertEquals("secret9", backend.accounts.get(0).pwd);
        assertTrue(AppsFlyerLib.trackedEvents.contains("Reset_Password"));
        // Returns from the password-changed page to the email sign-in page.
        game.click("rs_eprs_return_btn");

        game.type("rs_esi_email_etv", EMAIL);
        game.type("rs_esi_pwd_etv", "secret9");
        game.click("rs_esi_sign_in_btn");
        assertSignedIn("'email':'" + EMAIL + "'", "email_login_success");
    }

    @Test
    public void emailPagesAskTheKeyboardForTextAndHideTheCode() throws Exception {
        startAsGuestWithAnEmailAccountAround();
        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "rs_esi_email_etv");
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_PASSWORD, "rs_esi_pwd_etv");
        game.click("rs_esi_forget_btn");
        game.type("rs_eprv_email_etv", EMAIL);
        game.click("rs_eprv_get_code_btn");
        game.type("rs_eprv_code_etv", backend.lastCode(EMAIL));
        // The code field uses the password variation, so the typed code never shows on screen.
        assertFalse(Game.screen().toString(), Game.screen().contains(backend.lastCode(EMAIL)));
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "rs_eprv_email_etv");
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_PASSWORD, "rs_eprv_code_etv");
        game.click("rs_eprv_next_btn");
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_PASSWORD, "rs_eprep_pwd_etv", "rs_eprep_pwd_repeat_etv");

        game.click("rs_eprep_back_btn");
        game.click("rs_eprv_back_btn");
        game.click("rs_esi_code_btn");
        game.type("rs_ecsi_code_etv", "123456");
        assertFalse(Game.screen().toString(), Game.screen().contains("123456"));
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "rs_ecsi_email_etv");
        assertTextKeys(InputType.TYPE_TEXT_VARIATION_PASSWORD, "rs_ecsi_code_etv");
    }

    @Test
    public void leavingThePasswordChangedPageEarlyStopsItsCountdown() throws Exception {
        startAsGuestWithAnEmailAccountAround();
        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        resetPassword("secret9");
        game.click("rs_eprs_return_btn");
        game.click("rs_esi_code_btn");
        // After 3 s the code page is still shown, so leaving the password-changed page with its
        // return button stopped the countdown that would otherwise move the screen on.
        game.wait(3000);
        game.find("rs_ecsi_code_etv"); // the code page stays

        game.click("rs_ecsi_email_btn");
        resetPassword("secret8");
        // The same check, this time leaving the password-changed page by back.
        game.back();
        game.call("sdkLogout", "{}");
        game.wait(3000);
        game.find("rs_us_email_btn"); // the sign-in page stays
    }

    @Test
    public void aTokenRequestThatFailsShowsTheNetworkErrorOnTheEmailPages() throws Exception {
        String networkError = "Network error, please try again later.";
        // Port 1 has nothing listening, so every token request fails to connect.
        String down = "http://127.0.0.1:1/v1/token/index/"; // nothing listens there
        startAsGuestWithAnEmailAccountAround();
        // The working address is kept so it can be restored for the last step.
        String tokenUrl = ApiUrl.API_TOKEN;
        game.call("sdkLogout", "{}");
        game.click("rs_us_email_btn");
        game.click("rs_esi_forget_btn");
        game.type("rs_eprv_email_etv", EMAIL);
        game.click("rs_eprv_get_code_btn");
        game.type("rs_eprv_code_etv", backend.lastCode(EMAIL));
        game.click("rs_eprv_next_btn");
        game.type("rs_eprep_pwd_etv", "secret9");
        game.type("rs_eprep_pwd_repeat_etv", "secret9");
        ApiUrl.API_TOKEN = down;
        game.click("rs_eprep_confirm_btn");
        // A failed token request on the confirm step shows the reset-failed page, and its button
        // leads back to the verify page.
        assertTrue(Game.screen().toString(), Game.screen().contains("Password reset failed, try again"));
        game.click("rs_eprf_go_on_reset_btn");
        game.type("rs_eprv_email_etv", EMAIL);
        game.click("rs_eprv_get_code_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));
        game.type("rs_eprv_code_etv", "123456");
        game.click("rs_eprv_next_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));

        game.click("rs_eprv_back_btn");
        game.type("rs_esi_email_etv", EMAIL);
        game.type("rs_esi_pwd_etv", "secret1");
        game.click("rs_esi_sign_in_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));
        game.click("rs_esi_code_btn");
        game.type("rs_ecsi_email_etv", EMAIL);
        game.click("rs_ecsi_get_code_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));
        game.type("rs_ecsi_code_etv", "123456");
        game.click("rs_ecsi_sign_in_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));

        // the token server goes down once the first of the code request's two tokens is asked for
        ApiUrl.API_TOKEN = tokenUrl;
        // performClick runs without settling, so the address can change after the code request's
        // first token is asked for and before the second.
        game.find("rs_ecsi_get_code_btn").performClick();
        ApiUrl.API_TOKEN = down;
        game.settle();
        assertTrue(Game.screen().toString(), Game.screen().contains(networkError));
        // The password stays as it was and the game hears nothing from any of the failures.
        assertEquals("secret1", backend.accounts.get(0).pwd);
        assertEquals(List.of(), game.newMessages());
    }

    /** From the email sign-in page to the password-changed page. */
    private void resetPassword(String pwd) {
        // Must start on the email sign-in page; it ends on the password-changed page.
        game.click("rs_esi_forget_btn");
        game.type("rs_eprv_email_etv", EMAIL);
        game.click("rs_eprv_get_code_btn");
        game.type("rs_eprv_code_etv", backend.lastCode(EMAIL));
        game.click("rs_eprv_next_btn");
        game.type("rs_eprep_pwd_etv", pwd);
        game.type("rs_eprep_pwd_repeat_etv", pwd);
        game.click("rs_eprep_confirm_btn");
        assertTrue(Game.screen().toString(), Game.screen().contains("Password changed, sign in now"));
    }

    /** Those fields ask the keyboard for text keys of that kind. */
    private void assertTextKeys(int variation, String... ids) {
        for (String id : ids) {
            // The expected type combines the text class with the variation; for a password this is
            // 1 | 0x80 = 129.
            assertEquals(id, InputType.TYPE_CLASS_TEXT | variation, ((EditText) game.find(id)).getInputType());
        }
    }

    /*==================================== helpers ========================================*/

    /** A player whose account has an email and a password; this device logs in as a guest. */
    private void startAsGuestWithAnEmailAccountAround() throws Exception {
        // Added before start, so the email account exists on the backend while the device's own
        // login creates a guest account after it.
        BackendServer.Account a = new BackendServer.Account();
        a.uid = "900001";
        a.uname = EMAIL;
        a.email = EMAIL;
        a.pwd = "secret1";
        backend.accounts.add(a);
        start();
        game.call("sdkLogin", "{}");
        game.newMessages();
        // Cleared so that only events from the test's own steps are checked.
        AppsFlyerLib.trackedEvents.clear();
    }

    /** The init retries wait 1 s, then 2 s. */
    private void settleRetries() {
        // Four waits of 1 s give 4 s, longer than the 1 s plus 2 s the retries wait.
        for (int i = 0; i < 4; i++) {
            game.wait(1000);
        }
    }

    /** The game hears of the login, the result's analytics event is tracked and the ball is back. */
    private void assertSignedIn(String dataPart, String event) {
        List<String> sent = game.newMessages();
        assertLoggedIn(sent);
        // Only the part after the prefix is searched, so dataPart must be found in the login data
        // itself.
        assertTrue(sent.get(0), sent.get(0).substring(LOGGED_IN.length()).contains(dataPart));
        assertTrue(AppsFlyerLib.trackedEvents.toString(), AppsFlyerLib.trackedEvents.contains(event));
        // Cleared so that the next assertSignedIn sees only its own event.
        AppsFlyerLib.trackedEvents.clear();
        game.find("rs_fl_logo_btn");
    }

    private static void assertLoggedIn(List<String> sent) {
        // Exactly one message must have been sent, and it must be a successful login.
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(LOGGED_IN));
    }

    /** The name on the last welcome banner (it slides away by itself). */
    private static String welcomeName() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches the newest dialogs first, so the most recent banner wins; the id is looked up
        // by name in the app's resources, and null comes back when no shown dialog has it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView name = shown.get(i).findViewById(shown.get(i).getContext().getResources()
                    .getIdentifier("rs_uw_name_tv", "id", shown.get(i).getContext().getPackageName()));
            if (name != null) {
                return name.getText().toString();
            }
        }
        return null;
    }
}
