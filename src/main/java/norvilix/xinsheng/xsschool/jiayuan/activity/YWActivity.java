package norvilix.xinsheng.xsschool.jiayuan.activity;

import android.app.Activity;

/**
 * 家园各个全屏界面的基类。
 */
public class YWActivity extends Activity {
}
