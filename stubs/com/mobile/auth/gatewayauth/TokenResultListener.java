// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth, not served by any registry).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
