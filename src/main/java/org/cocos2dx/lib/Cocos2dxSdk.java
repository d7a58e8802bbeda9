/*
 * Bridges the Cocos2d-x game and the native SDKs. The constructor initialises Rastar, XG push and
 * sharing, then hands itself to AndroidNDKHelper as the receiver for the game's events. The
 * lifecycle methods forward the host Activity's callbacks to Rastar, and also to XgPush for pause,
 * resume and new intents. Event handlers copy fields from the JSON into SDK entity objects. When a
 * required key is missing or has the wrong type, JSONException is thrown, its stack trace is
 * printed and the SDK call is skipped.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.easyndk.classes.AndroidNDKHelper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.sdk.Rastar;
import com.sdk.ShareSDKEx;
import com.sdk.XgPush;
import com.util.ObbHelper;
import com.util.PermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxSdk {
    /**
     * Host Activity passed to every SDK initialiser and to the OBB and permission helpers.
     */
    private final Activity mContext;

    public Cocos2dxSdk(Activity activity) {
        mContext = activity;
        // Runs before SetNDKReciever, so the SDKs are initialised before this object is handed to
        // AndroidNDKHelper.
        initData();
        // set reciever with obj
        AndroidNDKHelper.SetNDKReciever(this);
    }

    private void initData() {
        // 初始化RastarSDK
        Rastar.init(mContext);
        // 注册推送
        XgPush.setCurrentActivity(mContext);
        // setCurrentActivity has to come first, because register dereferences the stored Activity.
        XgPush.register();
        // 初始化分享
        ShareSDKEx.init(mContext);
    }

    /* *******************activity生命周期 ********************* */
    public void onStop() {
        Rastar.onStop();
    }

    public void onStart() {
        Rastar.onStart();
    }

    public void onRestart() {
        Rastar.onRestart();
    }

    public void onPause() {
        Rastar.onPause();
        // Also binds the current role id for push; onResume unbinds it.
        XgPush.onPause();
    }

    public void onResume() {
        Rastar.onResume();
        XgPush.onResume();
    }

    public void onDestroy() {
        Rastar.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Rastar.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        Rastar.onNewIntent(intent);
        // XgPush stores the intent on the Activity after Rastar has received it.
        XgPush.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only Rastar receives permission results, including those for request code 1001 sent by
        // ShareSDKEx.
        Rastar.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /********************* eventObj的触发事件 *********************/

    //调起sdk登录页面
    public void sdkLogin(JSONObject obj) {
        Rastar.sdkLogin();
    }

    //退出游戏
    public void sdkExitGame(JSONObject obj) {
        Rastar.sdkExitGame();
    }

    //调起sdk登出页面
    public void sdkLogout(JSONObject obj) {
        Rastar.sdkLogout();
    }

    //调起账号绑定
    public void sdkBindAccount(JSONObject obj) {
        Rastar.sdkBindAccount();
    }

    //调起sdk支付页面
    public void sdkCallRecharge(JSONObject obj) {
        // Every key read must be present; one missing key throws before sdkCallRecharge, so no
        // payment starts. itemName fills goods name, description and order name, and currency is
        // fixed, e.g. {"amount":"0.99",...} gives money "0.99" in USD.
        try {
            PayInfo payInfo = new PayInfo();
            payInfo.setGoodsName(obj.getString("itemName"));
            payInfo.setGoodsDesc(obj.getString("itemName"));
            payInfo.setMoney(obj.getString("amount"));
            payInfo.setOrderId(obj.getString("orderNo"));
            payInfo.setOrderName(obj.getString("itemName"));
            payInfo.setOrderExt(obj.getString("ext"));
            payInfo.setRoleId(obj.getString("roleId"));
            payInfo.setRoleName(obj.getString("name"));
            payInfo.setRoleLevel(obj.getString("level"));
            payInfo.setServerId(obj.getString("svrId"));
            payInfo.setServerName(obj.getString("svrName"));
            payInfo.setCurrency("USD");
            Rastar.sdkCallRecharge(payInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //上报角色创建信息
    public void sdkRprtCreateRole(JSONObject obj) {
        try {
            // yuanbao becomes the balance and unionName the party name; both timestamps are set to
            // -1.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleName(obj.getString("name"));
            roleInfo.setRoleId(obj.getString("roleId"));
            roleInfo.setRoleLevel(obj.getString("level"));
            roleInfo.setServerName(obj.getString("svrName"));
            roleInfo.setServerId(obj.getString("svrId"));
            roleInfo.setBalance(obj.getString("yuanbao"));
            roleInfo.setVip(obj.getString("vip"));
            roleInfo.setPartyName(obj.getString("unionName"));
            roleInfo.setExtra(obj.getString("ext"));
            roleInfo.setTimeCreate(-1);
            roleInfo.setTimeLevelUp(-1);
            Rastar.sdkRprtCreateRole(roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //上报进入服务器信息
    public void sdkRprtLoginServer(JSONObject obj) {
        try {
            // Same field mapping as sdkRprtCreateRole, reported as a server login.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleName(obj.getString("name"));
            roleInfo.setRoleId(obj.getString("roleId"));
            roleInfo.setRoleLevel(obj.getString("level"));
            roleInfo.setServerName(obj.getString("svrName"));
            roleInfo.setServerId(obj.getString("svrId"));
            roleInfo.setBalance(obj.getString("yuanbao"));
            roleInfo.setVip(obj.getString("vip"));
            roleInfo.setPartyName(obj.getString("unionName"));
            roleInfo.setExtra(obj.getString("ext"));
            roleInfo.setTimeCreate(-1);
            roleInfo.setTimeLevelUp(-1);
            Rastar.sdkRprtLoginServer(roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 用户升级
    public void sdkRprtLevelUp(JSONObject obj) {
        try {
            // Same mapping again; level carries the role's level while both timestamps stay -1.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleName(obj.getString("name"));
            roleInfo.setRoleId(obj.getString("roleId"));
            roleInfo.setRoleLevel(obj.getString("level"));
            roleInfo.setServerName(obj.getString("svrName"));
            roleInfo.setServerId(obj.getString("svrId"));
            roleInfo.setBalance(obj.getString("yuanbao"));
            roleInfo.setVip(obj.getString("vip"));
            roleInfo.setPartyName(obj.getString("unionName"));
            roleInfo.setExtra(obj.getString("ext"));
            roleInfo.setTimeCreate(-1);
            roleInfo.setTimeLevelUp(-1);
            Rastar.sdkRprtLevelUp(roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 用户完成新手引导
    public void sdkRprtTutorialComplete(JSONObject obj) {
        Rastar.sdkRprtTutorialComplete();
    }

    // 游戏进度上报
    public void reportGameProgress(JSONObject obj) {
        try {
            // Only progressName is read; if it is missing, nothing is reported.
            Rastar.reportGameProgress(obj.getString("progressName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //客服中心
    public void sdkCustomerService(JSONObject obj) {
        Rastar.sdkCustomerService();
    }

    //获取平台id，SolroTraId和cchid
    public String getRastarAppId(JSONObject obj) {
        // The JSON argument is ignored; the SDK's string goes back to the caller.
        return Rastar.getRastarAppId();
    }
    public String getRastarcchID(JSONObject obj) {
        return Rastar.getRastarcchID();
    }

    //推送标签设置
    public void setXGPushTag(JSONObject args) {
        try {
            // A missing tag key skips the call; unbindXGPushTag below follows the same rule.
            String tag = args.getString("tag");
            XgPush.setXGPushTag(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unbindXGPushTag(JSONObject args) {
        try {
            String tag = args.getString("tag");
            XgPush.deleteXGPushTag(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 调用翻译接口
    public void sdkTranslate(JSONObject obj) {
        try {
            // Both text and language are required; with either missing, nothing is translated.
            Rastar.sdkTranslate(obj.getString("text"),obj.getString("language"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //敏感词检测
    public void sdkCheckLanguage(JSONObject obj) {
        try {
            Rastar.sdkCheckLanguage(obj.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询翻译支持
    public void sdkTranslateSupport(JSONObject obj) {
        Rastar.sdkTranslateSupport();
    }

    //游戏内分享
    public void oneKeyShare(final int sharePlatform, final String shareText) {
    }

    //切换账号通知
    public void notifyLoginGame(JSONObject args) {
        // All four keys must be present, with serverId and accountType as integers, or nothing is
        // unbound; only roleId is then used, to remove that push account binding.
        try {
            String roleId = args.getString("roleId");
            int serverId = args.getInt("serverId");
            String account = args.getString("account");
            int accountType = args.getInt("accountType");
            XgPush.unregisterAccount(roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openPermissionSetting(JSONObject js){
        // The JSON argument is not read.
        PermissionUtil.openOpermissionSetting(mContext);
    }

    public void showShare(JSONObject json) {
        try {
            String path = json.getString("path");
            // This share goes through Rastar with the given path, not through ShareSDKEx.
            Rastar.showShare(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestStoreProducts(JSONObject obj) {
        try {
            // prods is passed on as one string without being parsed here.
            String products = obj.getString("prods");
            Rastar.requestStoreProducts(products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jumpToMarket(JSONObject obj){
        Rastar.jumpToMarket();
    }

    public String isObbFileExist(JSONObject jo) {
        try {
            // Answers "1" or "0" as a string; any missing or mistyped key gives "0", the same as
            // an absent file. For example {"isMain":true,"fileVersion":3,"fileSize":1024} is
            // checked by ObbHelper with those three values.
            boolean isMain = jo.getBoolean("isMain");
            int fileVersion = jo.getInt("fileVersion");
            long fileSize = jo.getLong("fileSize");
            if (ObbHelper.isObbFileExist(mContext, isMain, fileVersion, fileSize))
                return "1";
            else
                return "0";
        } catch (JSONException e) {
            return "0";
        }
    }

    public void unzipObbFile(JSONObject jo) {
        try {
            // Parse errors are only printed, so the caller gets no signal that unzipping never
            // started.
            String path = jo.getString("path");
            boolean isMain = jo.getBoolean("isMain");
            int fileVersion = jo.getInt("fileVersion");
            long fileSize = jo.getLong("fileSize");
            ObbHelper.unzipObbFile(mContext, path, isMain, fileVersion, fileSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
