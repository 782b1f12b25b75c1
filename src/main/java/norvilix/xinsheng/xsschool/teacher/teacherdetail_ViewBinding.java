/*
 * Wires nine profile views (top bar, avatar image and seven text fields) into a teacherdetail
 * target by id from its root view. unbind reverses this by nulling each field and dropping the
 * target. teacherdetail then fills these fields from the database.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class teacherdetail_ViewBinding<T extends teacherdetail> implements Unbinder {
  protected T target;

  @UiThread
  public teacherdetail_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order; the first missing id or mismatched view type throws, naming the
    // field from the quoted text, and leaves the later fields unset.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.teacher_name = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacher_name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.teacher_gender = Utils.findRequiredViewAsType(source, R.id.teacher_gender, "field 'teacher_gender'", TextView.class);
    target.tv_intrval = Utils.findRequiredViewAsType(source, R.id.tv_intrval, "field 'tv_intrval'", TextView.class);
    target.teacher_sign = Utils.findRequiredViewAsType(source, R.id.teacher_sign, "field 'teacher_sign'", TextView.class);
    target.tv_schoolval = Utils.findRequiredViewAsType(source, R.id.tv_schoolval, "field 'tv_schoolval'", TextView.class);
    target.tv_majorval = Utils.findRequiredViewAsType(source, R.id.tv_majorval, "field 'tv_majorval'", TextView.class);
    target.tv_degreeval = Utils.findRequiredViewAsType(source, R.id.tv_degreeval, "field 'tv_degreeval'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.teacher_name = null;
    target.img = null;
    target.teacher_gender = null;
    target.tv_intrval = null;
    target.teacher_sign = null;
    target.tv_schoolval = null;
    target.tv_majorval = null;
    target.tv_degreeval = null;

    // Dropping the target lets a later unbind detect the cleared state.
    this.target = null;
  }
}
