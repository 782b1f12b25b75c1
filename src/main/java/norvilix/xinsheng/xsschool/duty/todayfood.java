/*
 * Shows a weekly meal menu. A background task posts a date to the cookbook endpoint, and the
 * handler passes the response on the main thread to fillData, which replaces the local cookbook
 * and cookbookImage tables with the parsed entries. initGroupListView then rebuilds the list from
 * those tables as a header row per day followed by one row per meal, and it records in mMap where
 * each day's header sits. initab builds one tab per distinct week value, and selecting a tab
 * scrolls the list to that header. The three week titles and the refresh broadcast choose which
 * date is fetched, and the last choice is kept in thisWeek.
 */
package norvilix.xinsheng.xsschool.duty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.ComListAdapter;
import norvilix.xinsheng.xsschool.base.SortModel;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class todayfood extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView mrecyclerView;

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    public ComListAdapter mAdapter = null;
    public Map<String, String> mMap = null;
    public Map<String, String> mMap2 = null;
    public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    public List<Map<String, String>> mList_hd = new ArrayList<Map<String, String>>();
    private List<SortModel> SourceDateList;
    @BindView(R.id.todayfood_RelativeLayout1)
    RelativeLayout todayfood_RelativeLayout1;
    @BindView(R.id.todayfood_RelativeLayout2)
    RelativeLayout todayfood_RelativeLayout2;
    private boolean isScroll = true;

    private QDItemDescription mQDItemDescription;

    /**
     * fillData overwrites these for each data entry, so after a load they hold the values of the
     * last entry.
     */
    public String cookDay, foodName, cookId, mealId;
    /**
     * CookbookTask writes this on its worker thread and handleMessage reads it on the main thread;
     * the message is sent only after the write.
     */
    private String result = "";
    /**
     * Slot i receives the week label of the i-th element of the response's data array; the array
     * has 130 slots.
     */
    private String[] week_arr = new String[130];

    @BindView(R.id.title_prweek)
    TextView title_prweek;
    @BindView(R.id.title_thisweek)
    TextView title_thisweek;
    @BindView(R.id.title_nextweek)
    TextView title_nextweek;

    private LinearLayoutManager layoutManager;
    @BindView(R.id.img_null)
    ImageView img_null;
    @BindView(R.id.text_null)
    TextView text_null;

    Map<String, String> mMap_images = new HashMap<String, String>();
    Map<String, String> mMap_img_cover = new HashMap<String, String>();

    /**
     * Rows for the list adapter, cleared and rebuilt by initGroupListView on each call.
     */
    private List<NineGridTestModel> mList2 = new ArrayList<>();
    /**
     * Empty means the current week; otherwise it holds the Monday date chosen through the previous
     * or next title. iniData puts today's date only into its parameter, so this field stays empty
     * for the current week, and a later refresh asks again for whatever today is.
     */
    private String thisWeek = "";

    @Override
    protected View onCreateView() {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.todayfood, null);
        ButterKnife.bind(this, rootView);
        mQDItemDescription = QDDataManager.getInstance().getDescription(this.getClass());
        title_thisweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty date loads the current week, and a refresh broadcast reloads it too.
                thisWeek = "";
                iniData("");
                System.out.println("点击了图像。。。。");

            }
        });
        title_nextweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen Monday is stored so that a refresh broadcast reloads this same week.
                thisWeek = publicUse.INSTANCE.getNextMonday();
                iniData(thisWeek);
                System.out.println("点击了图像。。。。");

            }
        });
        title_prweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisWeek = publicUse.INSTANCE.getPreviousMonday();
                iniData(thisWeek);
                System.out.println("点击了图像。。。。");

            }
        });
        initTopBar();
        iniData(thisWeek);
        // This runs while the request is still in flight, so the list first shows the rows the
        // tables kept from the previous load, or the empty placeholder.
        initGroupListView();


        IntentFilter filter = new IntentFilter();
        // The receiver is registered on the application context, and unregistered when the view
        // is destroyed, whichever way the page is left.
        filter.addAction("norvilix.xinsheng.xsschool.ReflashTodayfood");
        //注册广播
        MyApplication.getContext().registerReceiver(receiver, filter);
        MobclickAgent.onPageStart("今日食谱"); //统计页面
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyApplication.getContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MobclickAgent.onPageEnd("今日食谱");
    }

    /**
     * Page count of mPagerAdapter; it is 7 until initab replaces it with the number of distinct
     * weeks in the cookbook table.
     */
    private int pagesize = 7;

    /**
     * Runs on the main thread. what 1 means a 200 response whose body is in result, or a network
     * failure with the 异常 marker there, and what 0 means any other status, which is ignored.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fillData(result);
                    break;
                case 0:
                    break;
            }
        }
    };

    /**
     * An empty date is replaced by today's date from publicUse. The date goes out as the form
     * field date, and CookbookTask adds the version fields before posting to the cookbook path
     * under the base URL.
     */
    private void iniData(String thisWeek) {

        if (thisWeek.equals("")) {
            thisWeek = publicUse.INSTANCE.GetCurDate();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("date", thisWeek);

        CookbookTask task = new CookbookTask();
        task.map_params = params;
        task.url = publicUse.INSTANCE.GetURL() + "/api/v1/cookbook";
        task.execute();
    }

    // 转义单引号，避免拼接SQL时出错
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Posts the form parameters along with the app version fields and the token header. It sets
     * result and then signals the handler. A network failure sets result to the failure marker,
     * so fillData shows the cached list and hides the loading indicator.
     */
    class CookbookTask extends AsyncTask<Integer, Integer, Integer> {
        public Map<String, String> map_params;
        public String url;

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... params) {

            // Sent before any network work; the matching hide broadcast is sent only from
            // fillData.
            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ShowLoading");
            HttpPost request = new HttpPost(url);
            List<NameValuePair> parms = new ArrayList();
            String versionName = MyApplication.info.versionName;
            String versionCode = String.valueOf(MyApplication.info.versionCode);
            // This adds to the caller's map, so the posted fields are date, version and
            // version_name.
            map_params.put("version", versionCode);
            map_params.put("version_name", versionName);

            for (Map.Entry<String, String> entry : map_params.entrySet()) {
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                parms.add(new BasicNameValuePair(mapKey, mapValue));
                System.out.println(mapKey + "---" + mapValue);
            }
            String token = "";
            try {

                // The header value comes from the stored system parameter token, and only when
                // GetToken is non-empty; otherwise the token header is sent empty.
                if (!publicUse.INSTANCE.GetToken().equals("")) {
                    token = publicUse.INSTANCE.GetSystemParam("token");
                }
                // 设置请求参数
                request.setEntity(new UrlEncodedFormEntity(parms,
                        HTTP.UTF_8));
                //超时设置
                HttpParams httpParams = new BasicHttpParams();
                // The connect and the read each time out after 3000 ms, and a timeout arrives as
                // an IOException in the last catch.
                HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 3 * 1000);

                HttpClient httpClient = new DefaultHttpClient(httpParams);
                request.setHeader("token", token);
                request.setHeader("platform", publicUse.INSTANCE.platform);
                request.setHeader("user-agent", publicUse.INSTANCE.GetUserAgent());

                HttpResponse response = httpClient.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {

                    // The body is stored before the message is sent, so handleMessage reads the
                    // complete text.
                    result = EntityUtils.toString(response.getEntity());
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                } else {
                    Message m = new Message();
                    m.what = 0;
                    handler.sendMessage(m);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // With this marker, fillData leaves the tables untouched and redraws the list and
                // tabs from them.
                result = "异常";
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            }

            return null;
        }
    }

    /**
     * Unless result is the failure marker, this inserts one cookbook row per element of data, plus
     * one cookbookImage row per image of that element's cook_book. The redraw at the end runs in
     * every case: it rebuilds the list and tabs from the tables and sends the hide-loading
     * broadcast.
     */
    private void fillData(String result) {
        if (!result.equals("异常")) {


            try {

                // Both tables are emptied before parsing, so a body that fails to parse leaves
                // them empty and the list shows its placeholder.
                DoDataBase.INSTANCE.execSQL_insert("", "delete from  cookbook ", "", "");
                DoDataBase.INSTANCE.execSQL_insert("", "delete from  cookbookImage ", "", "");
                JSONTokener jsonParser = new JSONTokener(result);
                System.out.println(result);
                JSONObject item = (JSONObject) jsonParser.nextValue();

                JSONArray days = item.getJSONArray("data");

                // Each element is one meal of one day, with cook_date, week, meal_name and a
                // nested cook_book.
                for (int i = 0; i < days.length(); i++) {

                    JSONObject entry = days.getJSONObject(i);
                    cookDay = publicUse.INSTANCE.isnull(entry, "cook_date");
                    String week = publicUse.INSTANCE.isnull(entry, "week");
                    week_arr[i] = week;
                    String mealName = publicUse.INSTANCE.isnull(entry, "meal_name");
                    mealId = publicUse.INSTANCE.isnull(entry, "meal_id");
                    // Reset so that an element with no cook_book is stored with an empty food and
                    // id rather than the previous element's.
                    cookId = "";
                    foodName = "";

                    String px = "";

                    // A missing cook_book or images field throws JSONException here. It is caught
                    // per element, so the cookbook row below is still inserted with whatever
                    // fields were read before the failure.
                    try {
                        px = publicUse.INSTANCE.isnull(entry, "px");

                        JSONObject cookBook = entry.getJSONObject("cook_book");
                        foodName = publicUse.INSTANCE.isnull(cookBook, "food_name");
                        cookId = publicUse.INSTANCE.isnull(cookBook, "id");

                        JSONArray array_images = cookBook.getJSONArray("images");

                        for (int j = 0; j < array_images.length(); ++j) {
                            // memo numbers the images from 1 in response order, so the third image
                            // gets memo 3.
                            String memo = String.valueOf(j + 1);
                            JSONObject json = array_images.getJSONObject(j);
                            String img = publicUse.INSTANCE.isnull(json, "cook_id");
                            String img_img = publicUse.INSTANCE.isnull(json, "img");
                            String img_img_over = publicUse.INSTANCE.isnull(json, "img_cover");
                            String mysql2 = "insert into cookbookImage(cook_id,img,img_cover,memo)values" + "('"
                                    + escapeSql(img)
                                    + "','"
                                    + escapeSql(img_img)
                                    + "','"
                                    + escapeSql(img_img_over)
                                    + "','"
                                    + memo
                                    + "')";
                            DoDataBase.INSTANCE.execSQL_insert("", mysql2, "", "");
                            System.out.println("cookbookImage:" + mysql2);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // figure is always written as an empty string.
                    String mysql = "insert into cookbook(cook_day,week,meal_name,food_name,figure,px,cook_id)values" + "('"
                            + escapeSql(cookDay)
                            + "','"
                            + escapeSql(week)
                            + "','"
                            + escapeSql(mealName)
                            + "','"
                            + escapeSql(foodName)
                            + "','"
                            + ""
                            + "','"
                            + escapeSql(px)
                            + "','"
                            + escapeSql(cookId)
                            + "')";

                    DoDataBase.INSTANCE.execSQL_insert("", mysql, "", "");
                    System.out.println("cookbook:" + mysql);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        // Order matters: initGroupListView rebuilds mMap and layoutManager, and initab's tab
        // selection reads both to scroll the list.
        initGroupListView(); //加载列表数据
        initab();
        mPagerAdapter.notifyDataSetChanged();
        publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");
    }

    /**
     * Adds one tab per distinct week value in the cookbook table, in the order the query returns
     * them, and sets pagesize to the same count so that the pager and the tabs agree. Tab index i
     * is looked up in mMap, where initGroupListView keys the i-th distinct week and cook_day pair
     * by i, so tab i scrolls to the i-th day header.
     */
    private void initab() {
        mContentViewPager.setAdapter(mPagerAdapter);
        String mysql = "select distinct week  from cookbook ";
        Cursor c = DoDataBase.INSTANCE.execSQL_select(mysql);
        pagesize = c.getCount();
        // Each load shows only its own week's tabs.
        mTabSegment.reset();
        while (c.moveToNext()) {
            String week = c.getString(c.getColumnIndex("week"));
            mTabSegment.addTab(new QMUITabSegment.Tab(week));
        }
        if (c.getCount() > 0) {
            // Passing false keeps the tabs added above instead of taking titles from the adapter.
            mTabSegment.setupWithViewPager(mContentViewPager, false);
            mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
            // The listener of an earlier load is removed, so one listener answers each tap.
            mTabSegment.clearOnTabSelectedListeners();
            mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int index) {

                    mTabSegment.hideSignCountView(index);
                    int i = Integer.valueOf(mMap.get(String.valueOf(index)).toString());
                    moveToPosition(i);
                }

                @Override
                public void onTabUnselected(int index) {

                }

                @Override
                public void onTabReselected(int index) {

                    mTabSegment.hideSignCountView(index);
                }

                @Override
                public void onDoubleTap(int index) {

                }
            });
            //初始化时选中今天
            int today = 0;
            Calendar cal = Calendar.getInstance();
            int flag = cal.get(Calendar.DAY_OF_WEEK);      // 1.周日
            switch (flag) {
                case 1:
                    today = 6;
                    break;
                case 3:
                    today = 1;
                    break;
                case 4:
                    today = 2;
                    break;
                case 5:
                    today = 3;
                    break;
                case 6:
                    today = 4;
                    break;
                case 7:
                    today = 5;
                    break;
            }
            // If the loaded data has fewer days than today's index, mMap has no such key and the
            // lookup throws. The catch then leaves the tab selected without scrolling.
            try {
                mTabSegment.selectTab(today);
                mTabSegment.hideSignCountView(today);

                int a = Integer.valueOf(mMap.get(String.valueOf(today)).toString());
                moveToPosition(a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
    }

    /**
     * The page count follows pagesize. instantiateItem returns null, so the pager holds no views;
     * it is only the ViewPager that the tab segment is bound to.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pagesize;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };


    /**
     * Brings row n to the top of the list. Example: with rows 3 to 8 visible and n = 5, the child
     * at index 2 is row 5; if its top is 240 px, scrolling by 240 lifts it to the top edge. Rows
     * outside the visible range go through scrollToPosition, which only brings them into view.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mrecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mrecyclerView.getChildAt(n - firstItem).getTop();
            mrecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mrecyclerView.scrollToPosition(n);
            //设置滚动到指定下标位置
        }
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is unregistered in onDestroyView, which the pop leads to.
                popBackStack();
            }
        });
        mTopBar.setTitle("今日食谱");
    }


    /**
     * Reads the tables rather than the response, so it works on cached rows as well as right after
     * fillData. Each distinct week and cook_day pair gets a header item of type 99, followed by
     * one item per meal of that day holding meal_name, food_name and cook_id. mMap maps a day
     * index to its header's row, and mMap2 maps the other way. Example: if day 0 has three meals,
     * they take rows 1 to 3, the trailing row++ makes row 4, so mMap holds 0 to 0 and 1 to 4.
     */
    private void initGroupListView() {

        mList2.clear();
        String mysql = "select distinct week,cook_day  from cookbook ";


        Cursor c = DoDataBase.INSTANCE.execSQL_select(mysql);
        // When the tables are empty, mMap and layoutManager keep the values from the previous
        // call.
        if (c.getCount() <= 0) {
            todayfood_RelativeLayout2.setVisibility(View.GONE);
            img_null.setVisibility(View.VISIBLE);
            text_null.setVisibility(View.VISIBLE);
            c.close();
            return;
        } else {
            todayfood_RelativeLayout2.setVisibility(View.VISIBLE);
            img_null.setVisibility(View.GONE);
            text_null.setVisibility(View.GONE);
        }
        mMap = new HashMap<String, String>();
        mMap2 = new HashMap<String, String>();
        int day = 0;
        int row = 0;
        while (c.moveToNext()) {
            String week = c.getString(c.getColumnIndex("week"));
            String cookDay = c.getString(c.getColumnIndex("cook_day"));

            NineGridTestModel item = new NineGridTestModel();
            item.type = 99;
            item.urlList.add(cookDay + "  " + week);
            mList2.add(item);

            mMap.put(String.valueOf(day), String.valueOf(row));
            mMap2.put(String.valueOf(row), String.valueOf(day));

            //  搜索菜单
            String mysql2 = "select *  from cookbook where cook_day='" + escapeSql(cookDay) + "'";

            Cursor c2 = DoDataBase.INSTANCE.execSQL_select(mysql2);
            while (c2.moveToNext()) {
                // Each meal takes one row after its header. The extra row++ after this loop
                // accounts for the header row of the next day.
                row++;
                String meal_name = c2.getString(c2.getColumnIndex("meal_name"));
                String food_name = c2.getString(c2.getColumnIndex("food_name"));
                String cook_id = c2.getString(c2.getColumnIndex("cook_id"));


                NineGridTestModel entry = new NineGridTestModel();
                entry.urlList.add(meal_name);
                entry.urlList.add(food_name);
                entry.urlList.add(cook_id);
                mList2.add(entry);
            }
            c2.close();
            day++;
            row++;
        }
        c.close();

        // Each call makes a new adapter and layout manager, replacing those of the previous load.
        todayFoodRecycleAdapter adapter = new todayFoodRecycleAdapter(MyApplication.getContext(), mList2); //实例化适配器

        layoutManager = new LinearLayoutManager(MyApplication.getContext());  //创建布局管理
        mrecyclerView.setLayoutManager(layoutManager);
        mrecyclerView.setAdapter(adapter); //设置适配器


    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("norvilix.xinsheng.xsschool.ReflashTodayfood"))
            {
                // Reloads the week last chosen through the titles, or the current week when
                // thisWeek is empty.
                iniData(thisWeek);
            }
        }
    };
}
