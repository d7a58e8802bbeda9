/*
 * Persists the SDK's shared runtime data as key-value pairs: game and channel ids, device ids, SDK
 * flags, the signed-in user and the current role. The string and boolean helpers inherited from
 * SharedPreferencesUtils do the storing. Each accessor is a static pair in which the setter writes
 * under a key from SDKConstants and the getter reads that same key. When nothing is stored, the
 * getter passes a hard-coded default to the helper. A value stored by one part of the SDK is
 * therefore what a later getter for that key returns, and each setter call replaces the earlier
 * value under its key.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.utils.SharedPreferencesUtils;

/**
 * 存放其它通用临时数据
 */
public class CommonDataConfig extends SharedPreferencesUtils {

    //游戏初始化请求数据
    public static void setInitGameData(Context mContext, String data) {
        // Stored as one opaque string; nothing here parses or checks it, so callers write and read
        // the whole payload.
        setStringData(mContext, SDKConstants.DATA_INIT, data);
    }

    public static String getInitGameData(Context mContext) {
        // The default is an empty string, so callers can test isEmpty() to see whether init data
        // has been saved yet.
        return getStringData(mContext, SDKConstants.DATA_INIT, "");
    }

    //游戏应用id
    public static void setGameId(Context mContext, String gid) {
        // The stored key text "app_id" is also the value of CONFIG_APP_ID and PARAM_APP_ID in
        // SDKConstants; only the text matters as a key, so those constants would name this same
        // stored entry.
        setStringData(mContext, SDKConstants.GAME_GID, gid);
    }

    public static String getGameId(Context mContext) {
        return getStringData(mContext, SDKConstants.GAME_GID, "");
    }

    //游戏秘钥
    public static void setGameKey(Context mContext, String appkey) {
        setStringData(mContext, SDKConstants.GAME_APPKEY, appkey);
    }

    public static String getGameKey(Context mContext) {
        return getStringData(mContext, SDKConstants.GAME_APPKEY, "");
    }

    //游戏渠道id
    public static void setGameCchId(Context mContext, String pid) {
        setStringData(mContext, SDKConstants.GAME_CCH_ID, pid);
    }

    public static String getGameCchId(Context mContext) {
        return getStringData(mContext, SDKConstants.GAME_CCH_ID, "");
    }

    //游戏子渠道id
    public static void setGameMdId(Context mContext, String chid) {
        setStringData(mContext, SDKConstants.GAME_MD_ID, chid);
    }

    public static String getGameMdId(Context mContext) {
        return getStringData(mContext, SDKConstants.GAME_MD_ID, "");
    }

    //设备号
    public static void setMobileDevid(Context mContext, String dev) {
        // The device id, MAC and IMEI each have their own key and are stored as given; their
        // getters return an empty string until set.
        setStringData(mContext, SDKConstants.SDK_DEV, dev);
    }

    public static String getMobileDevid(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_DEV, "");
    }

    //设备Mac
    public static void setMobileMac(Context mContext, String mac) {
        setStringData(mContext, SDKConstants.SDK_DEVICE_MAC, mac);
    }

    public static String getMobileMac(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_DEVICE_MAC, "");
    }

    //设备IMEI
    public static void setMobileIMEI(Context mContext, String imei) {
        setStringData(mContext, SDKConstants.SDK_DEVICE_IMEI, imei);
    }

    public static String getMobileIMEI(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_DEVICE_IMEI, "");
    }

    //sdk是否首次初始化
    public static void setSdkInitFirstTime(Context mContext, boolean first) {
        setBooleanData(mContext, SDKConstants.SDK_INIT_FIRSTTIME, first);
    }

    public static boolean getSdkInitFirstTime(Context mContext) {
        // Defaults to true, so a fresh install reports a first initialisation until
        // setSdkInitFirstTime(context, false) is called; after that, the last value written is
        // returned.
        return getBooleanData(mContext, SDKConstants.SDK_INIT_FIRSTTIME, true);
    }

    //是否主动登录
    public static void setSdkSelfLogin(Context mContext, boolean isSelfLogin) {
        setBooleanData(mContext, SDKConstants.SDK_SELF_LOGIN, isSelfLogin);
    }

    public static boolean getSdkSelfLogin(Context mContext) {
        // Defaults to false until a setter call stores true.
        return getBooleanData(mContext, SDKConstants.SDK_SELF_LOGIN, false);
    }

    //sdk调试状态
    public static void setSdkDebugS(Context mContext, String debug) {
        setStringData(mContext, SDKConstants.SDK_DEBUG_S, debug);
    }

    public static String getSdkDebugS(Context mContext) {
        // The debug state is a string, not a boolean; the getter returns "0" when unset, so
        // callers compare text rather than read a flag.
        return getStringData(mContext, SDKConstants.SDK_DEBUG_S, "0");
    }


    //sdk的id
    public static void setSdkId(Context mContext, String sdkId) {
        setStringData(mContext, SDKConstants.SDK_ID, sdkId);
    }

    public static String getSdkId(Context mContext) {
        // The SDK id falls back to "0" rather than to an empty string.
        return getStringData(mContext, SDKConstants.SDK_ID, "0");
    }

    //sdk的version
    public static void setSdkVersion(Context mContext, String version) {
        setStringData(mContext, SDKConstants.SDK_VER, version);
    }

    public static String getSdkVersion(Context mContext) {
        // The fallback "3.0.0" is a literal of its own, not SDK_VERSION_DEFAULT_VALUE or
        // RSDK_VERSION, so code that reads the version before any value is stored gets "3.0.0".
        return getStringData(mContext, SDKConstants.SDK_VER, "3.0.0");
    }

    //浮点开关
    public static void setSdkFloatSwitch(Context mContext, String floatSwitch) {
        setStringData(mContext, SDKConstants.SDK_FLOAT_SWITCH, floatSwitch);
    }

    public static String getSdkFloatSwitch(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_FLOAT_SWITCH, "0");
    }

    //特殊记录，总是写入"1"
    public static void setSdkSpecial(Context mContext, String is) {
        // The argument is ignored. Before any call the getter returns "0", and after one call it
        // returns "1" from then on, so the pair works as a one-way marker.
        setStringData(mContext, SDKConstants.SDK_SPECIAL, "1");
    }

    public static String getSdkSpecial(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_SPECIAL, "0");
    }


    //用户id
    public static void setUserId(Context mContext, String userid) {
        setStringData(mContext, SDKConstants.USER_ID, userid);
    }

    public static String getUserId(Context mContext) {
        return getStringData(mContext, SDKConstants.USER_ID, "");
    }

    //用户名
    public static void setUserName(Context mContext, String username) {
        setStringData(mContext, SDKConstants.USER_NAME, username);
    }

    public static String getUserName(Context mContext) {
        return getStringData(mContext, SDKConstants.USER_NAME, "");
    }

    //用户纯名
    public static void setUserVname(Context mContext, String vname) {
        setStringData(mContext, SDKConstants.USER_VNAME, vname);
    }

    public static String getUserVname(Context mContext) {
        return getStringData(mContext, SDKConstants.USER_VNAME, "");
    }

    //用户密码
    public static void setUserPassword(Context mContext, String password) {
        setStringData(mContext, SDKConstants.USER_PASSWORD, password);
    }

    public static String getUserPassword(Context mContext) {
        return getStringData(mContext, SDKConstants.USER_PASSWORD, "");
    }

    //用户token
    public static void setUserToken(Context mContext, String token) {
        setStringData(mContext, SDKConstants.USER_TOKEN, token);
    }

    public static String getUserToken(Context mContext) {
        return getStringData(mContext, SDKConstants.USER_TOKEN, "");
    }

    //sdk运行id
    public static void setSdkRunID(Context mContext, String run_id) {
        setStringData(mContext, SDKConstants.SDK_RUN_ID, run_id);
    }

    public static String getSdkRunID(Context mContext) {
        return getStringData(mContext, SDKConstants.SDK_RUN_ID, "");
    }


    //用户是否游客用户
    public static void setUserIsVisitor(Context mContext, boolean boolean_visitor) {
        setBooleanData(mContext, SDKConstants.SDK_VISTIOR, boolean_visitor);
    }

    public static boolean getUserIsVisitor(Context mContext) {
        // Defaults to false, so a user with nothing stored is read as not a visitor.
        return getBooleanData(mContext, SDKConstants.SDK_VISTIOR, false);
    }

    //游戏角色登陆信息
    public static void setRoleId(Context mContext, String role_id) {
        setStringData(mContext, SDKConstants.ROLEINFO_ROLE_ID, role_id);
    }

    public static String getRoleId(Context mContext) {
        // Role fields fall back to "0" when unset, so a caller gets the same "0" for a stored zero
        // and for a role that was never saved.
        return getStringData(mContext, SDKConstants.ROLEINFO_ROLE_ID, "0");
    }

    public static void setRoleName(Context mContext, String role_name) {
        setStringData(mContext, SDKConstants.ROLEINFO_ROLE_NAME, role_name);
    }

    public static String getRoleName(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_ROLE_NAME, "0");
    }

    public static void setRoleLevel(Context mContext, String role_level) {
        setStringData(mContext, SDKConstants.ROLEINFO_ROLE_LEVEL, role_level);
    }

    public static String getRoleLevel(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_ROLE_LEVEL, "0");
    }

    public static void setRoleServerId(Context mContext, String server_id) {
        setStringData(mContext, SDKConstants.ROLEINFO_SERVER_ID, server_id);
    }

    public static String getRoleServerId(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_SERVER_ID, "0");
    }

    public static void setRoleServerName(Context mContext, String server_name) {
        setStringData(mContext, SDKConstants.ROLEINFO_SERVER_NAME, server_name);
    }

    public static String getRoleServerName(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_SERVER_NAME, "0");
    }

    public static void setRoleBalance(Context mContext, String balance) {
        setStringData(mContext, SDKConstants.ROLEINFO_BALANCE, balance);
    }

    public static String getRoleBalance(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_BALANCE, "0");
    }

    public static void setRoleVip(Context mContext, String vip) {
        setStringData(mContext, SDKConstants.ROLEINFO_VIP, vip);
    }

    public static String getRoleVip(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_VIP, "0");
    }

    public static void setRolePartyName(Context mContext, String party_name) {
        setStringData(mContext, SDKConstants.ROLEINFO_PARTYNAME, party_name);
    }

    public static String getRolePartyName(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_PARTYNAME, "0");
    }

    public static void setRoleExtra(Context mContext, String extra) {
        setStringData(mContext, SDKConstants.ROLEINFO_EXTRA, extra);
    }

    public static String getRoleExtra(Context mContext) {
        return getStringData(mContext, SDKConstants.ROLEINFO_EXTRA, "0");
    }

    public static void setRoleCreateTime(Context mContext, String time) {
        setStringData(mContext, SDKConstants.ROLEINFO_CREATETIME, time);
    }

    public static String getRoleCreateTime(Context mContext) {
        // Falls back to an empty string, unlike the role getters above, which use "0".
        return getStringData(mContext, SDKConstants.ROLEINFO_CREATETIME, "");
    }

    //以角色名为键保存的角色创建时间
    public static void setRoleCreateTimeByName(Context mContext, String roleName, String time) {
        // The role name itself is the key, sharing the namespace of the fixed keys. A role named
        // like one of them, e.g. "token" or "vip", therefore reads and writes that entry, and two
        // roles with the same name share one time value.
        setStringData(mContext, roleName, time);
    }

    public static String getRoleCreateTimeByName(Context mContext, String roleName) {
        // Returns an empty string for a role name that was never saved.
        return getStringData(mContext, roleName, "");
    }

    public static void setOtherSdkReyunAppkey(Context mContext, String reyunAppkey) {
        // Empty string until set.
        setStringData(mContext, SDKConstants.OTHERSDK_REYUN_APPKEY, reyunAppkey);
    }

    public static String getOtherSdkReyunAppkey(Context mContext) {
        return getStringData(mContext, SDKConstants.OTHERSDK_REYUN_APPKEY, "");
    }

}
