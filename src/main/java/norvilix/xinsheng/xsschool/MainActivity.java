package norvilix.xinsheng.xsschool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import norvilix.xinsheng.xsschool.fragment.home.HomeFragment;

/**
 * 主界面，登录后打开：承载首页HomeFragment，其它界面压在它上面。
 */
public class MainActivity extends FragmentActivity {

    private HomeFragment homeFragment;
    private QMUITipDialog loading;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("norvilix.xinsheng.xsschool.LoginExit".equals(action)) {//登录界面按返回，退出程序
                finish();
            } else if ("norvilix.xinsheng.xsschool.ShowLoading".equals(action)) {
                loading.show();
            } else if ("norvilix.xinsheng.xsschool.HideLoading".equals(action)
                    || "norvilix.xinsheng.xsschool.HideLoading2".equals(action)) {
                loading.dismiss();
                //数据已取回，刷新首页的小孩
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.Reflash();
                }
            } else if ("norvilix.xinsheng.xsschool.LoginSucess".equals(action)) {//重新登录，刷新首页
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.ReflashALL();
                }
            } else if ("norvilix.xinsheng.xsschool.AddView".equals(action)) {//换了小孩，刷新首页的小孩
                if (homeFragment.homeComponentsController != null) {
                    homeFragment.homeComponentsController.Reflash();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setActivity(this);
        MyApplication.setBundle(savedInstanceState);
        setContentView(R.layout.activity_main);
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create();
        homeFragment = HomeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, homeFragment, "HomeFragment").commit();
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.LoginExit");
        filter.addAction("norvilix.xinsheng.xsschool.ShowLoading");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading2");
        filter.addAction("norvilix.xinsheng.xsschool.LoginSucess");
        filter.addAction("norvilix.xinsheng.xsschool.AddView");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
