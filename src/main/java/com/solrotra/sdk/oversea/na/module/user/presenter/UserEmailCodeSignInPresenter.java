/*
 * Runs sign-in by email and one-time code, and the request that sends that code, for the view it
 * was built with. Each action first fetches a token through ApiUtils.getToken and posts the real
 * request only from that callback's success branch, so every flow is a chain of nested callbacks
 * where each step starts only after the previous one succeeds. Results go back to the view:
 * onFlowStar when the final request starts, onFlowFail with either the server message or a
 * network-exception string, and onSignInSuccess or onVerificationSendSuccess on success. subscribe
 * and unSubscribe are empty, so the context and view stay held for the presenter's whole life.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.UserEmailCodeSignInContract;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

/**
 * Describe: email sign in by verification presenter class.
 */
public class UserEmailCodeSignInPresenter implements UserEmailCodeSignInContract.Presenter {

    /**
     * Context.
     */
    private Context mContext;

    /**
     * Email sign in by verification code view.
     */
    private UserEmailCodeSignInContract.View mView;

    /**
     * Constructor.
     * @param ctx context
     * @param view email sign in by verification code view.
     */
    public UserEmailCodeSignInPresenter(Context ctx, UserEmailCodeSignInContract.View view) {
        // The context is used to resolve the localized failure strings and is handed to UserManger
        // after a successful login.
        mContext = ctx;
        // Every callback below reports to this view, and nothing here ever clears or replaces it.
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
     * Login by email and verification code.
     * @param email email
     * @param code verification code
     */
    @Override
    public void signInByCode(final String email, final String code) {
        // The login needs a fresh token, so the whole login request is built inside the token
        // callback's success branch.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The token arrives as the data string of the token response and goes straight
                // into the login parameters.
                String token = responseData.getData();
                // The bundle holds the email under key "email" and the code under key "code";
                // makeLoginApiParams combines it with the token and login type 1, while the
                // password flow in UserEmailSignInPresenter posts to the same API_USER_LOGIN with
                // type 2.
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("code", code);
                ApiService.getInstance().postRequest(ApiUrl.API_USER_LOGIN
                        ,UserUtils.makeLoginApiParams(bundle, token, 1),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // Progress starts only with the login request itself, because the
                                // token callback's onStart is empty.
                                mView.onFlowStar();
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData responseData) {
                                // Success needs both a body code of 200 and an account parsed from
                                // the body; a 200 that yields no account falls through to
                                // onFlowFail below, as does any other code.
                                if (responseData.getCode() == 200) {
                                    AccountInfo account = UserHandle.getAccountInfoFromResponse(responseData);
                                    if (account != null) {
                                        // On success the view is told first, then the SDK-wide
                                        // user callback gets SDK_LOGIN_EM_SUCCESS with the account
                                        // summary, then UserManger records the login as
                                        // TYPE_EMAIL_LOGIN.
                                        mView.onSignInSuccess();
                                        UserManger.getInstance().userCallback.onResult(
                                                new RastarResult(
                                                        StatusCode.SDK_LOGIN_EM_SUCCESS,
                                                        UserUtils.makeUserOperateResult(account),
                                                        "switch account success with email vcode.")
                                        );
                                        UserManger.getInstance().handleLoginSuccess(mContext, account, UserManger.TYPE_EMAIL_LOGIN);
                                        LogUtils.d("Use switch account with email code successfully." + UserUtils.makeUserOperateResult(account));
                                        // The return stops the onFlowFail call below from also
                                        // firing after a success.
                                        return;
                                    }
                                }
                                // The server's message is shown as it comes, so its wording and
                                // language are set by the backend.
                                mView.onFlowFail(responseData.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("Use switch account with email code failed. exception -> " + exception.toString());
                                // A transport failure shows the network-exception string resource;
                                // the exception text goes only to the log.
                                mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure ends the flow with the same network string; no login request is
                // sent and onFlowStar is never called.
                mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }

    /**
     * get verify code.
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
                // Four steps run strictly in order, token, bound-email check, second token, code
                // send, and any failure stops the chain at that step; the bound-email check posts
                // with purpose "forget_pwd", while the later send uses "login".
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
                        // Only code 200 from the bound-email check moves on to sending; any other
                        // code shows the server message through the else branch.
                        if (responseData.getCode() == 200) {
                            // send verification
                            ApiUtils.getToken(new ApiCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(int code, ResponseData responseData) {
                                    // A second token is fetched rather than the first one reused,
                                    // so the send request carries its own token.
                                    String token = responseData.getData();
                                    ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE
                                            , UserUtils.makeSendEmailApiParams(email, token, "login"),
                                            new ApiCallback() {
                                                @Override
                                                public void onStart() {
                                                    // The view only hears that the flow started once the
                                                    // send request begins, after both token fetches and
                                                    // the bind check have already succeeded.
                                                    mView.onFlowStar();
                                                }

                                                @Override
                                                public void onSuccess(int code, ResponseData responseData) {
                                                    if (responseData.getCode() == 200) {
                                                        // The confirmation text is the server's message
                                                        // rather than a fixed string.
                                                        mView.onVerificationSendSuccess(responseData.getMsg());
                                                    } else {
                                                        mView.onFlowFail(responseData.getMsg());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Throwable exception) {
                                                    LogUtils.d("Login in email by verification. send email failure. exception -> " + exception.toString());
                                                    mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(Throwable exception) {
                                    // If the second token fails no code is sent, and the view gets
                                    // the network-exception string.
                                    mView.onFlowFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                }
                            });
                        } else {
                            mView.onFlowFail(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("Verify bind email fail when login by vcode. exception -> " + exception.toString());
                        // This branch resolves the string with getStringID, while signInByCode
                        // uses getResourcesID with type "string"; both are given the same resource
                        // name.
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
}
