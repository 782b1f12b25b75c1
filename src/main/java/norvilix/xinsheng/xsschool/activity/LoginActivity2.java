/*
 * Waiting screen shown while the launcher's background check refreshes the token. It closes on
 * that check's broadcasts: CloseLoginActivity2 opens MainActivity and finishes,
 * Close2LoginActivity2 only finishes, and LoginActivity2Toast shows a timeout message. A 90-second
 * timer shows the same message if neither closing action has arrived, and onDestroy cancels that
 * timer and unregisters the receiver. If the token check already passes when the screen is
 * created, it runs the CloseLoginActivity2 path directly.
 */
package norvilix.xinsheng.xsschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import norvilix.xinsheng.xsschool.MainActivity;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.publicUse;

public class LoginActivity2 extends Activity{
    /**
     * Set true by either closing action, and the delayed timer checks it so the toast is skipped
     * once the screen is closing.
     */
    private boolean isClose;//判断是否登录超时用
    private final Handler handler = new Handler();



    /**
     * The three actions are tested separately and only the two closing ones set isClose, so a
     * LoginActivity2Toast broadcast leaves the 90-second timer armed.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("norvilix.xinsheng.xsschool.CloseLoginActivity2")){
                isClose = true;
                Intent _intent = new Intent(LoginActivity2.this, MainActivity.class);
                startActivity(_intent);

                finish();
            }

            if (action.equals("norvilix.xinsheng.xsschool.Close2LoginActivity2")){
                isClose = true;
                System.out.println("收到Close2LoginActivity2");
                finish();
            }

            if (action.equals("norvilix.xinsheng.xsschool.LoginActivity2Toast")){
                Toast.makeText(LoginActivity2.this, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and broadcasts LoginExit, returning true so default back
        // handling is skipped, while other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            publicUse.SendBrocast("norvilix.xinsheng.xsschool.LoginExit");//退出程序广播
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the 90-second timeout runnable.
        handler.removeCallbacksAndMessages(null);//关闭后不再提示超时
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { //等待界面
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        setContentView(R.layout.login3);

        isClose = false;//判断是否登录超时用
        // The 90000 ms delay is 90 seconds after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //到时仍未关闭，则提示请求超时
                if(!isClose){
                    Toast.makeText(LoginActivity2.this, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, 90000 );//延迟时间为90000ms

        //配置广播接收器，用于关闭该界面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("norvilix.xinsheng.xsschool.CloseLoginActivity2");
        intentFilter.addAction("norvilix.xinsheng.xsschool.Close2LoginActivity2");
        intentFilter.addAction("norvilix.xinsheng.xsschool.LoginActivity2Toast");
        registerReceiver(receiver, intentFilter);
        //刷新在注册广播前已完成，广播已错过（主界面只有一个，已打开时不会再开）
        if (publicUse.GettokenModel()) {
            // Calling onReceive directly runs the same path as the broadcast: isClose becomes
            // true, MainActivity starts and this screen finishes, after which onDestroy
            // unregisters the receiver.
            receiver.onReceive(this, new Intent("norvilix.xinsheng.xsschool.CloseLoginActivity2"));
        }
    }
}
