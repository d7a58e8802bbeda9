/*
 * Bridges the game's Lua script layer and the platform SDK. Static methods called by the game
 * forward login, payment, account, share, translation and reporting requests to RastarSDKPoxy, and
 * SDK outcomes come back as Lua call strings sent through AndroidNDKHelper.SendMessage. init must
 * run first: it stores the activity that the UI calls, permission checks and sharing use, and it
 * registers the single callback that maps each StatusCode to a script handler. Methods that open
 * SDK UI post their work to the activity's UI thread, while reporting, translation and id getters
 * call the SDK on the caller's thread. SDK text placed inside a quoted script argument in the
 * callbacks is passed through escapeLuaString.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.easyndk.classes.AndroidNDKHelper;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.share.ShareType;
import com.solrotra.sdk.oversea.na.module.translate.TranslateCallBack;
import com.util.ImageTools;
import com.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Rastar {
    /**
     * Set only by init. Every method that posts to the UI thread, checks permissions or starts
     * activities dereferences it, so calling any of them before init throws NullPointerException.
     */
    private static Activity _gameActivity = null;
    /**
     * Folder for shared images: the external storage root plus /rastar. showShare writes its
     * copies here.
     */
    private static String path2SDCard = null;

    /**
     * Share outcome handler passed to shareToFacebook. Only success notifies the script, with
     * argument 1; a cancel does nothing and an error is only logged.
     */
    static ShareCallBcak shareCallBcak = new ShareCallBcak() {
        @Override
        public void onSuccess(String result) {
            AndroidNDKHelper.SendMessage("SHARE_HELPER.onShareCallBack(1)");
            Log.d("ShareCallBcak-result:", result);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(String error) {
            Log.d("ShareCallBcak -->error:", error);
        }
    };

    /**
     * One callback object serves translate, detect and supported-language requests. Success
     * reaches the script through two handlers with first argument 1. Any failure, even one from a
     * translate request, reports 0 through onCheckRes. Supported-language results are only logged.
     */
    static TranslateCallBack translateCallBack = new TranslateCallBack() {
        @Override
        public void onTranslate(String data) {
            Log.d("Rastar onTranslate:", data);
            // A null data makes escapeLuaString return null, which %s then formats as the text
            // null.
            AndroidNDKHelper.SendMessage(String.format("TRANSLATE_HELPER.onTranslateRes(1, \"%s\")", escapeLuaString(data)));

        }

        @Override
        public void onDetect(String data) {
            Log.d("Rastar onDetect:", data);
            AndroidNDKHelper.SendMessage(String.format("TRANSLATE_HELPER.onCheckRes(1, \"%s\")", escapeLuaString(data)));
        }

        @Override
        public void onSupportLanguage(String data) {
            Log.d("Rastar SupportLanguage:", data);
        }


        @Override
        public void onFail(String data) {
            Log.d("Rastar translateOnFail:", data);
            AndroidNDKHelper.SendMessage(String.format("TRANSLATE_HELPER.onCheckRes(0, \"%s\")", escapeLuaString(data)));

        }
    };

    /**
     * Makes text safe to embed between double quotes in a Lua string literal. Backslash, quote,
     * newline and carriage return get backslash escapes, and other control characters and DEL
     * become three-digit decimal escapes. Example: a, quote, b, tab gives a\"b\009, since tab is
     * 9. Null input returns null.
     */
    private static String escapeLuaString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x7f) {
                        // Padding to three digits stops a following digit from being read as part
                        // of the escape. For example, char 1 followed by '2' gives \0012, which is
                        // \001 then 2, not \12.
                        sb.append(String.format("\\%03d", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Double quotes in the SDK data are turned into single quotes before escaping, so the payload
     * reaches the script without quote escapes.
     */
    private static void handleLoginSucc(RastarResult result) {
        AndroidNDKHelper.SendMessage(String.format(
                "BASE_LOGIN.shareLoginObj():onAndroidLogin(true, \"%s\")",
                escapeLuaString(result.data.replace('"', '\''))
        ));
    }

    /**
     * A null data is sent as an empty string argument.
     */
    private static void handleLoginFailed(RastarResult result) {
        AndroidNDKHelper.SendMessage(String.format(
                "BASE_LOGIN.shareLoginObj():onAndroidLogin(false, \"%s\")",
                escapeLuaString((result.data == null ? "" : result.data).replace('"', '\''))
        ));
    }

    /**
     * Stores the activity and the share folder, then registers the callback that converts each SDK
     * StatusCode into a script call. Codes with no case are ignored.
     */
    public static void init(Activity context) {
        _gameActivity = context;
        path2SDCard = Environment.getExternalStorageDirectory().getPath() + "/rastar";
        RastarCallback rastarCallback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Every login channel (generic, Google, Facebook, email, visitor, sl) reports to
                // the same two handlers, so the script sees one success path and one failure path
                // whatever the channel.
                switch (result.code) {
                    /** init */
                    case StatusCode.SDK_INIT_SUCCESS: {
                        Log.d("Rastar","Do sdk init success " + result.toString());

                    }
                    break;
                    case StatusCode.SDK_INIT_FAIL: {
                        Log.d("Rastar","Do sdk init fail " + result.toString());
                        // Each reported init failure starts another init with this same callback,
                        // so the attempt repeats for as long as failures arrive.
                        RastarSDKPoxy.getInstance().init(_gameActivity, "YOUR_APP_KEY",this);

                    }
                    break;
                    /** login */
                    case StatusCode.SDK_LOGIN_SUCCESS:{
                        Log.d("Rastar","Do sdk login success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;

                    case StatusCode.SDK_LOGIN_FAIL:{
                        Log.d("Rastar","Do sdk login fail " + result.toString());
                        handleLoginFailed(result);

                    }
                    break;
                    // A login cancel is only logged; the script gets no call.
                    case StatusCode.SDK_LOGIN_CANCEL:{
                        Log.d("Rastar","Do sdk login cancel " + result.toString());
                    }
                    break;
                    case StatusCode.SDK_LOGIN_GP_SUCCESS:{
                        Log.d("Rastar","Do sdk login google success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_GP_FAIL:{
                        Log.d("Rastar","Do sdk login google success " + result.toString());
                        handleLoginFailed(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_FB_SUCCESS:{
                        Log.d("Rastar","Do sdk login facebook success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_FB_FAIL:{
                        Log.d("Rastar","Do sdk login facebook success " + result.toString());
                        handleLoginFailed(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_EM_SUCCESS:{
                        Log.d("Rastar","Do sdk login email success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_EM_FAIL:{
                        Log.d("Rastar","Do sdk login email success " + result.toString());
                        handleLoginFailed(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_VS_SUCCESS:{
                        Log.d("Rastar","Do sdk login visitor success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_VS_FAIL:{
                        Log.d("Rastar","Do sdk login visitor success " + result.toString());
                        handleLoginFailed(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_SL_SUCCESS:{
                        Log.d("Rastar","Do sdk login sl success " + result.toString());
                        handleLoginSucc(result);
                    }
                    break;
                    case StatusCode.SDK_LOGIN_SL_FAIL:{
                        Log.d("Rastar","Do sdk login sl success " + result.toString());
                        handleLoginFailed(result);
                    }
                    break;
                    /** switch account */
                    case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS: {
                        Log.d(
                                "Rastar",
                                "Do sdk switch account success " + result.toString()
                        );
                        AndroidNDKHelper.SendMessage(String.format(
                                "BASE_LOGIN.shareLoginObj():onAndroidSwitchRes(0, \"%s\")",
                                escapeLuaString(result.data.replace('"', '\''))
                        ));
                    }
                    break;
                    case StatusCode.SDK_SWITCH_ACCOUNT_FAIL: {
                        Log.d("Rastar", "Do sdk switch account fail " + result.toString());
                        AndroidNDKHelper.SendMessage(String.format(
                                "BASE_LOGIN.shareLoginObj():onAndroidSwitchRes(1, \"%s\")",
                                escapeLuaString((result.data == null ? "" : result.data).replace('"', '\''))
                        ));
                    }
                    break;
                    case StatusCode.SDK_SWITCH_ACCOUNT_CANCEL: {
                        Log.d(
                                "Rastar",
                                "Do sdk switch account cancel " + result.toString()
                        );
                        AndroidNDKHelper.SendMessage(String.format(
                                "BASE_LOGIN.shareLoginObj():onAndroidSwitchRes(2, \"%s\")",
                                escapeLuaString((result.data == null ? "" : result.data).replace('"', '\''))
                        ));
                    }
                    break;
                    /** logout */
                    case StatusCode.SDK_LOGOUT: {
                        Log.d(
                                "Rastar",
                                "Do sdk pay logout " + result.toString()
                        );
                        AndroidNDKHelper.SendMessage("BASE_LOGIN.shareLoginObj():onLogoutRes()");
                    }
                    break;

                    /** payment */
                    case StatusCode.SDK_PAY_SUCCESS:{
                        Log.d("Rastar","Do sdk pay success " + result.toString());
                        AndroidNDKHelper.SendMessage("RECHARGE_BASE.shareRechargeObj():onSDKPayRes(0)");
                    }
                    break;
                    case StatusCode.SDK_PAY_FAIL:{
                        Log.d("Rastar","Do sdk pay fail " + result.toString());
                        AndroidNDKHelper.SendMessage("RECHARGE_BASE.shareRechargeObj():onSDKPayRes(1)");
                    }
                    break;
                    case StatusCode.SDK_PAY_CANCEL:{
                        Log.d("Rastar","Do sdk pay cancel " + result.toString());
                        AndroidNDKHelper.SendMessage("RECHARGE_BASE.shareRechargeObj():onSDKPayRes(2)");
                    }
                    break;
                    case StatusCode.SDK_PAY_OPERATE_BUSY:{
                        Log.d("Rastar","Do sdk pay busy " + result.toString());
                    }
                    break;

                    /** exit game */
                    case StatusCode.SDK_EXIT_SUCCESS:{
                        Log.d("Rastar","Do sdk exit game success " + result.toString());
                        AndroidNDKHelper.SendMessage("REBOOT.exitGame()");
                    }
                    break;

                }
            }

        };
        // Initial registration. The callback above receives all later results, including the
        // outcome of this init.
        RastarSDKPoxy.getInstance().init(_gameActivity, "YOUR_APP_KEY",rastarCallback);
    }

    /**
     * Lifecycle forwarders. Each passes its event straight to the SDK singleton, so the host
     * activity has to call them from the matching Activity callbacks.
     */
    public static void onStart() {
        RastarSDKPoxy.getInstance().onStart();
    }

    public static void onRestart() {
        RastarSDKPoxy.getInstance().onRestart();
    }

    public static void onResume() {
        RastarSDKPoxy.getInstance().onResume();
    }

    public static void onPause() {
        RastarSDKPoxy.getInstance().onPause();
    }

    public static void onStop() {
        RastarSDKPoxy.getInstance().onStop();
    }

    public static void onDestroy() {
        RastarSDKPoxy.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RastarSDKPoxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        RastarSDKPoxy.getInstance().onNewIntent(intent);
    }

    /**
     * Permission results, including those for request 1001 from requestPermissions, go to the SDK.
     * Nothing in this class resumes a share after a grant.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        RastarSDKPoxy.getInstance().handleOnRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Posted to the UI thread because callers may be on another thread. The outcome arrives later
     * through the login cases of the init callback, not as a return value.
     */
    public static void sdkLogin() {
        Log.d("Rastar","sdkLogin");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().userLogin();
            }
        });
    }

    /**
     * Opens the SDK exit dialog. The game quits only when SDK_EXIT_SUCCESS reaches the callback.
     */
    public static void sdkExitGame() {
        Log.d("Rastar","sdkExitGame");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().showExitDialog();
            }
        });
    }

    /**
     * Logout here calls the SDK's account-switch flow; this class makes no other logout call.
     */
    public static void sdkLogout() {
        Log.d("Rastar","sdkLogout");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().userSwitchAccount();
            }
        });
    }

    /**
     * Opens the SDK floating window on its bind-account function.
     */
    public static void sdkBindAccount() {
        Log.d("Rastar","sdkBindAccount");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeBind);
            }
        });
    }

    /**
     * Logs every order field before paying. payInfo is final so the posted Runnable can capture it
     * and read it on the UI thread. The outcome arrives as SDK_PAY_* codes.
     */
    public static void sdkCallRecharge(final PayInfo payInfo) {
        Log.d("Rastar",
                "sdkPay goodsName " + payInfo.getGoodsName() +
                        " goodsDesc " + payInfo.getGoodsDesc() +
                        " money " + payInfo.getMoney() +
                        " orderId " + payInfo.getOrderId() +
                        " orderName " + payInfo.getOrderName() +
                        " orderExt " + payInfo.getOrderExt() +
                        " roleId " + payInfo.getRoleId() +
                        " roleName " + payInfo.getRoleName() +
                        " roleLevel " + payInfo.getRoleLevel() +
                        " serverId " + payInfo.getServerId() +
                        " serverName " + payInfo.getServerName() +
                        " currency " + payInfo.getCurrency()
        );

        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().userPay(payInfo);
            }
        });
    }

    /**
     * Role reports run on the caller's thread and return nothing. A null roleInfo throws at the
     * toString in the log line.
     */
    public static void sdkRprtCreateRole(RoleInfo roleInfo) {
        Log.d("Rastar", "roleCreate" + roleInfo.toString());
        RastarSDKPoxy.getInstance().roleCreate(roleInfo);
    }

    public static void sdkRprtLoginServer(RoleInfo roleInfo) {
        Log.d("Rastar", "roleEnterGame" + roleInfo.toString());
        RastarSDKPoxy.getInstance().roleEnterGame(roleInfo);
    }

    public static void sdkRprtLevelUp(RoleInfo roleInfo) {
        Log.d("Rastar", "roleUpgrade" + roleInfo.toString());
        RastarSDKPoxy.getInstance().roleUpgrade(roleInfo);
    }

    /**
     * Same as reportGameProgress, but with the SDK's predefined tutorial constant.
     */
    public static void sdkRprtTutorialComplete() {
        Log.d("Rastar", "reportTutorialCompletion");
        RastarSDKPoxy.getInstance().reportGameProgress(RastarSDKPoxy.REPORT_TUTORIAL_COMPLETION);
    }

    public static void reportGameProgress(String progressName) {
        Log.d("Rastar", "reportGameProgress" + progressName);
        RastarSDKPoxy.getInstance().reportGameProgress(progressName);
    }

    /**
     * The stored activity is passed to openServiceCenter as its host.
     */
    public static void sdkCustomerService() {
        Log.d("Rastar","sdkCustomerService");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RastarSDKPoxy.getInstance().openServiceCenter(_gameActivity);
            }
        });
    }


    /**
     * Returns the SDK's value synchronously on the caller's thread.
     */
    public static String getRastarAppId(){
        Log.d("Rastar","getRastarAppId");
        return RastarSDKPoxy.getInstance().getAppID();
    }

    public static String getRastarcchID(){
        Log.d("Rastar","getRastarAppId");
        return RastarSDKPoxy.getInstance().getCCHID();
    }

    /**
     * Checks both the phone-state permission and the external-storage-write permission through
     * PermissionUtil. showShare needs this before it writes its copy.
     */
    private static boolean hasPermissions() {
        return PermissionUtil.checkPermissions(_gameActivity, new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",

        });
    }
    /**
     * Asks for the same two permissions with request code 1001. The answer comes back through
     * onRequestPermissionsResult.
     */
    private static void requestPermissions() {
        PermissionUtil.requestPermissions(_gameActivity, 1001, new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",

        }, null);
    }

    /**
     * Decodes the source image into a bitmap and writes it to dir under name. The boolean result
     * decides whether showShare goes on to share.
     */
    private static boolean saveImage2SDCard(String src, String dir, String name) {
        Bitmap bmp = ImageTools.pathToBitmap(src);
        return ImageTools.savePhotoToSDCard(bmp, dir, name);
    }

    /**
     * Shares an existing image file, and ignores a path that does not exist. Without permissions
     * the call only requests them and returns, so the caller must invoke it again after they are
     * granted. With permissions, the image is copied into path2SDCard under a random UUID name and
     * that copy is shared.
     */
    public static void showShare(String path) {
        if (ImageTools.isFileExists(path)) {
            if (!hasPermissions()) { //没有权限，先请求权限
                    requestPermissions();
            }else{
                // A fresh UUID on each call keeps earlier copies from being overwritten.
                String imageName = UUID.randomUUID().toString();
                if(saveImage2SDCard(path,path2SDCard,imageName)){
                    // Rebuilds the copy's location as dir, slash, name, .png.
                    String sdPath = path2SDCard + "/" + imageName + ".png";
                    RastarSDKPoxy.getInstance().shareToFacebook(_gameActivity, sdPath, ShareType.SHARE_IMAGE, shareCallBcak);
                }
            }
        }
    }

    /**
     * Passes an empty second language argument. Results come back through translateCallBack,
     * either onTranslate or onFail.
     */
    public static void sdkTranslate(String word, String language) {
        Log.d("Rastar","sdkTranslate " + word + " " + language);
        RastarSDKPoxy.getInstance().translateText(word, "", language, translateCallBack);
    }

    public static void sdkCheckLanguage(String word) {
        Log.d("Rastar","sdkCheckLanguage " + word );
        RastarSDKPoxy.getInstance().detectText(word,translateCallBack);
    }

    public static void sdkTranslateSupport() {
        Log.d("Rastar","sdkTranslateSupport ");
        RastarSDKPoxy.getInstance().supportLanguage(translateCallBack);
    }


    private static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> markets = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return markets.size() != 0;
    }

    /**
     * Opens this app's own store page. It does nothing when no app resolves market links, which
     * avoids the ActivityNotFoundException that startActivity would throw.
     */
    public static void jumpToMarket() {
        if(hasAnyMarketInstalled(_gameActivity)) {
            String mAddress = "market://details?id=" + _gameActivity.getPackageName();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(mAddress));
            _gameActivity.startActivity(marketIntent);
        }
    }

    /**
     * Queries in-app product details and reports them to the script. Runs on a new thread because
     * the billing service call is a blocking remote call. The input is SKUs joined by |:
     * "gem1|gem2" becomes [gem1, gem2], and an empty string yields a single empty SKU.
     */
    public static void requestStoreProducts(final String serializedProds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] prods = serializedProds.split("\\|");
                ArrayList<String> skuList = new ArrayList<String>();
                for (String p : prods) {
                    skuList.add(p);
                }

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                // The cast requires the stored activity to be a Cocos2dxActivity. A null billing
                // service means no query and no script call.
                Cocos2dxActivity activity = (Cocos2dxActivity)_gameActivity;
                IInAppBillingService mService = activity.getInAppBillingService();
                if (mService != null) {
                    try {
                        // Billing API version 3, product type inapp.
                        Bundle skuDetails = mService.getSkuDetails(3, _gameActivity.getPackageName(), "inapp", querySkus);

                        int response = skuDetails.getInt("RESPONSE_CODE");
                        Log.d("RastarProduct", "response: " + skuDetails.getInt("RESPONSE_CODE"));
                        // Response code 0 is success; any other code is only logged.
                        if (response == 0) {
                            ArrayList<String> responseList = skuDetails
                                    .getStringArrayList("DETAILS_LIST");

                            // Builds entries of the form sku+micros+price joined by |, for example
                            // gem1+990000+$0.99|gem2+1990000+$1.99. isFirst keeps the separator
                            // off the first entry.
                            StringBuilder sb = new StringBuilder();
                            boolean isFirst = true;
                            for (String thisResponse : responseList) {
                                JSONObject object = new JSONObject(thisResponse);
                                String sku = object.getString("productId");
                                String price = object.getString("price");
                                String priceInMicro = object.getString("price_amount_micros");
                                if (isFirst) {
                                    sb.append(String.format("%s+%s+%s", sku, priceInMicro, price));
                                    isFirst = false;
                                } else {
                                    sb.append(String.format("|%s+%s+%s", sku, priceInMicro, price));
                                }
                            }
                            AndroidNDKHelper.SendMessage(String.format("PLATFORM_INFO.outerCallBack(\"gpProductInfo\", \"%s\")", sb.toString()));
                        }
                    } catch (RemoteException e) {
                        // A remote or JSON error is printed and ends the query with no script
                        // call, so one malformed entry discards the whole list.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }}}).start();
    }
}
