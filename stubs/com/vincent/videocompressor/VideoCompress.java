// Stand-in for com.vincent.videocompressor (not served by any registry): no compression here; the
// video is handed on as it is, copied to the destination, and success is reported.
package com.vincent.videocompressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Callbacks run on this worker thread here; the library's run on the main thread.
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try {
                    InputStream in = new FileInputStream(srcPath);
                    OutputStream out = new FileOutputStream(destPath);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    in.close();
                    out.close();
                    listener.onProgress(100);
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFail();
                }
            }
        }).start();
    }
}
