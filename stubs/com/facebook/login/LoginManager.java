package com.facebook.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's LoginManager: one configured user, from the settings (System
 * properties) stub.facebook.userId, stub.facebook.firstName, stub.facebook.middleName,
 * stub.facebook.lastName and stub.facebook.token. A login grants the asked permissions at once, on
 * the main thread: the current token is set, the registered callback hears onSuccess, then the
 * user's profile loads (as the SDK fetches it after the token).
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions " + permissions);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("stub.facebook.userId", "100004518892735");
                AccessToken token = new AccessToken(System.getProperty("stub.facebook.token", "EAAB" + userId + "stub"),
                        userId, new HashSet<>(permissions));
                AccessToken.setCurrentAccessToken(token);
                if (mCallback != null) {
                    mCallback.onSuccess(new LoginResult());
                }
                String firstName = System.getProperty("stub.facebook.firstName", "Alex");
                String middleName = System.getProperty("stub.facebook.middleName", "");
                String lastName = System.getProperty("stub.facebook.lastName", "Morgan");
                Profile.setCurrentProfile(new Profile(userId, firstName, middleName, lastName,
                        firstName + " " + lastName, Uri.parse("https://www.facebook.com/" + userId)));
            }
        });
    }
}
