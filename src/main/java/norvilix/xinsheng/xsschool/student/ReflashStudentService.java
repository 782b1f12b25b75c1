/*
 * Runs a one-off background refresh when the service is created. It obtains a token, reads the
 * stored token and student id, and asks GetChangeStudents whether to continue. Only when that
 * returns true does it fetch teacher, article, homepage-student and school data and broadcast the
 * AddView action. The service stops itself in both cases, and onBind returns null, so clients can
 * start it but cannot bind to it.
 */
package norvilix.xinsheng.xsschool.student;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;

public class ReflashStudentService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        System.out.println("开始启动ReflashStudentService.");
         // The fetches run on a new thread so they stay off the main thread that calls onCreate;
         // stopSelf is called from that thread once the work ends.
         new Thread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void run() {
                    publicUse.INSTANCE.GetToken();
                    String token = publicUse.INSTANCE.GetSystemParam("token");
                    String studentId = publicUse.INSTANCE.GetSystemParam("studentid");
                    // The follow-up fetches and the AddView broadcast run only when
                    // GetChangeStudents returns true; either way the service then stops, so a
                    // later start runs the fetch again.
                    if(GetUrlData2DB.INSTANCE.GetChangeStudents(token, studentId)){
                        GetUrlData2DB.INSTANCE.GetTeacherData(token);
                        GetUrlData2DB.INSTANCE.GetArticle(token, "1");
                        GetUrlData2DB.INSTANCE.GetHomepageStudents(token);
                        GetUrlData2DB.INSTANCE.GetSchoolInfo(token);
                        publicUse.INSTANCE.GetToken();
                        publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.AddView");
                        System.out.println("获取完数据，结束");
                        stopSelf();
                    } else {
                        stopSelf();
                    }
                }
            }).start();
        super.onCreate();
    };
}
