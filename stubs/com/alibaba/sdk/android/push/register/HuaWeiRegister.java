// Stand-in for the Alibaba push SDK's HuaWei vendor channel (not served by any registry): no vendor
// channel here, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
