// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a list row with an
// icon, a text, a detail text and an accessory at its end.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUICommonListItemView extends LinearLayout {
    public static final int HORIZONTAL = 0;
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;

    final ImageView icon;
    private final TextView text, detail, accessory;

    public QMUICommonListItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(pad * 2, pad * 2));
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        detail = new TextView(context);
        detail.setTextColor(Color.GRAY);
        addView(detail);
        accessory = new TextView(context);
        accessory.setTextColor(Color.GRAY);
        accessory.setTextSize(18);
        accessory.setPadding(pad / 2, 0, 0, 0);
        addView(accessory);
    }

    void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setText(CharSequence s) {
        text.setText(s);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public void setDetailText(CharSequence s) {
        detail.setText(s);
    }

    /** The app's own addition: a detail text in the given colour. */
    public void setDetailText(CharSequence s, int color) {
        detail.setText(s);
        detail.setTextColor(color);
    }

    /**
     * This stub shows the chevron as a text character, where QMUI draws an image, and any other
     * type, QMUI's switch among them, leaves the accessory empty.
     */
    public void setAccessoryType(int type) {
        accessory.setText(type == ACCESSORY_TYPE_CHEVRON ? "›" : "");
    }
}
