// Stand-in for the Alibaba push SDK's MiPush vendor channel (not served by any registry): no vendor
// channel here, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
