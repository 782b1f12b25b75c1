/*
 * Base class for report screens built as FrameLayouts inside a fragment. It defines the callback
 * used to open fragments and a simple adapter that lists item names.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.BaseRecyclerAdapter;
import norvilix.xinsheng.xsschool.base.RecyclerViewHolder;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

/**
 * 健康报备页面的父类：一个由界面承载的View。
 */
public abstract class HomeContorllerFather2 extends FrameLayout {

    /**
     * Lets the view ask its hosting fragment to open another fragment.
     */
    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    /**
     * Each item shows only its name in home_item_layout.
     */
    static class ItemAdapter extends BaseRecyclerAdapter<QDItemDescription> {
        public ItemAdapter(Context context, List<QDItemDescription> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.home_item_layout;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, QDItemDescription item) {
            holder.getTextView(R.id.item_name).setText(item.getName());
        }
    }

    public HomeContorllerFather2(Context context) {
        super(context);
    }
}
