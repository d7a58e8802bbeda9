/*
 * Turns server responses into account state and float-window menu items.
 * getAccountInfoFromResponse builds an AccountInfo from a 200 response, stores the raw user info
 * string in SDKConstants.USER_INFO and keeps the response's float_icon JSON in FLOAT_ICON, which
 * is later handed to prase. prase rebuilds the outside and inside item lists held on the SDK core
 * singleton: "inside" arrays go through parserArray, other keys become single items through
 * parserObject, icon URLs are sent for image caching, both lists are sorted by descending order,
 * and FloatWindowManager is then asked to refresh. The two lists are shared global state and are
 * replaced on each call with non-empty input.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.utils.ImageCacheUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHandle {
    /**
     * Raw float_icon JSON from the latest successful account response. It stays empty until then,
     * and handleLoginSuccess passes it to prase.
     */
    public static String FLOAT_ICON = "";

    /**
     * Returns null unless the response code is 200 and the data parses as JSON containing both
     * access_token and uinfo. getString throws JSONException when either key is missing, and the
     * catch resets the result to null, so a half-filled AccountInfo is never returned.
     */
    public static AccountInfo getAccountInfoFromResponse(ResponseData responseData) {
        AccountInfo accountInfo = null;
        if (responseData.getCode() == 200) {
            try {
                accountInfo = new AccountInfo();
                JSONObject dataJsonObject = new JSONObject(responseData.getData());
                accountInfo.setAccess_token(dataJsonObject.getString("access_token"));
                String userInfo = dataJsonObject.getString("uinfo");
                // The still-encoded uinfo string is stored globally before decoding, so
                // SDKConstants.USER_INFO holds the form the server sent rather than the decoded
                // JSON.
                SDKConstants.USER_INFO = userInfo;
                userInfo = SDKUtils.decodeSpecial(userInfo);
                LogUtils.d("account_info:"+userInfo);
                UserDetail userDetail = new Gson().fromJson(userInfo, UserDetail.class);
                accountInfo.setUserDetail(userDetail);
                // Set last, so FLOAT_ICON is only replaced once the token and user info were read.
                // optString yields an empty string when the key is absent, and prase then does
                // nothing.
                FLOAT_ICON = dataJsonObject.optString("float_icon");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("get account info from response. exception -> " + e.toString());
                accountInfo = null;
            }
        }
        return accountInfo;
    }
    /**
     * Does nothing for null or empty input. Otherwise both global lists are swapped for fresh
     * empty ones before parsing, so a JSONException midway leaves them holding only the items
     * parsed so far.
     */
    public static void prase(String jsonStr){
        if (!TextUtils.isEmpty(jsonStr)) {
            RastarSDKCore.getInstance().outsideDateList = null;
            RastarSDKCore.getInstance().insideDateList = null;
            RastarSDKCore.getInstance().outsideDateList = new ArrayList<>();
            RastarSDKCore.getInstance().insideDateList = new ArrayList<>();
            ArrayList<String> urlArray = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString returns an empty string when outsides is missing, which skips the
                // whole block, including the image caching and the window refresh, and leaves both
                // lists empty.
                String jsonData = jsonObject.optString("outsides");
                if (!TextUtils.isEmpty(jsonData)) {
                    JSONObject object = new JSONObject(jsonData);
                    Iterator<String> stringIterator = object.keys();
                    while (stringIterator.hasNext()
                            ) {
                        String itString = stringIterator.next();
                        // Keys are dispatched by name. "inside" holds an array of items.
                        // gift_display and kefu_display are single items that get a location and a
                        // web URL. Every other key is a single item whose two icon URLs are queued
                        // for caching.
                        if ("inside".equals(itString)) {
                            String inDate = object.optString(itString);
                            parserArray(urlArray, inDate);
                        } else if ("gift_display".equals(itString)) {
                            String gift = object.optString(itString);
                            FloatItemDate date = parserObject(gift);
                            date.setLocation("gift_display");
                            String url = new OsReqWebUtils().getWebUrl(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, ApiUrl.API_GIFT_CENTER);
                            // An sdkStyle of "1" appends &theme=dark. Any other value, including
                            // null, appends &theme=light.
                            if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
                                url = url + "&theme=dark";
                            } else {
                                url = url + "&theme=light";
                            }
                            date.setUrl(url);
                            RastarSDKCore.getInstance().outsideDateList.add(date);
                        } else if ("kefu_display".equals(itString)) {
                            String kefu = object.optString(itString);
                            FloatItemDate date = parserObject(kefu);
                            date.setLocation("kefu_display");
                            String url = new OsReqWebUtils().getWebUrl(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, ApiUrl.API_SERVICE_SIDE);
                            date.setUrl(url);
                            RastarSDKCore.getInstance().outsideDateList.add(date);
                        } else {
                            String outDate = object.optString(itString);
                            FloatItemDate date = parserObject(outDate);
                            urlArray.add(date.getExt_icon());
                            urlArray.add(date.getExt_a_icon());
                            RastarSDKCore.getInstance().outsideDateList.add(date);
                        }
                    }
                    LogUtils.d("urlArray =="+urlArray.toString());
                    // Caching runs on the URLs gathered from both the outer keys and the inside
                    // arrays, before the lists are sorted.
                    ImageCacheUtils.getImageArrayDate(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, urlArray);
                    sort(RastarSDKCore.getInstance().outsideDateList);
                    sort(RastarSDKCore.getInstance().insideDateList);
                    LogUtils.d("outsideArrayList =="+RastarSDKCore.getInstance().outsideDateList.size());
                    LogUtils.d("insideArrayList =="+RastarSDKCore.getInstance().insideDateList.size());
                    // The refresh runs after both lists are rebuilt and sorted, so the float
                    // window reads the final ordering.
                    FloatWindowManager.getInstance().refrush();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("json exception -> " + e.toString());
            }
        }
    }

    /**
     * Sorts in place by descending getOrder; for example, orders 1, 5, 3 become 5, 3, 1.
     * Collections.sort is stable, so items with equal order keep the order in which the keys were
     * iterated.
     */
    private static void sort(ArrayList<FloatItemDate> arrayList){
        Collections.sort(arrayList, new Comparator<FloatItemDate>() {
            @Override
            public int compare(FloatItemDate o1, FloatItemDate o2) {
                return o1.getOrder()>o2.getOrder()?-1:(o1.getOrder()<o2.getOrder()?1:0);
            }
        });
    }

    private static FloatItemDate parserObject(String jsonStr){
        return new Gson().fromJson(jsonStr, FloatItemDate.class);
    }
    /**
     * Parses a JSON array, adds each item to the global insideDateList and appends its icon URLs
     * to arrayList, the URL collection shared with prase. Unlike the outer loop, each item's web
     * URL is chosen by its display_type rather than by its key. getAsJsonArray throws
     * IllegalStateException for a value that is not an array.
     */
    private static void parserArray(ArrayList<String > arrayList,String jsonStr){
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(jsonStr).getAsJsonArray();
        Iterator<JsonElement> iterator = array.iterator();
        while (iterator.hasNext()){
            JsonElement json = iterator.next();
            FloatItemDate date = new Gson().fromJson(json, FloatItemDate.class);
            if ("gift_display".equals(date.getDisplay_type())) {
                String url = new OsReqWebUtils().getWebUrl(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, ApiUrl.API_GIFT_CENTER);
                if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
                    url = url + "&theme=dark";
                } else {
                    url = url + "&theme=light";
                }
                date.setUrl(url);
            } else if ("kefu_display".equals(date.getDisplay_type())) {
                String url = new OsReqWebUtils().getWebUrl(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, ApiUrl.API_SERVICE_SIDE);
                date.setUrl(url);
            }
            // Icons are collected for every inside item, including gift_display and kefu_display
            // entries. The outer loop skips icons for those two keys.
            arrayList.add(date.getExt_icon());
            arrayList.add(date.getExt_a_icon());
            RastarSDKCore.getInstance().insideDateList.add(date);

        }
    }
}
