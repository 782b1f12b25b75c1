/*
 * Binds Schoolinfo's views. The constructor finds seven views by id in the inflated layout and
 * writes them into the fragment's package-private fields; Schoolinfo's ButterKnife.bind call
 * depends on this. unbind sets each of those fields to null and then drops the target, so the
 * views are released and a repeated unbind is detected.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.jiayuan.widgets.ExpandTextView;

public class Schoolinfo_ViewBinding<T extends Schoolinfo> implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public Schoolinfo_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.school_gridview, "field 'gridview'", GridView.class);
    // The school_contentTv element in the layout must be an ExpandTextView, or this cast check
    // fails.
    target.school_contentTv = Utils.findRequiredViewAsType(source, R.id.school_contentTv, "field 'school_contentTv'", ExpandTextView.class);
    target.title_img = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'title_img'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.gridview = null;
    target.school_contentTv = null;
    target.title_img = null;
    target.title1 = null;
    target.textView5 = null;
    target.textView6 = null;

    // Dropping the target reference lets the fragment be released and arms the guard above.
    this.target = null;
  }
}
