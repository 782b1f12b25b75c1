// Stand-in for the Alibaba push SDK's notification-click activity (not served by any registry): it
// takes the title, the summary and the other string extras of its intent, and hands them to
// onSysNoticeOpened on the main thread once the subclass's onCreate has run, as an activity's
// callback.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("title");
        final String summary = getIntent().getStringExtra("summary");
        final Map<String, String> extras = new HashMap<String, String>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (!key.equals("title") && !key.equals("summary") && bundle.get(key) instanceof String) {
                    extras.put(key, bundle.getString(key));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSysNoticeOpened(title, summary, extras);
            }
        });
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
