// Stand-in for the carrier one-tap login SDK (sign-in): 4G auth only on an active mobile network.
package com.mobile.auth.gatewayauth;

/** Both methods get a TokenRet as JSON. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
