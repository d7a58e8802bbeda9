/*
 * Drives the email binding screens: requesting a verification code, binding an email with a
 * password and code, and changing the bound email. Every server call is preceded by its own
 * ApiUtils.getToken request, and the token from that response feeds the next request's parameters.
 * Requesting a code chains four steps: token, email check, a fresh token, then send-code. Results
 * reach the view as onFlowStar when the final request starts, onSendSuccess or onBindSuccess on
 * success, and otherwise showBindTip with either the server message or a localized network-error
 * string. Both bind paths use bind type 4 in the request parameters and in handleBindSuccess.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindEmailContract;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

public class BindEmailPresenter implements BindEmailContract.Presenter{

    private Context mContext;
    private BindEmailContract.View mView;

    public BindEmailPresenter(Context ctx, BindEmailContract.View view){
        this.mContext = ctx;
        this.mView = view;
    }

    /**
     * The lifecycle hooks do nothing, so callbacks are never cancelled and still reach mView.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * 获取邮箱验证码
     * @param email
     * @param type
     */
    @Override
    public void getVerificationCode(final String email, final String type) {
        // Each step starts only from the previous step's onSuccess. Only the send-code request's
        // onStart calls onFlowStar, so the view gets no start signal while the token and
        // email-check requests run.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // This token is used only for the verify-email request; the send-code request
                // fetches its own.
                final String token = responseData.getData();
                // The email check always passes the fixed scene "bind", so the caller's type only
                // reaches the send-code parameters.
                ApiService.getInstance().postRequest(ApiUrl.API_USER_VERIFY_BIND_EMAIL,
                        UserUtils.makeVerifyEmailParams(email, token, "bind"), new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                // Only a HTTP_SUCCESS body code moves on to sending the code; any
                                // other code shows the server message and ends the chain there.
                                if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                    ApiUtils.getToken(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int code, ResponseData responseData) {
                                            // This declaration shadows the earlier final token, so
                                            // the send-code parameters get the second token.
                                            String token = responseData.getData();
                                            ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE,
                                                    UserUtils.makeSendEmailApiParams(email, token, type), new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            mView.onFlowStar();
                                                        }

                                                        @Override
                                                        public void onSuccess(int code, ResponseData responseData) {
                                                            // On success the server's own message is handed to
                                                            // onSendSuccess rather than a local string.
                                                            if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                                                mView.onSendSuccess(responseData.getMsg());
                                                            }else{
                                                                mView.showBindTip(responseData.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable exception) {
                                                            LogUtils.d("send email failure. exception -> " + exception.toString());
                                                            mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                                        }
                                                    });
                                        }

                                        // If the second token request fails, the chain stops
                                        // with the network tip.
                                        @Override
                                        public void onFailure(Throwable exception) {
                                            mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                        }
                                    });
                                }else{
                                    mView.showBindTip(responseData.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("Verify bind email fail when bind or change bind email. exception -> " + exception.toString());
                                // Looks up the same network-error resource name through
                                // ResourcesUtils.getStringID instead of getResourcesID with the
                                // "string" type.
                                mView.showBindTip( mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                            }
                        });
            }

            // If the first token request fails, it is logged and the view shows the network tip.
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }


    /**
     * 绑定邮箱
     * @param email
     * @param verificationCode
     * @param pwd
     */
    @Override
    public void binding(final String email, final String verificationCode, final String pwd) {
        // The email, password and code go into a Bundle under the keys "email", "pwd" and "vcode",
        // which the same Bundle-based builder used by the social binds turns into parameters with
        // bind type 4.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                Bundle data = new Bundle();
                data.putString("email", email);
                data.putString("pwd", pwd);
                data.putString("vcode", verificationCode);
                ApiService.getInstance().postRequest(ApiUrl.API_USER_BIND,
                        UserUtils.makeBindApiParams(data, token, 4), new ApiCallback() {
                            @Override
                            public void onStart() {
                                mView.onFlowStar();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                // As in the social bind, success needs HTTP_SUCCESS and a non-null
                                // AccountInfo. Otherwise the server message is shown; for example,
                                // a success code with no parseable account still ends in
                                // showBindTip.
                                if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                    AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                                    if (accountInfo != null){
                                        // The bind is recorded with type 4 before onBindSuccess.
                                        // The return stops the fall-through tip from also being
                                        // shown.
                                        UserManger.getInstance().handleBindSuccess(accountInfo, 4);
                                        mView.onBindSuccess();
                                        return;
                                    }
                                }
                                mView.showBindTip(responseData.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("binding email failure. exception -> " + exception.toString());
                                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });

            }

            // If the token request fails, the view shows the network tip, and onFlowStar is never
            // called.
            @Override
            public void onFailure(Throwable exception) {
                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }

    /**
     * 改绑邮箱
     * @param email
     * @param code
     * @param pwd
     */
    @Override
    public void changeBinding(final String email, final String code, final String pwd) {
        // The flow matches binding, but posts to API_CHANGE_BIND through makeChangeBindApiParams.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            // The int argument is named resultCode, so inside this callback code still refers to
            // the method's verification-code String placed under "vcode". The inner callback's own
            // int code shadows it only within that callback.
            @Override
            public void onSuccess(int resultCode, ResponseData responseData) {
                String token = responseData.getData();
                Bundle data = new Bundle();
                data.putString("email", email);
                data.putString("pwd", pwd);
                data.putString("vcode", code);
                ApiService.getInstance().postRequest(ApiUrl.API_CHANGE_BIND,
                        UserUtils.makeChangeBindApiParams(data, token, 4), new ApiCallback() {
                            @Override
                            public void onStart() {
                                mView.onFlowStar();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                    AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                                    if (accountInfo != null){
                                        // A successful change is recorded through the same
                                        // handleBindSuccess call with type 4 as a first bind.
                                        UserManger.getInstance().handleBindSuccess(accountInfo, 4);
                                        mView.onBindSuccess();
                                        return;
                                    }
                                }
                                mView.showBindTip(responseData.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("binding email failure. exception -> " + exception.toString());
                                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });

            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }

}
