/*
 * Butter Knife binding that, after its parent's binding, sets dutypage1's mRecyclerView from
 * R.id.recyclerView and clears it in unbind.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import norvilix.xinsheng.xsschool.R;

public class dutypage1_ViewBinding<T extends dutypage1> extends HomeContorllerFather_ViewBinding<T>
{
    @UiThread
    public dutypage1_ViewBinding(T target, View source)
    {
        super(target, source);

        // findRequiredViewAsType throws if the view is missing or not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        super.unbind();

        target.mRecyclerView = null;
    }
}
