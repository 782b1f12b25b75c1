// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth, not served by any registry).
// The result that the SDK hands to TokenResultListener as JSON.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
