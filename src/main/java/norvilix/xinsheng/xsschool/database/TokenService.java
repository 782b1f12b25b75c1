/*
 * Started service whose only work is one call to publicUse.GetToken on a worker thread, after
 * which it stops itself; binding is not supported.
 */
package norvilix.xinsheng.xsschool.database;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import norvilix.xinsheng.xsschool.base.publicUse;

public class TokenService extends Service {
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        System.out.println("开始启动.");
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void run() {
                // The returned value is ignored, so this service matters only through what the
                // call itself does, run here off the main thread.
                publicUse.GetToken();
                stopSelf();
            }
        }).start();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        System.out.println("销毁.");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
