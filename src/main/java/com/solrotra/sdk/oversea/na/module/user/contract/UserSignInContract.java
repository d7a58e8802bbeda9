package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of rastar sign in.
 */
public interface UserSignInContract {

    /**
     * Only onSignInFail carries a message. The other callbacks carry none.
     */
    interface View extends BaseView<Presenter> {

        /**
         * On sign start.
         */
        void onSignInStar();

        /**
         * On sign in success.
         */
        void onSignInSuccess();

        /**
         * On sign in fail.
         */
        void onSignInFail(String message);
    }

    /**
     * Unlike the email contracts, these sign-in methods take no parameters.
     */
    interface Presenter extends BasePresenter {

        /**
         * Facebook sign in.
         */
        void faceBookLogin();

        /**
         * Google sign in.
         */
        void googleLogin();

        /**
         *  Guest login.
         */
        void guestLogin();

    }

}
