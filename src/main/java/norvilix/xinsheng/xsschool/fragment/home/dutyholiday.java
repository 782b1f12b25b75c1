/*
 * A gray, centered text view with vertical padding that shows one fixed message, given when it is
 * built.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 考勤页的提示：今天休息，或今天无考勤数据。
 */
public class dutyholiday extends TextView {
    public dutyholiday(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(16);
        setPadding(0, 48, 0, 48);
    }
}
