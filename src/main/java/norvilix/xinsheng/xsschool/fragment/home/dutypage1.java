/*
 * Shows one student's attendance check-ins for a chosen day as a timeline of up to seven rounds,
 * with the family members in a horizontal list above it. The constructor inflates the layout and
 * sets up the top bar and date button. It then reads the family and the home student from the
 * local database and starts an AttendanceTask for today. The task posts to the server on a
 * background thread, stores the reply in the shared result field and signals handler, which calls
 * fillData on the UI thread. fillData hides every timeline view, fills one set of views per entry
 * and may call isTodayWeeken, which swaps the rest-day and no-data notices using the isEmpty,
 * isfirstComein and mPickedDate state.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.BaseRecyclerAdapter;
import norvilix.xinsheng.xsschool.base.DutyRecycleView;
import norvilix.xinsheng.xsschool.base.RZQBottomSheet;
import norvilix.xinsheng.xsschool.base.RecyclerViewHolder;
import norvilix.xinsheng.xsschool.base.SpacesItemDecoration;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.family.Invitation;
import norvilix.xinsheng.xsschool.http.HttpSend;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class dutypage1 extends HomeContorllerFather
{
    /**
     * Grid adapter that binds a QDItemDescription's name and icon into home_item_layout rows.
     */
    static class ItemAdapter extends BaseRecyclerAdapter<QDItemDescription>
    {
        public ItemAdapter(Context context, List<QDItemDescription> data)
        {
            super(context, data);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, QDItemDescription item)
        {
            holder.getTextView(R.id.item_name).setText(item.getName());

            // A resource id of 0 means the item has no icon, so setImageResource is skipped.
            if (item.getIconRes() != 0)
            {
                holder.getImageView(R.id.item_icon).setImageResource(item.getIconRes());
            }
        }

        @Override
        public int getItemLayoutId(int viewType)
        {
            return R.layout.home_item_layout;
        }
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private HomeControlListener mHomeControlListener;
    private ItemAdapter mItemAdapter;
    private int mDiffRecyclerViewSaveStateId = QMUIViewHelper.generateViewId();
    private Button btn = null;
    public SimpleAdapter mAdapter = null;
    public Map<String, Object> mMap = null;
    public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private List<NineGridTestModel> familyList = new ArrayList<>();
    private String mStudentid = "";
    private BaseFragment mBaseFragment;
    private View mView = null;
    /**
     * Response body of the last successful request: written by AttendanceTask on its background
     * thread before it sends message 1, then read by handler on the UI thread.
     */
    private String result = "";
    /**
     * Both notice views are built once here and then added to or removed from linearLayout_allin;
     * isRestNoticeAdded and isNoDataNoticeAdded record which one is attached, so a view is never
     * added twice.
     */
    private dutyholiday restNotice = new dutyholiday(getContext(), "今天休息");
    private dutyholiday noDataNotice = new dutyholiday(getContext(), "今天无考勤数据");
    private boolean isRestNoticeAdded = false;
    private boolean isNoDataNoticeAdded = false;
    /**
     * True until a reply with a non-empty data array arrives; isTodayWeeken adds the no-data
     * notice on weekdays only while this is true.
     */
    private boolean isEmpty = true;
    /**
     * Cleared by the first isTodayWeeken call, so fillData's automatic check for today runs only
     * until a notice has once been decided.
     */
    private boolean isfirstComein = true;
    /**
     * Holds {year, zero-based month, day} from the date picker; stays null until the user picks a
     * date, which makes fillData fall back to today.
     */
    private int[] mPickedDate = null;

    /**
     * Order matters: the layout must be inflated before any findViewById, and GetHomeStudent must
     * set mStudentid before iniData copies it into the task.
     */
    public dutypage1(@NonNull Context context)
    {
        super(context);

        mView = LayoutInflater.from(context).inflate(R.layout.dutyinfo, this);
        initTopBar();
        initLayout();
        mStudentid = GetHomeStudent();
        iniData("");
    }

    /**
     * Does nothing when no listener has been set, so the invite button is inert until
     * setHomeControlListener is called.
     */
    protected void startFragment(BaseFragment fragment)
    {
        if (mHomeControlListener != null)
        {
            mHomeControlListener.startFragment(fragment);
        }
    }

    //设置切换Fragment的接口回调
    public void setHomeControlListener(HomeControlListener homeControlListener)
    {
        mHomeControlListener = homeControlListener;
    }

    //获取父窗口对象
    public void GetFragment(BaseFragment fragment)
    {
        mBaseFragment = fragment;
    }

    //开始取所有数据
    private void iniData(String date)
    {
        // An empty string stands for today, formatted with zero padding as yyyy-MM-dd; a picked
        // date arrives already formatted by onDateSet.
        if (date.equals(""))
        {
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.format(now);
        }
        //启动子线程获取数据
        AttendanceTask task = new AttendanceTask();
        task.attend_date = date;
        task.student_id = mStudentid;
        task.execute();
    }

    //初始化布局--设置时间轴所有组件为不可见
    private void setAllVisableGone()
    {
        // Resolves the views of rounds 1 to 7 by name through getIdentifier, so the layout must
        // contain every tv_roundN, dk_timeN, sk_timeN and round_buttonN, and tv_line1 to tv_line6.
        for (int i = 1; i <= 7; i++)
        {
            Resources resources = getResources();
            int roundId = resources.getIdentifier("tv_round" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
            TextView roundView = mView.findViewById(roundId);
            roundView.setVisibility(GONE);

            // Only six connecting lines exist, one between each pair of the seven rounds.
            if (i < 7)
            {
                int lineId = resources.getIdentifier("tv_line" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                TextView lineView = mView.findViewById(lineId);
                lineView.setVisibility(GONE);
            }

            int cardTimeId = resources.getIdentifier("dk_time" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
            TextView cardTimeView = mView.findViewById(cardTimeId);
            cardTimeView.setVisibility(GONE);

            int slotTimeId = resources.getIdentifier("sk_time" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
            TextView slotTimeView = mView.findViewById(slotTimeId);
            slotTimeView.setVisibility(GONE);

            int buttonId = resources.getIdentifier("round_button" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
            Button statusButton = mView.findViewById(buttonId);
            statusButton.setVisibility(GONE);
        }
    }

    //填充数据
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void fillData(String jsonstr)
    {
        //先初始化布局--设置时间轴所有组件为不可见
        setAllVisableGone();

        //取json字符串的错误信息
        String error = HttpSend.getError(jsonstr);
        System.out.println("考勤打卡：" + jsonstr);

        // Unless HttpSend.getError returns "异常", the body is parsed as a JSON object whose data
        // array lists the check-ins in display order.
        if (!error.equals("异常"))
        {
            try
            {
                JSONObject jsonObj = (JSONObject) (new JSONTokener(jsonstr)).nextValue();
                JSONArray dataArray = jsonObj.getJSONArray("data");

                if (dataArray.length() <= 0)
                {
                    isEmpty = true;
                }
                else
                {
                    isEmpty = false;
                }

                // A picked date gets its notice from this reply; the first, automatic load shows
                // the notice for an empty result today.
                if (mPickedDate != null)
                {
                    this.isTodayWeeken(mPickedDate[0], mPickedDate[1], mPickedDate[2]);
                }
                else if (dataArray.length() <= 0 && isfirstComein)
                {
                    // Builds today's year, zero-based month and day, the same form the date picker
                    // passes, because isWeeken feeds the month straight into Calendar.MONTH.
                    int year=Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                    // Calendar 的月份从 0 开始
                    int month= Integer.valueOf(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())))-1;
                    int day=Integer.valueOf(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                    this.isTodayWeeken(year,month,day);
                }

                // The layout has seven rounds, so at most the first seven entries are shown.
                for (int n = 0; (n < dataArray.length()) && (n < 7); n++)
                {
                    JSONObject entry = dataArray.getJSONObject(n);

                    // Missing or JSON-null fields come back as the text "null" and are shown as
                    // empty; type is not cleaned because it is only compared with "2".
                    String time = publicUse.INSTANCE.isnull(entry, "time");
                    if (time.equals("null")) time = "";

                    String card_time = publicUse.INSTANCE.isnull(entry, "card_time");
                    if (card_time.equals("null")) card_time = "";

                    String status = publicUse.INSTANCE.isnull(entry, "status");
                    if (status.equals("null")) status = "";

                    String card_name = publicUse.INSTANCE.isnull(entry, "card_name");
                    if (card_name.equals("null")) card_name = "";

                    String type = publicUse.INSTANCE.isnull(entry, "type");

                    // View names are numbered from 1, so entry n uses views numbered n + 1.
                    int i = n + 1;
                    Resources resources = getResources();

                    int roundId = resources.getIdentifier("tv_round" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                    TextView roundView = mView.findViewById(roundId);
                    roundView.setVisibility(VISIBLE);

                    // A line is shown only between items: with 3 entries, lines 1 and 2 appear and
                    // line 3 stays hidden. There is no line after the seventh round.
                    if (i < dataArray.length() && i < 7)
                    {
                        int lineId = resources.getIdentifier("tv_line" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                        TextView lineView = mView.findViewById(lineId);
                        lineView.setVisibility(VISIBLE);
                    }

                    int cardTimeId = resources.getIdentifier("dk_time" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                    TextView cardTimeView = mView.findViewById(cardTimeId);
                    cardTimeView.setVisibility(VISIBLE);
                    cardTimeView.setText("打卡时间:" + card_time);

                    int slotTimeId = resources.getIdentifier("sk_time" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                    TextView slotTimeView = mView.findViewById(slotTimeId);
                    slotTimeView.setVisibility(VISIBLE);
                    slotTimeView.setText(card_name + " " + time);

                    int buttonId = resources.getIdentifier("round_button" + String.valueOf(i), "id", MyApplication.getContext().getPackageName());
                    Button statusButton = mView.findViewById(buttonId);
                    statusButton.setVisibility(VISIBLE);
                    statusButton.setText(status);
                    // The layout's own size and background are kept on first use and given back
                    // here, so a button widened or turned orange for one date looks plain on the next.
                    if (statusButton.getTag() == null)
                    {
                        statusButton.setTag(new Object[]{statusButton.getLayoutParams(), statusButton.getBackground()});
                    }
                    statusButton.setLayoutParams((ViewGroup.LayoutParams) ((Object[]) statusButton.getTag())[0]);
                    statusButton.setBackground((Drawable) ((Object[]) statusButton.getTag())[1]);
                    // Statuses longer than four characters get a width of 40 pixels per character
                    // and a height of 55; a six-character status becomes 240 by 55.
                    if (status.length() > 4)
                    {
                        statusButton.setLayoutParams(new LinearLayout.LayoutParams(status.length() * 40, 55));
                    }
                    // Type "2" switches to the orange background.
                    if (type.equals("2"))
                    {
                        statusButton.setBackgroundResource(R.drawable.orange_button_sx);
                    }
                }
            }
            catch (JSONException e1)
            {
                // A parse failure is only logged, so the timeline stays hidden and the notices
                // keep their last state.
                e1.printStackTrace();
            }
        }
    }

    private void initLayout()
    {
        // Family members from the myFamily table are shown side by side in a horizontal
        // RecyclerView.
        RecyclerView recyclerView = findViewById(R.id.listView1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, 0));

        TextView dutyIntro = findViewById(R.id.tv_dutyintr);
        Button inviteMother = findViewById(R.id.button2);
        inviteMother.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startFragment(new Invitation());
            }
        });

        // The intro text is set to empty HTML, so the view shows nothing.
        dutyIntro.setTextSize(18);
        dutyIntro.setText(Html.fromHtml(""));
        Cursor cr = DoDataBase.INSTANCE.execSQL_select( "select * from myFamily ");
        while (cr.moveToNext())
        {
            String displayName = cr.getString(cr.getColumnIndex("user_name"));
            String headImg = cr.getString(cr.getColumnIndex("head_img"));

            // Each family row becomes a model whose urlList holds the head image, the user name
            // and an empty string, in that order.
            NineGridTestModel model = new NineGridTestModel();
            model.urlList.add(headImg);
            model.urlList.add(displayName);
            model.urlList.add("");
            familyList.add(model);
        }
        cr.close();

        recyclerView.setAdapter(new DutyRecycleView(MyApplication.getContext(), familyList));
    }

    /**
     * Reads only the first row of homepageStudents, shows its name, class and round head image,
     * and returns its student_id; an empty table returns "" and leaves the header unchanged.
     */
    private String GetHomeStudent()
    {
        TextView title1 = findViewById(R.id.title1);
        TextView title2 = findViewById(R.id.title_bj);
        ImageView img = findViewById(R.id.img);

        String student_id = "";

        Cursor cr = DoDataBase.INSTANCE.execSQL_select("select * from homepageStudents ");
        if (cr.getCount() > 0)
        {
            while (cr.moveToNext())
            {
                String student_name = cr.getString(cr.getColumnIndex("student_name"));
                String class_name = cr.getString(cr.getColumnIndex("class_name"));
                student_id = cr.getString(cr.getColumnIndex("student_id"));
                String head_img_cover = cr.getString(cr.getColumnIndex("head_img_cover"));

                // The placeholder is shown until Glide loads the image, which is cropped to a
                // circle and cached on disk.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.png_head_kids).transform(new GlideCircleTransform(MyApplication.getContext())).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(MyApplication.getContext()).load(head_img_cover).apply(options).into(img);

                title1.setText(student_name);
                title2.setText(class_name);
                break;
            }
        }
        cr.close();
        return student_id;
    }

    private void initTopBar()
    {
        // mTopBar is inherited from HomeContorllerFather; this view fills it in.
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTitle("考勤打卡");
        MobclickAgent.onPageStart("考勤打卡");

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mBaseFragment comes from GetFragment, which the host must call before the back
                // button is pressed.
                mBaseFragment.popBackStack2();
            }
        });
        mTopBar.addLeftTextButton("", R.mipmap.icon_topbar_about);

        //日期控件
        btn = findViewById(R.id.button1);
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // The button starts on today's date; picked dates later replace it without zero padding.
        btn.setText(formatter.format(now));

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Calendar mCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getContext(),
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
                            {
                                mPickedDate = new int[]{year, month, dayOfMonth};
                                // DatePicker months are zero-based, so month + 1 is sent and
                                // shown; month 2 becomes "3", and month and day are not zero
                                // padded.
                                iniData(year + "-" + (month + 1) + "-" + dayOfMonth);
                                btn.setText(year + "." + (month + 1) + "." + dayOfMonth);
                                // The rest-day note shows at once; fillData applies the
                                // no-data note when this date's reply arrives.
                                isTodayWeeken(year,month,dayOfMonth);
                            }
                        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });
    }

    public void weixin()
    {

    }
    //是否为星期六或者星期日
    public void isTodayWeeken(int year,int month,int day)
    {
        // Weekends show only the rest notice whatever the data; weekdays first remove both
        // notices, then add the no-data notice if isEmpty is still true.
        isfirstComein = false;
        LinearLayout linearLayoutAll = findViewById(R.id.linearLayout_all);
        LinearLayout linearLayoutAllIn = findViewById(R.id.linearLayout_allin);

        if (isWeeken(year, month, day))
        {
            if (isNoDataNoticeAdded)
            {
                linearLayoutAllIn.removeView(noDataNotice);
                isNoDataNoticeAdded = false;
            }
            if (!isRestNoticeAdded)
            {
                isRestNoticeAdded = true;
                linearLayoutAllIn.addView(restNotice);
            }
        }
        else
        {
            if (isRestNoticeAdded)
            {
                linearLayoutAllIn.removeView(restNotice);
                isRestNoticeAdded = false;
            }
            if (isNoDataNoticeAdded)
            {
                linearLayoutAllIn.removeView(noDataNotice);
                isNoDataNoticeAdded = false;
            }
            if (isEmpty)
            {
                linearLayoutAllIn.addView(noDataNotice);
                isNoDataNoticeAdded = true;
            }
        }

    }
    //是否是周六周日
    public boolean isWeeken(int year, int month, int day)
    {
        // Starts from the current instant and overwrites year, month and day; month is zero-based
        // and out-of-range days roll into the next month under the default lenient Calendar.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        if (cal == null)
        { // 传入的为空，直接返回
            return false;
        }

        if (Calendar.MONDAY == cal.get(Calendar.DAY_OF_WEEK))
        {// 星期一
            return false;
        }
        else if (Calendar.TUESDAY == cal.get(Calendar.DAY_OF_WEEK))
        {// 星期二
            return false;
        }
        else if (Calendar.WEDNESDAY == cal.get(Calendar.DAY_OF_WEEK))
        {// 星期三
            return false;
        }
        else if (Calendar.THURSDAY == cal.get(Calendar.DAY_OF_WEEK))
        {// 星期四
            return false;
        }
        else if (Calendar.FRIDAY == cal.get(Calendar.DAY_OF_WEEK))
        {// 星期五
            return false;
        }
        else if (Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK))
        {//星期六
            return true;
        }
        else if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK))
        {//星期日
            return true;
        }
        else
        {
            return false;
        }

    }
    /**
     * Both items are handled by switching on the clicked view's Integer tag, 0 and 1 matching the
     * values passed as the third addItem argument; each shows a toast with the item's label after
     * closing the sheet.
     */
    private void showSimpleBottomSheetGrid()
    {
        new RZQBottomSheet.BottomGridSheetBuilder(getContext())
                .addItem(R.mipmap.icon_more_operation_share_friend, "微信好友", Integer.valueOf(0), 0)
                .addItem(R.mipmap.icon_more_operation_share_moment, "手机号添加", Integer.valueOf(1), 0)
                .setOnSheetItemClickListener(new RZQBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener()
                {
                    @Override
                    public void onClick(RZQBottomSheet dialog, View itemView)
                    {
                        dialog.dismiss();
                        int tag = (Integer) itemView.getTag();
                        switch (tag)
                        {
                            case 0:
                                Toast.makeText(getContext(), "微信好友", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(getContext(), "手机号添加", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Because neither save nor restore is passed down, child views keep what the constructor and
     * fillData set instead of any framework-saved state.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    {
        // 不分发子控件的状态保存
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        // 不分发子控件的状态恢复
    }

    /**
     * Implemented by the host so this view can ask it to open another fragment.
     */
    public interface HomeControlListener
    {
        void startFragment(BaseFragment fragment);
    }

    /**
     * Sends the student id and date as a form post and hands the reply to handler on the UI
     * thread.
     */
    class AttendanceTask extends AsyncTask<Integer, Integer, Integer>
    {
        String url = publicUse.INSTANCE.GetURL() + "/cms/attend.student/studentattend";
        public String student_id = "";
        public String attend_date = "";

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... integers)
        {
            HttpPost httpPost = new HttpPost(url);
            String token = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Every request carries the app's version code and version name along with the student
            // and date.
            String versionName = MyApplication.info.versionName;
            String version = String.valueOf(MyApplication.info.versionCode);
            params.add(new BasicNameValuePair("version", version));
            params.add(new BasicNameValuePair("version_name", versionName));

            params.add(new BasicNameValuePair("student_id", student_id));
            params.add(new BasicNameValuePair("attend_date", attend_date));

            try
            {
                // The token header is empty unless a token exists, in which case the stored
                // "token" system parameter is sent.
                if (!publicUse.INSTANCE.GetToken().equals("")) token = publicUse.INSTANCE.GetSystemParam("token");

                // The form body is URL-encoded with the gb2312 charset.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "gb2312"));
                HttpClient httpClient = new DefaultHttpClient();

                httpPost.setHeader("token", token);
                httpPost.setHeader("platform", publicUse.INSTANCE.platform);
                httpPost.setHeader("user-agent", publicUse.INSTANCE.GetUserAgent());

                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only status 200 counts as success; any other status sends message 0 without
                // reading the body.
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {

                    result = EntityUtils.toString(httpResponse.getEntity());
                    Message msg = new Message();
                    msg.what = 1;//请求成功结束
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg = new Message();
                    msg.what = 0;//请求失败结束
                    handler.sendMessage(msg);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Created on the thread that builds this view, so handleMessage runs there and may touch
     * views; message 0 shows result as a toast, message 1 renders it.
     */
    private Handler handler = new Handler()
    {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                Toast.makeText(MyApplication.getActivity(), result, Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 1)
            {
                fillData(result);
            }
        }
    };
}
