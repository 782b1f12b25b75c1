// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a top bar with a
// centred title and buttons at its sides.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QMUITopBar extends RelativeLayout {
    private final TextView title;
    private final LinearLayout left, right;

    public QMUITopBar(Context context) {
        this(context, null);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        left = side(ALIGN_PARENT_LEFT);
        right = side(ALIGN_PARENT_RIGHT);
    }

    private LinearLayout side(int rule) {
        LinearLayout side = new LinearLayout(getContext());
        side.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(side, lp);
        return side;
    }

    public TextView setTitle(String text) {
        title.setText(text);
        return title;
    }

    /**
     * Here the back button is a text button with no id; QMUI adds an image button that shows a
     * back arrow.
     */
    public Button addLeftBackImageButton() {
        return addTextButton(left, "返回", NO_ID);
    }

    public Button addLeftTextButton(String text, int id) {
        return addTextButton(left, text, id);
    }

    public Button addRightTextButton(String text, int id) {
        return addTextButton(right, text, id);
    }

    private Button addTextButton(LinearLayout side, String text, int id) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setId(id);
        side.addView(button);
        return button;
    }

    public ImageButton addRightImageButton(int drawableRes, int id) {
        ImageButton button = new ImageButton(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setImageResource(drawableRes);
        button.setId(id);
        right.addView(button);
        return button;
    }
}
