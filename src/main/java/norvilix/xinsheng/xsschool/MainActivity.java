package norvilix.xinsheng.xsschool;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 主界面，登录后打开。
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setActivity(this);
        MyApplication.setBundle(savedInstanceState);
    }
}
