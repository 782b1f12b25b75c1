/*
 * Uploads a local file to the bucket fixed at construction, through the given OSS client.
 * asyncPutImage builds a put request from the bucket, object key and file path, attaches the
 * progress callback, and hands the request to the client. The client then reports the outcome to
 * the completed callback.
 */
package norvilix.xinsheng.xsschool.oss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 往一个bucket上传文件。
 */
public class OssService {
    private final OSS mOss;
    private final String mBucket;
    private final ImageDisplayer mDisplayer;
    private String mCallbackAddress;

    public OssService(OSS oss, String bucket, ImageDisplayer displayer) {
        mOss = oss;
        mBucket = bucket;
        mDisplayer = displayer;
    }

    public void setCallbackAddress(String callbackAddress) {
        mCallbackAddress = callbackAddress;
    }

    //把本地文件localFile异步上传为object
    public void asyncPutImage(String object, String localFile,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                              OSSProgressCallback<PutObjectRequest> progressCallback) {
        // object is the key the file is stored under in the bucket; localFile is a path on the
        // device.
        PutObjectRequest put = new PutObjectRequest(mBucket, object, localFile);
        put.setProgressCallback(progressCallback);
        mOss.asyncPutObject(put, completedCallback);
    }
}
