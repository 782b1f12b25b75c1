/*
 * Adapts one page of a paged grid menu: page mIndex shows the slice of the shared listData that
 * starts at mIndex * mPageSize. Each cell shows a name, an icon and a new badge taken from a
 * ProdctBean.
 */
package norvilix.xinsheng.xsschool.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import norvilix.xinsheng.xsschool.R;

/**
 * 菜单一页的格子：第pageIndex页，每页pageSize格。
 */
public class MyGridViewAdpter extends BaseAdapter {
    private final Context context;
    private final List<ProdctBean> listData;
    private final int mIndex;
    private final int mPageSize;

    public MyGridViewAdpter(Context context, List<ProdctBean> listData, int mIndex, int mPageSize) {
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.mPageSize = mPageSize;
    }

    @Override
    public int getCount() {
        // Example: 10 items with page size 8 give page 0 min(8, 10) = 8 cells and page 1 min(8, 10
        // - 8) = 2.
        return Math.min(mPageSize, listData.size() - mIndex * mPageSize);
    }

    @Override
    public Object getItem(int position) {
        // Converts the in-page position into the absolute list index.
        return listData.get(position + mIndex * mPageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index, unique across pages.
        return position + mIndex * mPageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; every field below is reset, so no stale data shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_cell, parent, false);
        }
        ProdctBean bean = (ProdctBean) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getName());
        ImageView icon = convertView.findViewById(R.id.item_icon);
        // A URL containing http is loaded over the network; otherwise, including null, the local
        // resource is used.
        if (bean.getIconUrl() != null && bean.getIconUrl().contains("http")) {
            Glide.with(context).load(bean.getIconUrl()).into(icon);
        } else {
            icon.setImageResource(bean.getIconRes());
        }
        // The badge shows only when newTag is exactly "1"; null or any other value hides it.
        convertView.findViewById(R.id.item_new).setVisibility("1".equals(bean.getNewTag()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
