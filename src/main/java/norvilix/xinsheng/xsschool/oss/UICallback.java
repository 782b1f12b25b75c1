/*
 * Relays the end of an OSS upload to a Handler. onSuccess or onFailure posts the matching
 * registered Runnable to the dispatcher, so it runs on that dispatcher's looper thread.
 */
package norvilix.xinsheng.xsschool.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * OSS完成回调：子类用addCallback登记成功和失败时要在主线程做的事，回调结束时转到主线程执行。
 */
public class UICallback<Request extends OSSRequest, Result extends OSSResult> implements OSSCompletedCallback<Request, Result> {
    private final UIDispatcher mDispatcher;
    private Runnable mOnSuccess;
    private Runnable mOnFailure;

    public UICallback(UIDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /**
     * A second call replaces both runnables. Either may be null to ignore that outcome.
     */
    public void addCallback(Runnable onSuccess, Runnable onFailure) {
        mOnSuccess = onSuccess;
        mOnFailure = onFailure;
    }

    @Override
    public void onSuccess(Request request, Result result) {
        // The request, result and exceptions are not passed on; the runnable only learns that the
        // upload ended.
        if (mOnSuccess != null) {
            mDispatcher.post(mOnSuccess);
        }
    }

    @Override
    public void onFailure(Request request, ClientException clientException, ServiceException serviceException) {
        if (mOnFailure != null) {
            mDispatcher.post(mOnFailure);
        }
    }
}
