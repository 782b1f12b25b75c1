package norvilix.xinsheng.xsschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
            int loginMsgtype = msg.what;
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
        Intent _intent = getIntent();
        String _scheme = _intent.getScheme();
        String _dataString = _intent.getDataString();
        Uri _uri = _intent.getData();
        System.out.println("scheme:"+_scheme);
        if (_uri != null){
            String _ret = _uri.toString();
            String _scheme2 = _uri.getScheme();
            String _host = _uri.getHost();
            int _port = _uri.getPort();
            String _path = _uri.getPath();
            String _encodePath = _uri.getEncodedPath();
            String _queryString = _uri.getQuery();
            String system = _uri.getQueryParameter("system");
        }

        if (publicUse.GetSystemParam("token").equals("")){
            //没有token，login登陆
            startActivity(new Intent(this, LoginActivity1.class));
        }else{
            //有token，若过期，刷新token
            MyApplication.is_loginActicityShow = false;//表示登陆界面关闭
            SettokenModel();  //有token就登陆成功，记录登陆成功时间用于判断登陆超时

            //后台检查token是否过期
            new http().execute();

            //若过期
            if (!publicUse.GettokenModel() && publicUse.GettokenModel2()){
                Intent i_login2 = new Intent(this,LoginActivity2.class);
                startActivity(i_login2);
            }
        }
        finish();
    }

    //token算法，是否超时
    public boolean GettokenModel(int minute){
        boolean _GettokenModel ;//计算得到登陆token失效没有（true没有失效，false已经失效）
        System.out.println("token模式,GethuaweiModel");
        String _shua = publicUse.GetSystemParam("token刷新时间");

        if (_shua.equals("")){
            SettokenModel();
            return false;
        }else {
            try {
                Date _lasttime = publicUse.stringToDate(_shua,"yyyy-MM-dd HH:mm:ss");
                Date _nowtime = new Date();
                Long _b = _nowtime.getTime() - _lasttime.getTime();//超时，时间差,ms数
                System.out.println("token模式,记录时间:"+_shua+",时间差:"+_b);
                _GettokenModel = _b < minute?true:false;
                return _GettokenModel;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //token算法，更新最后成功登陆时间
    public void SettokenModel(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String _shua = simpleDateFormat.format(new Date());
        publicUse.SetSystemParam("token刷新时间",_shua,"系统参数");
        System.out.println("token刷新时间,写入记录时间:"+_shua);
    }

    class http extends AsyncTask<Integer,Integer,Integer> {
        public String url;

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... params) {

            //模块，当token超时，先尝试刷新，刷token。
            if (!publicUse.GettokenModel2()) {//若超时，打开登录界面重新登陆
                System.out.println("reftoken超时。。");
                MyApplication.is_loginActicityShow = true;
                Intent _intent = new Intent(LauncherActivity.this, LoginActivity.class);
                _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(_intent);
            } else {  //不超时，刷新更新
                publicUse.SetSystemParam("ref_token_msg","","刷新令牌消息");//消息清空

                if (!publicUse.GettokenModel()) {//若超时，首先一定刷新一次token
                    String s = publicUse.ReflashToken();
                    System.out.println("刷新完成"+s);
                    if (!s.equals("异常")) {
                        //没有异常，没有超时，
                        if (LauncherActivity.this.GettokenModel(260)) {
                            //不超时,跳转main主界面
                            Intent _intent = new Intent(LauncherActivity.this, MainActivity.class);
                            startActivity(_intent);
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.Close2LoginActivity2");
                        } else if (s.equals("5001")) {
                            //发送提示广播
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.LoginActivity2Toast");
                        } else {
                            //超时,发送广播，关闭登陆界面2
                            System.out.println("超时，发广播");
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.CloseLoginActivity2");
                        }
                    } else {
                        System.out.println("异常");
                        //发送广播，关闭登陆界面2
                        publicUse.SendBrocast("norvilix.xinsheng.xsschool.Close2LoginActivity2");
                    }
                }else{
                    //不超时,跳转main主界面
                    Intent _intent = new Intent(LauncherActivity.this, MainActivity.class);
                    startActivity(_intent);
                }
            }
            return null;
        }
    }

}
