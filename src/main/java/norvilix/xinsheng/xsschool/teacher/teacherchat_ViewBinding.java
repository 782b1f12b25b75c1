/*
 * Wires a chat screen's top bar, message list, text input and send button into a teacherchat
 * target by looking each one up by id in the given root view; unbind later clears those four
 * fields and drops the target.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;

public class teacherchat_ViewBinding<T extends teacherchat> implements Unbinder {
  protected T target;

  @UiThread
  public teacherchat_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'msgListView'", ListView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'inputText'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.msgListView = null;
    target.inputText = null;
    target.send = null;

    this.target = null;
  }
}
