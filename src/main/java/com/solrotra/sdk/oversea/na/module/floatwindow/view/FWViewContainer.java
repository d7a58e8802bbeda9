/*
 * Keeps the float window's child views in a map keyed by the CHILD_ string constants. initView
 * builds each view once with the shared FloatWindowView, calls create on it and stores it under
 * its key. getSpecifiedView later refreshes and returns the view for a key. initView must run
 * before any lookup, because the map starts empty.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.BindAccountView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.BindEmailView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.BindSuccessView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.ChangeBoundEmailView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.FloatRastarWebView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.FloatWebView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.GuestSwitchAccountView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.MoreView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.NormalSwitchAccountView;

import java.util.HashMap;

/**
 * Float 悬浮窗容器 是view的容器
 */
public class FWViewContainer {

    /**
     * Keys that callers such as CustomerSideView use when asking the float window to show a view.
     * A key works only if initView stores a view under it.
     */
    public static final String CHILD_BIND_ACCOUNT = "bindAccount";
    public static final String CHILD_BIND_EMAIL = "bindEmail";
    public static final String CHILD_CHANGE_BOUND = "changeBound";
    public static final String CHILD_BIND_SUCCESS = "bindSuccess";
    public static final String CHILD_NORMAL_SWITCH_ACCOUNT = "normalSwitchAccount";
    public static final String CHILD_GUEST_SWITCH_ACCOUNT = "guestSwitchAccount";
    public static final String CHILD_WEB_SERVICE = "webService";
    public static final String CHILD_PACKBAGE = "packbage";
    public static final String CHILD_MORE_LAYOUNT = "moreLayount";
    public static final String CHILD_RASTAR_WBE_SERVICE = "rastarWebService";

    public static final int GOOGLE_BIND_TYPE = 1;
    public static final int FACEBOOK_BIND_TYPE = 2;
    public static final int EMAIL_BIND_TYPE = 3;

    private Context mContext;
    private FloatWindowView floatWindowView;
    /**
     * One view per key; calling initView again replaces every entry with a newly created view.
     */
    private HashMap<String, FloatBaseChildView> container = new HashMap<>();

    public FWViewContainer(Context context, FloatWindowView floatWindowView) {
        this.mContext = context;
        this.floatWindowView = floatWindowView;
    }

    /**
     * 初始化View
     */
    public void initView() {

        // create is called on each view before it is stored, so a lookup never returns a view on
        // which create has not been called.
        BindAccountView bindAccountView = new BindAccountView(mContext, floatWindowView);
        bindAccountView.create();
        container.put(CHILD_BIND_ACCOUNT, bindAccountView);

        BindEmailView bindEmailView = new BindEmailView(mContext, floatWindowView);
        bindEmailView.create();
        container.put(CHILD_BIND_EMAIL, bindEmailView);

        ChangeBoundEmailView changeBoundEmailView = new ChangeBoundEmailView(mContext, floatWindowView);
        changeBoundEmailView.create();
        container.put(CHILD_CHANGE_BOUND, changeBoundEmailView);

        BindSuccessView bindSuccessView = new BindSuccessView(mContext, floatWindowView);
        bindSuccessView.create();
        container.put(CHILD_BIND_SUCCESS, bindSuccessView);

        NormalSwitchAccountView normalSwitchAccountView = new NormalSwitchAccountView(mContext, floatWindowView);
        normalSwitchAccountView.create();
        container.put(CHILD_NORMAL_SWITCH_ACCOUNT, normalSwitchAccountView);

        GuestSwitchAccountView guestSwitchAccountView = new GuestSwitchAccountView(mContext, floatWindowView);
        guestSwitchAccountView.create();
        container.put(CHILD_GUEST_SWITCH_ACCOUNT, guestSwitchAccountView);

        FloatWebView floatWebView = new FloatWebView(mContext, floatWindowView);
        floatWebView.create();
        container.put(CHILD_WEB_SERVICE, floatWebView);

        MoreView moreView = new MoreView(mContext, floatWindowView);
        moreView.create();
        container.put(CHILD_MORE_LAYOUNT, moreView);

        FloatRastarWebView floatRastarWebView = new FloatRastarWebView(mContext, floatWindowView);
        floatRastarWebView.create();
        container.put(CHILD_RASTAR_WBE_SERVICE, floatRastarWebView);
    }

    /**
     * Returns the live map, so callers can add or replace views directly.
     */
    public HashMap<String, FloatBaseChildView> getContainer() {
        return container;
    }

    public FloatBaseChildView getSpecifiedView(String type) {
        // refreshUI runs on every lookup, so each time a view is shown its state is reloaded. A
        // key with no entry makes get return null, and this line then throws NullPointerException.
        container.get(type).refreshUI();
        return container.get(type);
    }
}
