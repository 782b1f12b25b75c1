// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a column of sections
// of list rows. createItemView2 is the app's own addition: a row whose icon is loaded from a URL.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class QMUIGroupListView extends LinearLayout {

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    /**
     * This stub ignores the orientation argument, so the detail text always sits at the row's end;
     * in QMUI, VERTICAL puts it under the title and HORIZONTAL puts it beside it.
     */
    public QMUICommonListItemView createItemView(Drawable image, CharSequence title, String detail, int orientation, int accessoryType) {
        QMUICommonListItemView item = new QMUICommonListItemView(getContext());
        item.setImageDrawable(image);
        item.setText(title);
        item.setDetailText(detail);
        item.setAccessoryType(accessoryType);
        return item;
    }

    public QMUICommonListItemView createItemView2(String imageUrl, Context context, String title, String detail, int orientation, int accessoryType) {
        QMUICommonListItemView item = createItemView(null, title, detail, orientation, accessoryType);
        item.icon.setVisibility(VISIBLE);
        Glide.with(context).load(imageUrl).into(item.icon);
        return item;
    }

    public static class Section {
        private final Context context;
        private final List<QMUICommonListItemView> items = new ArrayList<QMUICommonListItemView>();
        private final List<View.OnClickListener> clicks = new ArrayList<View.OnClickListener>();
        private String title, description;

        Section(Context context) {
            this.context = context;
        }

        public Section setTitle(String title) {
            this.title = title;
            return this;
        }

        public Section setDescription(String description) {
            this.description = description;
            return this;
        }

        private void addText(QMUIGroupListView list, String text) {
            if (text == null || text.isEmpty()) return;
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.GRAY);
            view.setPadding(32, 16, 32, 8);
            list.addView(view);
        }

        public Section addItemView(QMUICommonListItemView item, View.OnClickListener listener) {
            items.add(item);
            clicks.add(listener);
            return this;
        }

        public void addTo(QMUIGroupListView list) {
            View gap = new View(context);
            gap.setBackgroundColor(Color.rgb(240, 240, 240));
            list.addView(gap, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (12 * context.getResources().getDisplayMetrics().density)));
            addText(list, title);
            for (int i = 0; i < items.size(); i++) {
                if (clicks.get(i) != null) items.get(i).setOnClickListener(clicks.get(i));
                list.addView(items.get(i));
            }
            addText(list, description);
        }
    }
}
