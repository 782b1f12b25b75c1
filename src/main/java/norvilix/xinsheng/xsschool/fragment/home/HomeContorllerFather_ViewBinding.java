/*
 * ButterKnife binder for the tab base view; it binds no views, only holding the target so that
 * unbind can be called once.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class HomeContorllerFather_ViewBinding<T extends HomeContorllerFather> implements Unbinder {
  protected T target;

  @UiThread
  public HomeContorllerFather_ViewBinding(T target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the target already cleared and throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
