/*
 * Handles the verification step of a password reset: sending a code to an email and checking the
 * code the user types. getVerificationCode chains a token, a bound-email check, a second token and
 * the code send; goVerifyIdentity chains a token and the code check. Each step starts only from
 * the previous step's success, so a failure stops its chain. Both methods report progress and
 * failures through onFlowStar and onFlowFail, and a passed check hands the email back through
 * onVerifySuccess.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.user.contract.UserResetPwdVerifyContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

/**
 * Describe: reset password, verify email identification presenter class.
 */
public class UserResetPwdVerifyPresenter implements UserResetPwdVerifyContract.Presenter {

    /**
     * context
     */
    private Context mContext;

    /**
     * forget password, enter verification view.
     */
    private UserResetPwdVerifyContract.View mView;

    /**
     * Constructor.
     * @param ctx context
     * @param view view
     */
    public UserResetPwdVerifyPresenter(Context ctx, UserResetPwdVerifyContract.View view) {
        // The context is used only to resolve the network-exception string.
        mContext = ctx;
        // Both flows report every result to this view.
        mView = view;
    }

    /**
     * subscribe.
     */
    @Override
    public void subscribe() {

    }

    /**
     * un subscribe.
     */
    @Override
    public void unSubscribe() {

    }

    /**
     * get verification code.
     * @param email email.
     */
    @Override
    public void getVerificationCode(final String email) {
        // request token.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // The first token serves only the bound-email check, which posts with purpose
                // "forget_pwd".
                String token = responseData.getData();
                // check whether email is bind.
                ApiService.getInstance().postRequest(ApiUrl.API_USER_VERIFY_BIND_EMAIL
                        , UserUtils.makeVerifyEmailParams(email, token, "forget_pwd"),
                        new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        // Only code 200 from the bound-email check leads to sending a code; any
                        // other code ends the flow with the server message.
                        if (responseData.getCode() == 200) {
                            // send verification
                            ApiUtils.getToken(new ApiCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(int code, ResponseData responseData) {
                                    // A second token is fetched for the send request, which also
                                    // uses purpose "forget_pwd", the same purpose goVerifyIdentity
                                    // later checks the code against.
                                    String token = responseData.getData();
                                    ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE
                                            , UserUtils.makeSendEmailApiParams(email, token, "forget_pwd"),
                                            new ApiCallback() {
                                                @Override
                                                public void onStart() {
                                                    // The view only hears that the flow started once the
                                                    // send request begins, after both token fetches and
                                                    // the bind check have succeeded.
                                                    mView.onFlowStar();
                                                }

                                                @Override
                                                public void onSuccess(int code, ResponseData responseData) {
                                                    if (responseData.getCode() == 200) {
                                                        // The server's message becomes the confirmation text
                                                        // shown by the view.
                                                        mView.onVerificationCodeSendSuccess(responseData.getMsg());
                                                    } else {
                                                        mView.onFlowFail(responseData.getMsg());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable exception) {
                                                    LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + exception.toString());
                                                    // A failed send is logged with the exception, and
                                                    // the view gets the localized network-exception
                                                    // string.
                                                    mView.onFlowFail(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(Throwable exception) {
                                    // If the second token fails no code is sent, and the view gets
                                    // the same network string.
                                    mView.onFlowFail(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                }
                            });
                        } else {
                            // A non-200 bind check shows the server's message and sends no code.
                            mView.onFlowFail(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("Verify bind email fail when reset password. exception -> " + exception.toString());
                        // A transport failure on the bind check is logged and reported with the
                        // network string.
                        mView.onFlowFail(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure is logged, and the view shows the network-exception string.
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.onFlowFail(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
            }
        });
    }

    /**
     * Go to verify identification.
     * @param email email
     * @param code vcode
     */
    @Override
    public void goVerifyIdentity(final String email, final String code) {
        // request token.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The code check posts email, code, token and purpose "forget_pwd", matching the
                // purpose used when the code was sent.
                String token = responseData.getData();
                // verify code.
                ApiService.getInstance().postRequest(ApiUrl.API_VERIFY_CODE,
                        UserUtils.makeVerifyApiParams(email, code, token, "forget_pwd"),
                        new ApiCallback() {
                    @Override
                    public void onStart() {
                        // onFlowStar fires when the check request starts, after the token has
                        // arrived.
                        mView.onFlowStar();
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        if (responseData.getCode() == 200) {
                            // Only code 200 counts as passed, and the same email is handed back so
                            // the view can carry it to the next step.
                            mView.onVerifySuccess(email);
                        } else {
                            // Any other code shows the server's message and leaves the user on
                            // this step.
                            mView.onFlowFail(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("verify email fail when reset password. exception -> " + exception.toString());
                        // A transport failure is logged, and the view gets the network-exception
                        // string resolved through getResourcesID.
                        mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure is logged, and the view shows the network-exception string.
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }
}
