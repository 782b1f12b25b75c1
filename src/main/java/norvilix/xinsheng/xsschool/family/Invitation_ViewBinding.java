/*
 * Binds the twelve views of an Invitation screen to that object's fields and later clears them
 * again. The constructor looks up each view by id in the given root and assigns it to the target.
 * unbind nulls the same twelve fields and then drops the target, so unbind can run once per
 * binding.
 */
package norvilix.xinsheng.xsschool.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class Invitation_ViewBinding<T extends Invitation> implements Unbinder {
  /**
   * Holds the bound object until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public Invitation_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType, which throws when source has no view
    // with that id or the view is not of the given class; the quoted field name goes into that
    // error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mtextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mtextView'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.mimg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mimg'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.textView9 = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'textView9'", TextView.class);
    target.title_bj = Utils.findRequiredViewAsType(source, R.id.title_bj, "field 'title_bj'", TextView.class);
    target.title_monthday = Utils.findRequiredViewAsType(source, R.id.title_monthday, "field 'title_monthday'", TextView.class);
    target.signin_button = Utils.findRequiredViewAsType(source, R.id.signin_button, "field 'signin_button'", Button.class);
    target.invitation_edit1 = Utils.findRequiredViewAsType(source, R.id.invitation_edit1, "field 'invitation_edit1'", EditText.class);
    target.invitation_edit2 = Utils.findRequiredViewAsType(source, R.id.invitation_edit2, "field 'invitation_edit2'", EditText.class);
    target.button_year = Utils.findRequiredViewAsType(source, R.id.button_year, "field 'button_year'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mtextView = null;
    target.title1 = null;
    target.mimg = null;
    target.textView8 = null;
    target.textView9 = null;
    target.title_bj = null;
    target.title_monthday = null;
    target.signin_button = null;
    target.invitation_edit1 = null;
    target.invitation_edit2 = null;
    target.button_year = null;

    // The reference is dropped last, so the check above catches any later call.
    this.target = null;
  }
}
