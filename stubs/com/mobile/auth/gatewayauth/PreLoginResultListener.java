// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth, not served by any registry).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
