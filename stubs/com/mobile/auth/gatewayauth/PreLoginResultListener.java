// Stand-in for the carrier one-tap login SDK (sign-in): 4G auth only on an active mobile network.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String reason);
}
