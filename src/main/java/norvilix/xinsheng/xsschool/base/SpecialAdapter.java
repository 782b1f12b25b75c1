/*
 * SimpleAdapter fills each row from the from and to arrays. getView then loads the logo URL at the
 * same position into the view with id to[0], with a placeholder and an optional circle crop.
 */
package norvilix.xinsheng.xsschool.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;

/**
 * 带图片的列表：文字按from/to填入，第一个视图（to[0]）放logoList里同一行的图片。
 */
public class SpecialAdapter extends SimpleAdapter {
    private final Context mContext;
    private final List<String> mLogoList;
    private final int mImageId;
    private final boolean mCircle;

    public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
                          List<String> logoList, boolean circle) {
        super(context, data, resource, from, to);
        mContext = context;
        mLogoList = logoList;
        // The first target id is taken as the image slot, so to must have at least one entry.
        mImageId = to[0];
        mCircle = circle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView image = view.findViewById(mImageId);
        // Rows past the end of logoList, or layouts without that image view, keep what
        // SimpleAdapter bound.
        if (image != null && position < mLogoList.size()) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.png_img);
            if (mCircle) {
                options = options.transform(new GlideCircleTransform(mContext));
            }
            Glide.with(mContext).load(mLogoList.get(position)).apply(options).into(image);
        }
        return view;
    }
}
