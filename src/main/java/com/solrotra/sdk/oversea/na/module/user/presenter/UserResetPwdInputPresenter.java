/*
 * Sets a new password for an email. resetPwd fetches a token, posts email, new password and token
 * to the change-password endpoint, and reports to the view. A request the server rejects is shown
 * as an input tip through showInputTips, while transport and token failures go to onResetFail;
 * success also reaches the SDK-wide user callback.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.UserResetPwdInputContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

/**
 * Describe: Forget password, enter new password presenter class.
 */
public class UserResetPwdInputPresenter implements UserResetPwdInputContract.Presenter {

    /**
     * context.
     */
    private Context mContext;

    /**
     * Reset password -> input, new password view.
     */
    private UserResetPwdInputContract.View mView;

    /**
     * Constructor.
     * @param ctx context.
     * @param view view.
     */
    public UserResetPwdInputPresenter(Context ctx, UserResetPwdInputContract.View view) {
        // The context is used only to resolve the network-exception string.
        mContext = ctx;
        // Every outcome of resetPwd is reported to this view.
        mView = view;
    }

    /**
     * Subscribe.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Un Subscribe.
     */
    @Override
    public void unSubscribe() {

    }

    /**
     * Reset password.
     * @param email email
     * @param newPwd new password
     */
    @Override
    public void resetPwd(final String email, final String newPwd) {
        // The change request is built inside the token success branch, so it always carries a
        // freshly fetched token.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // The token is the data string of the token response and goes into
                // makeChangePwdParams with the email and new password.
                String token = responseData.getData();
                ApiService.getInstance().postRequest(ApiUrl.API_CHANGE_PWD
                        , UserUtils.makeChangePwdParams(email, newPwd, token),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // onResetStar fires only when the change request starts, not
                                // during the token fetch.
                                mView.onResetStar();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                // On 200 the view hears first, then the user callback gets
                                // SDK_ACCOUNT_RESET_PASSWORD with the response's data string as
                                // its payload.
                                if (responseData.getCode() == 200) {
                                    mView.onResetSuccess();
                                    UserManger.getInstance().userCallback.onResult(
                                            new RastarResult(
                                                    StatusCode.SDK_ACCOUNT_RESET_PASSWORD,
                                                    responseData.getData(),
                                                    "account reset password success")
                                    );
                                } else {
                                    // A non-200 answer is not passed to onResetFail: the server
                                    // message is logged and shown as an input tip, and onResetFail
                                    // is left for network and token failures.
                                    LogUtils.d("reset email password fail -> " + responseData.getMsg());
                                    mView.showInputTips(responseData.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("reset email password fail. exception -> " + exception.toString());
                                // A transport failure shows the localized network-exception
                                // string; the exception text goes only to the log.
                                mView.onResetFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure is logged, and the view gets the reset-fail callback.
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.onResetFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }
}
