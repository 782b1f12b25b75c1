/*
 * Backs a list or grid with one ImageView per URL. getView reuses a recycled ImageView when given
 * one, fixes its height and crop, and has Glide load the URL into it, with a placeholder shown
 * until the image arrives.
 */
package norvilix.xinsheng.xsschool.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import norvilix.xinsheng.xsschool.R;

/**
 * 图片网格：每格一张方形图片。
 */
public class pictureAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public pictureAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not an ImageView is replaced by a new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // Height is 100 dp converted to pixels; for example, density 2.0 gives 200 px. Width fills
        // the cell.
        int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(mList.get(position)).apply(new RequestOptions().placeholder(R.mipmap.png_img)).into(image);
        return image;
    }
}
