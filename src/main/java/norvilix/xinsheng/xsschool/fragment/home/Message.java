package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 消息标签页。
 */
public abstract class Message extends HomeContorllerFather {

    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    private static HomeControlListener mHomeControlListener;
    private static BaseFragment mFragment;

    public Message(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.message, this);
        mTopBar = (QMUITopBar) findViewById(R.id.topbar);
        mTopBar.setTitle("消息");
    }

    public static void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }

    public static void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    public static void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }
}
