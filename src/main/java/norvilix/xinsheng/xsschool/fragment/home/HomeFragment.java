/*
 * Hosts the four-tab home screen: a QMUITabSegment wired to a ViewPager whose pages are long-lived
 * controller views kept in a map keyed by the Pager enum. initPagers builds the controllers once
 * and registers listeners that forward startFragment calls to this fragment. It also hands this
 * fragment to the friendQuan, Message and MyApplication statics. The adapter attaches and detaches
 * those same views as the user swipes, and the selected position is recorded in
 * MyApplication.page_select. When the view is destroyed, each page's broadcast receiver is
 * unregistered.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.HashMap;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    public HomeController homeComponentsController=null;
    public HomeControllerMe homeMeController=null;
    public friendQuan homeUtilController=null;
    /**
     * Holds one controller per tab for as long as the view lives; the adapter only attaches and
     * detaches them, so a page keeps its state when it is swiped out of range.
     */
    private HashMap<Pager, HomeContorllerFather> mPages;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View onCreateView() {
        FrameLayout root = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        // Binding must come first because initTabs and initPagers use the bound mTabSegment and
        // mViewPager.
        ButterKnife.bind(this, root);
        initTabs();
        initPagers();
        return root;
    }

    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销四个页面注册的广播接收器
        for (HomeContorllerFather page : mPages.values()) {
            page.unregisterReceiver();
        }
    }


    private void initTabs() {
        int normalColor = QMUIResHelper.getAttrColor(getActivity(), R.attr.qmui_config_color_gray_6);
        int selectColor = QMUIResHelper.getAttrColor(getActivity(), R.attr.qmui_config_color_blue);

        mTabSegment.setDefaultNormalColor(normalColor);
        mTabSegment.setDefaultSelectedColor(selectColor);
        /**
         * 四个标签
         */
        QMUITabSegment.Tab component = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu01),
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu01_pre),
                "校园", false
        );

        QMUITabSegment.Tab util = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu02),
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu02_pre),
                "家园", false
        );

        QMUITabSegment.Tab lab = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu03),
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu03_pre),
                "消息", false
        );
        QMUITabSegment.Tab lab1 = new QMUITabSegment.Tab(
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu04),
                ContextCompat.getDrawable(getContext(), R.mipmap.nav_menu04_pre),
                "我的", false
        );

        // Tab order must match Pager positions: 0 COMPONENT, 1 UTIL, 2 LAB, 3 LAB1.
        mTabSegment.addTab(component)
                .addTab(util)
              .addTab(lab)
                .addTab(lab1);
    }

    private void initPagers() {
        // Each listener forwards to this fragment's startFragment, so page views can push
        // fragments without holding the fragment themselves.
        HomeController.HomeControlListener controlListener = new HomeController.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HomeFragment.this.startFragment(fragment);
            }
        };


        friendQuan.HomeControlListener friendQuanListener = new friendQuan.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HomeFragment.this.startFragment(fragment);
            }
        };
        Message.HomeControlListener messageListener = new Message.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HomeFragment.this.startFragment(fragment);
            }
        };

        mPages = new HashMap<>();
        homeComponentsController = new HomeComponentsController(getActivity());
        homeComponentsController.setHomeControlListener(controlListener);
        mPages.put(Pager.COMPONENT, homeComponentsController);
        homeUtilController = new friendQuanClass(getActivity());
        // friendQuan's listener and fragment are set on the class, not on the controller instance.
        friendQuan.setHomeControlListener(friendQuanListener);
        friendQuan.setFragment(this);//注册当前fragment给friendQuan部分用
        MyApplication.setFfragment(this);//统一被各个部分调用
        mPages.put(Pager.UTIL, homeUtilController);
        MessageClass messageController = new MessageClass(getActivity());
        Message.setFragment(this);//注册当前fragment给Message部分用
        Message.setHomeControlListener(messageListener);
        mPages.put(Pager.LAB, messageController);
        homeMeController = new HomeMeController(getActivity());
        mPages.put(Pager.LAB1, homeMeController);

        // The pages must be in mPages before the adapter is attached, because getCount and
        // instantiateItem read the map.
        mViewPager.setAdapter(mPagerAdapter);
        mTabSegment.setupWithViewPager(mViewPager, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page_select) {
                //标识目前选中的Tab的位置
                MyApplication.page_select=page_select;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        // Stays 0 until notifyDataSetChanged copies getCount() into it.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 2, for example, maps to LAB and attaches the MessageClass view; the
            // controller itself is returned as the page key.
            HomeContorllerFather clientController = mPages.get(Pager.getPagerFromPositon(position));
            container.addView(clientController, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return clientController;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the controller stays in mPages and is added again by
            // instantiateItem when needed.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // With a zero count every page reports POSITION_NONE and the ViewPager drops it;
            // otherwise PagerAdapter's default, POSITION_UNCHANGED, keeps pages in place.
            if (mChildCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The count is stored before super notifies, because the ViewPager calls
            // getItemPosition during that notification.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the added view itself.
            return view == object;
        }
    };

    /**
     * 各个pager的枚举
     */
    enum Pager {
        COMPONENT, UTIL, LAB,LAB1;

        /**
         * Maps a tab index to its page; out-of-range values such as 4 or -1 fall back to
         * COMPONENT.
         */
        public static Pager getPagerFromPositon(int s) {
            switch (s) {
                case 0:
                    return COMPONENT;
                case 1:
                    return UTIL;
                case 2:
                    return LAB;
                case 3:
                    return LAB1;
                default:
                    return COMPONENT;
            }
        }
    }

}
