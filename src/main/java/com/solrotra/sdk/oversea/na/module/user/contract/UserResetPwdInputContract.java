package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of forget password and verify success.
 */
public interface UserResetPwdInputContract {

    /**
     * In UserResetPwdInputPresenter, server rejections go to showInputTips, and onResetFail is
     * used only for network errors.
     */
    interface View extends BaseView<Presenter> {

        /**
         * when start reset password request.
         */
        void onResetStar();

        /**
         * On reset success.
         */
        void onResetSuccess();

        /**
         * On reset fail.
         * @param message message.
         */
        void onResetFail(String message);

        /**
         * Show input tips.
         * @param tips tips
         */
        void showInputTips(String tips);
    }

    /**
     * resetPwd returns nothing. Success and failure reach the View.
     */
    interface Presenter extends BasePresenter {

        /**
         * reset password
         * @param email email
         * @param newPwd new password
         */
        void resetPwd(String email, String newPwd);
    }
}
