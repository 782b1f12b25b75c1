/*
 * Binds Update's views. The constructor finds the top bar and the two group list views in the
 * inflated layout and assigns them to the fragment's fields. Update's initGroupListView fills
 * those groups. unbind nulls the fields and the target, so only the first unbind succeeds.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.R;

public class Update_ViewBinding<T extends Update> implements Unbinder {
  /**
   * The fragment being bound. It is null once unbind has run.
   */
  protected T target;

  @UiThread
  public Update_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    // Both group lists are required: a missing id or a different view type makes the lookup throw,
    // with the field named in the message.
    target.setting_groupListView = Utils.findRequiredViewAsType(source, R.id.setting_groupListView, "field 'setting_groupListView'", QMUIGroupListView.class);
    target.setting_groupListView1 = Utils.findRequiredViewAsType(source, R.id.setting_groupListView1, "field 'setting_groupListView1'", QMUIGroupListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.setting_groupListView = null;
    target.setting_groupListView1 = null;

    // Clearing the reference releases the fragment and marks the bindings as cleared.
    this.target = null;
  }
}
