/*
 * Drives the account-switch sign-in screen for three login routes: Google Play, Facebook and
 * guest. Each route gets a request token through ApiUtils.getToken and sends a login or register
 * request through ApiService. A code-200 response that yields account info is reported to the
 * view, then to UserManger's userCallback, and the account is then handed to
 * UserManger.handleLoginSuccess. Any other response passes the server message to
 * mView.onSignInFail. A network failure at either step shows the localized network-exception
 * string instead. The context and view given to the constructor are used by every callback.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.function.facebook.RSFacebookCallback;
import com.solrotra.sdk.oversea.na.framework.function.google.RSGoogleCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.UserSignInContract;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

import java.util.HashMap;

/**
 * Holds no login state beyond the context, view and handler. Each login method starts its own
 * chain of callbacks, so repeated taps start separate requests.
 */
public class UserSignPresenter implements UserSignInContract.Presenter {

    private Context mContext;
    private UserSignInContract.View mView;
    /**
     * Looper.myLooper() is read once, when the presenter is built, so posted work runs on that
     * thread. On a thread without a Looper it returns null and building the Handler fails, so the
     * presenter must be created on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    public UserSignPresenter(Context ctx, UserSignInContract.View view) {
        mContext = ctx;
        mView = view;
    }

    /**
     * Nothing is registered here, so unSubscribe has nothing to release.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void googleLogin() {
        CollectManager.getInstance().collectRunLog("gp_login");
        // The Google route fetches the token before it opens the Google sign-in; the Facebook
        // route does these two steps in the other order.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int what, ResponseData tokenData) {
                // Kept final so the nested Google and API callbacks can read it after this method
                // returns.
                final String token = tokenData.getData();
                UserManger.getInstance().mGoogleWrapper
                        .googleLogin(new RSGoogleCallback.Login() {
                                 @Override
                                 public void onSuccess(final Bundle data) {
                                     // Posts back to the handler's thread, so the login request
                                     // and the view callbacks that follow start there rather than
                                     // on the thread that delivered the Google result.
                                     mHandler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Type 3 means a third-party login. A Google bundle
                                             // carrying a non-empty player_id, for example "p1",
                                             // becomes uinfo bind_v "p1" with bind_type 2 and
                                             // ltype "GooglePlay".
                                             ApiService.getInstance()
                                                     .postRequest(ApiUrl.API_USER_LOGIN,
                                                             UserUtils.makeLoginApiParams(data, token, 3),
                                                             new ApiCallback() {
                                                                 @Override
                                                                 public void onSuccess(int what, ResponseData responseData) {
                                                                     // Success needs both a 200 code and account info
                                                                     // that UserHandle can parse. If either is missing,
                                                                     // control falls through to onSignInFail below.
                                                                     if (responseData.getCode() == 200) {
                                                                         AccountInfo info = UserHandle.getAccountInfoFromResponse(responseData);
                                                                         if (info != null) {
                                                                             // The view is told first, then the game-facing
                                                                             // callback, then the session is stored by
                                                                             // handleLoginSuccess. The early return keeps the
                                                                             // failure call below from also firing.
                                                                             mView.onSignInSuccess();
                                                                             UserManger.getInstance().userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_GP_SUCCESS, UserUtils.makeUserOperateResult(info), "switch account success with google play account."));
                                                                             UserManger.getInstance().handleLoginSuccess(mContext, info, UserManger.TYPE_GOOGLE_LOGIN);
                                                                             LogUtils.d("Use switch account with google play successfully.");
                                                                             return;
                                                                         }
                                                                     }

                                                                     // Shows whatever message the server sent, including
                                                                     // for a 200 response whose account info could not be
                                                                     // parsed.
                                                                     mView.onSignInFail(responseData.getMsg());

                                                                 }

                                                                 @Override
                                                                 public void onFailure(Throwable throwable) {
                                                                     LogUtils.d("Use switch account with google play failed. exception -> " + throwable.toString());
                                                                     // The message comes from the string resource looked
                                                                     // up by name, so the resource must exist in the host
                                                                     // app's package.
                                                                     mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                                                 }

                                                                 @Override
                                                                 public void onStart() {
                                                                     // The view's start signal comes only when the login
                                                                     // request starts. The token fetch's onStart below is
                                                                     // empty, so the view shows nothing during that step.
                                                                     mView.onSignInStar();
                                                                 }
                                                             });
                                         }
                                     });
                                 }
                             }

                        );
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed token fetch ends the flow before Google sign-in is shown.
                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void faceBookLogin() {
        CollectManager.getInstance().collectRunLog("fb_login");
        // Facebook sign-in runs first. The token is fetched only after it succeeds.
        UserManger.getInstance().mFacebookWrapper.facebookLogin(new RSFacebookCallback.Login() {
            @Override
            public void onSuccess(final Bundle data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.getToken(new ApiCallback() {
                            @Override
                            public void onSuccess(int what, ResponseData tokenData) {
                                final String token = tokenData.getData();
                                // The Facebook bundle has no player_id, so makeLoginApiParams
                                // takes its other branch: bind_v is the access_token, bind_type is
                                // 3 and ltype is "FaceBook".
                                ApiService.getInstance()
                                        .postRequest(ApiUrl.API_USER_LOGIN, UserUtils.makeLoginApiParams(data, token, 3), new ApiCallback() {
                                            @Override
                                            public void onSuccess(int what, ResponseData responseData) {
                                                if (responseData.getCode() == 200) {
                                                    AccountInfo info = UserHandle.getAccountInfoFromResponse(responseData);
                                                    if (info != null) {
                                                        mView.onSignInSuccess();
                                                        UserManger.getInstance().userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FB_SUCCESS, UserUtils.makeUserOperateResult(info), "switch account success with facebook account."));
                                                        UserManger.getInstance().handleLoginSuccess(mContext, info, UserManger.TYPE_FACEBOOK_LOGIN);
                                                        LogUtils.d("Use switch account with facebook successfully.");
                                                        return;
                                                    }
                                                }
                                                mView.onSignInFail(responseData.getMsg());
                                            }

                                            @Override
                                            public void onFailure(Throwable throwable) {
                                                LogUtils.d("Use switch account with facebook failed. exception -> " + throwable.toString());
                                                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                            }

                                            @Override
                                            public void onStart() {
                                                mView.onSignInStar();
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Token failure after a successful Facebook sign-in reports the
                                // network error; the Facebook session itself is left as it is.
                                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });

            }

            // Cancel and error from Facebook sign-in make no view call, so the view gets neither
            // onSignInFail nor onSignInStar.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void guestLogin() {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int what, ResponseData tokenData) {
                // Guest login skips makeLoginApiParams and builds a flat parameter map with no
                // uinfo.
                String token = tokenData.getData();

                // Unlike the other two routes, the run log is recorded only after the token fetch
                // succeeds.
                CollectManager.getInstance().collectRunLog("vs_login");

                HashMap<String, String> loginParams = new HashMap<>();
                loginParams.put("device_brand", Build.BRAND);
                loginParams.put("device_model", DeviceUtils.getModel());
                loginParams.put("android_id", SDKUtils.getDev(mContext));
                loginParams.put("token", token);

                // A cached advertising id is sent only when one was stored in the "rs_sdk_config"
                // preferences. An empty value leaves the key out.
                String adid = new SPHelper("rs_sdk_config").getString("ad_id", "");
                if (!TextUtils.isEmpty(adid)) {
                    loginParams.put("ad_id", adid);
                }

                // Guests go to the register endpoint rather than API_USER_LOGIN. The response is
                // still handled as a login.
                ApiService.getInstance().postRequest(ApiUrl.API_ACCOUNT_REGISTER, loginParams, new ApiCallback() {
                    @Override
                    public void onSuccess(int what, ResponseData responseData) {
                        if (responseData.getCode() == 200) {
                            AccountInfo info = UserHandle.getAccountInfoFromResponse(responseData);
                            if (info != null) {
                                mView.onSignInSuccess();
                                UserManger.getInstance().userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_VS_SUCCESS, UserUtils.makeUserOperateResult(info), "switch account success with guest."));
                                UserManger.getInstance().handleLoginSuccess(mContext, info, UserManger.TYPE_GUEST_LOGIN);
                                LogUtils.d("Use switch account with guest successfully.");
                                return;
                            }
                        }
                        mView.onSignInFail(responseData.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("Use switch account with failed. exception -> " + throwable.toString());
                        mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                    }

                    @Override
                    public void onStart() {
                        mView.onSignInStar();
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                mView.onSignInFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }

            @Override
            public void onStart() {

            }
        });
    }

}
