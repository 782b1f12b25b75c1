// Stand-in for the Alibaba push SDK's callback (not served by any registry): the members the app calls.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
