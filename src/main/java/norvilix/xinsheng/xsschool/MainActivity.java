package norvilix.xinsheng.xsschool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 主界面，登录后打开。
 */
public class MainActivity extends FragmentActivity {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //登录界面按返回，退出程序
            if ("norvilix.xinsheng.xsschool.LoginExit".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setActivity(this);
        MyApplication.setBundle(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.LoginExit");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
