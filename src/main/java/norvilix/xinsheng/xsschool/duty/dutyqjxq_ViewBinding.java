/*
 * Connects dutyqjxq's eight view fields to views in an inflated layout, then clears them again.
 * The constructor looks up each id in source and assigns the view to the target; unbind nulls the
 * same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package norvilix.xinsheng.xsschool.duty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.R;

public class dutyqjxq_ViewBinding<T extends dutyqjxq> implements Unbinder {
    protected T target;

    @UiThread
    public dutyqjxq_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from source or the view is not of
        // the given class; the quoted field name goes into that error message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.setting_groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
        target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.title3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'title3'", EditText.class);
        target.title_bj = Utils.findRequiredViewAsType(source, R.id.title_bj, "field 'title_bj'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.imageView5 = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'imageView5'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mGroupListView = null;
        target.title1 = null;
        target.title2 = null;
        target.title3 = null;
        target.title_bj = null;
        target.img = null;
        target.imageView5 = null;

        // Clearing target last is what makes the null check above fail on a repeat call.
        this.target = null;
    }
}
