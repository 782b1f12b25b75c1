/*
 * Drives a RecyclerView home list made of a header row, news rows and one trailing footer row
 * whose progress or end notice follows setLoadState. Building the header (SetLocalMemu) assigns
 * the notice-bar and banner view fields that the broadcast receiver and the Handler later update.
 * The receiver registered in the constructor changes that bar on network-change broadcasts.
 * SchoolPicTask posts a form in the background, stores the reply in result and signals the
 * Handler, which loads the last cover URL into the banner. The header's menu is either a fixed
 * grid (HeadViewHolder) or one paged section per menu_name in the liveMenu table
 * (HeadViewHolderLiveMemu), chosen by whether that table has rows, and menu taps open fragments
 * through HomeController or activities from the application context.
 */
package norvilix.xinsheng.xsschool.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.duty.dutyhome;
import norvilix.xinsheng.xsschool.duty.dutyqingjia;
import norvilix.xinsheng.xsschool.duty.todayfood;
import norvilix.xinsheng.xsschool.fragment.home.HomeController;
import norvilix.xinsheng.xsschool.fragment.home.friendQuan;
import norvilix.xinsheng.xsschool.healthcare.HealthReport;
import norvilix.xinsheng.xsschool.http.NetUtil;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.student.classtableNew;
import norvilix.xinsheng.xsschool.teacher.Schoolinfo;
import norvilix.xinsheng.xsschool.teacher.schoolnew;
import norvilix.xinsheng.xsschool.teacher.teacherchat;
import norvilix.xinsheng.xsschool.teacher.teacherlist;
import norvilix.xinsheng.xsschool.view.ChooseClass;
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

public class MainRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the clicked row view and its position as reported by ItemViewHolder.onClick.
     */
    public static interface MyItemClickListener{
        public void onItemClick(View view , int postion);
    }
    /**
     * Model list kept by reference, not copied. Each entry's type picks its view type and its
     * urlList supplies the row texts; the adapter shows one row more than it holds, for the
     * footer.
     */
    private List<NineGridTestModel> mList;
    /**
     * Handed to each ItemViewHolder when it is created, so changing it later only affects rows
     * created afterwards.
     */
    private MyItemClickListener mItemClickListener;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private String[] mTitles;
    /**
     * These header view fields stay null until SetLocalMemu runs. The receiver and the Handler
     * write to whichever header assigned them last.
     */
    private  ImageView img_close;
    private FrameLayout linearLayout_hd;
    private TextView title_hd;
    private ImageView img_head;
    /**
     * Footer state, one of LOADING, LOADING_COMPLETE or LOADING_END. It starts at 2
     * (LOADING_COMPLETE), so the footer shows no progress until setLoadState is called.
     */
    private int loadState = 2;
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底
    /**
     * View type of the last row. It shares the number 2 with LOADING_COMPLETE, but it is only ever
     * compared with view types.
     */
    private final int TYPE_FOOTER = 2;
    private String TAG="MainRecycleAdapter";

    /**
     * The receiver is registered on the given context here, and unregistered when the adapter
     * leaves its list (onDetachedFromRecyclerView).
     */
    public MainRecycleAdapter(Context context, List<NineGridTestModel> list){
        mContext=context;
        mList=list;
        mLayoutInflater=LayoutInflater.from(mContext);
        // Two actions are registered, but onReceive acts only on the network-change one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.networkchange");
        filter.addAction("norvilix.xinsheng.xsschool.hadupdate");
        mContext.registerReceiver(receiver, filter);
    }

    //被新的适配器替换或界面销毁时注销广播接收器
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The adapter is expected to be detached once per registration: Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        mContext.unregisterReceiver(receiver);
    }
    /**
     * Body of the latest 200 reply from SchoolPicTask. It is written on the background thread and
     * read by the Handler once message 0 arrives; it starts empty.
     */
    private  String result="";
    /**
     * Runs on the thread that created the adapter. It reads the shared result field that SchoolPicTask
     * filled in, so it only ever sees the most recent response.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {
            // Only message 0, sent by SchoolPicTask after a 200 reply, is handled.
            if (msg.what==0) {
                 try {
                     System.out.println("获取首页图片2_res" + result);
                     String res_url = "";
                     // A body equal to the marker string "异常" is skipped without parsing, which
                     // leaves res_url empty so nothing is loaded.
                     if (!result.equals("异常")) {
                         try {
                             // Expects an object holding a data array of objects with a cover
                             // field. The loop overwrites res_url each time, so with data
                             // [{cover:a},{cover:b}] the banner gets b. A reply of another shape
                             // throws, is caught, and the banner keeps its current image.
                             JSONTokener jsonTokener = new JSONTokener(result);
                             JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                             JSONArray childJsonArray = jsonObject.getJSONArray("data");
                             for (int i = 0; i < childJsonArray.length(); i++) {
                                 JSONObject objectTo = childJsonArray.getJSONObject(i);
                                 res_url = objectTo.getString("cover");
                                 System.out.println("获取首页图片_url" + res_url);
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }
                     // Only a non-empty URL replaces the banner. The placeholder shows while it
                     // downloads, and DiskCacheStrategy.ALL keeps both the source and the decoded
                     // image in the disk cache.
                     if (!res_url.equals("")) {
                         RequestOptions options = new RequestOptions().
                                 // 指定图片未下载前占位图
                         placeholder(R.mipmap.png_banner).
                                 diskCacheStrategy(DiskCacheStrategy.ALL);
                         Glide.with(mContext).load(res_url).apply(options).into(img_head);
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
        }
    };
    /**
     * Footer views: a progress bar with a loading text, and a separate end-of-list block.
     * onBindViewHolder shows one set or the other depending on loadState.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;
        FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }
    /**
     * Posts map_params plus the app version fields as a form to url, and hands a 200 reply to the
     * Handler through the result field. Set map_params and url before execute(). map_params must
     * be a mutable map, because the version keys are written into it.
     */
    class SchoolPicTask extends AsyncTask<Integer,Integer,Integer> {
        public String type="";
        public Map<String, String> map_params;
        public  String url;
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... params) {
            HttpPost request = new HttpPost(url);
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            String version_name=MyApplication.info.versionName;
            String version= String.valueOf(MyApplication.info.versionCode);
            // These two entries are written into the caller's map and replace any version or
            // version_name keys it already had.
            map_params.put("version", version);
            map_params.put("version_name", version_name);
            for(Map.Entry<String, String> entry : map_params.entrySet()){
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                param.add(new BasicNameValuePair(mapKey,mapValue));
                System.out.println(mapKey+"---"+mapValue);
            }
            try {
                // Without a stored token the request is never sent and the Handler is never
                // notified, so the banner keeps the image its layout gives it.
                if(publicUse.INSTANCE.GetSystemParam("token").equals(""))
                {
                    return null;
                }
                String token=publicUse.INSTANCE.GetSystemParam("token");
                // Values are URL-encoded in the gb2312 charset. The token goes in a header, not in
                // the form.
                request.setEntity(new UrlEncodedFormEntity(param, "gb2312"));
                HttpClient httpClient = new DefaultHttpClient();

                    request.setHeader("token", token);
                    request.setHeader("platform", publicUse.INSTANCE.platform);
                    request.setHeader("user-agent",publicUse.INSTANCE.GetUserAgent());

                    HttpResponse response = httpClient.execute(request);
                    // Any status other than 200 is dropped silently, as are the I/O exceptions
                    // caught below. In all those cases no message is sent.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // result is assigned before the message is sent, so the Handler reads this
                        // body when it handles message 0.
                        result = EntityUtils.toString(response.getEntity());
                        Message msg = new Message();
                        msg.what =0;
                        handler.sendMessage(msg);
                    }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Builds the header row. It inflates main_title, stores the notice-bar and banner views in the
     * adapter fields, sets the bar for the current network and update state, starts the banner
     * request when online, and picks the holder type from the liveMenu row count.
     */
    private RecyclerView.ViewHolder SetLocalMemu()
    {
        // Inflated without a parent, so the layout_ attributes on main_title's root element are
        // not turned into layout params here.
        View headView = mLayoutInflater.inflate(R.layout.main_title,null);
        ImageView new_button=headView.findViewById(R.id.main_new);
        img_head=headView.findViewById(R.id.img_head);
        img_close=headView.findViewById(R.id.img_close);
        title_hd=headView.findViewById(R.id.title_hd);
        linearLayout_hd=headView.findViewById(R.id.linearLayout_hd);
        RelativeLayout view_menu=headView.findViewById(R.id.relativeLayout1);
        View divider2=headView.findViewById(R.id.divider2);
        new_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens schoolnew through friendQuan with no arguments, unlike the menu entries,
                // which pass a title and an id.
                friendQuan.startFragment(new schoolnew());
                System.out.println("点击了图像。。。。");
            }
        });
        // Offline, the bar is shown only when MyApplication.is_timeout is false, and its text
        // stays as the layout sets it. Online, the bar starts hidden and is shown only for a
        // pending update.
        if(!NetUtil.isNetConnected(mContext))
        {
            if(MyApplication.is_timeout)
            {
                linearLayout_hd.setVisibility(View.GONE);
            }
            else {
                linearLayout_hd.setVisibility(View.VISIBLE);
                img_close.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            linearLayout_hd.setVisibility(View.GONE);
            // The update notice needs the stored system parameter to equal "是". Any other value,
            // including an empty one, leaves the bar hidden.
            if(publicUse.INSTANCE.GetSystemParam("是否更新").equals("是")) {
                System.out.println("有更新。。。。");
                linearLayout_hd.setVisibility(View.VISIBLE);
                img_close.setVisibility(View.VISIBLE);
                // An empty update_title falls back to a fixed prompt text.
                if( MyApplication.update_title.equals(""))
                    title_hd.setText("有新版本，点击更新");
                else
                    title_hd.setText(MyApplication.update_title);
                linearLayout_hd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts the APK download on its own thread, which keeps the
                        // network work off the UI thread.
                        new Thread(new Runnable(){
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            public void run(){
                                publicUse.INSTANCE.downLoadAPK(MyApplication.getContext(),MyApplication.apk_uri);
                            }
                        }).start();
                    }
                });
            }
            // The map is empty here; SchoolPicTask adds only the version fields.
            HashMap<String, String> map_params = new HashMap<String, String>();
            // The banner request is made only while online, and every header build starts a new
            // task.
            SchoolPicTask task=new SchoolPicTask();
            task.map_params = map_params;
            task.url=publicUse.INSTANCE.GetURL()+"/cms/web.about/getSchoolPic";
            task.execute();
        }
        // Closing only hides the bar. A later network-change broadcast or a header rebuild can
        // show it again.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_hd.setVisibility(View.GONE);
                img_close.setVisibility(View.GONE);
            }
        });
        // The row count decides the header kind. With 0 rows the fixed grid (HeadViewHolder) stays
        // visible. With 1 or more rows, HeadViewHolderLiveMemu is used and the fixed menu area and
        // its divider are hidden.
        String sql="select * from liveMenu";
        Cursor cursor= DoDataBase.INSTANCE.execSQL_select(sql);
        int count = cursor.getCount();
        // Closed right after counting; HeadViewHolderLiveMemu runs its own queries.
        cursor.close();
        if(count>0)
        {
            view_menu.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            return new HeadViewHolderLiveMemu(headView);
        }
        else {
            view_menu.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            return new HeadViewHolder(headView);
        }
    }
    /**
     * On network-change broadcasts, shows the bar with a no-network message when offline, and
     * hides the bar and its close button when online. It does nothing until a header has assigned
     * linearLayout_hd.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("norvilix.xinsheng.xsschool.networkchange")) {
                // img_close and title_hd are assigned in SetLocalMemu together with
                // linearLayout_hd, so this one null check covers all three.
                if(linearLayout_hd!=null) {
                    if (!NetUtil.isNetConnected(mContext)) {
                        linearLayout_hd.setVisibility(View.VISIBLE);
                        img_close.setVisibility(View.VISIBLE);
                        title_hd.setText("网络连接不可用");
                    } else {
                        // Going online hides the bar even if it was showing an update notice.
                        linearLayout_hd.setVisibility(View.GONE);
                        img_close.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 99 marks the header. The value comes from a model's type through getItemViewType.
        if (viewType == 99) {

            // When GetLiveMemuTime returns false, the time is stored first and then GetLiveMemu is
            // called. The header is built from whatever liveMenu holds when SetLocalMemu queries
            // it.
            if (!publicUse.INSTANCE.GetLiveMemuTime()) {
                Log.e(TAG, "刷新菜单");
                publicUse.INSTANCE.SetLiveMemuTime();
                GetUrlData2DB.INSTANCE.GetLiveMemu();
            }
            return SetLocalMemu();
        }
        // Inflated against parent without attaching, so it gets the parent's layout params while
        // RecyclerView adds the view itself.
        if ( viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // Every other view type becomes a news row, built with the listener current at this
        // moment.
        View view=mLayoutInflater.inflate(R.layout.list_item_news,parent,false);
        return new ItemViewHolder(view, mItemClickListener);
    }
    /**
     * Rebinds every visible row, not just the footer, so the new state shows at once. Pass
     * LOADING, LOADING_COMPLETE or LOADING_END; any other value leaves the footer views as they
     * were.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders match neither branch. They are filled when created, not when bound.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING: // 正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: // 加载完成
                    // INVISIBLE rather than GONE keeps the footer's height while idle. LOADING_END
                    // hides these views fully and shows the end block instead.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END: // 加载到底
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
       if(holder instanceof ItemViewHolder) {
            // Each news model needs at least six urlList entries. [0] is the image URL and is also
            // shown in title7; then [1] goes to title2, [2] to title4, [3] to title5, [4] to
            // title6 and [5] to title3.
            String url=mList.get(position).urlList.get(0);
            RequestOptions options = new RequestOptions().
                    // 指定图片未下载前占位图
                            placeholder(R.mipmap.png_img).
                            diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> requestBuilder= Glide.with(mContext).load(url).apply(options);
            ItemViewHolder itemViewHolder= (ItemViewHolder) holder;
            requestBuilder.into(itemViewHolder.img);
            itemViewHolder.title2.setText(mList.get(position).urlList.get(1));
            itemViewHolder.title4.setText(mList.get(position).urlList.get(2));
            itemViewHolder.title5.setText(mList.get(position).urlList.get(3));
            itemViewHolder.title6.setText(mList.get(position).urlList.get(4));
            itemViewHolder.title3.setText(mList.get(position).urlList.get(5));
            itemViewHolder.title7.setText(mList.get(position).urlList.get(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 5 models getItemCount is 6, so position 5
        // is the footer and positions 0 to 4 take their model's type.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return mList.get(position).type;
    }
    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the footer alone.
        return mList.size()+1;
    }
    public enum ITEM_TYPE{
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM
    }

    /**
     * Fixed header menu: ten entries from proName, paged into grids of mPageSize entries with one
     * dot per page.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder{
        private List<ProdctBean> listDatas;
        private ImageView[] ivPoints;
        private List<View> viewPagerList;
        private ViewPager viewPager;
        private LinearLayout group;
        private int totalPage;
        /**
         * These labels are both the shown names and the keys the click handler compares against.
         * Renaming one means changing its matching branch too.
         */
        private String[] proName = {"考勤打卡","园所介绍","园所新闻","活动通知","园长信箱","请假","今日食谱","宝宝课程" ,"亲子作业" ,"视频直播","在线缴费", "育儿知识","园长风采","教师风采"};
        private int mPageSize = 8;
        HeadViewHolder(View view){
            super(view);
            viewPager=view.findViewById(R.id.viewpager);
            group=view.findViewById(R.id.points);
            listDatas = new ArrayList<>();
            // Only indexes 0 to 7, 11 and 13 are added, which gives ten entries.
            listDatas.add(new ProdctBean(proName[0],R.mipmap.menu01,"","0"));
            listDatas.add(new ProdctBean(proName[1],R.mipmap.menu02,"","0"));
            listDatas.add(new ProdctBean(proName[2],R.mipmap.menu03,"","0"));
            listDatas.add(new ProdctBean(proName[3],R.mipmap.menu04,"","0"));
            listDatas.add(new ProdctBean(proName[4],R.mipmap.menu05,"","0"));
            listDatas.add(new ProdctBean(proName[5],R.mipmap.menu06,"","0"));
            listDatas.add(new ProdctBean(proName[6],R.mipmap.menu07,"","0"));
            listDatas.add(new ProdctBean(proName[7],R.mipmap.menu08,"","0"));
            listDatas.add(new ProdctBean(proName[11],R.mipmap.menu12,"","0"));
            listDatas.add(new ProdctBean(proName[13],R.mipmap.menu14,"","0"));
            initData();
        }

        /**
         * Builds one GridView and one dot per page. With 10 entries and 8 per page, totalPage =
         * ceil(10 / 8.0) = 2.
         */
        private void initData() {
            //计算总页数
            totalPage = (int) Math.ceil((listDatas.size() * 1.0 / mPageSize));
            viewPagerList = new ArrayList<>();
            for (int i = 0; i < totalPage; i++) {
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(MyApplication.getContext(), R.layout.item_gridview, null);

                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int x = MyApplication.page_select;
                    }
                });
                // Each page's adapter is given the whole list together with its page index i and
                // the page size.
                gridView.setAdapter(new MyGridViewAdpter(MyApplication.getContext(), listDatas, i, mPageSize));
                // The route is chosen by the label text shown in item_name, so the branches below
                // must match the labels exactly. A label with no branch does nothing.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //通过grid的item的清单中项目本身获取grid中的项数据项的对象
                        Object itemAtPosition = gridView.getItemAtPosition(position);
                        if (itemAtPosition != null && itemAtPosition instanceof ProdctBean) {
                            //获取信息
                            String name = ((TextView)view.findViewById(R.id.item_name)).getText().toString();
                            if(name.equals("考勤打卡"))
                            {
                                HomeController.startFragment(new dutyhome());
                            }
                            if(name.equals("园所新闻"))
                            {
                                // News, notices and parenting tips all use schoolnew and differ
                                // only by their title and by id 2, 1 and 3.
                                schoolnew f=new schoolnew();
                                Bundle data=new Bundle();
                                data.putString("title","园所新闻");
                                data.putString("id","2");
                                f.setArguments(data);
                                HomeController.startFragment(f);
                            }
                            if(name.equals("活动通知"))
                            {
                                schoolnew f=new schoolnew();
                                Bundle data=new Bundle();
                                data.putString("title","活动通知");
                                data.putString("id","1");
                                f.setArguments(data);
                                HomeController.startFragment(f);
                            }
                            if(name.equals("园长信箱"))
                            {
                                HomeController.startFragment(new teacherchat());
                            }
                            if(name.equals("请假"))
                            {
                                HomeController.startFragment(new dutyqingjia());
                            }
                            if(name.equals("今日食谱"))
                            {
                                HomeController.startFragment(new todayfood());
                            }
                            if(name.equals("宝宝课程"))
                            {
                                HomeController.startFragment(new classtableNew());
                            }
                            if(name.equals("教师风采"))
                            {
                                HomeController.startFragment(new teacherlist());
                            }
                            if(name.equals("园所介绍"))
                            {
                                HomeController.startFragment(new Schoolinfo());
                            }
                            if(name.equals("园长风采"))
                            {
                                // Started from the application context, which is why
                                // FLAG_ACTIVITY_NEW_TASK is set.
                                Intent intent = new Intent(MyApplication.getContext(), ChooseClass.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getContext().startActivity(intent);
                            }
                            if(name.equals("育儿知识")){
                                schoolnew f=new schoolnew();
                                Bundle data=new Bundle();
                                data.putString("title","育儿知识");
                                data.putString("id","3");
                                f.setArguments(data);
                                HomeController.startFragment(f);
                            }
                        }
                    }
                });
                viewPagerList.add(gridView);
            }
            //设置适配器
            viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
            //设置圆点
            ivPoints = new ImageView[totalPage];
            // Cleared first so that a rebuild does not append a second set of dots.
            group.removeAllViews();
            for (int i = 0; i < totalPage; i++) {
                //循环加入圆点到ImageView数组中
                ivPoints[i] = new ImageView(MyApplication.getContext());
                System.out.println(i+"滑动:");
                // The first dot starts focused to match the pager's initial page 0.
                if (i == 0) {
                    //默认选中第一个
                    ivPoints[i].setImageResource(R.drawable.page_focuese);
                } else {
                    ivPoints[i].setImageResource(R.drawable.page_unfocused);
                }
                ivPoints[i].setPadding(8, 8, 8, 8);
                group.addView(ivPoints[i]);
            }
            // Keeps exactly one focused dot, the one at the selected page's index.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    System.out.println("滑动位置:"+position);
                    for (int i = 0; i < totalPage; i++) {
                        if (i == position) {
                            ivPoints[i].setImageResource(R.drawable.page_focuese);
                        } else {
                            ivPoints[i].setImageResource(R.drawable.page_unfocused);
                        }
                    }
                }
            });
        }
    }
    /**
     * Database-driven header menu. It builds one white section per distinct menu_name in liveMenu,
     * each with its own pager and dots, separated by 8dp grey gaps, and sends taps through
     * GetPage_url.
     */
    public static class HeadViewHolderLiveMemu extends RecyclerView.ViewHolder{
        private List<ProdctBean> listDatas;
        private List<ProdctBean> listDatas2;
        private ImageView[] ivPoints;
        private ImageView[] ivPoints2;
        private List<View> viewPagerList;
        private List<View> viewPagerList2;
        private ViewPager viewPager2;
        private ViewPager viewPager;
        private LinearLayout group2;
        private LinearLayout group;
        private int totalPage;
        private int totalPage2;
        private String[] proName = {"食谱","课程" ,"请假", "校园介绍", "校园新闻","通知活动","育儿知识","教师管理" ,"学生管理" ,"考勤","个人主页"};
        private int mPageSize = 8;
        /**
         * mPageSize2 is rewritten for every menu group in the constructor, so after construction
         * it holds the last group's size.
         */
        private int mPageSize2 = 4;

        HeadViewHolderLiveMemu(View view){
            super(view);
            LinearLayout linearLayout_body =view.findViewById(R.id.linearLayout_all);

            // Each distinct menu_name becomes one section, in the order the query returns them.
            String listTitle="select distinct menu_name  from liveMenu ";
             Cursor cursor=DoDataBase.INSTANCE.execSQL_select(listTitle);
            while (cursor.moveToNext())
            {
                String title=cursor.getString(cursor.getColumnIndex("menu_name"));
                // Single quotes in the name are doubled so it stays one SQL string literal; a'b
                // becomes 'a''b'.
                String sql="select * from liveMenu where menu_name='"+String.valueOf(title).replace("'","''")+"'";
                int viewpagerHeight=0;
                int pointsLeft=0;
                Cursor contextCur=DoDataBase.INSTANCE.execSQL_select(sql);
                // More than four items gets the tall layout with 8 per page; four or fewer gets
                // the short one with 4 per page. For example, 3 items give 106dp and 1 page, 6
                // items give 212dp and 1 page, and 10 items give 212dp and 2 pages.
                if(contextCur.getCount()>4)
                {
                    viewpagerHeight=212;
                    pointsLeft=192;
                    mPageSize2 =8;
                }
                else {
                    viewpagerHeight=106;
                    pointsLeft=85;
                    mPageSize2 =4;
                }

                RelativeLayout relativeLayoutBody=new RelativeLayout(MyApplication.getContext());
                // dp values are converted to pixels with the display density; 212dp at density 2
                // gives 424px.
                int height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        viewpagerHeight,
                        MyApplication.getContext().getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams laParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                relativeLayoutBody.setBackgroundColor(Color.parseColor("#FFFFFF"));
                RelativeLayout view_divider=new RelativeLayout(MyApplication.getContext());
                int dividerHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8,
                        MyApplication.getContext().getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams laParams_divider=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dividerHeight);
                view_divider.setBackgroundColor(Color.parseColor("#f7f7f7"));
               //创建菜单内容层
                ViewPager viewPager = new ViewPager(MyApplication.getContext());
                // pointsLeft is used as the ViewPager height. That is 192 of 212dp or 85 of
                // 106dp, which leaves about 20dp at the bottom for the dots.
                int contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        pointsLeft, MyApplication.getContext().getResources().getDisplayMetrics());

                RelativeLayout.LayoutParams  menuParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                        contentHeight);
                relativeLayoutBody.addView(viewPager,menuParams);
                //创建分页的点层
                LinearLayout group2 = new LinearLayout(MyApplication.getContext());
                // The dot row sits 10dp above the section's bottom edge, in the strip that the
                // shorter ViewPager leaves free.
                RelativeLayout.LayoutParams  layParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置对齐规则
                layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //设置距离顶部或底部的距离
                layParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, MyApplication.getContext().getResources().getDisplayMetrics());
                group2.setGravity(Gravity.CENTER);
                group2.setOrientation(LinearLayout.HORIZONTAL);
                relativeLayoutBody.addView(group2,layParams);
                // The section and then the divider are appended, so each group is followed by its
                // own 8dp gap.
                linearLayout_body.addView(relativeLayoutBody,laParams);
                linearLayout_body.addView(view_divider,laParams_divider);
                 // contextCur has not been moved yet, so initMenuGroup reads it from its first row.
                 initMenuGroup(contextCur,viewPager,group2,mPageSize2);
                 // Closed once initMenuGroup has read all its rows. The outer name cursor is
                 // closed after the loop.
                 contextCur.close();
            }
            cursor.close();
            // Bound to the layout's own pager and dot row; only initData uses these two fields.
            viewPager=view.findViewById(R.id.viewpager);
            group=view.findViewById(R.id.points);
        }

        /**
         * Consumes the cursor to fill listDatas2 and builds one grid page per pageSize items.
         * For example, 6 items at 4 per page give 2 pages. Each call replaces listDatas2, while
         * each page's adapter keeps the list it was given.
         */
        private void initMenuGroup(Cursor cursor,ViewPager viewPager2,LinearLayout group2,int pageSize) {
            listDatas2 = new ArrayList<>();
            Log.e("initDate3","count:"+cursor.getCount());
            while (cursor.moveToNext())
            {
                Log.e("initDate3","1");
                // Each row gives the label (memo), the icon name or URL, and memo1, which is kept
                // in the bean as its page URL.
                String memu_name=cursor.getString(cursor.getColumnIndex("menu_name"));
                String icon_url=cursor.getString(cursor.getColumnIndex("icon_url"));
                String page_type=cursor.getString(cursor.getColumnIndex("page_type_android"));
                String page_url=cursor.getString(cursor.getColumnIndex("memo1"));
                String memo=cursor.getString(cursor.getColumnIndex("memo"));
                Log.e("initDate3",memo);
                // A value containing "http" is used as a remote image with resource 0. Any other
                // value is treated as a local icon name for getLocalIcon, with an empty URL.
                if (!icon_url.contains("http")) {
                    listDatas2.add(new ProdctBean(memo, this.getLocalIcon(icon_url),"",page_url));
                }
                else {
                    listDatas2.add(new ProdctBean(memo, 0,icon_url,page_url));
                }
            }
            int totalPage3 = (int) Math.ceil((listDatas2.size() * 1.0 / pageSize));
            viewPagerList2 = new ArrayList<>();
            for (int i = 0; i < totalPage3; i++) {
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(MyApplication.getContext(), R.layout.item_gridview, null);

                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int x = MyApplication.page_select;
                    }
                });

                gridView.setAdapter(new MyGridViewAdpter(MyApplication.getContext(), listDatas2, i, pageSize));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        gridView.requestFocus();
                        //通过grid的item的清单中项目本身获取grid中的项数据项的对象
                        Object itemAtPosition = gridView.getItemAtPosition(position);
                        if (itemAtPosition != null && itemAtPosition instanceof ProdctBean) {
                            //获取信息
                            String name = ((TextView)view.findViewById(R.id.item_name)).getText().toString();
                            GetPage_url(name);
                        }
                    }
                });
                viewPagerList2.add(gridView);
            }
            //设置适配器
            viewPager2.setAdapter(new MyViewPagerAdapter(viewPagerList2));

            // Dots appear only when there is more than one page; a single-page group hides its dot
            // row.
            if(totalPage3>1)
            {
                group2.setVisibility(View.VISIBLE);
                //设置圆点
                ivPoints2 = new ImageView[totalPage3];
                group2.removeAllViews();
                for (int i = 0; i < totalPage3; i++) {
                    //循环加入圆点到ImageView数组中
                    ivPoints2[i] = new ImageView(MyApplication.getContext());
                    System.out.println(i+"滑动:");
                    if (i == 0) {
                        //默认选中第一个
                        ivPoints2[i].setImageResource(R.drawable.page_focuese);
                    } else {
                        ivPoints2[i].setImageResource(R.drawable.page_unfocused);
                    }
                    ivPoints2[i].setPadding(8, 8, 8, 8);
                    group2.addView(ivPoints2[i]);
                }
                // each menu group keeps its own dots; the field is replaced by the next group
                final ImageView[] points2 = ivPoints2;
                viewPager2.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        System.out.println("滑动位置:"+position);
                        for (int i = 0; i < totalPage3; i++) {
                            if (i == position) {
                                points2[i].setImageResource(R.drawable.page_focuese);
                            } else {
                                points2[i].setImageResource(R.drawable.page_unfocused);
                            }
                        }
                    }
                });
            }
            else {
                group2.setVisibility(View.GONE);
            }

        }
        /**
         * Pages listDatas into the layout's viewPager and group the same way initMenuGroup does.
         * Taps go through GetPage_url, and the dot row is hidden when there is only one page.
         */
        private void initData() {
            //计算总页数
            totalPage = (int) Math.ceil((listDatas.size() * 1.0 / mPageSize));
            viewPagerList = new ArrayList<>();
            for (int i = 0; i < totalPage; i++) {
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(MyApplication.getContext(), R.layout.item_gridview, null);

                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int x = MyApplication.page_select;
                    }
                });
                gridView.setAdapter(new MyGridViewAdpter(MyApplication.getContext(), listDatas, i, mPageSize));
                      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //通过grid的item的清单中项目本身获取grid中的项数据项的对象
                        Object itemAtPosition = gridView.getItemAtPosition(position);
                        if (itemAtPosition != null && itemAtPosition instanceof ProdctBean) {
                            //获取信息
                            String name = ((TextView)view.findViewById(R.id.item_name)).getText().toString();
                            GetPage_url(name);
                        }
                    }
                });
                viewPagerList.add(gridView);
            }
            //设置适配器
            viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
            if(totalPage>1) {
                group.setVisibility(View.VISIBLE);
                //设置圆点
                ivPoints = new ImageView[totalPage];
                group.removeAllViews();
                for (int i = 0; i < totalPage; i++) {
                    //循环加入圆点到ImageView数组中
                    ivPoints[i] = new ImageView(MyApplication.getContext());
                    System.out.println(i + "滑动:");
                    if (i == 0) {
                        //默认选中第一个
                        ivPoints[i].setImageResource(R.drawable.page_focuese);
                    } else {
                        ivPoints[i].setImageResource(R.drawable.page_unfocused);
                    }
                    ivPoints[i].setPadding(8, 8, 8, 8);
                    group.addView(ivPoints[i]);
                }
                viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        System.out.println("滑动位置:" + position);
                        for (int i = 0; i < totalPage; i++) {
                            if (i == position) {
                                ivPoints[i].setImageResource(R.drawable.page_focuese);
                            } else {
                                ivPoints[i].setImageResource(R.drawable.page_unfocused);
                            }
                        }
                    }
                });
            }
            else {
                group.setVisibility(View.GONE);
            }
        }

    /**
     * Maps a stored icon name to a bundled mipmap, falling back to png_head_kids for any unknown
     * name. The ncpnews name is matched in two letter cases.
     */
    private int getLocalIcon(String url){
        int icon=R.mipmap.png_head_kids;
        if(url.equals("icons_meun_child_askforleve"))
        {
            icon=R.mipmap.icons_meun_child_askforleve;
        }
        else if(url.equals("icons_meun_child_babyhelp"))
        {
            icon=R.mipmap.icons_meun_child_babyhelp;
        }
        else if(url.equals("icons_meun_child_checkin"))
        {
            icon=R.mipmap.icons_meun_child_checkin;
        }
        else if(url.equals("icons_meun_child_class"))
        {
            icon=R.mipmap.icons_meun_child_class;
        }
        else if(url.equals("icons_meun_child_email"))
        {
            icon=R.mipmap.icons_meun_child_email;
        }
        else if(url.equals("icons_meun_child_food"))
        {
            icon=R.mipmap.icons_meun_child_food;
        }
        else if(url.equals("icons_meun_child_shcoolinf"))
        {
            icon=R.mipmap.icons_meun_child_shcoolinf;
        }
        else if(url.equals("icons_meun_child_shcoolnews"))
        {
            icon=R.mipmap.icons_meun_child_shcoolnews;
        }
        else if(url.equals("icons_meun_child_shcooltips"))
        {
            icon=R.mipmap.icons_meun_child_shcooltips;
        }
        else if(url.equals("icons_meun_child_teachers"))
        {
            icon=R.mipmap.icons_meun_child_teachers;
        }
        else if(url.equals("icons_meun_child_ncpnews")||url.equals("icons_meun_child_NCPnews"))
        {
            icon=R.mipmap.icons_meun_child_ncpnews;
        }
        else if(url.equals("icons_meun_child_healthreport"))
        {
            icon=R.mipmap.icons_meun_child_healthreport;
        }
        return icon;
    }
        /**
         * Opens the page for a menu label and returns the route it used. The last liveMenu row
         * whose memo equals the label supplies page_url_android, page_type_android and icon_url.
         * With no matching row, the label itself becomes the URL and the type stays empty, so the
         * web view branch is taken.
         */
        private String GetPage_url(String memo)
        {
            String page_url="";
            String page_type="";
            String icon_url="";
            // The label is escaped the same way as menu_name in the constructor.
            String sql="select * from liveMenu where memo='"+memo.replace("'","''")+"'";
            Cursor cursor=DoDataBase.INSTANCE.execSQL_select(sql);
            if(cursor.getCount()>0)
            {
                while (cursor.moveToNext())
                {
                    // Reads page_url_android here, not the memo1 value that initMenuGroup stored
                    // in the bean.
                    page_url=cursor.getString(cursor.getColumnIndex("page_url_android"));
                    page_type=cursor.getString(cursor.getColumnIndex("page_type_android"));
                    icon_url=cursor.getString(cursor.getColumnIndex("icon_url"));
                }
            }
            else {
                page_url=memo;
            }
            cursor.close();
            // Type "1" means a native page picked by name. A type-1 route that matches none of the
            // names below opens nothing.
            if(page_type.equals("1"))
            {
                if(page_url.equals("todayfood"))
                {
                    HomeController.startFragment(new todayfood());
                }
                if(page_url.equals("classtableNew"))
                {
                    HomeController.startFragment(new classtableNew());
                }
                if(page_url.equals("dutyqjrecord"))
                {

                }
                if(page_url.equals("Schoolinfo"))
                {
                    HomeController.startFragment(new Schoolinfo());
                }
                if(page_url.equals("schoolnew2"))
                {
                    // These three schoolnew routes pass the same title and id pairs as the fixed
                    // menu: 2 for news, 1 for notices, 3 for parenting tips.
                    schoolnew f=new schoolnew();
                    Bundle data=new Bundle();
                    data.putString("title","园所新闻");
                    data.putString("id","2");
                    f.setArguments(data);
                    HomeController.startFragment(f);
                }
                if(page_url.equals("schoolnew1"))
                {
                    schoolnew f=new schoolnew();
                    Bundle data=new Bundle();
                    data.putString("title","活动通知");
                    data.putString("id","1");
                    f.setArguments(data);
                    HomeController.startFragment(f);
                }
                if(page_url.equals("schoolnew"))
                {
                    schoolnew f=new schoolnew();
                    Bundle data=new Bundle();
                    data.putString("title","育儿知识");
                    data.putString("id","3");
                    f.setArguments(data);
                    HomeController.startFragment(f);
                }
                if(page_url.equals("dutyqingjia"))
                {
                    HomeController.startFragment(new dutyqingjia());
                }
                if(page_url.equals("teacherchat"))
                {
                    HomeController.startFragment(new teacherchat());
                }
                if(page_url.equals("dutyhome"))
                {
                    HomeController.startFragment(new dutyhome());
                }
                if(page_url.equals("teacherlist"))
                {
                    HomeController.startFragment(new teacherlist());
                }
                if(page_url.equals("HealthReport"))
                {
                    HomeController.startFragment(new HealthReport());
                }
            }
            else {
                // Any other type opens the page_url in the web view activity, using the label as
                // its title. Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(MyApplication.getContext(), webview.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url" ,page_url);
                intent.putExtra("title",memo);
                intent.putExtra("imageurl",icon_url);
                intent.putExtra("conent","");
                MyApplication.getContext().startActivity(intent);
            }
            return page_url;
        }
    }

    /**
     * News row holder with one image and six text views; the whole row is the click target.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title4;
        ImageView img;
        TextView title2;
        TextView title5;
        TextView title6;
        TextView title3;
        TextView title7;
        private MyItemClickListener mListener;
        ItemViewHolder(View view, MyItemClickListener listener){
            super(view);

            img = view.findViewById(R.id.img);
            title2 = view.findViewById(R.id.title2);
            title4 = view.findViewById(R.id.title4);
            title5 = view.findViewById(R.id.title5);
            title6 = view.findViewById(R.id.title6);
            title3 = view.findViewById(R.id.title3);
            title7 = view.findViewById(R.id.title7);
            // Kept from creation time, so a later setItemClickListener does not reach this holder.
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mListener!=null){
                // The position equals the model's index in mList, because header and news rows are
                // all entries of that list and the footer comes after them. With no listener the
                // tap is ignored.
                mListener.onItemClick(view,getPosition());
            }

        }
    }
    /**
     * Only rows created after this call use the new listener, since each ItemViewHolder copies it
     * when built. Set it before the list is first shown.
     */
    public void setItemClickListener(MyItemClickListener listener){
        mItemClickListener = listener;
    }



}
