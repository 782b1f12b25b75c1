package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 家园标签页：班级圈。
 */
public abstract class friendQuan extends HomeContorllerFather {

    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    private static HomeControlListener mHomeControlListener;
    private static BaseFragment mFragment;

    public friendQuan(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.friendquan, this);
        mTopBar = (QMUITopBar) findViewById(R.id.topbar);
        mTopBar.setTitle("家园");
    }

    public static void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }

    public static void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    //在首页之上打开一个界面
    public static void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }
}
