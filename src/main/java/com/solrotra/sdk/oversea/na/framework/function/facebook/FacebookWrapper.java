/*
 * Wraps the Facebook SDK for login, logout and sharing a link, image or video, through a lazily
 * created singleton. facebookInit must run first, because it stores the activity, initializes the
 * SDK and creates the CallbackManager. The host activity must then pass its results to
 * facebookOnResult, since that manager delivers both login and share outcomes. Login results and
 * profile changes both lead to updateCallback, which builds the Bundle for
 * RSFacebookCallback.Login. A share without a public_profile token is stored in _url, _type and
 * callBcak and starts a login, and accessTokenTracker replays it once a token appears.
 */
package com.solrotra.sdk.oversea.na.framework.function.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.share.ShareType;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONException;

/**
 * facebookSdk接口封装
 */

public class FacebookWrapper {
    /**
     * The only permission requested. userAuthorizedMyApp checks for the same literal
     * "public_profile", so changing one requires changing the other.
     */
    private static final String[] READ_PERMISSION = new String[]{
            "public_profile"
    };
    /**
     * Used with HTTP DELETE by facebookLogout to revoke the app's permissions on the server before
     * the local logout.
     */
    private static final String GRAPH_PATH = "me/permissions";
    private static final String SUCCESS = "success";
    /**
     * These keys name the values in the Bundle that updateCallback hands to Login.onSuccess.
     */
    public static final String FB_ACCESS_TOKEN = "access_token";
    public static final String FB_ID_KEY = "id";
    public static final String FB_LINK_URI_KEY = "link_uri";
    public static final String FB_FIRST_NAME_KEY = "first_name";
    public static final String FB_MIDDLE_NAME_KEY = "middle_name";
    public static final String FB_LAST_NAME_KEY = "last_name";
    public static final String FB_NAME_KEY = "name";
    public static final String FB_MSG = "msg";
    public static final String FACEBOOK_WRAPPER_TAG = "FacebookWrapper : ";

    private static String TAG = "FacebookWrapper";
    private static FacebookWrapper instance;
    private Activity mActivity;

    private CallbackManager mCallbackManager;
    private RSFacebookCallback.Login mLoginCallback = null;
    private RSFacebookCallback.Logout mLogoutCallback = null;
    private ShareDialog dialog;

    /**
     * Pending share state. A non-null _url means a share is waiting for a token, and both
     * shareToFacebook and the tracker reset it to null once they share.
     */
    private String _url;
    private int _type;
    private ShareCallBcak callBcak;

    // 解决双次callBack回调问题
    private boolean is_show = false;

    /**
     * Resumes the pending share once an access token becomes available
     */
    public AccessTokenTracker accessTokenTracker;

    /**
     * Replaced on each facebookLogin. It keeps tracking until updateCallback reports success or
     * handleOnDestroy runs.
     */
    private ProfileTracker profileTracker;

    /**
     * facebookInit replaces this manager, so callbacks must be registered after init.
     */
    private FacebookWrapper() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * The first call goes through create(), which locks the class and checks again, so concurrent
     * first calls share one instance.
     */
    public static FacebookWrapper getInstance() {
        if(instance == null) {
            return create();
        }

        return instance;
    }

    private static FacebookWrapper create() {
        synchronized (FacebookWrapper.class){
            if(instance == null){
                instance = new FacebookWrapper();
            }
        }
        return instance;
    }

    /**
     * Any login callback registered on the previous manager stops receiving results here, so
     * facebookLogin and shares must be started after this call.
     */
    public void facebookInit(Activity activity) {
        mActivity = activity;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
        }
        mCallbackManager = CallbackManager.Factory.create();
        // The next share binds a new dialog to this activity and manager.
        dialog = null;
        LogUtils.d(FACEBOOK_WRAPPER_TAG + "init");
    }

    public void registerCallback(final ShareCallBcak shareCallBcak) {
        // The dialog binds to the activity and manager of the last facebookInit. shareToFacebook
        // registers only while dialog is null; results go to the current share's callBcak.
        dialog = new ShareDialog(mActivity);
        // Stops the previous tracker so that only one tracker can replay a pending share.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        // Each outcome clears is_show, which allows a later token change to replay another pending
        // share.
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callBcak.onSuccess(result.toString());
                is_show = false;
            }

            @Override
            public void onCancel() {
                callBcak.onCancel();
                is_show = false;
            }

            @Override
            public void onError(FacebookException error) {
                is_show = false;
                callBcak.onError(error.toString());

            }
        });

        // Resumes the pending share stored in _url, _type and callBcak once a token arrives after
        // shareToFacebook started a login, and then drops it. is_show blocks a second replay until
        // the dialog reports a result. Tracking runs until onDestroy or the next register stops it.
        accessTokenTracker = new AccessTokenTracker() {
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                LogUtils.d("Facebook:onCurrentAccessTokenChanged --> oldAccessToken:" + oldAccessToken + ",currentAccessToken :" + currentAccessToken);
                // All three conditions must hold. For example, sharing an image while logged out
                // sets _url and starts a login. When the token arrives, shareImageToFacebook runs,
                // _url becomes null and is_show becomes true. When the dialog then reports
                // success, is_show returns to false.
                if (currentAccessToken != null && !is_show && _url != null) {
                    if(_type == ShareType.SHARE_URL){
                        shareURLToFacebook(_url, callBcak);
                    }else if (_type == ShareType.SHARE_IMAGE) {
                        shareImageToFacebook(_url, callBcak);
                    } else if (_type == ShareType.SHARE_VIDEO) {
                        shareVideoToFacebook(_url, callBcak);
                    }
                    _url = null;
                    is_show = true;
                }
            }
        };


        LogUtils.d(FACEBOOK_WRAPPER_TAG + "registerCallback");

    }


    /**
     * Each call replaces mLoginCallback and the ProfileTracker (the old one stops tracking).
     */
    public void facebookLogin(RSFacebookCallback.Login loginCallback) {
        // Requires facebookInit first, because both the login and the callback registration use
        // mActivity and mCallbackManager.
        LogUtils.d(FACEBOOK_WRAPPER_TAG + "facebookLogin.");
        mLoginCallback = loginCallback;

        if (mCallbackManager != null) {
            // The profile can load after the login result, so updateCallback also runs on profile
            // changes, until one of the two paths reports the login.
            if (profileTracker != null) {
                profileTracker.stopTracking();
            }
            profileTracker = new ProfileTracker() {
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    LogUtils.d(FACEBOOK_WRAPPER_TAG + "onCurrentProfileChanged.");
                    updateCallback();
                }
            };

            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtils.d(FACEBOOK_WRAPPER_TAG + "login onSuccess.");

                    updateCallback();
                }

                @Override
                public void onCancel() {
                    LogUtils.d(FACEBOOK_WRAPPER_TAG + "login onCancel.");
                    // Cancel and error go straight to the caller, without passing through
                    // updateCallback.
                    mLoginCallback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtils.d(FACEBOOK_WRAPPER_TAG + "login onError." + error);
                    mLoginCallback.onError();
                }
            });

            // Logging out first makes the login start without a previous token or profile. The
            // profile change this causes runs updateCallback with nulls, which only logs.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(READ_PERMISSION));
        }
    }

    /**
     * Reports success only when both profile and token exist, once a login: the profile tracker
     * then stops. Otherwise it only logs, and the caller receives no callback.
     */
    private void updateCallback(){

        // Reads the SDK's current profile and token rather than the LoginResult, which lets both
        // the login callback and the profile tracker use this method.
        Profile profile = Profile.getCurrentProfile();
        AccessToken accesstoken = AccessToken.getCurrentAccessToken();
        if ((profile != null) && (accesstoken != null)){
            LogUtils.d(FACEBOOK_WRAPPER_TAG + "updateCallback. profile != null");
            LogUtils.d(FACEBOOK_WRAPPER_TAG + "updateCallback. accessToken != null");

            Bundle bundle = new Bundle();
            bundle.putString(FB_ACCESS_TOKEN, accesstoken.getToken());
            bundle.putString(FB_ID_KEY, Profile.getCurrentProfile().getId());
            bundle.putString(FB_FIRST_NAME_KEY, Profile.getCurrentProfile().getFirstName());
            bundle.putString(FB_LAST_NAME_KEY, Profile.getCurrentProfile().getLastName());
            bundle.putString(FB_MIDDLE_NAME_KEY, Profile.getCurrentProfile().getMiddleName());
            bundle.putString(FB_NAME_KEY, Profile.getCurrentProfile().getName());
            profileTracker.stopTracking();
            // The link becomes null in the Bundle when the profile has none.
            bundle.putString(FB_LINK_URI_KEY, profile.getLinkUri() == null ? null : profile.getLinkUri().toString());
            mLoginCallback.onSuccess(bundle);
        } else {
            if(profile == null){
                LogUtils.d(FACEBOOK_WRAPPER_TAG + "updateCallback. profile == null");
            }

            if(accesstoken == null){
                LogUtils.d(FACEBOOK_WRAPPER_TAG + "updateCallback. accessToken == null");
            }
        }
    }

    /**
     * Only a token with a non-empty permission set counts as logged in. Otherwise no request is
     * sent and neither logout callback fires.
     */
    public void facebookLogout(final RSFacebookCallback.Logout logoutCallback) {
        LogUtils.d(FACEBOOK_WRAPPER_TAG + "facebookLogout. isLoggedIn -> " + isLoggedIn());
        mLogoutCallback = logoutCallback;

        if (isLoggedIn()) {
            final GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        // A Graph error reports onError. A true success flag clears the local
                        // login and then reports onSuccess. A false flag reports nothing, and a
                        // body with no boolean success field ends in the catch, also without a
                        // callback.
                        if (response.getError() != null) {
                            LogUtils.d(FACEBOOK_WRAPPER_TAG + "logout onError.");
                            if(mLogoutCallback != null){
                                mLogoutCallback.onError();
                            }
                        }
                        else if (response.getJSONObject().getBoolean(SUCCESS)) {
                            LogUtils.d(FACEBOOK_WRAPPER_TAG + "logout onSuccess.");
                            LoginManager.getInstance().logOut();
                            if(mLogoutCallback != null){
                                logoutCallback.onSuccess();
                            }
                        }
                    } catch (JSONException e) { }
                }
            };

            // Runs asynchronously, so the method returns before any callback fires.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    GRAPH_PATH,
                    new Bundle(), HttpMethod.DELETE, callback);
            request.executeAsync();
        }
    }

    /**
     * Stops only the profile tracker. onDestroy stops the access token tracker, so a host must
     * call both methods to stop both trackers.
     */
    public void handleOnDestroy() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return ((accessToken != null) && !accessToken.getPermissions().isEmpty());
    }

    /**
     * Must be called from the host activity's onActivityResult. Without it, neither login nor
     * share callbacks fire.
     */
    public void facebookOnResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            LogUtils.d(FACEBOOK_WRAPPER_TAG + "facebookOnResult.requestCode:" + requestCode);
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The request is stored before anything else so that the token tracker can replay it if a
     * login is needed.
     */
    public void shareToFacebook(Activity activity, String url, int type, ShareCallBcak callBcak) {
        _url = url;
        _type = type;
        this.callBcak = callBcak;

        // Registration happens once per facebookInit, because facebookInit resets dialog to null.
        if(dialog == null) {
            registerCallback(callBcak);
        }

        boolean isAuthorized = userAuthorizedMyApp();

        if(!isAuthorized){
            // This login uses the activity passed in rather than mActivity. The stored share is
            // sent later from accessTokenTracker.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(READ_PERMISSION));
        }else {
            // Shared now, so nothing is left pending for accessTokenTracker.
            _url = null;
            if (type == ShareType.SHARE_URL) {
                shareURLToFacebook(url, callBcak);
            } else if (type == ShareType.SHARE_IMAGE) {
                shareImageToFacebook(url, callBcak);
            } else if (type == ShareType.SHARE_VIDEO) {
                shareVideoToFacebook(url, callBcak);
            }
        }

        LogUtils.d("Facebook shareType ==" + type);
    }

    private void shareURLToFacebook(String url, ShareCallBcak callBcak){
        // Reports an error when the dialog cannot present link content. Only this path checks the
        // callback for null.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            // The outcome arrives through the FacebookCallback registered in registerCallback,
            // once facebookOnResult forwards the activity result.
            dialog.show(linkContent);
        } else {
            if(callBcak != null) {
                callBcak.onError("You need to install Facebook app to share link.");
            }
        }
    }

    private void shareImageToFacebook(String imagePath, ShareCallBcak callback) {
        // An image must exist and be 1 byte to just under 12 MB. Exceptions while reading or
        // decoding are printed and reported through onError.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            File filePath = new File(imagePath);
            if (filePath.exists()) {
                try {
                    long fileSize = getFileSize(filePath);
                    // 上传至facebook 图片大小限制是12mb
                    if (fileSizeLess12MB(fileSize)) {
                        LogUtils.d(FACEBOOK_WRAPPER_TAG, "Share photo to Facebook");
                        Bitmap imagePathBitmap = BitmapFactory.decodeFile(imagePath);
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(imagePathBitmap)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        dialog.show(content);
                    } else {
                        LogUtils.d(FACEBOOK_WRAPPER_TAG, "Photo file size larger than 12MB");
                        callback.onError("Photo file size larger than 12MB");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError(e.toString());
                }

            } else {
                LogUtils.d(FACEBOOK_WRAPPER_TAG, "Photo file dose not exits");
                callback.onError("Photo file dose not exits");
            }
        } else {
            callback.onError("You need to install Facebook app to share photo.");
        }
    }

    private void shareVideoToFacebook(String videoPath, ShareCallBcak callback) {
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            File filePath = new File(videoPath);
            LogUtils.d("videoPath ==");
            if (filePath.exists()) {
                try {
                    long fileSize = getFileSize(filePath);
                    if (fileSizeLess12MB(fileSize)) {
                        // The video is passed as a local file Uri, after the same 12 MB size check
                        // that images use.
                        Uri videoPathUri = Uri.fromFile(filePath);
                        ShareVideo video = new ShareVideo.Builder()
                                .setLocalUrl(videoPathUri)
                                .build();
                        ShareVideoContent content = new ShareVideoContent.Builder()
                                .setVideo(video)
                                .build();
                        LogUtils.d(FACEBOOK_WRAPPER_TAG, "Share video to facebook");
                        dialog.show(content);
                    } else {
                        LogUtils.d(FACEBOOK_WRAPPER_TAG, "Photo file size larger than 12MB");
                        callback.onError("Photo file size larger than 12MB");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError(e.toString());
                }

            } else {
                LogUtils.d(FACEBOOK_WRAPPER_TAG, "Video file dose not exits");
                callback.onError("Video file dose not exits");
            }
        } else {
            callback.onError("You need to install Facebook app to share video.");
        }
    }

    /**
     * Takes the byte count the stream reports as available before any read. Try-with-resources
     * closes the stream even if available() throws.
     */
    private static long getFileSize(File f) throws Exception {
        long size;
        try (FileInputStream fis = new FileInputStream(f)) {
            size = fis.available();
        }
        return size;
    }

    // 判断文件大小是否小于12MB
    private boolean fileSizeLess12MB(long photoFileSize) {
        // The limit is 12 * 1024 * 1024 = 12582912 bytes. For example, 12582911 passes, while
        // 12582912 and 0 both fail.
        boolean imageLimit = true;
        if (photoFileSize == 0) {
            LogUtils.d(FACEBOOK_WRAPPER_TAG, "文件大小为0");
            imageLimit = false;
        } else {
            if (photoFileSize >= 12 * 1024 * 1024) {
                imageLimit = false;
            }
        }
        return imageLimit;
    }

    /**
     * Stops the tracker, so a pending share is no longer replayed after this call.
     */
    public void onDestroy(){
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    /**
     * A token that lacks public_profile counts as unauthorized, which makes shareToFacebook start
     * a login.
     */
    private boolean userAuthorizedMyApp(){
        boolean authorized = false;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        LogUtils.d("accessToken======="+ accessToken);
        if(accessToken != null) {
            Set<String> currentPermissions = accessToken.getPermissions();

            authorized =  currentPermissions.contains("public_profile");

            LogUtils.d("currentPermissions ========"+currentPermissions);
        }

        LogUtils.d("userAuthorizedMyApp[" + authorized + "]");
        return authorized;
    }
}
