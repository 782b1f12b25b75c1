/*
 * Handles a tapped push notification. onCreate relaunches MainActivity in a new task and clears
 * MyApplication.gt_isread. When the SDK reports the opened notice, the extras are parsed for
 * detail_id and type_id. Type "4" opens the article in the webview screen. Types "1", "2" and "3"
 * start a thread that rebroadcasts an action every 500 ms until gt_isread turns true. The activity
 * finishes without waiting for that thread.
 */
package norvilix.xinsheng.xsschool;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.fragment.home.HomeFragment;
import norvilix.xinsheng.xsschool.http.webview;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PopupPushActivity extends AndroidPopupActivity{
    static final String TAG = "PopupPushActivity";
    private HomeFragment mHomeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here so that the broadcast loops wait for a fresh acknowledgement and not one
        // left over from an earlier push.
        MyApplication.gt_isread = false;
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the existing task, so the main screen starts
        // over.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }




    @Override
    protected void onSysNoticeOpened(String title,String summary,Map<String,String> extraMap) {
        Log.d(TAG, "OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap.toString());




        // The extras map's string form is parsed as JSON. A parse error or a missing key raises
        // JSONException, which is caught, so nothing is opened and the activity still finishes.
        String content = extraMap.toString();
        android.util.Log.d(TAG, "receiver payload = " + content);
        try {
            JSONTokener jsonTokener = new JSONTokener(content);
            JSONObject json = (JSONObject)jsonTokener.nextValue();
            String detail_id = json.getString("detail_id");
            String type_id = json.getString("type_id");
            if (type_id.equals("4")){
                Intent intent = new Intent(MyApplication.getContext(), webview.class);
                // For example, detail_id "57" gives GetURL() + "/article/getDetail?article_id=57".
                intent.putExtra("url", publicUse.GetURL() + "/article/getDetail?article_id=" + detail_id);
                System.out.println(publicUse.GetURL() + "/article/getDetail?article_id=" + detail_id);
                intent.putExtra("title", "");
                intent.putExtra("imageurl", "");
                intent.putExtra("conent", "");
                intent.putExtra("id", detail_id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Types 1, 2 and 3 wait on a worker thread: gt_isread is set by the main screen's
            // receiver on the main thread, which must stay free to start that screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (type_id.equals("2")) {


                        // Sleeps 500 ms between passes; an interrupt is only logged and the loop
                        // keeps going. For example, an acknowledgement that arrives after 1.2 s
                        // means three broadcasts were sent.
                        while (true){
                            if (MyApplication.gt_isread) {
                                break;
                            }
                            try{
                                publicUse.SendBrocast("norvilix.xinsheng.xsschool.opendutyhome");
                                Thread.sleep(500);}catch (InterruptedException e){
                                e.printStackTrace();
                            } }
                    }
                    if (type_id.equals("3")) {
                        System.out.print("请假通知"+detail_id);
                        while (true) {
                            if (MyApplication.gt_isread) {
                                break;
                            }
                            try {
                                // Set again before every broadcast, so the id is in place whenever
                                // the receiver finally reacts.
                                MyApplication.temp_id = detail_id;
                                publicUse.SendBrocast("norvilix.xinsheng.xsschool.opendutyqjrecord");
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } }
                    }
                    if (type_id.equals("1")) {
                        System.out.print("园长信箱"+detail_id);
                        while (true) {
                            if (MyApplication.gt_isread) {
                                break;
                            }
                            try {
                                MyApplication.temp_id = detail_id;
                                publicUse.SendBrocast("norvilix.xinsheng.xsschool.openteacherchat");
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
            android.util.Log.d(TAG, "receiver payload detail_id = " + detail_id);
            System.out.println("content:" + summary +",,detail_id:" +detail_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        // Reached right after the thread starts, so the polling thread outlives this activity.
        finish();
    }






/**
 * Checks whether cls, a full class name, is the top activity of the most recent task. It returns
 * false when no task info comes back; since Android 5.0, getRunningTasks may return only the
 * caller's own tasks.
 */
private boolean IsTop(final Context ctx, final String cls) {
        ActivityManager am = (ActivityManager) ctx.getSystemService
        (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        System.out.println("顶部窗口:" + componentInfo.getClassName());
        if (componentInfo.getClassName().equals(cls)) {
        System.out.println(cls + "已经在顶上了，不鸟");
        return true;
        }
        }
        return false;
        }


}
