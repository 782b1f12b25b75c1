// Stand-in for Alibaba's MAN analytics (not served by any registry): nothing is reported; it only
// logs what the app hands it.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private static final String TAG = "MANAnalytics";

    public void turnOffCrashReporter() {
    }

    public void setChannel(String channel) {
        Log.d(TAG, "channel " + channel);
    }

    public void init(Application application, Context context) {
    }

    public void userRegister(String userNick) {
        Log.d(TAG, "user " + userNick);
    }
}
