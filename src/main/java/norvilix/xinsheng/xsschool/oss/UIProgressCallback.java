/*
 * Posts the registered Runnable to the dispatcher on every progress event, without the byte
 * counts, so it runs on the dispatcher's thread. With nothing registered, progress events are
 * dropped.
 */
package norvilix.xinsheng.xsschool.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * OSS进度回调：子类用addCallback登记进度变化时要在主线程做的事。
 */
public class UIProgressCallback<T> implements OSSProgressCallback<T> {
    private final UIDispatcher mDispatcher;
    private Runnable mOnProgress;

    public UIProgressCallback(UIDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public void addCallback(Runnable onProgress) {
        mOnProgress = onProgress;
    }

    @Override
    public void onProgress(T request, long currentSize, long totalSize) {
        if (mOnProgress != null) {
            mDispatcher.post(mOnProgress);
        }
    }
}
