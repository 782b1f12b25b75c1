/*
 * Handler bound to the looper passed in; runnables posted to it run on that looper's thread.
 */
package norvilix.xinsheng.xsschool.oss;

import android.os.Handler;
import android.os.Looper;

/**
 * 把OSS回调里要做的界面工作转到主线程。
 */
public class UIDispatcher extends Handler {
    public UIDispatcher(Looper looper) {
        super(looper);
    }
}
