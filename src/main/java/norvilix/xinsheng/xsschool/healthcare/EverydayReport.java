/*
 * Shows one day's health reports as a pull-to-refresh list inside a view inflated from
 * healthreportlist. The constructor sets the shared MyApplication.tempDate to today and starts a
 * fetch. SetDate and a swipe refresh each start another fetch for whatever tempDate holds at that
 * moment. Each fetch runs a HealthLookUpTask, which posts the date plus version fields with token,
 * platform and user-agent headers, then hands the response body to the main-thread handler. The
 * handler passes the body to initListView2, which rebuilds healthList, sets a fresh adapter and
 * stops the spinner. The static isReflashing flag and the static listener that opens detail
 * fragments are shared by every instance.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//健康报备 首页 扩展了Homecontroller父类
public abstract class EverydayReport extends HomeContorllerFather2 {
    private RecyclerView recyclerView = null;
    /**
     * Page count that the pager adapter reports, so the pager is told there are 3 pages.
     */
    private int pagesize = 3;
    private TextView text_today = null;
    /**
     * Rows for the adapter, one per item in the response's data array; cleared and refilled on
     * each successful parse.
     */
    private List<NineGridTestModel> healthList = null;//ClassHealth
    /**
     * Latest response body; written on the task's background thread and again by the handler from
     * the message object.
     */
    private String result = "";
    private boolean isFirst = true;
    private  QMUITopBar topbar = null;//顶部导航条
    private ImageView img = null;
    private ClassHealthListRecycleView classHealthAdapter;
    private RelativeLayout layout_today = null;
    private  Dialog chooseDialog;
    /**
     * Static, so a refresh in progress on one instance blocks pull-to-refresh on all of them until
     * a what 0 message, or a parsed response while the spinner shows, clears it.
     */
    private static  boolean isReflashing;//是否在刷新
    private ViewPager mContentViewPager;
    private ImageView img_null = null;
    private TextView text_null = null;
    private FrameLayout linearLayoutnull = null;
    /**
     * Holds "3" and is never reassigned here, so the handler always routes responses to
     * initListView2.
     */
    private String type = "3";
    private String TAG="EverydayReport";
    /**
     * Static, so the most recent setHomeControlListener call serves item taps on every instance.
     */
    private static HomeContorllerFather2.HomeControlListener mHomeControlListener;
    private SwipeRefreshLayout swipe_refresh_layout;
    public EverydayReport (@NonNull Context context) {
        super(context);
        // Inflates into this view itself, so the findViewById calls below resolve inside that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.healthreportlist,this);
        recyclerView = findViewById(R.id.listView1);
        mContentViewPager = findViewById(R.id.contentViewPager);
        text_today = findViewById(R.id.text_today);
        topbar = findViewById(R.id.topbar);
        img = findViewById(R.id.img);
        layout_today = findViewById(R.id.layout_today);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        text_null = findViewById(R.id.text_null);
        img_null = findViewById(R.id.img_null);
        linearLayoutnull = findViewById(R.id.linearLayoutnull);

        healthList = new ArrayList<NineGridTestModel>();
        // Seeds the shared query date with today before the first fetch runs.
        MyApplication.tempDate = publicUse.INSTANCE.GetNowDate();
        // The row, its label and its icon all open the same date picker, each passing an empty
        // data list.
        layout_today.setOnClickListener(new OnClickListener() { //选择日期
            @Override
            public void onClick(View arg0) {
                List<String> list = new ArrayList<String>();
                showChooseDialog(list);
                System.out.println("点击了图像。。。。");
            }
        });
        text_today.setOnClickListener(new OnClickListener() { //选择日期
            @Override
            public void onClick(View arg0) {
                List<String> list = new ArrayList<String>();
                showChooseDialog(list);
                System.out.println("点击了图像。。。。");
            }
        });
        img.setOnClickListener(new OnClickListener() { //选择日期
            @Override
            public void onClick(View arg0) {
                List<String> list = new ArrayList<String>();
                showChooseDialog(list);
                System.out.println("点击了图像。。。。");
            }
        });
        // The first fetch starts during construction, before the pager and top bar are set up; its
        // response is handled later on the main thread.
        ExcuteMethod(type);//执行相关类型的查询
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull that arrives while the flag is still set starts no fetch, and the spinner
                // keeps showing until the earlier fetch clears it.
                if(!isReflashing){//防止重复下拉
                    isReflashing = true;
                    ExcuteMethod(type);
                }
            }
        });
        initTabAndPager();
        this.initTopBar();
    }
    /**
     * Shows and queries MyApplication.tempDate as it stands, so the caller must set that date
     * before calling.
     */
    public void SetDate(){
        text_today.setText(MyApplication.tempDate);
        ExcuteMethod(type);
    }
    /**
     * 初始化顶部导航栏。
     */
    private void initTopBar() {
        // The back button finishes nothing itself; it only sends the quit broadcast.
        topbar.addLeftBackImageButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.HealthReportQuit");//关闭健康报备界面
            }
        });
        topbar.setTitle("健康报备");
    }

    /**
     * ViewPager的适配器，不创建页面。
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Reports pagesize pages even though instantiateItem creates none.
            return pagesize;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }
    };

    /**抽象方法，设置类别，是个集成这个类的子类都有返回各不一样的值
     */
    protected abstract String getTitle();

    /**
     * The list keeps its rows until a response rebuilds it, so the adapter never holds a list
     * emptied behind its back. The url_type argument is not sent; only do_date plus version
     * fields are posted.
     */
    private void ExcuteMethod(String url_type){
        isFirst = false;
        Map<String, String> map = new HashMap<String, String>();
        HealthLookUpTask task = new HealthLookUpTask();
        // Only the date is put here; doInBackground adds version and version_name to this same map
        // before encoding it.
        map.put("do_date",MyApplication.tempDate);
        task.map_params = map;
        // A new task is made per call because an AsyncTask instance can be executed only once.
        task.url = publicUse.INSTANCE.GetURL()+"/api/v1/health/lookUp";
        // execute() runs tasks one after another on a single background thread, so overlapping
        // fetches finish in the order they started.
        task.execute();
    }

    private void showChooseDialog(List<String> list) {
        // Each tap builds and shows a new dialog on MyApplication's current activity and keeps it
        // in chooseDialog.
        PointDateTime.Builder mBuilder = new PointDateTime.Builder(MyApplication.getActivity());
        mBuilder.isHistory = 0;
        chooseDialog = mBuilder.setData(list)
                .setSelection(1)
                .setTitle("取消")
                .setOnDataSelectedListener(new PointDateTime.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String date,int isreflash) {
                    }

                    @Override
                    public void onCancel() {
                    }


                })

                .create();
        chooseDialog.show();
    }
    /**
     * Runs one form POST off the main thread and reports back only through handler messages; its
     * Integer result is always null.
     */
    class HealthLookUpTask extends AsyncTask<Integer ,Integer,Integer> {
        /**
         * Both fields are set by ExcuteMethod before execute(); map_params is then written to in
         * doInBackground.
         */
        public String url;
        public Map<String, String> map_params;
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... params) {
            HttpPost request = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            HttpResponse httpResponse;
            // MyApplication.info must already be set before any fetch runs.
            String version_name =  MyApplication.info.versionName;//当前版本名称
            String version =  String.valueOf(MyApplication.info.versionCode);//当前版本号
            map_params.put("version", version);
            map_params.put("version_name", version_name);
            // Every map entry becomes one form pair, for example do_date, version and
            // version_name; HashMap iteration gives them no fixed order.
            for (Map.Entry<String, String> entry : map_params.entrySet()) {
                String keys = entry.getKey();
                String values = entry.getValue();
                pairs.add(new BasicNameValuePair(keys, values));
                Log.e(TAG,keys+"---"+values);
            }
            try {
                String token = "";
                // When GetToken is non-empty, the value stored as the system param "token" is
                // sent; otherwise the token header carries an empty string.
                if(!publicUse.INSTANCE.GetToken().equals("")){
                    token = publicUse.INSTANCE.GetSystemParam("token");//获取Token 保存在系统中
                }
                // The form body is encoded as GB2312, so the server must decode that charset.
                request.setEntity(new UrlEncodedFormEntity(pairs,"gb2312"));
                HttpClient httpclient = new DefaultHttpClient();
                request.setHeader("token",token);//把token值放入到头部
                request.setHeader("platform", publicUse.platform);             //platform是自定义消息头中要放的值
                request.setHeader("user-agent", publicUse.INSTANCE.GetUserAgent());
                // A blocking call; the status and body are read below on this same background
                // thread.
                httpResponse = httpclient.execute(request);

                // Only HTTP 200 stores the body; URLs containing "abnContent" post what == 2,
                // others post 1 with this request's body, and any other status or a network
                // failure posts 0, which ends a running refresh.
                if (httpResponse.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(httpResponse.getEntity()); // 获得服务器返回消息
                    if (url.contains("abnContent")){
                        Message msg0 = new Message();
                        msg0.what = 2;
                        handler.sendMessage(msg0);
                    }else {
                        Message msg0 = new Message();
                        msg0.what = 1;
                        msg0.obj = result;
                        handler.sendMessage(msg0);
                    }
                }else{
                    Message msg1 = new Message();
                    msg1.what = 0;
                    handler.sendMessage(msg1);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Message msg1 = new Message();
                msg1.what = 0;
                handler.sendMessage(msg1);
            }
            return null;
        }
    }
    private Handler handler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(android.os.Message msg) {
            // what == 1 shows the rows of the request that sent it, what == 0 ends the refresh;
            // 2 is dropped.
            switch (msg.what){ //msg.what获取的是传递的值，msg.obj获取的是传递的对象
                case 0 :
                    if(swipe_refresh_layout != null){
                        swipe_refresh_layout.setRefreshing(false);
                    }
                    isReflashing = false;
                    break;
                case 1 :
                    // Stores the body in the field before parsing, so later reads of result see
                    // this response.
                    result = (String) msg.obj;
                    if(type.equals("1")){
                        initListView(result);
                    }else{
                        initListView2(result);
                    }
                    break;
            }
        }

    };
    //初始化列表，类型不是1时交给initListView2处理
    private void initListView(String result){
        if(isReflashing){

        }

        if(!type.equals("1")){
            initListView2(this.result);
        }
        if(swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()){
            swipe_refresh_layout.setRefreshing(false);
            isReflashing = false;
        }

    }
    //初始化模板内容
    private void initListView2(String result){
        if(isReflashing){

        }
        Log.e(TAG,type+"查看报备2222:"+result);
        // When the body is exactly that literal string, nothing on screen changes, including the
        // spinner.
        if(!result.equals("异常")){
            try {

                Log.e(TAG, "查看报备333:");
                // Expects an object with a "data" array; a missing or non-array "data" throws
                // JSONException and shows the empty state.
                JSONObject jsonObj = (JSONObject) new JSONTokener(result).nextValue();//把返回值放到对象中
                JSONArray dataArray = jsonObj.getJSONArray("data");
                // This response's rows replace those of the one before.
                healthList.clear();
                // The list container shows only when data has rows; otherwise the empty image and
                // text show instead.
                if(dataArray.length()>0){
                    Log.e(TAG, "有数据");
                    linearLayoutnull.setVisibility(View.VISIBLE);
                    img_null.setVisibility(View.GONE);
                    text_null.setVisibility(View.GONE);
                }else{
                    Log.e(TAG, "没有数据");
                    linearLayoutnull.setVisibility(View.GONE);
                    img_null.setVisibility(View.VISIBLE);
                    text_null.setVisibility(View.VISIBLE);
                }
                for(int j = 0; j < dataArray.length(); j++) {//遍历jsonArray
                    JSONObject childJsonObject = dataArray.getJSONObject(j);
                    String get_id = publicUse.INSTANCE.isnull(childJsonObject, "id");//记录id
                    String get_tmp = publicUse.INSTANCE.isnull(childJsonObject, "temperature");//温度
                    String get_time = publicUse.INSTANCE.isnull(childJsonObject, "due_time");//提交时间
                    String get_clsname = publicUse.INSTANCE.isnull(childJsonObject, "cate_name");//年级班级
                    String get_abn = publicUse.INSTANCE.isnull(childJsonObject, "abn_tags");//状态异常\正常
                    // Every row shows MyApplication.teacherName, not a name taken from the
                    // response.
                    String name = MyApplication.teacherName;

                    NineGridTestModel row = new NineGridTestModel();
                    // Adds five strings in fixed order: temperature, "cate_name | teacher",
                    // due_time, id, abn_tags. For example, cate_name "A" gives "A | " followed by
                    // the teacher name.
                    row.urlList1.add(get_tmp);
                    row.urlList1.add(get_clsname+" | "+name);
                    row.urlList1.add(get_time);
                    row.urlList1.add(get_id);
                    row.urlList1.add(get_abn);
                    healthList.add(row);

                    Log.e(TAG, "查看报备333--1:"+healthList.size());
                }
                isFirst = true;
            } catch (JSONException e) {
                // Shows the empty state and returns before the adapter step below, so healthList
                // stays empty after the clear above.
                linearLayoutnull.setVisibility(View.GONE);
                img_null.setVisibility(View.VISIBLE);
                text_null.setVisibility(View.VISIBLE);
                e.printStackTrace();
                isFirst = true;
                return;
            }

            Log.e(TAG, "查看报备444:");
            // On every response a new adapter wraps the same healthList object.
            classHealthAdapter = new ClassHealthListRecycleView(MyApplication.getContext(), healthList);
            classHealthAdapter.setItemClickListener(new ClassHealthListRecycleView.MyItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    // Reads the record id back from the row's aatext4 view; group_textview must
                    // hold at least two characters for substring(0, 2) below.
                    TextView title4 = view.findViewById(R.id.aatext4);
                    TextView group_textview = view.findViewById(R.id.group_textview);
                    if (title4 != null) {

                        PersonHealth h = new PersonHealth();
                        Bundle bundle = new Bundle();
                        bundle.putString("id",title4.getText().toString());
                        // PersonHealth receives the id, the first two characters of the status
                        // text, a tag of "1" and the literal ishistory value.
                        bundle.putString("get_tags","1");//作为一个判断标签
                        bundle.putString("get_status",group_textview.getText().toString().substring(0,2));
                        bundle.putString("ishistory","否");
                        h.setArguments(bundle);
                        // Goes through the static listener; when none is set, the tap does
                        // nothing.
                        startFragment(h);
                    } else {
                        Log.e(TAG, "title4=null");
                    }
                }

            });
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(MyApplication.getContext());
            // Both the layout manager and the adapter are replaced on every successful response.
            recyclerView.setLayoutManager(layoutManager2);
            recyclerView.setAdapter(classHealthAdapter);
            // The static guard is cleared here, or by what 0 when the request fails.
            if(swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()){
                swipe_refresh_layout.setRefreshing(false);
                isReflashing = false;
            }
        }
    }

    /**
     * Called once from the constructor; the pager starts at page 0 with no scroll animation.
     */
    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);//设置PagerAdapter
        mContentViewPager.setCurrentItem(0, false);
    }
    protected void startFragment(BaseFragment baseFragment) {
        // Item taps open fragments only after setHomeControlListener has been called.
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(baseFragment);
        }
    }
    public void setHomeControlListener(HomeContorllerFather2.HomeControlListener listener) {
        // Writes a static field, so it replaces the listener for every instance at once.
        mHomeControlListener = listener;
    }
}
