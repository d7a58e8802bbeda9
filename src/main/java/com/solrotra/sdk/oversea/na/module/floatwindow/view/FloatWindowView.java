/*
 * Builds and runs an overlay floating panel added through WindowManager: an inflated container
 * holding a main content area, a side button column and a shrink button, sized and styled for
 * landscape or portrait. floatWindowViewInit must run first; it inflates the views, prepares the
 * window params, creates the page container, shows the account-binding page and fills the side
 * column. Each page switch through specifiedViewShow swaps the content page and then rebuilds the
 * side-button data from the core singleton's outside and inside lists. floatWindowShow and
 * floatWindowHidden add and remove the container with slide animations, tracked by
 * isFloatWindowShowing, while back keys, touches and shrink clicks are forwarded to a
 * FloatWindowListener.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.CustomerSideData;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.MoreDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWContainerView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWContentView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWSideContentView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.FloatRastarWebView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview.FloatWebView;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebview;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the click listener for the shrink button and as the key and touch handler that the
 * inflated FWContainerView forwards its events to.
 */
public class FloatWindowView implements View.OnClickListener, FWContainerView.KeyEventHandler,
        FWContainerView.TouchEventHandler {
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Set only when the rastarWebService page is shown, and read by onActivityResult to pass
     * activity results to that page's web view.
     */
    private SdkWebChromeClient sdkWebChromeClient;
    public Context mContext;
    private LinearLayout centerLy;
    private FWContentView contentLy; // 容纳主要显示内容的区域
    private LinearLayout sideContentLy; // 侧边按钮容纳区域
    private ImageButton shrinkBtn; // 收缩按钮
    private LinearLayout wrapperLy;// 设置浮窗宽高的区域
    private TextView line;

    private WindowManager windowManager;
    private WindowManager.LayoutParams wmParams;
    private FWContainerView fwContainerView;
    private FWSideContentView sideContent; // 侧边按钮容纳具体按钮的区域
    /**
     * True from addView until removeView; floatWindowShow checks it so the container is never
     * added to the window manager twice.
     */
    private boolean isFloatWindowShowing = false;
    /**
     * Re-entry guard for specifiedViewShow; it is cleared before setData runs, so it only covers
     * the content swap itself.
     */
    private boolean isMethodDoing = false;

    public FWViewContainer mFWViewContainer;
    public FWSideContainer mFWSideContainer;

    public long mClickTime;
    private FloatWindowListener floatWindowListener;

    /**
     * Side column entries, rebuilt from scratch by setData on every page switch; the first entry
     * is the account button.
     */
    public ArrayList<CustomerSideData> customerSideData = new ArrayList<>();
    /**
     * Entries for the "more" page, one per item of the core inside list, rebuilt together with
     * customerSideData.
     */
    public ArrayList<MoreDate> moreDates = new ArrayList<>();

    /**
     * Panel width as a share of screen width: on a 1920 px wide landscape screen the panel is 960
     * px, on a 1080 px wide portrait screen 972 px.
     */
    private float mLandscapeWidthScale = 0.5f;
    private float mPortraitWitchScale = 0.9f;
    /**
     * Side button height as a share of screen height: a 1080 px tall landscape screen gives 162 px
     * buttons, a 2000 px tall portrait screen gives 200 px.
     */
    private float mLandscapeSideHeightScale = 0.15f;
    private float mPortraitSideHeightScale = 0.1f;

    public FloatWindowView(Context ctx) {
        mContext = ctx;
    }


    /**
     * Call order matters: views and window params first, then the page container, because
     * specifiedViewShow pulls its pages from mFWViewContainer and setData needs the views found in
     * initView.
     */
    public FloatWindowView floatWindowViewInit(FloatWindowListener floatWindowListener) {
        this.floatWindowListener = floatWindowListener;
        initView();
        initWindowParams();

        // Must exist before specifiedViewShow below, which fetches the requested page from it.
        mFWViewContainer = new FWViewContainer(mContext, this);
        mFWViewContainer.initView();
        // Opens on the account-binding page; this call also builds the side container through
        // setData.
        specifiedViewShow("bindAccount", null, 0, false);
        upDateSideView();

        return this;
    }

    @SuppressLint("NewApi")
    private void initView() {
        // The window manager is looked up once and reused if initView runs again.
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        }
        fwContainerView = (FWContainerView) LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_window_layout", mContext), null);
        contentLy = (FWContentView) fwContainerView.findViewById(ResourcesUtils.getID("rs_fw_container_ly", mContext));
        shrinkBtn = (ImageButton) fwContainerView.findViewById(ResourcesUtils.getID("rs_fw_shrink_btn", mContext));
        wrapperLy = (LinearLayout) fwContainerView.findViewById(ResourcesUtils.getID("rs_fw_wrapper_ly", mContext));

        sideContent = (FWSideContentView) fwContainerView.findViewById(ResourcesUtils.getID("rs_fl_side_container_ly",
                mContext));
        sideContentLy = (LinearLayout) fwContainerView.findViewById(ResourcesUtils.getID("rs_fl_side_container",
                mContext));
        line = (TextView) fwContainerView.findViewById(ResourcesUtils.getID("rs_fl_side_line", mContext));
        centerLy = (LinearLayout) fwContainerView.findViewById(ResourcesUtils.getID("rs_fw_parent_ly", mContext));


        // Width follows the orientation scale while height always takes the full screen height;
        // for example a 1080 px wide portrait screen gives a 972 px wide panel.
        if (ScreenUtils.isLandscape()) {                                            // 适配横竖屏浮窗宽高
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wrapperLy.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth() * mLandscapeWidthScale);
            lp.height = ScreenUtils.getScreenHeight();
            wrapperLy.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wrapperLy.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth() * mPortraitWitchScale);
            lp.height = ScreenUtils.getScreenHeight();
            wrapperLy.setLayoutParams(lp);
        }
        // Runs after the findViewById calls above, since it sets backgrounds on centerLy,
        // sideContentLy, shrinkBtn and line.
        changeStyle();


        // The container view passes its key and touch events back to onKeyEvent and onTouchEvent
        // here.
        fwContainerView.setKeyEventHandler(this);
        fwContainerView.setTouchEventHandler(this);
        shrinkBtn.setOnClickListener(this);
    }

    /**
     * Side entries come in a fixed order: account first, then one per outside item, tagged sideWeb
     * for gift_display or kefu_display and otherBtn otherwise, then sideMore only if the inside
     * list is non-empty. With outside items [gift_display, other] and three inside items the list
     * is account, sideWeb, otherBtn, sideMore, and moreDates holds three entries.
     */
    public void setData(int postion) {
        customerSideData = null;
        moreDates = null;
        customerSideData = new ArrayList<>(); // 侧边按钮数据
        moreDates = new ArrayList<>(); // 更多布局存储数据

        int outSize = RastarSDKCore.getInstance().outsideDateList.size();
        customerSideData.add(new CustomerSideData(
                new FloatItemDate(mContext.getResources().getString(ResourcesUtils.getStringID("rastar_sdk_text_account"
                        , mContext))), "sideAccount"));
        for (int i = 0; i < outSize; i++) {
            if ("gift_display".equals(RastarSDKCore.getInstance().outsideDateList.get(i).getLocation())
                    || "kefu_display".equals(RastarSDKCore.getInstance().outsideDateList.get(i).getLocation())) {
                customerSideData.add(new CustomerSideData(
                        RastarSDKCore.getInstance().outsideDateList.get(i), "sideWeb"));
            } else {
                customerSideData.add(new CustomerSideData(RastarSDKCore.getInstance().outsideDateList.get(i),
                        "otherBtn"));
            }
        }
        if (RastarSDKCore.getInstance().insideDateList.size() != 0) {
            customerSideData.add(new CustomerSideData(
                    new FloatItemDate(mContext.getResources().getString(ResourcesUtils.getStringID("rastar_sdk_more",
                            mContext))), "sideMore"));
        }

        for (FloatItemDate date : RastarSDKCore.getInstance().insideDateList) {
            moreDates.add(new MoreDate(date));
        }
        // A new side container replaces the old one on every call; its views reach the screen only
        // once upDateSideView re-adds them.
        mFWSideContainer = new FWSideContainer(mContext, this, customerSideData);
        mFWSideContainer.initView(postion);
    }


    // 根据配置样式改变样式
    private void changeStyle() {
        // Style "1" selects the dark drawables, which have separate landscape and portrait assets;
        // any other value, null included since the literal is the receiver, selects the light set.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            if (ScreenUtils.isLandscape()) {
                centerLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_bg_l", mContext));
                sideContentLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_bg_l", mContext));
                shrinkBtn.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_shrink_icon_l",
                        mContext));
            } else {
                centerLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_bg_p", mContext));
                sideContentLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_bg_p", mContext));
                shrinkBtn.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_shrink_icon_p",
                        mContext));
            }
            line.setBackgroundResource(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext));
        } else { // 浅色样式
            if (ScreenUtils.isLandscape()) {
                centerLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_bg", mContext));
                sideContentLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_bg",
                        mContext));
                shrinkBtn.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_shrink_l",
                        mContext));
            } else {
                centerLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_bg", mContext));
                sideContentLy.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_bg",
                        mContext));
                shrinkBtn.setBackgroundResource(ResourcesUtils.getDrawableID("rastar_sdk_float_light_shrink_p",
                        mContext));
            }
            line.setBackgroundResource(ResourcesUtils.getColorID("rastar_sdk_text_gray", mContext));
        }
    }

    /**
     * The window is wrap-content wide and full height. It is docked at the start edge in landscape
     * and the end edge in portrait, which matches the open and close animations sliding in from
     * the left and from the right.
     */
    private void initWindowParams() {
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888);
        if (ScreenUtils.isLandscape()) {
            wmParams.gravity = Gravity.START;
        } else {
            wmParams.gravity = Gravity.END;
        }
        wmParams.x = 0;
        wmParams.y = 0;
    }

    // 初始化和刷新SideView
    public void upDateSideView() {
        // Clears and re-adds every child, so it is safe to call repeatedly; before setData has
        // created mFWSideContainer it only empties the column.
        sideContent.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mFWSideContainer != null) {
            for (FloatBaseChildView childView : mFWSideContainer.getContainer()) {
                sideContent.addView(childView.getCreateView(), lp);
            }

            // 适配横竖屏中侧边按钮的大小
            for (int i = 0; i < customerSideData.size(); i++) {
                View view = sideContent.getChildAt(i);
                LinearLayout.LayoutParams layoutParams;
                if (ScreenUtils.isLandscape()) {
                    layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = (int) (ScreenUtils.getScreenHeight() * mLandscapeSideHeightScale);
                } else {
                    layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = (int) (ScreenUtils.getScreenHeight() * mPortraitSideHeightScale);
                }
                view.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * 移除contentLy 布局，把指定type为参数view添加到contentLy。
     *
     * @param type 视图类型。
     */
    public void specifiedViewShow(String type, String url, int postion, boolean isMore) {
        // A call made while a swap is in progress is dropped rather than queued.
        if (!isMethodDoing) {
            isMethodDoing = true;
            contentLy.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The static pages are fetched by type from the cached container and added as they
            // are; an unknown type leaves the content area empty but still refreshes the side
            // column.
            if (type.equals("bindAccount")) {                                     // 进入账号绑定界面
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("bindEmail")) {                                // 进入邮箱绑定界面
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("changeBound")) {                              // 进入账号变更界面
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("bindSuccess")) {                              // 进入绑定成功界面
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("guestSwitchAccount")) {
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("normalSwitchAccount")) {
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("moreLayount")) {                              // 进入更多界面
                contentLy.addView(mFWViewContainer.getSpecifiedView(type).getCreateView(), lp);
            } else if (type.equals("webService")) {
                // The page's previous SdkWebview is cleared and destroyed before the new url is
                // set, and createView then builds a fresh view for that url.
                FloatWebView webView = (FloatWebView) mFWViewContainer.getSpecifiedView(type);
                SdkWebview sdkWebview = webView.getmWebView();
                if (sdkWebview != null) {
                    sdkWebview.clearHistory();
                    sdkWebview.destroy();
                }
                // Only this web page takes the isMore flag; the rastar variant below instead keeps
                // its chrome client for onActivityResult.
                webView.setMore(isMore);
                webView.setUrl(url);
                contentLy.addView(webView.createView(), lp);
            } else if (type.equals("rastarWebService")) {
                FloatRastarWebView webView = (FloatRastarWebView) mFWViewContainer.getSpecifiedView(type);
                SdkWebview sdkWebview = webView.getmWebView();
                if (sdkWebview != null) {
                    sdkWebview.clearHistory();
                    sdkWebview.destroy();
                }
                webView.setUrl(url);
                contentLy.addView(webView.createView(), lp);
                sdkWebChromeClient = webView.getSdkWebChromeClient();
            }
            isMethodDoing = false;
            // Every page switch rebuilds the side data from the core lists and re-adds the side
            // views, passing postion through to FWSideContainer.initView.
            setData(postion);
            upDateSideView();
        }
    }


    /**
     * Adding and animating happen only when the panel is hidden, but every call refreshes all
     * cached pages and side children; it needs floatWindowViewInit to have run so that
     * mFWSideContainer exists.
     */
    public void floatWindowShow() {          // 显示浮窗
        if (!isFloatWindowShowing) {
            windowManager.addView(fwContainerView, wmParams);
            isFloatWindowShowing = true;
            starOpenAnimate(wrapperLy, mContext);
        }
        for (Map.Entry<String, FloatBaseChildView> entry : mFWViewContainer.getContainer().entrySet()) {
            entry.getValue().refreshUI();
        }
        for (FloatBaseChildView childView : mFWSideContainer.getContainer()) {
            childView.refreshUI();
        }
    }

    // 重建视图缓存并显示浮窗
    public void cleanCacheShow(RSFunctionViewType type) {
        // Drops the cached pages and builds a new container, so every page is recreated before the
        // page matching the requested type is shown.
        mFWViewContainer = null;
        mFWViewContainer = new FWViewContainer(mContext, this);
        mFWViewContainer.initView();
        if (type == RSFunctionViewType.RSEmailTypeBind) {
            specifiedViewShow("bindEmail", null, 0, false);
        } else if (type == RSFunctionViewType.RSGuestTypeSwitchAccount) { // 游客切换帐号
            specifiedViewShow("guestSwitchAccount", null, 0, false);
        } else if (type == RSFunctionViewType.RSUserTypeSwitchAccount) { // 普通用户切换帐号
            specifiedViewShow("normalSwitchAccount", null, 0, false);
        } else {
            specifiedViewShow("bindAccount", null, 0, false);
        }
        floatWindowShow();
    }

    // 隐藏浮窗
    public void floatWindowHidden(boolean animation) {
        // With animation the view is removed, and the flag cleared, only when the close animation
        // ends, so the flag stays true until then; without animation both happen at once.
        if (isFloatWindowShowing) {
            if (animation) {
                startCloseAnimation(wrapperLy, mContext);
            } else {
                windowManager.removeView(fwContainerView);
                isFloatWindowShowing = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The shrink button is the only view registered with this listener.
        if (v.getId() == shrinkBtn.getId()) {
            floatWindowListener.onShrinkClick();
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // Reacts on key up only, so a single back press reports onBackClick once rather than for
        // both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            floatWindowListener.onBackClick();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN the container forwards is reported as an outside click; which touches
        // get forwarded is decided by FWContainerView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatWindowListener.onOutSideClick();
        }
    }

    /**
     * Slides the panel in from off-screen over 200 ms: from minus its width in landscape, where it
     * is docked at the start edge, and from plus its width in portrait. Right after addView the
     * view is not yet measured and its width is 0, so the width is taken from the screen fraction
     * instead; a 1920 px landscape screen starts at -960.
     */
    private void starOpenAnimate(View view, Context ctx) {
        Animation translateAnimation;
        if (ScreenUtils.isLandscape()) {
            if (view.getWidth() == 0) {
                translateAnimation = new TranslateAnimation((int) (-ScreenUtils.getScreenWidth() *
                        mLandscapeWidthScale), 0, 0, 0);
            } else {
                translateAnimation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
            }
        } else {
            if (view.getWidth() == 0) {
                translateAnimation = new TranslateAnimation((int) (ScreenUtils.getScreenWidth() * mPortraitWitchScale), 0, 0, 0);
            } else {
                translateAnimation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
            }
        }
        translateAnimation.setDuration(200);
        // Fill-after keeps the panel at the animation's end position once it finishes.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * Mirrors the open animation, sliding the panel out toward its docked edge by its current
     * width over 200 ms.
     */
    private void startCloseAnimation(View view, Context ctx) {
        Animation translateAnimation;
        if (ScreenUtils.isLandscape()) {
            translateAnimation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(0, view.getWidth(), 0, 0);
        }
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                windowManager.removeView(fwContainerView);
                isFloatWindowShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Callbacks for the shrink button, outside touches and the back key; the host decides whether
     * to hide the panel in response.
     */
    public interface FloatWindowListener {
        void onShrinkClick();

        void onOutSideClick();

        void onBackClick();
    }

    /**
     * Results are forwarded only once a rastarWebService page has supplied a chrome client; until
     * then they are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (sdkWebChromeClient != null) {
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
