/*
 * Pages are prebuilt views from the list. instantiateItem adds a view and returns that same view
 * as its key, which is why isViewFromObject compares by identity. destroyItem removes it from the
 * container again.
 */
package norvilix.xinsheng.xsschool.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页：每页一个View（菜单的GridView，或看图的图片）。
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private final List<View> mViewList;

    public MyViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
