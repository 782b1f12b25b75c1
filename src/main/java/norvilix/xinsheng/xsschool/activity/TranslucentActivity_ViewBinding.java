/*
 * Binds the view with id topbar to the target's mTopBar on construction and clears it on unbind,
 * after which this binding can't be used again.
 */
package norvilix.xinsheng.xsschool.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class TranslucentActivity_ViewBinding<T extends TranslucentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TranslucentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the source has no view with that id or the view is not a QMUITopBar.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
