/*
 * Binds each NineGridTestModel to list_item_family. The first urlList entry is loaded as a
 * circular image, with the family head placeholder, and the second is shown as the name, so every
 * model needs at least two entries. The list is held by reference and its size is the item count.
 */
package norvilix.xinsheng.xsschool.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

/**
 * 考勤页的家人：头像urlList[0]，名字urlList[1]。
 */
public class DutyRecycleView extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context mContext;
    private final List<NineGridTestModel> mList;

    public DutyRecycleView(Context context, List<NineGridTestModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_family, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        NineGridTestModel model = mList.get(position);
        ImageView img = holder.getImageView(R.id.img);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.png_head_famil).transform(new GlideCircleTransform(mContext));
        // Glide loads asynchronously; the placeholder shows until the image arrives, and the
        // circle transform is applied to the loaded result.
        Glide.with(mContext).load(model.urlList.get(0)).apply(options).into(img);
        TextView name = holder.getTextView(R.id.title1);
        name.setText(model.urlList.get(1));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
