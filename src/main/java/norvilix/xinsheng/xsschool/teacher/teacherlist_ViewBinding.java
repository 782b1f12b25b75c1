/*
 * Wires the list screen's top bar, list view, list container and two empty-state views into a
 * teacherlist target by id; unbind nulls the same five fields and drops the target. teacherlist
 * toggles these views depending on whether the teacher table has rows.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class teacherlist_ViewBinding<T extends teacherlist> implements Unbinder {
  protected T target;

  @UiThread
  public teacherlist_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here, naming the field from the quoted text.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView1, "field 'mListView'", ListView.class);
    target.img_null = Utils.findRequiredViewAsType(source, R.id.img_null, "field 'img_null'", ImageView.class);
    target.text_null = Utils.findRequiredViewAsType(source, R.id.text_null, "field 'text_null'", TextView.class);
    target.linearLayoutnull = Utils.findRequiredViewAsType(source, R.id.linearLayoutnull, "field 'linearLayoutnull'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mListView = null;
    target.img_null = null;
    target.text_null = null;
    target.linearLayoutnull = null;

    this.target = null;
  }
}
