/*
 * Started service that, on a worker thread and only when a token is available, downloads album
 * photos through GetUrlData2DB.GetAlbumPhotos and then stops itself; binding is not supported. The
 * work starts in onCreate, so starting the service again while it is alive does not repeat it.
 */
package norvilix.xinsheng.xsschool.database;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import norvilix.xinsheng.xsschool.base.publicUse;

public class PhotoService extends Service {
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        System.out.println("开始启动PhotoService.");
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void run() {
                if (!publicUse.GetToken().equals("")) {
                    String token = publicUse.GetSystemParam("token");
                    publicUse.SendBrocast("norvilix.xinsheng.xsschool.ShowLoading");
                    GetUrlData2DB.GetAlbumPhotos(token);
                    // The closing broadcast is HideLoading2, not HideLoading, so receivers
                    // registered only for HideLoading are not told that this download has ended.
                    publicUse.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");
                }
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
