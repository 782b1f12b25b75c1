/*
 * Binds the fragment's four annotated view fields to views found by id in source, and clears them
 * again. The constructor fills each field with Utils.findRequiredViewAsType, which fails if a view
 * is missing or of another type, and keeps target. unbind sets those fields and target to null, so
 * calling it twice throws IllegalStateException.
 */
package norvilix.xinsheng.xsschool.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import norvilix.xinsheng.xsschool.R;

/**
 * 幼儿主页宝宝照片列表
 *
 */

public class babypicture_detail_ViewBinding<T extends babypicture_detail> implements Unbinder {
    protected T target;

    @UiThread
    public babypicture_detail_ViewBinding(T target, View source) {
        this.target = target;

        target.title_img = Utils.findRequiredViewAsType(source,R.id.title_img, "field 'title_img'", ImageView.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.babypicture_detail_gridview, "field 'gridview'", GridView.class);
        target.title27 = Utils.findRequiredViewAsType(source,R.id.title27, "field 'title27'", TextView.class);
        target.title28 = Utils.findRequiredViewAsType(source,R.id.title28, "field 'title28'", TextView.class);


    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_img = null;
        target.gridview = null;
        target.title27 = null;
        target.title28 = null;

        this.target = null;
    }
}
