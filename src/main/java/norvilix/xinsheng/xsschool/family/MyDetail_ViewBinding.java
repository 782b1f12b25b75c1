/*
 * Binds MyDetail's top bar, group list and head image view from the inflated root. unbind nulls
 * all three fields and the target, so a second unbind call throws.
 */
package norvilix.xinsheng.xsschool.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.R;

public class MyDetail_ViewBinding<T extends MyDetail> implements Unbinder {
  protected T target;

  @UiThread
  public MyDetail_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes ButterKnife's lookup throw, with the quoted
    // field name in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.familydetail_groupListView = Utils.findRequiredViewAsType(source, R.id.familydetail_groupListView, "field 'familydetail_groupListView'", QMUIGroupListView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.familydetail_groupListView = null;
    target.img = null;

    this.target = null;
  }
}
