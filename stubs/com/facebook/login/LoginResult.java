package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult: a login that succeeded (the code reads nothing
 * from it; the token is AccessToken.getCurrentAccessToken()).
 */
public class LoginResult {
}
