/*
 * Verifies the currently bound email as the first step of changing it. getVerificationCode and
 * emailCheck each fetch a token, then post to the send-code or verify-code endpoint with a null
 * email and the scene "change_bind". Each reports to the view through onStarFlow, a success
 * callback, or showVerificationTips carrying the server message or a network-error string. A
 * successful check also stores a value from the response in the static
 * SDKConstants.OLD_BIND_EMAIL, which outlives this presenter.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ChangeBoundEmailContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBoundEmailPresenter implements ChangeBoundEmailContract.Presenter{

    private Context mContext;
    private ChangeBoundEmailContract.View mView;

    public ChangeBoundEmailPresenter(Context ctx, ChangeBoundEmailContract.View view){
        this.mContext = ctx;
        this.mView = view;
    }

    /**
     * Both lifecycle hooks are empty, so pending requests still call back into mView.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * 发送验证码
     */
    @Override
    public void getVerificationCode() {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                // The email argument is null, unlike BindEmailPresenter; from this side only the
                // token and the "change_bind" scene identify the request.
                ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE,
                        UserUtils.makeSendEmailApiParams(null, token, "change_bind"), new ApiCallback() {
                            @Override
                            public void onStart() {
                                // onStarFlow fires when the send-code request starts, not when the
                                // token request does.
                                mView.onStarFlow();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                    mView.onSendCodeSuccess(responseData.getMsg());
                                }else{
                                    mView.showVerificationTips(responseData.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("unbind email. code send failure. exception -> " + exception.toString());
                                mView.showVerificationTips(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });

            }

            // If the token request fails, the view shows the network tip.
            @Override
            public void onFailure(Throwable exception) {
                mView.showVerificationTips(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }

    /**
     * 邮箱验证
     * @param verificationCode
     */
    @Override
    public void emailCheck(final String verificationCode) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                // The verification code is sent with a null email and the "change_bind" scene,
                // matching the send-code call above.
                ApiService.getInstance().postRequest(ApiUrl.API_VERIFY_CODE,
                        UserUtils.makeVerifyApiParams(null, verificationCode, token, "change_bind"), new ApiCallback() {
                            @Override
                            public void onStart() {
                                mView.onStarFlow();
                            }

                            @Override
                            public void onSuccess(int code, ResponseData responseData) {
                                if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                                    // onVerifySuccess runs before OLD_BIND_EMAIL is written, so
                                    // anything it triggers synchronously still sees the previous
                                    // value.
                                    mView.onVerifySuccess();
                                    //临时保存旧的绑定邮箱
                                    String enString = responseData.getData();
                                    // The data string passes through SDKUtils.decodeSpecial before
                                    // JSON parsing. The value is read from the "old_bind_v" key,
                                    // and optString does not throw when that key is missing.
                                    String deString = SDKUtils.decodeSpecial(enString);
                                    try {
                                        JSONObject jsonObject = new JSONObject(deString);
                                        SDKConstants.OLD_BIND_EMAIL = jsonObject.optString("old_bind_v");

                                    } catch (JSONException e) {
                                        // A parse failure is only printed. The view has already
                                        // been told verification succeeded, and OLD_BIND_EMAIL
                                        // keeps whatever it held before.
                                        e.printStackTrace();
                                    }


                                }else{
                                    mView.showVerificationTips(responseData.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("unbind email. email verify failure. exception -> " + exception.toString());
                                mView.showVerificationTips(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });

            }

            // A token failure logs and shows the network tip, and onStarFlow is never called.
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.showVerificationTips(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }
}
