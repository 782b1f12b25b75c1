/*
 * Glide transformation that crops a bitmap to its centered square and paints that square as a
 * circle onto a pooled bitmap. All instances compare equal and share one disk cache key, so Glide
 * treats any two as the same transformation when caching.
 */
package norvilix.xinsheng.xsschool.jiayuan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide圆形图片。
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final byte[] ID = "norvilix.xinsheng.xsschool.GlideCircleTransform".getBytes();

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The side is the shorter edge. For example, 300×200 gives 200, with the crop starting at
        // x=50, y=0. The result has this size, not outWidth×outHeight.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The clamped shader fills a circle of radius size/2 centered in the square. The corners
        // stay as pool.get returned them, which is cleared.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return GlideCircleTransform.class.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // This key must change if the drawing changes, or circles cached on disk under the old key
        // would be read back.
        messageDigest.update(ID);
    }
}
