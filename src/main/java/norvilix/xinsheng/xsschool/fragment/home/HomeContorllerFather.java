/*
 * Base view for each home tab; subclasses fill the top bar and may override the receiver cleanup.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 首页各个标签页的父类：一个加入ViewPager的View。
 */
public abstract class HomeContorllerFather extends FrameLayout {

    /**
     * Package-visible so that subclasses such as Message can assign it after inflating their
     * layout.
     */
    QMUITopBar mTopBar;

    public HomeContorllerFather(Context context) {
        super(context);
    }

    //界面销毁时注销本页注册的广播接收器
    public void unregisterReceiver() {
    }
}
