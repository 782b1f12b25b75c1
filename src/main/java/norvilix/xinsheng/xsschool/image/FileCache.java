/*
 * Writes a bitmap to a file path as a JPEG at quality 90, creating parent folders first. A null
 * bitmap writes nothing, and an I/O failure is only printed.
 */
package norvilix.xinsheng.xsschool.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片缓存：把图片存成JPEG文件。
 */
public class FileCache {
    public FileCache(Context context) {
    }

    public void saveImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try {
            File file = new File(path);
            // Needed so that a path into a folder that does not exist yet can still be opened for
            // writing.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
