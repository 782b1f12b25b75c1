package norvilix.xinsheng.xsschool.oss;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 显示上传的图片。
 */
public class ImageDisplayer {
    private final ImageView mImageView;

    public ImageDisplayer(ImageView imageView) {
        mImageView = imageView;
    }

    public void displayImage(String url) {
        Glide.with(mImageView.getContext()).load(url).into(mImageView);
    }
}
