/*
 * Holds the SDK's startup settings, created only through Builder. Builder starts from SDKConstants
 * defaults, and its chained options overwrite single values. builder() passes the Builder to the
 * private constructor, which copies every value and also opens two SPHelper stores. The fields
 * stay public and mutable afterwards, and initData and accountInfo stay null until other code
 * assigns them, because the Builder has no option for them.
 */
package com.solrotra.sdk.oversea.na.framework.config;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class SDKConfiguration {
    public String appKey = null;
    public String appId = null;
    public String cchId = null;
    public String mdId = null;
    public String sdkVersion = null;//The sdk version ,default 1.0.0
    public String appFlyerKey = null;
    public RastarCallback globalCallback;
    public Activity mainActivity;
    public String sdkStyle = null;

    /**
     * Each new configuration creates both helpers again, under the fixed names given in the
     * constructor.
     */
    public SPHelper configSPHelper = null;
    public SPHelper accountSPHelper = null;
    /**
     * These stay null until other code sets them.
     */
    public InitData initData = null;
    public AccountInfo accountInfo = null;
    public boolean autoShowFlowBall = true;
    public boolean isHKStype = false;

    /**
     * The constructor is private, so every instance comes from Builder.builder() and copies the
     * Builder's values at that moment.
     */
    private SDKConfiguration(Builder builder) {
        mainActivity = builder.activity;
        appKey = builder.appKey;
        appId = builder.appId;
        cchId = builder.cchId;
        mdId = builder.mdId;
        sdkVersion = builder.sdkVersion;
        appFlyerKey = builder.apflyerKey;
        globalCallback = builder.rastarCallback;
        sdkStyle = builder.sdkStyle;
        isHKStype =  builder.isHKStype;
        autoShowFlowBall =  builder.autoShowFlowBall;
        // The two store names are fixed, so every configuration reads and writes the same two
        // stores.
        configSPHelper  = new SPHelper("rs_sdk_config");
        accountSPHelper = new SPHelper("rs_account_data");
    }


    public static class Builder {
        private Activity activity;
        private String appKey;
        private String appId ;
        private String cchId;
        private String mdId ;
        private String sdkVersion ;//The sdk version
        private String apflyerKey;
        private RastarCallback rastarCallback;
        private boolean autoShowFlowBall = true;
        private String sdkStyle ;
        private boolean isHKStype = false;

        /**
         * Keys, ids, version and tracking key default to SDKConstants values. activity and
         * callback stay null unless set, sdkStyle starts as "1" and autoShowFlowBall starts true.
         */
        public Builder() {
            activity = null;
            appKey = SDKConstants.SDK_APP_KEY_DEFAULT_VALUE;
            appId = SDKConstants.SDK_APP_ID_DEFAULT_VALUE;

            cchId = SDKConstants.SDK_APP_CCH_ID_DEFAULT_VALUE;
            mdId = SDKConstants.SDK_APP_MD_ID_DEFAULT_VALUE;
            sdkVersion = SDKConstants.SDK_VERSION_DEFAULT_VALUE;//The sdk version
            apflyerKey = SDKConstants.SDK_APP_FLYER_KEY_DEFAULT_VALUE;
            rastarCallback = null;
            sdkStyle = "1";
            //默认非港台版本
            isHKStype =false;

        }
        /**
         * Each option returns this for chaining. Passing null replaces the default with null,
         * because no option checks its argument.
         */
        public Builder activityOption(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder appKeyOption(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appIdOption(String appid) {
            this.appId = appid;
            return this;
        }
        public Builder cchIdOption(String cchid) {
            this.cchId = cchid;
            return this;
        }
        public Builder mdIdOption(String mdId) {
            this.mdId = mdId;
            return this;
        }
        public Builder sdkVersionOption(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
        public Builder sdkAppflyerKey(String apflyerKey) {
            this.apflyerKey = apflyerKey;
            return this;
        }

        public Builder callbackOption(RastarCallback callback) {
            this.rastarCallback = callback;
            return this;
        }

        public Builder setAutoShowFlowBall(boolean autoShowFlowBall) {
            this.autoShowFlowBall = autoShowFlowBall;
            return this;
        }

        public Builder setSdkStyle(String style) {
            this.sdkStyle = style;
            return this;
        }

        public Builder setIsHKStype(boolean isHKStype) {
            this.isHKStype = isHKStype;
            return this;
        }


        /**
         * Can be called more than once. For example, calling builder() twice after
         * appIdOption("x") gives two separate configurations that both hold appId "x", each with
         * its own SPHelper objects.
         */
        public SDKConfiguration builder() {
            return new SDKConfiguration(this);
        }
    }

}
