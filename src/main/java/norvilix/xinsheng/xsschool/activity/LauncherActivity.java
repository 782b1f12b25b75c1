/*
 * Decides at launch which screen comes next. With no stored token it opens LoginActivity1.
 * Otherwise it stamps the current time as the token refresh time, starts CheckTokenTask in the
 * background and may show LoginActivity2 as a waiting screen, then finishes itself at once.
 * CheckTokenTask checks the refresh token and refreshes the access token when publicUse reports it
 * expired. It then opens LoginActivity or MainActivity itself, or tells LoginActivity2 by
 * broadcast how to close. GettokenModel(int) measures from the time SettokenModel wrote, so the
 * stamp written in onCreate is the baseline for the task's check.
 */
package norvilix.xinsheng.xsschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import norvilix.xinsheng.xsschool.LoginActivity;
import norvilix.xinsheng.xsschool.LoginActivity1;
import norvilix.xinsheng.xsschool.MainActivity;
import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

public class LauncherActivity extends Activity {
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void run() {
                    }
                }).start();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getScheme() is null when the launching intent carries no URI, and this then prints
        // "scheme:null".
        System.out.println("scheme:"+getIntent().getScheme());

        // An empty stored "token" value is treated as never logged in.
        if (publicUse.GetSystemParam("token").equals("")){
            //没有token，login登陆
            startActivity(new Intent(this, LoginActivity1.class));
        }else{
            //有token，若过期，刷新token
            MyApplication.is_loginActicityShow = false;//表示登陆界面关闭
            // Written before CheckTokenTask starts, so the task's GettokenModel(260) check
            // measures time from this moment.
            SettokenModel();  //有token就登陆成功，记录登陆成功时间用于判断登陆超时

            //后台检查token是否过期
            new CheckTokenTask().execute();

            //若过期
            if (!publicUse.GettokenModel() && publicUse.GettokenModel2()){
                // Started only when publicUse reports the access token expired but the refresh
                // token still valid, the case in which CheckTokenTask refreshes and then closes
                // this screen by broadcast.
                startActivity(new Intent(this,LoginActivity2.class));
            }
        }
        // Runs on every path, so the launcher leaves the stack right away while CheckTokenTask
        // keeps using LauncherActivity.this to start screens.
        finish();
    }

    //token算法，是否超时
    public boolean GettokenModel(int minute){
        System.out.println("token模式,GethuaweiModel");
        // The result is true only when a stored refresh time exists and the milliseconds elapsed
        // since it are below the argument.
        String refreshTime = publicUse.GetSystemParam("token刷新时间");

        if (refreshTime.equals("")){
            // With no stored time, the current time is written and the token counted as expired,
            // so the next call has a baseline.
            SettokenModel();
            return false;
        }else {
            try {
                Date lastTime = publicUse.stringToDate(refreshTime,"yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                // The stored string keeps whole seconds only, so elapsed counts from the start of
                // that second: a stamp taken at 12:00:00.900 is stored as "12:00:00", and a check
                // at 12:00:01.000 gives 1000, which is not below 260, so the result is false.
                long elapsed = now.getTime() - lastTime.getTime();//超时，时间差,ms数
                System.out.println("token模式,记录时间:"+refreshTime+",时间差:"+elapsed);
                //计算得到登陆token失效没有（true没有失效，false已经失效）
                return elapsed < minute;
            } catch (ParseException e) {
                e.printStackTrace();
                // An unreadable stored time counts as expired.
                return false;
            }
        }
    }

    //token算法，更新最后成功登陆时间
    public void SettokenModel(){
        // Same pattern that GettokenModel parses, which drops milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String refreshTime = simpleDateFormat.format(new Date());
        publicUse.SetSystemParam("token刷新时间",refreshTime,"系统参数");
        System.out.println("token刷新时间,写入记录时间:"+refreshTime);
    }

    /**
     * All work runs in doInBackground with no onPostExecute, so screens are started and broadcasts
     * sent from the worker thread.
     */
    class CheckTokenTask extends AsyncTask<Integer,Integer,Integer> {

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... params) {

            //模块，当token超时，先尝试刷新，刷token。
            if (!publicUse.GettokenModel2()) {//若超时，打开登录界面重新登陆
                System.out.println("reftoken超时。。");
                // Set true just before LoginActivity is opened because the refresh token has run
                // out.
                MyApplication.is_loginActicityShow = true;
                Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {  //不超时，刷新更新
                publicUse.SetSystemParam("ref_token_msg","","刷新令牌消息");//消息清空

                if (!publicUse.GettokenModel()) {//若超时，首先一定刷新一次token
                    // A result of "异常" marks a failed refresh, and "5001" is handled below as a
                    // separate result.
                    String s = publicUse.ReflashToken();
                    System.out.println("刷新完成"+s);
                    if (!s.equals("异常")) {
                        //没有异常，没有超时，
                        if (LauncherActivity.this.GettokenModel(260)) {
                            //不超时,跳转main主界面
                            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                            // Reached only when fewer than 260 ms have passed since the stored
                            // refresh time, measured as in GettokenModel.
                            startActivity(intent);
                            // Close2LoginActivity2 only finishes LoginActivity2, since
                            // MainActivity has just been started here.
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.Close2LoginActivity2");
                        } else if (s.equals("5001")) {
                            //发送提示广播
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.LoginActivity2Toast");
                        } else {
                            //超时,发送广播，关闭登陆界面2
                            System.out.println("超时，发广播");
                            // On this action LoginActivity2 opens MainActivity itself and
                            // finishes, so this path also ends on the main screen.
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.CloseLoginActivity2");
                        }
                    } else {
                        // After a failed refresh no screen is opened here, and the broadcast below
                        // only finishes LoginActivity2.
                        System.out.println("异常");
                        //发送广播，关闭登陆界面2
                        publicUse.SendBrocast("norvilix.xinsheng.xsschool.Close2LoginActivity2");
                    }
                }else{
                    //不超时,跳转main主界面
                    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                    // The access token is still valid, so no refresh is made and no broadcast is
                    // sent.
                    startActivity(intent);
                }
            }
            return null;
        }
    }

}
