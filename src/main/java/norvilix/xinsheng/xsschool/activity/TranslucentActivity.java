/*
 * Shows the page layout with a top bar titled with the activity's title. The status bar is made
 * translucent before the content view is set, unless the intent passes ARG_CHANGE_TRANSLUCENT as
 * false; a missing extra counts as true.
 */
package norvilix.xinsheng.xsschool.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import butterknife.ButterKnife;
import norvilix.xinsheng.xsschool.R;

/**
 * 沉浸式状态栏的界面：只有一个标题栏。
 */
public class TranslucentActivity extends Activity {
    private static final String ARG_CHANGE_TRANSLUCENT = "ARG_CHANGE_TRANSLUCENT";

    QMUITopBar mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(ARG_CHANGE_TRANSLUCENT, true)) {
            QMUIStatusBarHelper.translucent(this);
        }
        setContentView(R.layout.page);
        ButterKnife.bind(this);
        mTopBar.setTitle(getTitle().toString());
    }
}
