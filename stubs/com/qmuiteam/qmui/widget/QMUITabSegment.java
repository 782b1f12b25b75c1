// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a row of tabs, each
// with an optional icon, kept in step with a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * This stub never calls onDoubleTap; in QMUI it fires when a tab is tapped twice in quick
         * succession.
         */
        void onDoubleTap(int index);
    }

    public static class Tab {
        final Drawable normal, selected;
        final CharSequence text;

        public Tab(CharSequence text) {
            this(null, null, text, false);
        }

        /**
         * This stub drops the dynamicChangeIconColor flag, so icons keep their own colours; in
         * QMUI a true value tints the icon with the tab's normal or selected colour.
         */
        public Tab(Drawable normal, Drawable selected, CharSequence text, boolean dynamicChangeIconColor) {
            this.normal = normal;
            this.selected = selected;
            this.text = text;
        }
    }

    private final LinearLayout row;
    private final List<Tab> tabs = new ArrayList<Tab>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>();
    private int normalColor = Color.GRAY, selectedColor = Color.BLUE, current = -1, mode = MODE_FIXED;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setBackgroundColor(Color.WHITE);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        refresh();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        row.addView(view);
        refresh();
        return this;
    }

    /** Removes every tab. */
    public void reset() {
        tabs.clear();
        row.removeAllViews();
        current = -1;
    }

    /**
     * This stub ignores useAdapterTitle, so tabs must be added by hand; in QMUI a true value fills
     * the tabs from the pager adapter's page titles.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // A second call replaces the pager listener of the first.
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        select(pager.getCurrentItem());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    public void selectTab(int index) {
        if (pager != null && pager.getCurrentItem() != index && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index, false);
        } else {
            select(index);
        }
    }

    /**
     * The body is empty in this stub; in QMUI this hides the count badge on the tab at that index.
     */
    public void hideSignCountView(int index) {
    }

    private void select(int index) {
        if (index < 0 || index >= tabs.size()) return;
        int old = current;
        current = index;
        refresh();
        for (OnTabSelectedListener l : new ArrayList<OnTabSelectedListener>(listeners)) {
            if (old == index) {
                l.onTabReselected(index);
            } else {
                if (old >= 0) l.onTabUnselected(old);
                l.onTabSelected(index);
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView view = (TextView) row.getChildAt(i);
            Tab tab = tabs.get(i);
            boolean on = i == current;
            view.setTextColor(on ? selectedColor : normalColor);
            Drawable icon = on && tab.selected != null ? tab.selected : tab.normal;
            if (icon != null) {
                icon.setBounds(0, 0, 64, 64);
                view.setCompoundDrawables(null, icon, null, null);
            }
            view.setLayoutParams(mode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }
}
