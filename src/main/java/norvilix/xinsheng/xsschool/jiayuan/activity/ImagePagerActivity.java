/*
 * Full-screen image viewer. startImagePagerActivity packs the URL list, start position and an
 * ImageSize into the intent. onCreate builds one ImageView per URL for a ViewPager, keeps an
 * "n/total" indicator in step with the selected page, and closes on any image tap. ImageSize is
 * Serializable so it can travel as an intent extra.
 */
package norvilix.xinsheng.xsschool.jiayuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.MyViewPagerAdapter;

/**
 * 全屏看图：左右滑动，显示“第几张/共几张”，点图片关闭。
 */
public class ImagePagerActivity extends Activity {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Intent extras need an ArrayList, so the given List is copied into one; imgUrls must not
        // be null.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager);
        // The URL list extra must be present, since onCreate iterates it directly.
        final List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        final TextView indicator = findViewById(R.id.indicator);
        ViewPager pager = findViewById(R.id.pager);
        List<View> images = new ArrayList<View>();
        for (String url : urls) {
            ImageView image = new ImageView(this);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page's load is started here as its view is built, not when the page is first
            // shown.
            Glide.with(this).load(url).into(image);
            images.add(image);
        }
        pager.setAdapter(new MyViewPagerAdapter(images));
        // The indicator is 1-based; for example, page index 2 of 5 shows "3/5".
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        pager.setCurrentItem(position);
        // Also set directly, because selecting the start page, in particular index 0, may fire no
        // page-change event.
        indicator.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Width and height are fixed at construction. serialVersionUID keeps serialized copies
     * compatible across builds of this class.
     */
    public static class ImageSize implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
