/*
 * Connects a WriteReport screen to its layout. The constructor finds each widget in the given root
 * view by resource id and stores it in the matching field of the target. unbind later clears those
 * same fields. Binding and unbinding happen once each; after unbind the binding holds no target.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import norvilix.xinsheng.xsschool.R;

/**
 * The type parameter T lets a subclass of WriteReport be bound with the same lookups, since every
 * field written here is reached through WriteReport.
 */
public class WriteReport_ViewBinding<T extends WriteReport> implements Unbinder {
  /**
   * Holds the screen being bound. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public WriteReport_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup goes through findRequiredViewAsType, which throws if source has no view with
    // that id or the view is not of the given class. The quoted field name only labels that error.
    // A field added here therefore needs a view with that id and type in the layout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.yzm_button = Utils.findRequiredViewAsType(source, R.id.yzm_button, "field 'yzm_button'", Button.class);
    target.t_edit1 = Utils.findRequiredViewAsType(source, R.id.t_edit1, "field 't_edit1'", EditText.class);
    target.t_edit2 = Utils.findRequiredViewAsType(source, R.id.t_edit2, "field 't_edit2'", EditText.class);
    target.t_edit3 = Utils.findRequiredViewAsType(source, R.id.t_edit3, "field 't_edit3'", EditText.class);
    target.w_edit1 = Utils.findRequiredViewAsType(source, R.id.w_edit1, "field 'w_edit1'", EditText.class);
    target.w_edit3 = Utils.findRequiredViewAsType(source, R.id.w_edit3, "field 'w_edit3'", EditText.class);
    target.Group1 = Utils.findRequiredViewAsType(source, R.id.Group1, "field 'Group1'", RadioGroup.class);
    target.Group2 = Utils.findRequiredViewAsType(source, R.id.Group2, "field 'Group2'", RadioGroup.class);
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radioButton1, "field 'radioButton1'", RadioButton.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
    target.radioButton4 = Utils.findRequiredViewAsType(source, R.id.radioButton4, "field 'radioButton4'", RadioButton.class);
    target.radioButton5 = Utils.findRequiredViewAsType(source, R.id.radioButton5, "field 'radioButton5'", RadioButton.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_class = Utils.findRequiredViewAsType(source, R.id.text_class, "field 'text_class'", TextView.class);
    target.text_position = Utils.findRequiredViewAsType(source, R.id.text_position, "field 'text_position'", TextView.class);
    target.studentname = Utils.findRequiredViewAsType(source, R.id.studentname, "field 'studentname'", FrameLayout.class);
    target.classname = Utils.findRequiredViewAsType(source, R.id.classname, "field 'classname'", FrameLayout.class);
    target.postion = Utils.findRequiredViewAsType(source, R.id.postion, "field 'postion'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, made after this.target was cleared, fails here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the screen no longer holds the views. Keep this
    // list in step with the constructor's.
    target.mTopBar = null;
    target.yzm_button = null;
    target.t_edit1 = null;
    target.t_edit2 = null;
    target.t_edit3 = null;
    target.w_edit1 = null;
    target.w_edit3 = null;
    target.Group1 = null;
    target.Group2 = null;
    target.radioButton1 = null;
    target.radioButton = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
    target.radioButton5 = null;
    target.text_name = null;
    target.text_class = null;
    target.text_position = null;
    target.studentname = null;
    target.classname = null;
    target.postion = null;

    this.target = null;
  }
}
