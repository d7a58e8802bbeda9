/*
 * Links a Google or Facebook sign-in to the current account. Each bind method runs the platform
 * login through a wrapper held by UserManger. It posts the login result onto mHandle, fetches a
 * token with ApiUtils.getToken, and passes the login Bundle and that token to bindAccount.
 * bindAccount posts to the bind endpoint and reports start, success or failure to the view, using
 * the FWViewContainer constant that matches the numeric bind type. The only state shared across
 * calls is the context, the view and the handler set in the constructor.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.function.facebook.RSFacebookCallback;
import com.solrotra.sdk.oversea.na.framework.function.google.RSGoogleCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FWViewContainer;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

public class BindAccountPresenter implements BindAccountContract.Presenter{

    private Context mContext;
    private BindAccountContract.View mView;
    /**
     * Built from the looper of the thread that constructs the presenter, so the constructor has to
     * run on a thread that has a Looper, such as the main thread.
     */
    private Handler mHandle;

    public BindAccountPresenter(Context ctx, BindAccountContract.View view){
        mHandle = new Handler(Looper.myLooper());
        this.mContext = ctx;
        this.mView = view;
    }

    /**
     * Both lifecycle hooks are empty, so nothing is cancelled and requests already in flight still
     * call back into mView after unSubscribe.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * 发起绑定谷歌账号流程
     */
    @Override
    public void bindGoogleAccount(){
        // The login Bundle is captured as final and reaches bindAccount unchanged as the source of
        // the bind parameters.
        UserManger.getInstance().mGoogleWrapper.googleLogin(new RSGoogleCallback.Login() {
            @Override
            public void onSuccess(final Bundle data) {
                // Posting to mHandle runs the token request on the presenter's looper thread,
                // whatever thread the login callback arrived on.
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        // bindStar is called only in the bind request's onStart, so a token
                        // failure gives the view a fail call with no start call.
                        ApiUtils.getToken(new ApiCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                // The response data string is taken as the token and handed
                                // straight to bindAccount with type 2.
                                String token = responseData.getData();
                                bindAccount(data, token, 2);
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                                mView.bindFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 发起绑定账号流程
     * @param data
     * @param token
     * @param bindType 2: Google, 3: Facebook
     */
    private void bindAccount(Bundle data, String token, int bindType){
        // UserUtils.makeBindApiParams turns the login Bundle, token and type into the request
        // parameters; BindEmailPresenter uses the same helper with type 4 for an email Bundle.
        ApiService.getInstance().postRequest(ApiUrl.API_USER_BIND,
                UserUtils.makeBindApiParams(data, token, bindType), new ApiCallback() {
                    @Override
                    public void onStart() {
                        // A bindType other than 2 or 3 produces no bindStar call.
                        if(bindType == 2) {
                            mView.bindStar(FWViewContainer.GOOGLE_BIND_TYPE);
                        }else if (bindType == 3){
                            mView.bindStar(FWViewContainer.FACEBOOK_BIND_TYPE);
                        }
                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        // Success needs both a HTTP_SUCCESS code in the body and a non-null
                        // AccountInfo. If either check fails, control falls through to bindFail
                        // with the server message; for example, a success code whose data yields
                        // no AccountInfo still reports failure.
                        if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                            AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                            if (accountInfo != null){
                                // UserManger records the new bind before the view is notified.
                                UserManger.getInstance().handleBindSuccess(accountInfo, bindType);
                                if(bindType == 2){
                                    mView.bindSuccess(FWViewContainer.GOOGLE_BIND_TYPE);
                                }else if(bindType == 3){
                                    mView.bindSuccess(FWViewContainer.FACEBOOK_BIND_TYPE);
                                }
                                // Returning here keeps the fall-through bindFail from also firing
                                // after a success.
                                return;
                            }
                        }

                        mView.bindFail(responseData.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable exception) {

                        // Both branches show the same network-error string and differ only in log
                        // text; any other bind type neither logs nor notifies the view.
                        if(bindType == 2) {
                            LogUtils.d("bind google play to server. exception -> " + exception.toString());
                            mView.bindFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                        }else if(bindType == 3){
                            LogUtils.d("bind facebook to server. exception -> " + exception.toString());
                            mView.bindFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                        }
                    }
                });
    }

    @Override
    public void bindFacebookAccount() {
        // onCancel and onError are empty, so a cancelled or failed Facebook login sends nothing to
        // the view.
        UserManger.getInstance().mFacebookWrapper.facebookLogin(new RSFacebookCallback.Login() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(final Bundle data) {
                // As in the Google flow, the login result is re-posted through mHandle before the
                // token request starts.
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        // The token callback passes the login Bundle to bindAccount with bind
                        // type 3.
                        ApiUtils.getToken(new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                String token = responseData.getData();
                                bindAccount(data, token, 3);
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                                mView.bindFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
                    }
                });
            }
        });
    }
}
