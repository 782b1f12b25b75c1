/*
 * Builds a home screen view with a student header read from the homepageStudents table and a news
 * list. The list first shows the cached Article table and is later reloaded page by page from the
 * server. ArticleListTask posts each request on a worker thread, stores the reply body in result
 * and sends a message to handler, which runs GetData on the UI thread to parse the reply, append
 * to newsList and mirror each article into Article. Message 2 falls back to the cached list.
 * Broadcasts registered in the constructor open duty, leave and chat screens through the static
 * HomeControlListener or trigger a reload. The page counter and the isReflashing flag are static,
 * so every instance shares them, and unregisterReceiver has to be called when the view is torn
 * down.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIViewHelper;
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
import norvilix.xinsheng.xsschool.base.BaseRecyclerAdapter;
import norvilix.xinsheng.xsschool.base.EndlessRecyclerOnScrollListener;
import norvilix.xinsheng.xsschool.base.MainAdapter;
import norvilix.xinsheng.xsschool.base.MainRecycleAdapter;
import norvilix.xinsheng.xsschool.base.RecyclerViewHolder;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.decorator.GridDividerItemDecoration;
import norvilix.xinsheng.xsschool.duty.dutyhome;
import norvilix.xinsheng.xsschool.duty.dutyqjrecord;
import norvilix.xinsheng.xsschool.duty.dutyqjxq;
import norvilix.xinsheng.xsschool.http.NetUtil;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.model.QDItemDescription;
import norvilix.xinsheng.xsschool.teacher.teacherchat;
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

public abstract class HomeController extends HomeContorllerFather {

    /**
     * Number of the last requested page. It is 1 after a reload and goes up by one on each scroll
     * load. GetData sets it to 0 when a page comes back empty, and onLoadMore then shows the end
     * state instead of sending a request.
     */
    private static int page = 1;
    /**
     * Generated once per instance and used only to rename the RecyclerView while view state is
     * saved or restored.
     */
    private int mDiffRecyclerViewSaveStateId = QMUIViewHelper.generateViewId();


    public MainAdapter mAdapter = null;

    public Map<String, Object> mMap = null;

    @BindView(R.id.main_listview)
    ListView mListView ;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.main_photo)
    ImageView main_photo;

    @BindView(R.id.main_student)
    ImageView main_student;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.title1)
    TextView title1;

    //创建新闻列表
    private MainRecycleAdapter newsAdapter;
    /**
     * Grid adapter that initRecyclerView takes from getItemAdapter.
     */
    private ItemAdapter mItemAdapter;
    /**
     * Backing list for whichever news adapter is bound. Index 0 is the type 99 placeholder. Each
     * article model holds six strings in urlList, in this order: cover_thumb, title, description,
     * publishing_time, read_numbers, article_id.
     */
    private List<NineGridTestModel> newsList=new ArrayList<>();
    /**
     * Written by the worker thread on an HTTP 200 reply just before message 1 is sent, and read by
     * GetData when that message is handled.
     */
    private String result="";
    /**
     * Set when a pull refresh sends its page 1 request. While it is set, GetData replaces the list
     * instead of appending to it, and onLoadMore does nothing. GetData and message 2 clear it.
     */
    private static boolean isReflashing=false;

    /**
     * Created once and reused by both the cached and the online list setup, so switching between
     * them keeps the same scroll handling.
     */
    private LinearLayoutManager layoutManager=new LinearLayoutManager(MyApplication.getContext());
    private static int Reflashcount=0;

    /**
     * Only cached data is loaded here. The network load starts when a reflashNew broadcast arrives
     * or when ReflashALL is called.
     */
    public HomeController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.main_new, this);
        // Must run after inflate, because the @BindView fields are looked up in the inflated
        // hierarchy and stay null until then.
        ButterKnife.bind(this);

        initTopBar();

        initListData_Local();//加载本地数据库的新闻

        IniStudent();//初始化学生信息
        main_student.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view does not handle the OpenSide action itself; the broadcast is sent
                // through publicUse for another receiver.
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.OpenSide");
                System.out.println("点击了图像。。。。");
            }
        });
        main_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.Scan");
                System.out.println("点击了图像。。。。");
            }
        });
        // These are the four actions the receiver below checks. It stays registered on the given
        // context until unregisterReceiver runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("norvilix.xinsheng.xsschool.opendutyqjrecord");
        intentFilter.addAction("norvilix.xinsheng.xsschool.opendutyhome");
        intentFilter.addAction("norvilix.xinsheng.xsschool.reflashNew");
        intentFilter.addAction("norvilix.xinsheng.xsschool.openteacherchat");
        // Only API 33 and above take the export flag argument, so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            // 仅接收本应用内发出的广播
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }

    }

    private void initTopBar() {
    }


    /**
     * Rebuilds newsList from the Article table, newest publishing_time first, and binds it to a
     * fresh adapter. This runs at construction and whenever message 2 reports no usable reply.
     */
    private void initListData_Local(){
        // The list always starts with one placeholder of type 99 at index 0, ahead of the
        // articles. Every path that rebuilds newsList puts it back first.
        newsList.clear();
        NineGridTestModel m = new NineGridTestModel();
        m.type = 99;
        newsList.add(m);
        Cursor cur = DoDataBase.INSTANCE.execSQL_select("select * from Article order by publishing_time desc ");
        while (cur.moveToNext()) {
            String title=cur.getString(cur.getColumnIndex("title"));
            String article_id=cur.getString(cur.getColumnIndex("article_id"));
            String description=cur.getString(cur.getColumnIndex("description"));
            String publishing_time=cur.getString(cur.getColumnIndex("publishing_time"));
            String read_numbers=cur.getString(cur.getColumnIndex("read_numbers"));
            String cover_thumb=cur.getString(cur.getColumnIndex("cover_thumb"));

            NineGridTestModel model=new NineGridTestModel();
            // Same six-field order that GetData builds, so cached rows and fetched rows give the
            // adapter identical models.
            model.urlList.add(cover_thumb);//图片列表
            model.urlList.add(title);
            model.urlList.add(description);
            model.urlList.add(publishing_time);
            model.urlList.add(read_numbers);
            model.urlList.add(article_id);
            newsList.add(model);

        }
        // The cursor is closed only after the whole table has been copied into models.
        cur.close();
        // This is a local adapter. The newsAdapter field is left untouched, so GetData and
        // onLoadMore still use whatever adapter initListData last stored there.
        MainRecycleAdapter localAdapter=new MainRecycleAdapter(MyApplication.getContext(), newsList);
        // Reads the article id from the row's title3 view and builds the detail URL from it. It
        // passes the title2, title7 and title4 texts as extras to webview. A row that has no
        // title3 view starts nothing.
        localAdapter.setItemClickListener(new MainRecycleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //查看XIQ
                TextView title3 = view.findViewById(R.id.title3);
                TextView title2 = view.findViewById(R.id.title2);
                TextView imageurl = view.findViewById(R.id.title7);
                TextView title4 = view.findViewById(R.id.title4);
                if (title3 != null) {
                    Intent intent = new Intent(getContext(), webview.class);
                    intent.putExtra("url","https://gate.newsportal.example/article/getDetail?article_id=" + title3.getText().toString());
                    System.out.println("点击https://gate.newsportal.example/article/getDetail?article_id=" + title3.getText().toString());
                    intent.putExtra("title",title2.getText().toString());
                    intent.putExtra("imageurl",imageurl.getText().toString());
                    intent.putExtra("conent",title4.getText().toString());
                    getContext().startActivity(intent);
                }
            }
        });
        // The shared layoutManager is set again each time the list is rebuilt, so the local and
        // the online paths both end up with the same manager.
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(localAdapter);
    }

    /**
     * Offline, it asks handler to show the cached list and installs a refresh listener that only
     * spins for 1 s. Online, it resets the page counter, starts the page 1 request, binds a new
     * adapter to newsList and installs the refresh and endless scroll listeners.
     */
    private void initListData() {
        if (!NetUtil.isNetConnected(MyApplication.getContext())) {//没有网
            // Message 2 is handled on the UI thread, where initListData_Local runs and
            // isReflashing is cleared.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // In this branch the flag is cleared by the timer only if the spinner is still
                    // showing after 1 s.
                    isReflashing=true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 调用该方法结束刷新
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                                isReflashing=false;
                            }
                        }
                    }, 1000);
                }});
        } else {//有网
                // The list is emptied down to the placeholder before the request goes out. The
                // reply then arrives with isReflashing false and appends to the list, so the first
                // page follows the placeholder directly.
                newsList.clear();
                page = 1;
                NineGridTestModel m = new NineGridTestModel();
                m.type = 99;
                newsList.add(m);

                Map<String, String> params = new HashMap<String, String>();
                // Form values are strings. Ten articles are asked for per page.
                params.put("page", "1");
                params.put("list_rows", "10");
                ArticleListTask post = new ArticleListTask();
                post.map_params = params;
                post.url = publicUse.INSTANCE.GetURL() + "/api/v1/Article/by_sort";
                // The request finishes later on a worker thread. The adapter below is bound to
                // newsList now, and GetData appends to that same list when the reply arrives.
                post.execute();
                newsAdapter=new MainRecycleAdapter(MyApplication.getContext(), newsList);
                newsAdapter.setItemClickListener(new MainRecycleAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        //查看XIQ
                        TextView title3 = view.findViewById(R.id.title3);
                        TextView title2 = view.findViewById(R.id.title2);
                        TextView imageurl = view.findViewById(R.id.title7);
                        TextView title4 = view.findViewById(R.id.title4);
                        if (title3 != null) {
                            Intent intent = new Intent(getContext(), webview.class);
                            intent.putExtra("url","https://gate.newsportal.example/article/getDetail?article_id=" + title3.getText().toString());
                            intent.putExtra("title",title2.getText().toString());
                            intent.putExtra("imageurl",imageurl.getText().toString());
                            intent.putExtra("conent",title4.getText().toString());
                            getContext().startActivity(intent);
                        }
                    }
                });
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(newsAdapter);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The guard keeps a second page 1 request from starting while one is still
                        // in flight. The spinner timeout below is still scheduled on every pull.
                        if (!isReflashing)
                        {
                            isReflashing=true;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("page", "1");
                            params.put("list_rows", "10");
                            ArticleListTask post = new ArticleListTask();
                            post.map_params = params;
                            post.url = publicUse.INSTANCE.GetURL() + "/api/v1/Article/by_sort";
                            post.execute();
                        }

                        // This is a fallback. If no reply has cleared the spinner within 2 s, it
                        // is cleared here. The flag stays set until the reply, or its failure, is
                        // handled, so a late page 1 still replaces the list.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 调用该方法结束刷新
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 2000);
                    }
                });
            // The online branch runs again on each refresh broadcast and full reload, so the
            // listener of an earlier run is removed first and only one asks for the next page.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    // Skipped during a refresh, so a next page reply cannot be appended to a list
                    // that the page 1 reply is about to replace.
                    if (!isReflashing) {
                        newsAdapter.setLoadState(newsAdapter.LOADING);
                        // For example, after the first load page is 1 and the first scroll asks
                        // for page 2. If page 3 comes back empty, GetData sets page to 0, and the
                        // next scroll shows LOADING_END without sending a request.
                        if (page > 0) {
                            page=page+1;//获取下一页数据
                            Map<String, String> params = new HashMap<String, String>();
                            // The id parameter is sent only with next-page requests, not with page
                            // 1.
                            params.put("id","1");
                            params.put("page",String.valueOf(page));
                            params.put("list_rows","10");
                            ArticleListTask post =new ArticleListTask();
                            post.map_params=params;
                            post.url = publicUse.INSTANCE.GetURL() + "/api/v1/Article/by_sort";
                            post.execute();
                        } else {//显示加载到底啦
                            newsAdapter.setLoadState(newsAdapter.LOADING_END);
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches the RecyclerView to a 3-column grid fed by getItemAdapter. A tap creates the item's
     * class through its no-argument constructor and opens it as a BaseFragment. Any exception from
     * creating or casting it is printed and nothing opens. Each call adds one more divider
     * decoration.
     */
    private void initRecyclerView() {
        mItemAdapter = getItemAdapter();
        mItemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                QDItemDescription item = mItemAdapter.getItem(pos);
                try {
                    BaseFragment fragment = (BaseFragment) item.getDemoClass().newInstance();
                    startFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(), 3));
    }

    /**
     * Copies every row of homepageStudents into the header. Each row overwrites the avatar and the
     * title, so the last row returned is the one shown. With no rows, the header keeps its current
     * contents.
     */
    public void IniStudent()
    {
        String sql="select * from homepageStudents " ;
        Cursor cur = DoDataBase.INSTANCE.execSQL_select(sql);
        System.out.println("sql:"+sql);
        while (cur.moveToNext()) {
            String student_id=cur.getString(cur.getColumnIndex("student_id"));
            String student_name=cur.getString(cur.getColumnIndex("student_name"));
            String nick_name=cur.getString(cur.getColumnIndex("nick_name"));
            String class_name=cur.getString(cur.getColumnIndex("class_name"));
            String student_gender=cur.getString(cur.getColumnIndex("student_gender"));
            String head_img=cur.getString(cur.getColumnIndex("head_img"));
            String home_address=cur.getString(cur.getColumnIndex("home_address"));
            String age_detail=cur.getString(cur.getColumnIndex("age_detail"));
            String head_img_cover=cur.getString(cur.getColumnIndex("head_img_cover"));

            // Loads head_img_cover as a circle, shows png_head_kids until the image arrives, and
            // caches both the source and the transformed result on disk.
            RequestOptions options=new RequestOptions()
                    .placeholder(R.mipmap.png_head_kids)
                    .transform( new GlideCircleTransform(MyApplication.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(MyApplication.getContext()).load(head_img_cover).apply(options).into(main_student);
            title1.setText(student_name+"|"+class_name);
        }
        cur.close();
    }
    /**
     * Posts form parameters and stores the body in the shared result field. It then sends message
     * 1 to the UI handler on HTTP 200, or message 2 for any other status or a network failure so
     * the local list is shown instead.
     */
    class ArticleListTask extends AsyncTask<Integer, Integer, Integer> {//获取新闻列表
        /**
         * 主方法，实现联网请求数据
         */
        public String url;
        /**
         * Sent as form fields. doInBackground adds version and version_name to this same map
         * before posting it.
         */
        public Map<String, String> map_params;
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... arg0) {
            // The token header is always sent. It stays empty unless GetToken returns a non-empty
            // value, in which case it is read from the stored "token" system parameter.
            String token="";
            // 建立HttpPost对象
            HttpPost httpRequest = new HttpPost(url);
            // Post参数
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The app's version code and name go with every request.
            String version_name = MyApplication.info.versionName;
            String version = String.valueOf(MyApplication.info.versionCode);

            map_params.put("version",version);
            map_params.put("version_name",version_name);
            for (Map.Entry<String, String> entry : map_params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                params.add(new BasicNameValuePair(key, val));
                System.out.println(key + "---" + val);
            }
            try {
                if(!publicUse.INSTANCE.GetToken().equals("")) {
                    token = publicUse.INSTANCE.GetSystemParam("token");
                }
                // The form body is encoded as gb2312. If this charset is unsupported, or a
                // ClientProtocolException occurs, the catch blocks below only print the trace and
                // send no message, so the list stays as it is and only the 2 s timer clears the
                // spinner.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "gb2312"));
                // 取得HTTP client
                HttpClient httpclient = new DefaultHttpClient();
                httpRequest.setHeader("token",token);
                httpRequest.setHeader("platform",publicUse.INSTANCE.platform);
                httpRequest.setHeader("user-agent", publicUse.INSTANCE.GetUserAgent());
                HttpResponse httpResponse = httpclient
                        .execute(httpRequest);
                // if成功取得回传资料
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                    System.out.println("刷新新闻：" + result);
                    Message msg=new Message() ;
                    msg.what=1;
                    handler.sendMessage(msg);
                }else {
                    Message msg=new Message() ;
                    msg.what=2;
                    handler.sendMessage(msg);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure or timeout shows the local list, as another status does.
                Message msg=new Message() ;
                msg.what=2;
                handler.sendMessage(msg);
            }
            // The return value is unused; all results reach the UI through handler messages.
            return null;
        }
    }
    /**
     * Runs on the UI thread after a successful reply. It appends the parsed articles to newsList and
     * mirrors each one into the Article table.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void GetData()
    {
        // A pull refresh replaces the list. For example, with 21 items shown (the placeholder plus
        // two pages), a refresh reply leaves the placeholder plus that reply's items.
        if(isReflashing)
        {
            newsList.clear();
            page = 1;
            NineGridTestModel m = new NineGridTestModel();
            m.type = 99;
            newsList.add(m);
        }
        if(!"".equals("异常")) {
            //解析得到的JSON资料
            try {
                // The reply is expected to look like {"data":{"data":[...]}}. A missing key or a
                // non-object top level throws a JSONException, which is printed, and any articles
                // already added stay in the list. The load state and the spinner are still reset
                // below.
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                JSONObject data=jsonObject.getJSONObject("data");
                JSONArray article_list=data.getJSONArray("data");
                // An empty array marks the end of the pages for onLoadMore.
                if(article_list.length()>0)
                { }else{
                    page=0;
                }
                for (int i = 0; i < article_list.length(); i++) {

                    JSONObject item=article_list.getJSONObject(i);
                    // Each item needs all six keys. If one is missing, getString throws, the rest
                    // of this page is skipped, and the items before it stay in the list and in the
                    // table.
                    String article_id=item.getString("id");
                    String title=item.getString("title");
                    String description=item.getString("description");
                    String publishing_time=item.getString("publishing_time");
                    String cover_thumb=item.getString("cover_thumb");
                    String read_numbers=item.getString("read_numbers");
                    NineGridTestModel model=new NineGridTestModel();

                    model.urlList.add(cover_thumb);//图片列表
                    model.urlList.add(title);
                    model.urlList.add(description);
                    model.urlList.add(publishing_time);
                    model.urlList.add(read_numbers);
                    model.urlList.add(article_id);
                    newsList.add(model);
                    //保存到本地数据库，单引号转义
                    String sql = "delete from  Article where article_id='"+ article_id.replace("'", "''") +"'" ;
                    DoDataBase.INSTANCE.execSQL_insert ("" , sql , "" , "" ) ;
                    sql = "insert into Article(title,description,publishing_time,cover_thumb,read_numbers,article_id)"+
                            "values('"+title.replace("'", "''")+"','"+description.replace("'", "''")+"','"+publishing_time.replace("'", "''")+"','"+cover_thumb.replace("'", "''")+"','"+read_numbers.replace("'", "''")+"','"+article_id.replace("'", "''")+"')" ;
                    DoDataBase.INSTANCE.execSQL_insert ("" , sql , "" , "" );
                    System.out.println("Article:"+sql);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Uses the adapter stored by the latest online run of initListData, not the local one made
        // by initListData_Local.
        newsAdapter.setLoadState(newsAdapter.LOADING_COMPLETE);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Cleared last, which lets scroll loading resume once the reply has been applied.
        isReflashing=false;
    }
    /**
     * Created without a Looper, so it uses the thread that constructs the view, which is the UI
     * thread. That lets worker results touch views here. The message codes are: 0 reloads the
     * student header, 1 parses a reply, 2 shows the cached list, 3 reloads everything, and 4
     * reloads the news.
     */
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                IniStudent();
            }
            if(msg.what==1)
            {
                GetData();
            }
            if(msg.what==2)//没网
            {
                // No reply will follow, so a pull refresh in progress has ended.
                isReflashing=false;
                initListData_Local();
            }
            if(msg.what==3)//刷新全部
            {
                initListData();
                IniStudent();
            }
            if(msg.what==4)//刷新新闻
            {
                // Resets the list and requests page 1 but keeps the current adapter and listeners.
                // isReflashing is left as it is, so the reply normally appends to the reset list.
                newsList.clear();
                page = 1;
                NineGridTestModel m = new NineGridTestModel();
                m.type = 99;
                newsList.add(m);

                Map<String, String> params = new HashMap<String, String>();
                params.put("page", "1");
                params.put("list_rows", "10");
                ArticleListTask post = new ArticleListTask();
                post.map_params = params;
                post.url = publicUse.INSTANCE.GetURL() + "/api/v1/Article/by_sort";
                post.execute();
            }
        }
    };
    /**
     * Each action is tested on its own with equals, so an action that is not in the filter falls
     * through without effect.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("norvilix.xinsheng.xsschool.opendutyqjrecord")) {//主页显示通知
                MyApplication.gt_isread=true;
                System.out.print("opendutyqjrecord请假通知 收到广播");
                // temp_id "0" opens the leave record list. Any other non-null value opens the
                // detail screen with that id as its "id" argument. With null, only gt_isread is
                // set.
                if(MyApplication.temp_id!=null)
                {
                    if(MyApplication.temp_id.equals("0"))
                    {
                        startFragment(new dutyqjrecord());//请假日志--待审核
                    }
                    else
                    {
                        dutyqjxq xq = new dutyqjxq();
                        Bundle bd = new Bundle();
                        bd.putString("id",MyApplication.temp_id);
                        xq.setArguments(bd);
                        startFragment(xq);
                    }
                }
            }
            if (action.equals("norvilix.xinsheng.xsschool.opendutyhome")) {//主页显示值班
                MyApplication.gt_isread=true;
                startFragment(new dutyhome());//主页显示值班
            }
            if (action.equals("norvilix.xinsheng.xsschool.reflashNew")) {//主页刷新新闻
                // Runs the full online or offline setup, rebuilding the adapter, the refresh
                // listener and the scroll listener.
                initListData();
            }
            if (action.equals("norvilix.xinsheng.xsschool.openteacherchat")) {//主页显示老师聊天
                MyApplication.gt_isread=true;
                startFragment(new teacherchat());
            }

        }
    };
    protected abstract String getTitle();

    /**
     * Supplies the grid adapter that initRecyclerView installs.
     */
    protected abstract ItemAdapter getItemAdapter();

    /**
     * While the base class saves child state by view id, the RecyclerView carries this instance's
     * generated id, so its state is stored under a key of its own rather than under the shared
     * layout id. The real id is put back straight after, so lookups by id keep working.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // 临时替换RecyclerView的Id，保存后再换回
        int recyclerId = mRecyclerView.getId();
        mRecyclerView.setId(mDiffRecyclerViewSaveStateId);
        super.dispatchSaveInstanceState(container);
        mRecyclerView.setId(recyclerId);
    }

    /**
     * Restoring reads the state stored under the generated id with the same temporary swap, and
     * then the layout id is put back.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // 临时替换RecyclerView的Id，恢复后再换回
        int recyclerId = mRecyclerView.getId();
        mRecyclerView.setId(mDiffRecyclerViewSaveStateId);
        super.dispatchRestoreInstanceState(container);
        mRecyclerView.setId(recyclerId);
    }
    /**
     * Static, so a call from any instance goes to the one stored listener. Until a listener has
     * been set, the call does nothing.
     */
    public static void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {

            mHomeControlListener.startFragment(fragment);
        }
    }

    /**
     * Static, so each setHomeControlListener call replaces the listener for every instance.
     */
    private static HomeControlListener mHomeControlListener;

    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    public void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }

    /**
     * 界面销毁时注销广播接收器；新闻列表的适配器离开列表时注销它自己的
     */
    @Override
    public void unregisterReceiver() {
        // getContext() returns the context the constructor registered on, so this removes that
        // same registration. It throws if called twice, because the receiver is then no longer
        // registered.
        getContext().unregisterReceiver(receiver);
        mRecyclerView.setAdapter(null);
    }

    /**
     * 刷新学生数据
     */
    public void Reflash()
    {
        System.out.println("刷新学生数据");
        // Going through handler lets this be called from any thread while IniStudent still runs on
        // the UI thread.
        Message m = new Message();
        m.what = 0 ;
        handler.sendMessage(m) ;
    }
    /**
     * 刷新主页面所有数据
     */
    public void ReflashALL()
    {
        System.out.println("刷新主页面数据");
        // Message 3 runs initListData and then IniStudent on the UI thread.
        Message m = new Message();
        m.what = 3 ;
        handler.sendMessage(m) ;
    }

    /**
     * Binds each QDItemDescription's name into item_name of home_item_layout for the grid that
     * initRecyclerView builds.
     */
    static class ItemAdapter extends BaseRecyclerAdapter<QDItemDescription> {

        public ItemAdapter(Context context, List<QDItemDescription> dataList) {
            super(context, dataList);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.home_item_layout;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, QDItemDescription item) {
            holder.getTextView(R.id.item_name).setText(item.getName());
            item.getIconRes();
        }
    }
}
