/*
 * A login and account-switch dialog whose body is swapped between views held by a
 * UserViewContainer. init() must be called before the dialog is shown, because it builds the
 * container that onCreateView and specifiedViewShow read. The dialog starts on the "signIn" view.
 * specifiedViewShow replaces the body with the view for a given type string and logs collect
 * events for some types. Cancelling by back or in code restores the float window and reports a
 * switch-account cancel to the callback passed to the constructor.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.user.view.UserViewContainer;

/**
 * 账号登录
 */
public class UserDialog extends BaseDialog<UserDialog> {

    /**
     * Null until init(), so onCreateView and specifiedViewShow fail if init() is skipped.
     */
    public UserViewContainer userViewContainer;
    private boolean outsideTouchCancelable = false;
    private boolean cancelable = true;
    /**
     * Guards specifiedViewShow against nested calls while a swap runs on the same thread; it is
     * cleared before the method returns, so sequential calls are not blocked.
     */
    private boolean isMethodDoing = false;

    private RastarCallback userCallback;

    public UserDialog(Context context, RastarCallback callback) {
        super(context, false);
        this.userCallback = callback;
    }

    /**
     * Returns this so init() can be chained between construction and show().
     */
    public UserDialog init() {
        userViewContainer = new UserViewContainer(mContext, this);
        userViewContainer.initView();

        this.setCanceledOnTouchOutside(outsideTouchCancelable);
        this.setCancelable(cancelable);
        // Outside touch is disabled, so this fires on back or a programmatic cancel. It restores
        // the float window, stops the reset-success countdown and reports code 3003.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("Use switch account cancel.");
                userViewContainer.getContainer().get(UserViewContainer.CHILD_RESET_PWD_SUCCESS).destroy();
                FloatWindowManager.getInstance().show();
                userCallback.onResult(new RastarResult(StatusCode.SDK_SWITCH_ACCOUNT_CANCEL,null, "switch account cancel."));
            }
        });

        return this;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public View onCreateView() {
        // The first body shown is always the "signIn" view; specifiedViewShow swaps it later.
        return userViewContainer.getSpecifiedView("signIn").getCreateView();
    }


    /**
     * 根据type值改变dialog的展示
     *
     * @param type
     */
    public void specifiedViewShow(String type) {
        if (!isMethodDoing) {
            isMethodDoing = true;
            // The body is cleared before matching, so an unknown type such as "foo" leaves the
            // dialog empty, and a null type throws on equals.
            mLlControlHeight.removeAllViews();
            if (type.equals("emailResetPwdFail")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
            } else if (type.equals("signIn")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
            }else if (type.equals("emailSignIn")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
                // Both email sign-in views log "email_login" and the reset-verify view logs
                // "forget_pwd"; the other types log nothing.
                CollectManager.getInstance().collectRunLog("email_login");
            }else if (type.equals("emailCodeSignIn")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
                CollectManager.getInstance().collectRunLog("email_login");
            }else if (type.equals("emailResetPwdVerify")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
                CollectManager.getInstance().collectRunLog("forget_pwd");
            }else if (type.equals("emailResetPwdInput")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
            }else if (type.equals("emailResetPwdSuccess")) {
                mLlControlHeight.addView(userViewContainer.getSpecifiedView(type).getCreateView());
            }
            isMethodDoing = false;
        }
    }

    /**
     * 设置最大高度
     */
    @Override
    public void setMaxHeight() {
            // Sets the inherited height cap to the display's full pixel height, so this dialog is
            // never limited below the screen height.
            mMaxHeight = mDisplayMetrics.heightPixels;
    }

}
