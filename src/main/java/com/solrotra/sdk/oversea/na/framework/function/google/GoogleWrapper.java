/*
 * Wraps Google Play Games sign-in for one Activity. init builds the API client and registers this
 * object as both connection listeners. googleLogin signs out any earlier session and connects.
 * onConnected then sends the player's id and names to the login callback, while onConnectionFailed
 * hands the failure to BaseGameUtils for a resolution whose result comes back through
 * googleOnResult. The flags isLoginCall, isAutoLoginFlow and mResolvingConnectionFailure are
 * shared across these callbacks to decide whether a failure starts a resolution, and
 * isLoginSuccess gates sign-out. init must run before googleLogin, and the host Activity must
 * forward its activity results to googleOnResult.
 */
package com.solrotra.sdk.oversea.na.framework.function.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.solrotra.sdk.library.utils.LogUtils;

public class GoogleWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String GOOGLE_WRAPPER_TAG = "GoogleWrapper : ";

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String GOOGLE_PLAYER_ID = "player_id";
    public static final String GOOGLE_DISPLAY_NAME = "display_name";
    public static final String GOOGLE_NAME = "name";

    /**
     * Request code passed to the failure resolution; googleOnResult acts only on results that
     * carry it.
     */
    private static final int RC_SIGN_IN = 9001;

    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;

    /**
     * A connection failure starts a resolution only while this flag or isAutoLoginFlow is true;
     * both are cleared as soon as one resolution starts.
     */
    private boolean isLoginCall = false;
    private boolean isAutoLoginFlow = false;
    private boolean isLoginSuccess = false;
    /**
     * True while a resolution started by onConnectionFailed is pending, so further failures are
     * ignored until googleOnResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;

    private RSGoogleCallback.Login loginCallback;

    /**
     * Bound to the main looper so onConnected delivers the login result on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GoogleWrapper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns true when the device holds at least one account of the Google type; any exception
     * from AccountManager is printed and reported as false.
     */
    public boolean whetherHaveGoogleAccount() {
        try {
            Account[] accountArray = AccountManager.get(this.mActivity).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
            if (accountArray.length > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike whetherHaveGoogleAccount, this lets exceptions from AccountManager reach the caller.
     */
    public Account [] getGoogleAccount() {
        return AccountManager.get(this.mActivity).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
    }

    public void init() {
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Games.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    public void googleLogin(RSGoogleCallback.Login loginCallback) {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "google login.");
        // Signs out first so each login starts from a disconnected client; googleLogout acts only
        // if an earlier connection succeeded.
        googleLogout();
        this.isLoginCall = true;
        // Clearing this lets the next failure start a fresh resolution even if an earlier one
        // never reported back.
        this.mResolvingConnectionFailure = false;
        this.loginCallback = loginCallback;
        // If init has not run, the client is null and the login silently does nothing.
        if (mGoogleApiClient != null) {
            LogUtils.d(GOOGLE_WRAPPER_TAG + "mGoogleApiClient.connect()");
            mGoogleApiClient.connect();
        }
    }

    public void googleLogout() {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "google logout.");
        // Without a successful connection there is nothing to sign out of, so a repeated logout is
        // a no-op.
        if (this.isLoginSuccess) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            this.isLoginSuccess = false;
        }
    }

    public void googleOnResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "googleOnResult.");
        // Any other request code belongs to another feature and is left alone.
        if (requestCode == RC_SIGN_IN) {
            // Both flags are cleared whatever the result, so a failure of the reconnect below is
            // only logged unless isAutoLoginFlow is set.
            isLoginCall = false;
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(mActivity, requestCode, resultCode, BaseGameUtils.SIGN_IN_OTHER_ERROR);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "onConnected() called.");
        // The success flag and the player lookup run on the main thread; once isLoginSuccess is
        // true, googleLogout will sign out and disconnect.
        mHandler.post(new Runnable() {
            @Override public void run() {
                isLoginSuccess = true;
                loginCallback.onSuccess(getGoogleAccountInfo());
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnects with the login flags unchanged.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.d(GOOGLE_WRAPPER_TAG + "onConnectionFailed() called, result: " + connectionResult.toString());
        if (mResolvingConnectionFailure) {
            LogUtils.d(GOOGLE_WRAPPER_TAG + "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Failures outside a login attempt are only logged. The return value records whether a
        // resolution is now pending.
        if (isLoginCall || isAutoLoginFlow) {
            isLoginCall = false;
            isAutoLoginFlow = false;
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(
                    mActivity,
                    mGoogleApiClient,
                    connectionResult,
                    RC_SIGN_IN,
                    BaseGameUtils.SIGN_IN_OTHER_ERROR);
        }
    }

    /**
     * Fills player_id, display_name and name, putting an empty string in place of each null field;
     * with no current player the Bundle stays empty. Example: a player with a null name yields
     * name mapped to an empty string.
     */
    private Bundle getGoogleAccountInfo() {
        Player mCurrentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
        Bundle bundle = new Bundle();
        if (mCurrentPlayer != null) {
            if (mCurrentPlayer.getPlayerId() != null) {
                bundle.putString(GOOGLE_PLAYER_ID, mCurrentPlayer.getPlayerId());
            } else {
                bundle.putString(GOOGLE_PLAYER_ID, "");
            }

            if (mCurrentPlayer.getDisplayName() != null) {
                bundle.putString(GOOGLE_DISPLAY_NAME, mCurrentPlayer.getDisplayName());
            } else {
                bundle.putString(GOOGLE_DISPLAY_NAME, "");
            }

            if (mCurrentPlayer.getName() != null) {
                bundle.putString(GOOGLE_NAME, mCurrentPlayer.getName());
            } else {
                bundle.putString(GOOGLE_NAME, "");
            }
        }

        LogUtils.d(GOOGLE_WRAPPER_TAG + "getGoogleAccountInfo. account info -> " + bundle.toString());
        return bundle;
    }
}
