/*
 * Hosts the attendance page inside an empty FrameLayout and rebuilds that page each time the
 * fragment is shown again. A click on the page is passed back to this fragment's startFragment.
 */
package norvilix.xinsheng.xsschool.duty;

import android.view.View;
import android.widget.FrameLayout;

import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.fragment.home.dutypage1;

/**
 * 考勤打卡：承载考勤页dutypage1。从别的界面回来时重建，家人和考勤是最新的。
 */
public class dutyhome extends BaseFragment {

    private FrameLayout mRoot;

    @Override
    protected View onCreateView() {
        // A bare container, so addPage can replace its only child without rebuilding the
        // fragment's view.
        mRoot = new FrameLayout(getActivity());
        addPage();
        return mRoot;
    }

    /**
     * Builds a new page, gives it this fragment and a listener that opens screens through this
     * fragment's navigation, then swaps it in.
     */
    private void addPage() {
        dutypage1 page = new dutypage1(getActivity());
        page.GetFragment(this);
        page.setHomeControlListener(new dutypage1.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                dutyhome.this.startFragment(fragment);
            }
        });
        // Clears the old page first so that a reshow never leaves two pages stacked.
        mRoot.removeAllViews();
        mRoot.addView(page);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can run before onCreateView has made the container, so the rebuild waits
        // until mRoot exists.
        if (!hidden && mRoot != null) {
            addPage();
        }
    }
}
