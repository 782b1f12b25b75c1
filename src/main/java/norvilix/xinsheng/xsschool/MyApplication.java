/*
 * Starts the push, analytics and feedback services when the process starts, and caches the package
 * info. It also holds shared state for the screens: public static fields and getter/setter pairs
 * that screens write and read across each other. The only getter or setter that does more than
 * touch a static field is the school id pair, which goes through the system parameters in
 * publicUse. getLocalActivityManager builds its manager once, from whatever activity and bundle
 * were set before its first call. getResources pins the font scale to the default, so the system
 * text-size setting does not resize the UI.
 */
package norvilix.xinsheng.xsschool;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;

public class MyApplication extends Application {


	/**
	 * Computed once at class load from the external storage root; it ends with a separator, so a
	 * file name can be appended directly.
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "XSSCHOOL" + File.separator + "Images" + File.separator;


    public static Map<String, String> mMap_chooseclass = new HashMap<String, String>();

    public static Map<String, String> mMap2_chooseclass = new HashMap<String, String>();

    public static String ChooseAllClass = "";

    public static boolean isQuit =false;

    public static int page_select = 0;

    public static Map<String, String> gt_mMap = new HashMap<String, String>();

    /**
     * Handshake flag: PopupPushActivity clears it, and its worker threads keep rebroadcasting
     * until some receiver sets it back to true.
     */
    public static boolean gt_isread = false;

    /**
     * Stays null until onCreate fetches it, and stays null if that lookup throws
     * NameNotFoundException.
     */
    public static PackageInfo info = null;

    /**
     * PopupPushActivity writes the pushed detail id here before each broadcast, so the receiving
     * screen can read it.
     */
    public static String temp_id="";

    public static String update_title="";

    public static String apk_uri="";

    public static boolean is_timeout=false;
    public static boolean is_loginActicityShow=false;

    public static int circleSelectPosition = 0;
    public static boolean  isFriendPicDestory = false;
    public static int JiaYuanPos = 0;
    public static int CirclePosition = 0;
    public static String circle_id = "";
    public static String FavorId = "";



    public static int ImagePagerMusic = 0;
    public static int ImagePagerMusic_temp = 0;

    public static String Music_ID = "";
    public static String Music_Name = "";
    public static String Music_URL = "";

    public static boolean PageisEnd = false;
    public static String lesson_id = "";
    public static String do_date = "";
    public static String plan_id = "";
    public static String user_id_ME = "";
    public static int Image_postion = 0;



    public static boolean IsFirst = true;
    public static String tempDate = "";
    public static String tempDateHistory = "";
    public static String tempDateYuQi = "";

    public static String teacherName = "";
    public static String ClassID = "";
    public static String get_tags = "1";
    public static String ClassName = "";
    public static String Position = "";
    public static String studentname_do_date = "";
    public static String cate_id = "";

    public static String studentName = "";
    public static String studentID = "";
    public static String studentWriteReportID = "";


    public static Map<String, String> mMap_music = new HashMap<String, String>();

    public static Map<String, String> mMap_ImageType = new HashMap<String, String>();

    public static Map<String, String> mMap_IsImage = new HashMap<String, String>();


    private static final String TAG = "InitAlipush";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getContext() returns a value for everything that runs after this
        // point, including the push callbacks.
        context = getApplicationContext();
        // Each reflection step inside only logs its failure, so startup goes on even where the
        // hidden fields are absent.
        closeAndroidPDialog();
        initCloudChannel(context);
        // Vendor-specific push registrations run after the cloud push SDK has been initialised in
        // initCloudChannel.
        MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(context);

        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

        MANService manService = MANServiceProvider.getService();
        // The crash reporter is turned off and the channel tag is set before init. The tag is the
        // device brand string followed by "渠道".
        manService.getMANAnalytics().turnOffCrashReporter();
        manService.getMANAnalytics().setChannel(android.os.Build.BRAND+ "渠道");
        manService.getMANAnalytics().init(this, getApplicationContext());

        // On API 23 and above, this installs a VM policy from a fresh builder, replacing any
        // policy set earlier in the process.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        PackageManager manager = this.getPackageManager();
        try
        {
            // Flags of 0 request no extra sections, only the basic package info such as the
            // version fields.
            info = manager.getPackageInfo(getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        FeedbackAPI.init(MyApplication.this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");






    }

    /**
     * PushServiceFactory.init must run before getCloudPushService, and registration completes
     * asynchronously. On success, the platform and device id are reported through GetUrlData2DB.
     * On failure, the error is only logged and not retried.
     */
    private void initCloudChannel(Context applicationContext) {
        // Runs before registration, so pushes that arrive on API 26+ already have a channel to
        // post into.
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onSuccess(String response) {
                GetUrlData2DB.cidReceive(publicUse.platform, pushService.getDeviceId());
                Log.d(TAG, "init cloudchannel success"+pushService.getDeviceId());
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }
        });
    }
    /**
     * Does nothing below API 26. Creating a channel whose id already exists does not add a second
     * channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("x9981", "notification channel",
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("notification description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The first value is the delay before vibrating, then on and off times alternate, in
            // milliseconds. The whole pattern here lasts 100+200+300+400+500+400+300+200+400 =
            // 2800 ms.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Schedules MainActivity to open one second from now through an RTC alarm, then kills this
     * process so the app comes back fresh. FLAG_CANCEL_CURRENT drops any earlier pending intent
     * with the same request code.
     */
    private void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(application.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    private static MyApplication application;
    private static Context context;
    /**
     * This field, factivity and fsavedInstanceState are kept only so that getLocalActivityManager
     * can build its manager from them.
     */
    private static Fragment ffragment;
    private static Activity factivity;
    private static Bundle fsavedInstanceState;
    private static LocalActivityManager mLocalActivityManager;
    private static String ftoken;
    private static String fclassid;
    private static String fschoolid;
    private static int fphotoType;
    private static String ftmpPic;
    private static String ftmpPic1;

    public static Context getContext() {
        return context;
    }

    public static void setFfragment(Fragment fragment) {
        ffragment = fragment;
    }

    public static Fragment getFfragment() {
        return ffragment;
    }

    public static void setActivity(Activity activity) {
        factivity = activity;
    }

    public static Activity getActivity() {
        return factivity;
    }

    public static void setBundle(Bundle bundle) {
        fsavedInstanceState = bundle;
    }

    /**
     * Created once, in single mode, on the first call. setActivity and setBundle must have been
     * called before that call, because later changes to them are not picked up.
     */
    public static LocalActivityManager getLocalActivityManager() {
        if (mLocalActivityManager == null) {
            mLocalActivityManager = new LocalActivityManager(factivity, true);
            mLocalActivityManager.dispatchCreate(fsavedInstanceState);
        }
        return mLocalActivityManager;
    }

    public static void setToken(String token) {
        ftoken = token;
    }

    public static String getToken() {
        return ftoken;
    }

    public static void setClassid(String classid) {
        fclassid = classid;
    }

    public static String getClassid() {
        return fclassid;
    }

    //学校ID存在系统参数school_id里
    public static void setSchoolid(String schoolid) {
        publicUse.SetSystemParam("school_id", schoolid, "学校ID");
    }

    /**
     * Reads back the same "school_id" system parameter written by setSchoolid, unlike the other
     * getters, which return static fields.
     */
    public static String getSchoolid() {
        return publicUse.GetSystemParam("school_id");
    }

    public static void setPhotoType(int photoType) {
        fphotoType = photoType;
    }

    public static int getPhotoType() {
        return fphotoType;
    }

    public static void setTmpPic(String tmp_Pic) {
        ftmpPic = tmp_Pic;
    }

    public static String getTmpPic() {
        return ftmpPic;
    }
    public static void setTmpPic1(String tmpPic1) {
        ftmpPic1 = tmpPic1;
    }

    public static String getTmpPic1() {
        return ftmpPic1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any scale other than 1 triggers getResources, which resets the scale before the
        // superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // For a system scale such as 1.3, the resources are updated with a default Configuration,
        // whose font scale is 1. This runs on every call until the scale reads 1 again.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void initImageLoader() {
    }


    // Suppresses the hidden-API warning dialog shown on Android P via reflection
    private void closeAndroidPDialog(){
    	// The two try blocks are separate, so a failure in the first one does not skip the second.
    	try {
    		Class aClass = Class.forName("android.content.pm.PackageParser$Package");
    		Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
    		declaredConstructor.setAccessible(true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		Class cls = Class.forName("android.app.ActivityThread");
    		Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
    		declaredMethod.setAccessible(true);
    		Object activityThread = declaredMethod.invoke(null);
    		// Marking the current ActivityThread's flag as already set means the hidden-API
    		// warning dialog counts as shown.
    		Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
    		mHiddenApiWarningShown.setAccessible(true);
    		mHiddenApiWarningShown.setBoolean(activityThread, true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }



    private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
        }
    };


}
