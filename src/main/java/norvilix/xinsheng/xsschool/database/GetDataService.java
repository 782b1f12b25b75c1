/*
 * Started service that refreshes the local cache from the server once each time it is created.
 * onCreate first runs the version check on the calling thread. It then starts a worker thread
 * that, when a token is available, runs the GetUrlData2DB downloads one after another and
 * broadcasts reflashNew and HideLoading. The worker stops the service afterwards. The service
 * cannot be bound.
 */
package norvilix.xinsheng.xsschool.database;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import norvilix.xinsheng.xsschool.base.publicUse;

public class GetDataService extends Service {
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        System.out.println("开始启动.");
        //检查新版本，有更新时首页显示横幅
        IsUpdate();
                 // The downloads run off the main thread, in the order written, and the two
                 // broadcasts go out only after the last download returns.
                 new Thread(new Runnable() {
                     @Override
                     public void run() {

                         if (!publicUse.GetToken().equals("")) {
                             String token = publicUse.GetSystemParam("token");
                             GetUrlData2DB.GetHomepageStudents(token);
                             GetUrlData2DB.GetTeacherData(token);
                             GetUrlData2DB.GetStudents(token);


                             GetUrlData2DB.GetSchoolInfo(token);
                             GetUrlData2DB.GetAlbum(token);
                             GetUrlData2DB.GetUser(token);

                             GetUrlData2DB.GetMessage(token);
                             GetUrlData2DB.GetRelationship(token);

                             GetUrlData2DB.Getdepartment(token, "1");
                             GetUrlData2DB.GetOssData(token);
                         System.out.println("获取完数据，结束");
                             publicUse.SendBrocast("norvilix.xinsheng.xsschool.reflashNew");
                             publicUse.SendBrocast("norvilix.xinsheng.xsschool.HideLoading");
                         }
                         // Runs whether or not a token was found, so the service ends after a
                         // single pass. Starting it again while it is alive does not repeat the
                         // work, because onStartCommand adds nothing.
                         stopSelf();
                     }
                 }).start();
        super.onCreate();
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void IsUpdate(){
        PackageInfo packageInfo = null;
        PackageManager manager = this.getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = packageInfo.versionCode;
        GetUrlData2DB.updateApk(publicUse.platform, String.valueOf(versionCode), false);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        System.out.println("销毁GetDataService.");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
