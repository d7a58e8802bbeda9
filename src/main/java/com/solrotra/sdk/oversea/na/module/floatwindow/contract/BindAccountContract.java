package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of float window bind account (Google / Facebook).
 */
public interface BindAccountContract {

    /**
     * bindType in the view callbacks: 1 Google, 2 Facebook.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Refresh the bound state of every channel.
         */
        void changeBindStatus();

        /**
         * On bind start.
         * @param bindType bind type
         */
        void bindStar(int bindType);

        /**
         * On bind success.
         * @param bindType bind type
         */
        void bindSuccess(int bindType);

        /**
         * On bind fail.
         * @param msg message
         */
        void bindFail(String msg);
    }

    interface Presenter extends BasePresenter {

        /**
         * Bind google account.
         */
        void bindGoogleAccount();

        /**
         * Bind facebook account.
         */
        void bindFacebookAccount();
    }
}
