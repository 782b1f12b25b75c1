/*
 * Connects StudentInfo's @BindView fields to the views of an inflated layout and clears them
 * again. The constructor looks up each field's view by id. unbind nulls the same seven fields and
 * drops the target, so each binder can be unbound only once.
 */
package norvilix.xinsheng.xsschool.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.R;

public class StudentInfo_ViewBinding<T extends StudentInfo> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has a
   * different type. mGroupListView is not handled here because StudentInfo finds it itself.
   */
  @UiThread
  public StudentInfo_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView1 = Utils.findRequiredViewAsType(source, R.id.sinfo_groupListView1, "field 'mGroupListView1'", QMUIGroupListView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.button_year = Utils.findRequiredViewAsType(source, R.id.button_year, "field 'button_year'", Button.class);
    target.title_monthday = Utils.findRequiredViewAsType(source, R.id.title_monthday, "field 'title_monthday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of writing into a fragment that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView1 = null;
    target.img = null;
    target.img2 = null;
    target.title1 = null;
    target.button_year = null;
    target.title_monthday = null;

    this.target = null;
  }
}
