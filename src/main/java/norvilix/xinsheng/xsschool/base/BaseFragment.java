/*
 * Base for screens hosted in MainActivity's main_container. The framework onCreateView wraps the
 * subclass's view: it gets a white background if it has none and is made clickable, so it consumes
 * touches instead of passing them to views behind it. startFragment hides the current screen and
 * adds the new one on the back stack. popBackStack pops that stack, so the hidden screen shows
 * again.
 */
package norvilix.xinsheng.xsschool.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norvilix.xinsheng.xsschool.R;

/**
 * 各个界面的基类，由MainActivity承载：startFragment压入一个界面，popBackStack返回。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Must return a non-null view, since the wrapper reads its background straight away.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView();
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setClickable(true);
        return view;
    }

    //是否可以滑动返回
    protected boolean canDragBack() {
        return true;
    }

    //在当前界面之上打开一个界面
    public void startFragment(BaseFragment fragment) {
        // Tag and back-stack name are both the simple class name, which is how MainActivity finds
        // StudentInfo by tag. Two open screens of the same class share one tag.
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this)
                .add(R.id.main_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public void popBackStack() {
        // The manager is null when the fragment is not attached; then the call does nothing.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    //由界面里的页面（View）调用的返回
    public void popBackStack2() {
        popBackStack();
    }
}
