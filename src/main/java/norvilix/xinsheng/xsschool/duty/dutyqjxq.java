/*
 * Shows one leave request's details for a student. onCreateView binds the views, sets the top bar
 * and, when an "id" argument exists, starts LeaveDetailTask and fills the header from the first
 * homepageStudents row. The task posts the id with version fields and token, platform and
 * user-agent headers off the UI thread, writes the body or an error text into the shared result
 * field, then messages handler. On what 1 the handler calls fillData, which parses the data object
 * into the name, description, status icon and a section of six read-only rows.
 */
package norvilix.xinsheng.xsschool.duty;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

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
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.http.HttpSend;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The bound view fields are assigned by dutyqjxq_ViewBinding when ButterKnife.bind runs in
 * onCreateView, so they are null before that and after unbind; every method below that touches
 * them must run after binding.
 */
public class dutyqjxq extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.setting_groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title3)
    EditText title3;
    @BindView(R.id.title_bj)
    TextView title_bj;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.imageView5)
    ImageView imageView5;
    /**
     * Hand-off slot between the task and the handler: doInBackground stores the response body or
     * 网络异常 here, and handleMessage reads it once the message arrives, so each write must come
     * before the matching sendMessage.
     */
    private String result = "";
    /**
     * Built with the no-argument constructor, so messages are delivered on the looper of the
     * thread that creates the fragment; that is where fillData and the toast touch views.
     */
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message message) {
            // what 0 means a non-200 status or a network failure; the loading indicator goes and
            // the toast says 网络异常.
            if (message.what == 0) {
                publicUse.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");
                Toast.makeText(MyApplication.getActivity(), result, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 1) {
                fillData(result);
            }
        }
    };


    //班级头像、角色等信息
    private String GetHomeStudent() {
        // Fills the header from the first row of homepageStudents with the avatar as a
        // circle-cropped image, the student name and the class name, and returns that row's
        // student_id. With no rows the header keeps its layout values and "" is returned;
        // onCreateView uses only the view changes.
        String student_id = "";

        Cursor cursor = DoDataBase.execSQL_select("select * from homepageStudents ");
        if (cursor.getCount() > 0) {
            //循环取出每一条数据
            while (cursor.moveToNext()) {
                student_id = cursor.getString(cursor.getColumnIndex("student_id"));
                String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
                String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
                String head_img_cover = cursor.getString(cursor.getColumnIndex("head_img_cover"));

                // The placeholder shows while the avatar loads; DiskCacheStrategy.ALL keeps both
                // the source and the circle-transformed result in Glide's disk cache.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.png_head_kids)
                        .transform(new GlideCircleTransform(MyApplication.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(MyApplication.getContext()).load(head_img_cover).apply(options).into(img);


                title1.setText(student_name);
                title_bj.setText(class_name);

                break;//取出第一条数据
            }
        }
        cursor.close();
        return student_id;
    }


    /**
     * Handles a 200 body on the handler's thread. The indicator is hidden first so it goes away
     * even when the body reports an error or parsing fails.
     */
    private void fillData(String stringData) {
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.HideLoading2");

        System.out.println(stringData);
        // Parsing happens only when HttpSend.getError does not return 异常; otherwise the screen
        // keeps its layout defaults and no rows are added.
        String str_error = HttpSend.getError(stringData);//是否有异常
        if (!str_error.equals("异常")) {
            try {
                //解析json信息
                // nextValue may yield a non-object (array or bare value); the cast then throws
                // ClassCastException, which the JSONException catch does not cover.
                JSONObject jsonFullData = (JSONObject) new JSONTokener(stringData).nextValue();
                // getJSONObject throws JSONException when data is missing or is not an object; the
                // catch below then skips every view update after this point.
                JSONObject jsonData = jsonFullData.getJSONObject("data");


                String apply_name = publicUse.isnull(jsonData, "apply_name");
                String start_time = publicUse.isnull(jsonData, "start_time");//开始时间
                String end_time = publicUse.isnull(jsonData, "end_time");//结束时间
                String description = publicUse.isnull(jsonData, "description");//描述说明
                String reply = publicUse.isnull(jsonData, "reply");//审批状态
                String apply_time = publicUse.isnull(jsonData, "apply_time");//申请时间
                String type = publicUse.isnull(jsonData, "type");//请假类型
                String i_icon = publicUse.isnull(jsonData, "i_icon");//审批状态图标
                String range_time = publicUse.isnull(jsonData, "range_time");//时长(天)

                // Three codes pick the status icon: 0 gives png_passing, 1 png_pass, 2 png_unpass;
                // any other value leaves imageView5 as the layout set it.
                if (i_icon.equals("0")) {
                    imageView5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.png_passing));
                } else if (i_icon.equals("1")) {
                    imageView5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.png_pass));
                } else if (i_icon.equals("2")) {
                    imageView5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.png_unpass));
                }

                title2.setText(apply_name);
                title3.setText(description);


                // Each row is created with a chevron and then switched to no accessory, leaving a
                // title on the left and the value as grey #999999 detail text; the other five rows
                // repeat this and differ only in title and value.
                QMUICommonListItemView typeItem = mGroupListView.createItemView(null,
                        "请假类型",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                typeItem.setDetailText(type,
                        Color.parseColor("#999999"));
                typeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

                QMUICommonListItemView startTimeItem = mGroupListView.createItemView(null,
                        "开始时间",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                startTimeItem.setDetailText(start_time,
                        Color.parseColor("#999999"));
                startTimeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

                QMUICommonListItemView endTimeItem = mGroupListView.createItemView(null,
                        "结束时间",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                endTimeItem.setDetailText(end_time,
                        Color.parseColor("#999999"));
                endTimeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

                QMUICommonListItemView applyTimeItem = mGroupListView.createItemView(null,
                        "申请时间",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                applyTimeItem.setDetailText(apply_time,
                        Color.parseColor("#999999"));
                applyTimeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

                QMUICommonListItemView replyItem = mGroupListView.createItemView(null,
                        "审批状态",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                replyItem.setDetailText(reply,
                        Color.parseColor("#999999"));
                replyItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

                QMUICommonListItemView rangeTimeItem = mGroupListView.createItemView(null,
                        "时长（天）",
                        "",
                        QMUICommonListItemView.HORIZONTAL,
                        QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                rangeTimeItem.setDetailText(range_time,
                        Color.parseColor("#999999"));
                rangeTimeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);


                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof QMUICommonListItemView) {
                        }


                    }
                };

                // Rows are added as typeItem, applyTimeItem, startTimeItem, endTimeItem,
                // rangeTimeItem, replyItem, which is not the order they were built in. The section
                // is appended to mGroupListView, so each fillData call adds another block rather
                // than replacing one.
                QMUIGroupListView.newSection(getContext())
                        .setTitle("")
                        .setDescription("")
                        .addItemView(typeItem, listener)
                        .addItemView(applyTimeItem, listener)
                        .addItemView(startTimeItem, listener)//开始时间
                        .addItemView(endTimeItem, listener)//结束时间
                        .addItemView(rangeTimeItem, listener)//时长（天）
                        .addItemView(replyItem, listener)
                        .addTo(mGroupListView);

            } catch (JSONException e) {
                // A JSONException at any step leaves the list without this section, because the
                // section is attached only as the try's last step; views set earlier, such as the
                // icon, keep their values.
                e.printStackTrace();
            }
        }
    }

    /**
     * ButterKnife.bind must come before initTopBar, since mTopBar is null until bound. The layout
     * is inflated without a parent, so the inflater applies no root layout_ attributes.
     */
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dutyqjxq, null);
        ButterKnife.bind(this, view);
        initTopBar();

        // Without arguments no request is sent and the header is not filled; only the top bar and
        // the empty list show.
        if (getArguments() != null) {
            String id = getArguments().getString("id");
            System.out.println("id:" + id);

            //-------------------------请求网络-------------------------------------------
            Map<String, String> strParams = new HashMap<>();
            strParams.put("id", id);//资源id
            //带参数发送请求
            LeaveDetailTask task = new LeaveDetailTask();
            // url and map_params are public fields read in doInBackground, so both must be set
            // before execute; the task also adds version keys to this same map.
            task.map_params = strParams;
            // The id is sent as form data; LeaveDetailTask adds version fields and auth headers
            // before sending.
            task.url = publicUse.GetURL() + "/cms/v1.vacation.vacation/detailForStudent";
            // The indicator shown here is hidden by a HideLoading2 broadcast, sent either in
            // handleMessage for what 0 or at the start of fillData.
            publicUse.SendBrocast("norvilix.xinsheng.xsschool.ShowLoading");//打开加载圈
            task.execute();
            //-----------------------------------------------------------------------------
            GetHomeStudent();
        }
        initGroupListView();
        return view;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("请假详情");
    }

    private void initGroupListView() {


    }

    /**
     * An inner class, so it writes the fragment's result and sends through its handler; it has no
     * onPostExecute and returns null, so the handler message is the only way its outcome reaches
     * the screen.
     */
    class LeaveDetailTask extends AsyncTask<Integer, Integer, Integer> {
        public String url;
        public Map<String, String> map_params;

        //后台处理部分
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... integers) {
            HttpPost httpRequest = new HttpPost(url);

            //将MAP存储的键值对取出来
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //-----补充version和version_name参数
            String version_name = MyApplication.info.versionName;
            // versionName and versionCode come from MyApplication.info and overwrite any version
            // or version_name key the caller already put in the map.
            String version = String.valueOf(MyApplication.info.versionCode);
            map_params.put("version", version);
            map_params.put("version_name", version_name);


            // With the HashMap built in onCreateView, form fields go out in hash order, not in
            // insertion order.
            for (Map.Entry<String, String> entry : map_params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.add(new BasicNameValuePair(key, value));
                System.out.println(key + "---" + value);
            }

            try {
                //获取请求头信息 token
                String token = "";
                // When GetToken returns "" the token header is still sent, with an empty value;
                // otherwise its value comes from GetSystemParam("token").
                if (!publicUse.GetToken().equals("")) {
                    token = publicUse.GetSystemParam("token");
                }

                // The form body is encoded as gb2312. UnsupportedEncodingException and
                // ClientProtocolException are caught below without sending a message, so the
                // handler is not called for them.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "gb2312"));
                // A new DefaultHttpClient is created for every run, and execute below blocks this
                // background thread until the response arrives.
                HttpClient httpClient = new DefaultHttpClient();

                //设置请求信息
                httpRequest.setHeader("token", token);
                httpRequest.setHeader("platform", publicUse.platform);
                httpRequest.setHeader("user-agent", publicUse.GetUserAgent());
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                // Only status 200 stores the body; another status or an I/O failure sends what 0
                // with 网络异常.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // 接收返回值
                    result = EntityUtils.toString(httpResponse.getEntity());
                    //-----准备发送接收消息----
                    Message message = new Message();
                    // result is assigned before sendMessage so the handler reads the new body, not
                    // the previous value.
                    message.what = 1;
                    handler.sendMessage(message);

                } else {
                    result = "网络异常";
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                // ClientProtocolException extends IOException, so this earlier clause catches it
                // and it never reaches the IOException branch.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                result = "网络异常";
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
            return null;
        }
    }


}
