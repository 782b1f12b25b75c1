/*
 * TextView that shows at most four lines and switches between that limit and no limit on each tap;
 * the expanded flag tracks which limit is in force.
 */
package norvilix.xinsheng.xsschool.jiayuan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：先显示4行，点一下展开或收起。
 */
public class ExpandTextView extends TextView {
    private static final int MAX_LINES = 4;
    private boolean expanded = false;

    /**
     * Only the constructor used for XML inflation exists, so this view is created from layouts.
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
            }
        });
    }
}
