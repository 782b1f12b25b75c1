// Stand-in for Alibaba's feedback SDK (not served by any registry): there is no feedback service
// here, so opening it only tells the user so.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.widget.Toast;

public class FeedbackAPI {
    private static Application application;
    private static String userNick = "";

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void openFeedbackActivity() {
        Toast.makeText(application, "功能教程与攻略暂不可用（" + userNick + "）", Toast.LENGTH_SHORT).show();
    }
}
