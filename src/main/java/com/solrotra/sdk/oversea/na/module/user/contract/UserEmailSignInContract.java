package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of email sign in by email account and password.
 */
public interface UserEmailSignInContract {

    /**
     * Implemented by the password sign-in screen. onSignInFail gets either the server message or
     * the localized network-error string.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Show sign in tip.
         * @param message message
         */
        void showSignInTip(String message);

        /**
         * When start sign in.
         */
        void onSignInStar();

        /**
         * when sign in fail.
         * @param message message
         */
        void onSignInFail(String message);

        /**
         * On sign in success.
         */
        void onSignInSuccess();
    }

    /**
     * emailLogin reports its outcome only through the View callbacks.
     */
    interface Presenter extends BasePresenter {

        /**
         * email sign in.
         * @param email email
         * @param pwd pwd
         */
        void emailLogin(String email, String pwd);
    }

}
