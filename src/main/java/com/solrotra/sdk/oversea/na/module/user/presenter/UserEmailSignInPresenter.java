/*
 * Signs a user in with email and password for its view. emailLogin fetches a token, then posts the
 * credentials with that token to the login endpoint and reports start, success or failure to the
 * view. On success it also sends the result to the SDK-wide user callback and records the login
 * through UserManger, the same steps UserEmailCodeSignInPresenter takes after a code login.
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
import com.solrotra.sdk.oversea.na.module.user.contract.UserEmailSignInContract;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

/**
 * Describe: email sign in by email account and password presenter class.
 */
public class UserEmailSignInPresenter implements UserEmailSignInContract.Presenter {

    /**
     * Context.
     */
    private Context mContext;

    /**
     * Email sign in by account and password.
     */
    private UserEmailSignInContract.View mView;

    /**
     * Constructor.
     * @param ctx Context
     * @param view view.
     */
    public UserEmailSignInPresenter(Context ctx, UserEmailSignInContract.View view) {
        // The context resolves the failure strings and is passed to UserManger on a successful
        // login.
        mContext = ctx;
        // All outcomes of emailLogin are reported to this view.
        mView = view;
    }

    /**
     * Subscribe.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Un subscribe.
     */
    @Override
    public void unSubscribe() {

    }

    /**
     * login by email and password.
     * @param email email
     * @param pwd pwd
     */
    @Override
    public void emailLogin(final String email, final String pwd) {
        // request token.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // token
                String token = responseData.getData();
                // The password goes under key "pwd" beside the email; makeLoginApiParams combines
                // them with the token and login type 2, the password variant, where the code login
                // passes 1.
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("pwd", pwd);
                // sign in api.
                ApiService.getInstance().postRequest(ApiUrl.API_USER_LOGIN
                        ,UserUtils.makeLoginApiParams(bundle, token, 2),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // onSignInStar fires when the login request starts, once the token
                                // is already in hand.
                                mView.onSignInStar();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                // A 200 whose body yields no account counts as failure, just like
                                // any other code.
                                if (responseData.getCode() == 200) {
                                    AccountInfo account = UserHandle.getAccountInfoFromResponse(responseData);
                                    if (account != null) {
                                        // Order on success is view, then user callback with
                                        // SDK_LOGIN_EM_SUCCESS, then handleLoginSuccess with
                                        // TYPE_EMAIL_LOGIN; the return keeps onSignInFail from
                                        // firing too.
                                        mView.onSignInSuccess();
                                        UserManger.getInstance().userCallback.onResult(
                                                new RastarResult(
                                                        StatusCode.SDK_LOGIN_EM_SUCCESS,
                                                        UserUtils.makeUserOperateResult(account),
                                                        "switch account success with email password.")
                                        );
                                        UserManger.getInstance().handleLoginSuccess(mContext, account, UserManger.TYPE_EMAIL_LOGIN);
                                        LogUtils.d("Use switch account with email password successfully.");
                                        return;
                                    }
                                }
                                // Rejections pass the server's message to the view unchanged.
                                mView.onSignInFail(responseData.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("Use switch account with email password failed. exception -> " + exception.toString());
                                // A network failure is logged with the exception, and the view
                                // gets the localized network-exception string instead.
                                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure skips both the login request and onSignInStar and goes straight
                // to onSignInFail.
                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }
}
