/*
 * Owns the floating ball and the expanded floating window, and switches between the two. init
 * builds both views once and wires their callbacks so that collapsing the window brings the ball
 * back with a fresh red-dot state. show, cleanCacheShow and handleOnResume first check the overlay
 * permission and fall back to the tips dialog, whose result returns through
 * handleOnActivityResult. isShowing records whether the ball should be up across pause and resume,
 * and showBall decides whether the ball view is made visible at all.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.util.SmartFloatUtil;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatBallView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;

/**
 * 悬浮窗管理类
 */
public class FloatWindowManager {

    /**
     * Lazily created singleton. dispose clears it, so the next getInstance returns a fresh manager
     * that must be initialised again.
     */
    private static FloatWindowManager instance = null;
    private FloatBallView floatBallView;
    private FloatWindowView floatWindowView;
    private Context mContext;
    private OrientationEventListener mOrientationEventListener;
    private int mOrientation;
    private boolean isInit = false;
    /**
     * Set by cleanCacheShow and cleared by the next ball tap or showFlowWindow, so only one
     * opening uses clean-cache mode.
     */
    private boolean isCleanCache = false;
    /**
     * True from show or cleanCacheShow until hide. Pausing leaves it unchanged, so resume can
     * restore the ball.
     */
    private boolean isShowing = false;
    public static final int ALERT_WINDOW_REQUEST_CODE = 20719;

    private FloatWindowManager() {
    }

    private static FloatWindowManager create() {
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager();
            }
            return instance;
        }

    }

    public static FloatWindowManager getInstance() {
        return instance == null ? create() : instance;
    }

    public void init(Context ctx) {
        LogUtils.d("FloatManager : init().");
        // The context is replaced on every call, while the views and the orientation listener are
        // built only on the first call for each instance.
        this.mContext = ctx;
        if (!isInit) {
            this.floatBallView = new FloatBallView(ctx);
            this.floatBallView.floatBallInit(new FloatBallView.FloatBallListener() {
                @Override
                public void onFloatBallClick() {
                    // A tap while isCleanCache is set opens the window on the bind page in
                    // clean-cache mode. In either case the flag is then cleared, so later taps
                    // open the plain window.
                    if (isCleanCache) {
                        floatBallView.floatBallHidden();
                        floatWindowView.cleanCacheShow(RSFunctionViewType.RSFunctionTypeBind);
                    } else {
                        floatBallView.floatBallHidden();
                        floatWindowView.floatWindowShow();
                    }
                    isCleanCache = false;
                }
            });
            this.floatWindowView = new FloatWindowView(ctx);
            this.floatWindowView.floatWindowViewInit(new FloatWindowView.FloatWindowListener() {
                // Shrink, an outside tap and back all respond the same way: refresh the red dot,
                // restore the ball according to showBall, then hide the window.
                @Override
                public void onShrinkClick() {
                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                    showBallView();
                    floatWindowView.floatWindowHidden(true);
                }

                @Override
                public void onOutSideClick() {
                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                    showBallView();
                    floatWindowView.floatWindowHidden(true);
                }

                @Override
                public void onBackClick() {
                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                    showBallView();
                    floatWindowView.floatWindowHidden(true);
                }
            });
            //横竖屏切换时，对view进行初始化
            mOrientation = mContext.getResources().getConfiguration().orientation;
            if (null == mOrientationEventListener) {
                mOrientationEventListener = new OrientationEventListener(mContext) {
                    private int mmCurrentOrientation;

                    @Override
                    public void onOrientationChanged(int orientation) {
                        // This callback fires on raw sensor angle changes, so it acts only when
                        // the configuration orientation really differs from the stored one.
                        mmCurrentOrientation = mContext.getResources().getConfiguration().orientation;
                        if (mOrientation != mmCurrentOrientation) {
                            mOrientation = mmCurrentOrientation;
                            // An open window is closed and the ball is shown before the window is
                            // rebuilt, so no window laid out for the old orientation stays on
                            // screen.
                            if (isShowing) {
                                floatWindowView.floatWindowHidden(false);
                                showBallView();
                            }
                            // Replaces the window view with a new one, built with the init context
                            // and the same three callbacks.
                            floatWindowView = new FloatWindowView(ctx);
                            floatWindowView.floatWindowViewInit(new FloatWindowView.FloatWindowListener() {
                                @Override
                                public void onShrinkClick() {
                                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                                    showBallView();
                                    floatWindowView.floatWindowHidden(true);
                                }

                                @Override
                                public void onOutSideClick() {
                                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                                    showBallView();
                                    floatWindowView.floatWindowHidden(true);
                                }

                                @Override
                                public void onBackClick() {
                                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                                    showBallView();
                                    floatWindowView.floatWindowHidden(true);
                                }
                            });
                        }
                    }
                };
            }
            if (mOrientationEventListener.canDetectOrientation()) {
                mOrientationEventListener.enable();
            }
            isInit = true;
        }
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        if (floatBallView != null && floatWindowView != null && RastarSDKCore.getInstance().hadLogin) {
            LogUtils.d("FloatManager : show()");
            if (checkHaveAlertWindowPermission()) {
                floatBallView.setRedIconStatus(shouldShowRedIcon());
                showBallView();
                floatWindowView.floatWindowHidden(true);
                isShowing = true;
            } else {
                showAlertDialog();
            }
        }
    }

    public void cleanCacheShow() {
        if (floatBallView != null && floatWindowView != null && RastarSDKCore.getInstance().hadLogin) {
            LogUtils.d("FloatManager : cleanCacheShow()");
            // The flag is set before the permission check. If the tips dialog is shown instead,
            // the later permission result is routed back here rather than to show.
            isCleanCache = true;
            if (checkHaveAlertWindowPermission()) {
                floatBallView.setRedIconStatus(shouldShowRedIcon());
                showBallView();
                floatWindowView.floatWindowHidden(true);
                isShowing = true;
            } else {
                showAlertDialog();
            }
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        if (floatBallView != null && floatWindowView != null) {
            LogUtils.d("FloatManager : hide()");
            floatBallView.floatBallHidden();
            floatWindowView.floatWindowHidden(true);
            // Clearing isShowing stops handleOnResume from bringing the ball back.
            isShowing = false;
        }
    }

    /**
     * There are no null checks here, so init must have run first. The flag is consumed in the same
     * way as a ball tap.
     */
    public void showFlowWindow(RSFunctionViewType type) {
        if (isCleanCache) {
            floatBallView.floatBallHidden();
            floatWindowView.cleanCacheShow(type);
        } else {
            floatBallView.floatBallHidden();
            floatWindowView.floatWindowShow();
        }
        isCleanCache = false;
    }


    /**
     * 处理悬浮窗显示隐藏
     **/
    public void handleOnResume() {
        // Restores the ball only if it was showing before the pause. The permission is checked
        // again, because it can change while the app is paused.
        if (isShowing) {
            if (floatBallView != null && floatWindowView != null && RastarSDKCore.getInstance().hadLogin) {
                LogUtils.d("FloatManager : handle OnResume -> show");
                if (checkHaveAlertWindowPermission()) {
                    floatBallView.setRedIconStatus(shouldShowRedIcon());
                    showBallView();
                    floatWindowView.floatWindowHidden(true);
                } else {
                    showAlertDialog();
                }
            }
        }
    }

    public void handleOnPause() {
        if (isShowing && floatWindowView != null) {
            if (floatWindowView != null && floatWindowView != null) {
                LogUtils.d("FloatManager : handle on pause -> hide.");
                // isShowing stays true, so the next handleOnResume shows the ball again.
                floatBallView.floatBallHidden();
                floatWindowView.floatWindowHidden(true);
            }
        }
    }

    private boolean shouldShowRedIcon() {
        // True only when account info exists and none of the email, Google Play or Facebook
        // bindings is set. For example, an account with only email bound gets no red dot.
        return RastarSDKCore.getInstance().sdkConfiguration.accountInfo != null && (!RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isEmail() && !RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play() && !RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book());
    }

    /**
     * 释放
     */
    public void dispose() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
        // Only the references are cleared here. Views already on screen are not hidden by this
        // method.
        this.floatBallView = null;
        this.floatWindowView = null;
        instance = null;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled here, and only on API 23 and later. A granted
        // permission re-runs cleanCacheShow or show according to the pending flag, while a refusal
        // does nothing.
        if (requestCode == ALERT_WINDOW_REQUEST_CODE) {
            //处理返回值
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(mContext)) {
                    if (isCleanCache) {
                        cleanCacheShow();
                    } else {
                        show();
                    }
                }
            }
        }
        // Every result, whatever its request code, is also passed on to the window view.
        if (floatWindowView != null) {
            floatWindowView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean checkHaveAlertWindowPermission() {
        int askType = SmartFloatUtil.askType(mContext);
        // Permission is assumed whenever the window type is not TYPE_PHONE or the OS is below API
        // 23. Settings.canDrawOverlays is consulted only for TYPE_PHONE on API 23 and later.
        if (askType != WindowManager.LayoutParams.TYPE_PHONE || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(mContext);
        }
    }

    private void showAlertDialog() {
        AlertWindowTipsDialog alertWindowTipsDialog = new AlertWindowTipsDialog(mContext, new AlertWindowTipsDialog.Listener() {
            @Override
            public void onRefuse() {
                // Refusing only logs. The ball stays hidden until a later show attempt succeeds.
                LogUtils.d("FloatManager : refuse drawing over other apps.");
            }
        }, FloatWindowManager.ALERT_WINDOW_REQUEST_CODE);
        alertWindowTipsDialog.show();
    }

    /**
     * Defaults to false, so show and the window callbacks keep the ball hidden until
     * setShowBall(true) is called.
     */
    private boolean showBall = false;

    public void setShowBall(boolean show) {
        showBall = show;
        showBallView();
    }

    private void showBallView() {
        if (showBall) {
            floatBallView.floatBallShow();
        } else {
            floatBallView.floatBallHidden();
        }
    }

    public void refrush() {
        floatWindowView.setData(1);
        floatWindowView.upDateSideView();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs whether the screen is landscape. Rotation is handled by the orientation
        // listener set up in init.
        LogUtils.d("是否为横屏：" + ScreenUtils.isLandscape());
    }
}
