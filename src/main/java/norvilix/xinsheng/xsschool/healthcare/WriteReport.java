/*
 * A fragment that collects a daily health report for one student and posts it to the server. On
 * creation it binds the layout, wires the form listeners and starts a background request for the
 * grade tree. The reply to that request picks the default class. The picker dialogs and a
 * broadcast receiver fill in the class, student and place labels from static fields on
 * MyApplication. Both network requests run through ReportTask, which passes the reply body to the
 * main-thread handler with code 2 for the class list or code 1 for a submit. A successful submit
 * clears the form and broadcasts a refresh.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.http.HttpSend;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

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

public class WriteReport extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    /**
     * Id of the first class found in the grade tree. It is static, so every instance of this
     * fragment shares it. ClearText writes it back into MyApplication.ClassID after each
     * successful submit.
     */
    private static String classid = "";

    /**
     * Holds the most recently opened picker dialog; each of the three show methods overwrites it.
     */
    private Dialog chooseDialog;
    private String TAG = "WriteReport";
    /**
     * Filled from the "cate_id" argument and copied to MyApplication.cate_id; it stays "" when no
     * arguments were passed.
     */
    private String cate_id ="";  //跳转的管理模式
    /**
     * Written on the AsyncTask background thread with the response body, just before the body is
     * handed to the handler.
     */
    private String result = ""; //接口请求返回的结果

    @BindView(R.id.yzm_button)
    Button yzm_button; //提交按钮

    @BindView(R.id.t_edit1)
    EditText t_edit1; //编辑框 体温十位
    @BindView(R.id.t_edit2)
    EditText t_edit2; //编辑框 体温个位
    @BindView(R.id.t_edit3)
    EditText t_edit3; //编辑框 体温小数位

    @BindView(R.id.w_edit1)
    EditText w_edit1; //编辑框 其它症状的具体情况
    @BindView(R.id.w_edit3)
    EditText w_edit3; //备注

    @BindView(R.id.Group1)
    RadioGroup Group1 ;
    @BindView(R.id.Group2)
    RadioGroup Group2 ;
    @BindView(R.id.radioButton1)
    RadioButton radioButton1;
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.radioButton3)
    RadioButton radioButton3;
    @BindView(R.id.radioButton4)
    RadioButton radioButton4;
    @BindView(R.id.radioButton5)
    RadioButton radioButton5;

    /**
     * Sent as-is if the user never touches Group1; otherwise it becomes the trimmed label of the
     * checked radio button.
     */
    private String symptom ="无"; //症状
    /**
     * Default for the live-at-home field until Group2 changes it to the trimmed label of
     * radioButton4 or radioButton5.
     */
    private String liveAtHome ="是"; //是否居家

    @BindView(R.id.text_name)
    TextView text_name; //姓名
    @BindView(R.id.text_class)
    TextView text_class; //班级
    @BindView(R.id.text_position)
    TextView text_position; //报备地点

    @BindView(R.id.studentname)
    FrameLayout studentname;
    @BindView(R.id.classname)
    FrameLayout classname;
    @BindView(R.id.postion)
    FrameLayout postion;

    private QDItemDescription mQDItemDescription;

    /**
     * The inflated layout, kept so the delayed keyboard task can pass it to showSoftInput.
     */
    private View root = null;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void GetResult(String result_json){
        Log.e(TAG,"提交每日报备"+result_json);
        String ret = HttpSend.getError(result_json);
        String msg = HttpSend.getErrorMsg(result_json);
        // The application context still shows the toast when the page was left before the reply.
        Toast.makeText(MyApplication.getContext(), msg , Toast.LENGTH_SHORT).show();

        if(!ret.equals("异常")){
            ClearText();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initGroup (String result_json){
        Log.e(TAG,"获取班级"+result_json);
        String json_myclass =  HttpSend.getError(result_json);
        if(!json_myclass.equals("异常")) {//解析
            try{
                JSONObject jsonObject =(JSONObject) new JSONTokener(json_myclass).nextValue();
                JSONArray dataList = jsonObject.getJSONArray("data");
                // The department table is emptied only when the reply lists at least one grade, so
                // an empty list leaves the stored rows as they were.
                if (dataList.length()>0){
                    DoDataBase.INSTANCE.execSQL_insert("", "delete from  department ", "", "");
                }
                for(int i = 0;i<dataList.length();i++) {
                    JSONObject obj = dataList.getJSONObject(i);//获取每个对象
                    String className = obj.getString("label");
                    JSONArray children = obj.getJSONArray("children");
                    // Only the first child of each grade is read, and the loop stops at the first
                    // grade that has one, so the class shown and stored in MyApplication is the
                    // first class of the first grade.
                    if(children.length()>0){
                        JSONObject obj2 = children.getJSONObject(0);//取第一个子节点
                        className = obj2.getString("label");
                        String childId = obj2.getString("id");
                        MyApplication.ClassID = childId;
                        classid= childId;
                        MyApplication.ClassName = className;
                        text_class.setText(className);//默认显示第一个班级
                        Log.e(TAG,"name:"+className+"department_id:"+childId);
                        break;

                    }
                }

            }catch (JSONException e) {
                // On a parse error text_class keeps its old text. If that text is empty,
                // submitting stops at the "请先选择班级" check.
                e.printStackTrace();
            }

        }
    }


    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.everydayreport,null);
        ButterKnife.bind(this,root);

        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());

        if(getArguments()!=null){
            cate_id =  getArguments().getString("cate_id");
            MyApplication.cate_id = cate_id;
            Log.e(TAG,"cate_id:"+cate_id+","+"do_date:"+MyApplication.studentname_do_date);
        }
        // The place label starts as "园所", so the empty-place check on submit passes unless the
        // position broadcast later sets an empty value.
        text_position.setText("园所");
        initTopBar();

        personalSet();

        Map<String,String> map_params = new HashMap<String, String>();

        ReportTask task = new ReportTask();
        task.map_params = map_params;
        task.url = publicUse.INSTANCE.GetURL()+"/cms/v1.department.api/getGradeTree";
        task.execute();

        // Registered here and removed in onDestroy. Each action only tells the receiver which
        // label to refresh; the value itself comes from MyApplication.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("norvilix.xinsheng.xsschool.classname");
        intentFilter.addAction("norvilix.xinsheng.xsschool.studentname");
        intentFilter.addAction("norvilix.xinsheng.xsschool.position");
        getContext().registerReceiver(receiver,intentFilter);

        return root;
    }

    @Override
    public void onDestroy() {
        if(receiver!=null){
            getContext().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * None of the handlers reads intent extras. Each reads a MyApplication static field, so the
     * sender has to set MyApplication.ClassName, Position or studentName before it broadcasts.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("norvilix.xinsheng.xsschool.classname")){
                settext_class(MyApplication.ClassName);
            }
            if(action.equals("norvilix.xinsheng.xsschool.position")){
                settext_position(MyApplication.Position);
            }
            // After a student is chosen, focus jumps to the tens digit of the temperature so the
            // user can type straight away.
            if(action.equals("norvilix.xinsheng.xsschool.studentname")){
                settext_name(MyApplication.studentName);
                t_edit1.setFocusable(true);
                t_edit1.requestFocus();
                // 延迟弹出软键盘
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        inputMethodManager.showSoftInput(root,0);
                    }
                }, 500);
            }

        }
    };

    public void settext_position(String value){
        text_position.setText(value);
    }

    public void settext_class(String value){
        text_class.setText(value);
    }

    public void settext_name(String value){
        text_name.setText(value);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("每日健康报备");
    }

    /**
     * Created with the default constructor on the thread that builds the fragment, so GetResult
     * and initGroup run there and can touch the views. Code 0, sent for a non-200 status, matches
     * neither branch and is ignored.
     */
    private Handler handler=new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1){//提交结果
                GetResult((String) msg.obj);
            }
            if (msg.what == 2){//班级列表
                initGroup((String) msg.obj);
            }

        }
    };

    /**
     * Sets up the form behaviour. The temperature is typed into three one-character boxes that
     * move focus forward when filled and back when emptied. Three frames open the student, class
     * and place pickers. Two radio groups store the symptom and live-at-home answers, and the
     * submit button validates the form and sends it. The null check covers only the text boxes and
     * the frames.
     */
    private void personalSet(){
        if(t_edit1!=null) {
            t_edit1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String data = s.toString();
                    // For example, typing "3" into the tens box moves focus to the units box.
                    if (data.length() == 1) {
                        t_edit2.setFocusable(true);
                        t_edit2.requestFocus();
                    }
                }
            });

            t_edit2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String data = s.toString();
                    // One character moves on to the decimal box, and deleting the only character
                    // moves back to the tens box.
                    if (data.length() == 1) {
                        t_edit3.setFocusable(true);
                        t_edit3.requestFocus();
                    } else if (data.length() == 0) {
                        t_edit1.setFocusable(true);
                        t_edit1.requestFocus();
                    }
                }
            });

            t_edit3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String data = s.toString();
                    // Clearing the decimal digit moves focus back to the units box.
                    if (data.length() == 0) {
                        t_edit2.setFocusable(true);
                        t_edit2.requestFocus();
                    }
                }
            });

            studentname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list passed to the picker is always empty here.
                    final List<String> data = new ArrayList<>();
                    // A student can be picked only once a class is shown. With no class, the class
                    // picker opens instead.
                    if(text_class.getText().toString().equals("")){
                        Toast.makeText(getContext(), "请先选择班级", Toast.LENGTH_SHORT).show();
                        showChooseDialog_classname(data);
                    }else{
                        showChooseDialog(data);
                    }
                    System.out.println("点击了图像。。。。");
                }
            });

            classname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<String> data = new ArrayList<>();
                    showChooseDialog_classname(data);
                    System.out.println("点击了图像。。。。");
                }
            });

            postion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<String> data = new ArrayList<>();
                    showChooseDialog_postion(data);
                    System.out.println("点击了图像。。。。");
                }
            });
        }

        Group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only radioButton3 shows the detail box and focuses it; the other options hide
                // it. The submit check compares symptom with "其它症状", so it depends on radioButton3
                // carrying that label.
                switch (checkedId){
                    case R.id.radioButton:
                        symptom = radioButton.getText().toString().trim();
                        w_edit1.setVisibility(View.GONE);
                        break;

                    case R.id.radioButton1:
                        symptom = radioButton1.getText().toString().trim();
                        w_edit1.setVisibility(View.GONE);
                        break;

                    case R.id.radioButton2:
                        symptom = radioButton2.getText().toString().trim();
                        w_edit1.setVisibility(View.GONE);
                        break;

                    case R.id.radioButton3:
                        symptom = radioButton3.getText().toString().trim();
                        w_edit1.setVisibility(View.VISIBLE);
                        w_edit1.setFocusable(true);
                        w_edit1.requestFocus();
                        break;
                }
                // Echoes the chosen symptom as a toast after every change.
                Toast.makeText(getContext(), symptom, Toast.LENGTH_SHORT).show();
            }
        });

        Group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than these two leave liveAtHome unchanged; the chosen value is still
                // echoed as a toast.
                switch (checkedId){
                    case R.id.radioButton4:
                        liveAtHome = radioButton4.getText().toString().trim();
                        break;

                    case R.id.radioButton5:
                        liveAtHome = radioButton5.getText().toString().trim();
                        break;
                }
                Toast.makeText(getContext(), liveAtHome, Toast.LENGTH_SHORT).show();
            }
        });

        yzm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three boxes are joined as t1+t2+"."+t3. For example, "3", "6" and "5" become
                // "36.5". The content and range of the digits are not checked.
                String t1= t_edit1.getText().toString();
                String t2= t_edit2.getText().toString();
                String t3= t_edit3.getText().toString();

                // The checks run in this order: temperature, place, class, student, then symptom
                // detail. The first failure shows a toast and stops the submit.
                if(t1.equals("")||t2.equals("")||t3.equals("")){
                    Toast.makeText(getContext(), "请先填写温度", Toast.LENGTH_SHORT).show();
                }else{

                    if(text_position.getText().toString().equals("")){
                        Toast.makeText(getContext(), "请先选择报备地点", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(text_class.getText().toString().equals("")){
                        Toast.makeText(getContext(), "请先选择班级", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(text_name.getText().toString().equals("")){
                        Toast.makeText(getContext(), "请先选择学生", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The detail text is only required for the "其它症状" option, and it is only
                    // checked for being non-empty; it is not added to the request.
                    if(symptom.trim().equals("其它症状")){
                        String detail = w_edit1.getText().toString().trim();
                        if(detail.equals("")){
                            Toast.makeText(getContext(), "请先填写具体情况", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // A new map and task are created on each click, because an AsyncTask instance
                    // can be executed only once.
                    Map<String,String> map_params = new HashMap<String, String>();

                    ReportTask task = new ReportTask();

                    map_params.put("temperature",t1+t2+"."+t3);
                    map_params.put("symptom",symptom.trim());
                    map_params.put("live_at_home",liveAtHome.trim());
                    map_params.put("remarks_column",w_edit3.getText().toString());

                    // The record id and student id come from MyApplication static fields, not from
                    // the form.
                    map_params.put("id",MyApplication.studentWriteReportID);
                    map_params.put("student_id",MyApplication.studentID);
                    map_params.put("place",text_position.getText().toString());

                    task.map_params = map_params;
                    task.url = publicUse.INSTANCE.GetURL()+"/api/v1/health/addData";
                    task.execute();
                }
            }
        });
    }

    /**
     * Clears the temperature, detail, remarks and student name. The class, place, symptom and
     * live-at-home answers are kept for the next report. A refresh broadcast is then sent, and the
     * class id is reset to the default taken from the grade tree.
     */
    private void ClearText(){
        t_edit1.setText("");
        t_edit2.setText("");
        t_edit3.setText("");
        w_edit3.setText("");
        w_edit1.setText("");
        text_name.setText("");
        publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ReflashHealth");
        MyApplication.ClassID = classid;
        Log.e(TAG,"classid:"+classid);
    }

    /**
     * Callers set map_params and url before calling execute. doInBackground adds "version" and
     * "version_name" to the caller's map, and there is no onPostExecute, so replies reach the UI
     * only through handler messages.
     */
    class ReportTask extends AsyncTask<Integer,Integer,Integer>{
        public Map<String,String> map_params;
        public String url;

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected Integer doInBackground(Integer... integers) {

            HttpPost httpRequest = new HttpPost(url) ;
            List<NameValuePair> params = new ArrayList<>();
            String versionName = MyApplication.info.versionName;//获取当前包	本地版本号。
            String versionCode = String.valueOf(MyApplication.info.versionCode);
            map_params.put("version",versionCode);
            map_params.put("version_name",versionName);

            // Each map entry becomes one form field. The map is a HashMap, so the fields are
            // encoded in no fixed order.
            for (Map.Entry<String,String> entry: map_params.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                params.add(new BasicNameValuePair(key,value));
                System.out.println(key + "---" + value);
            }

            try{
                //设置httppost对象的参数
                String token = "";
                // The token is read only when GetToken is non-empty; otherwise the header is sent
                // with an empty value.
                if(!publicUse.INSTANCE.GetToken().equals("")){
                    token = publicUse.INSTANCE.GetSystemParam("token");
                }
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpClient httpclient = new DefaultHttpClient();//创建HttpClient对象
                httpRequest.setHeader("token",token);
                httpRequest.setHeader("platform",publicUse.INSTANCE.platform);
                httpRequest.setHeader("user-agent",publicUse.INSTANCE.GetUserAgent());
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // Only a 200 status forwards the body. Any other status sends code 0 with no body.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //获取相应的结果
                    result = EntityUtils.toString(httpResponse.getEntity());

                    // The shared task class tells its two requests apart only by URL: a URL
                    // containing "getGradeTree" is routed to the class-list handler (what 2),
                    // every other URL to the submit-result handler (what 1). Renaming either
                    // endpoint changes this routing.
                    // Each message carries its own reply, so the two requests never read each other's.
                    if(url.contains("getGradeTree")){
                        Message message = new Message();
                        message.what = 2;
                        message.obj = result;
                        handler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                }else{
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The Integer result is not used; null is returned on every path.
            return null;
        }
    }
    /**
     * Opens the student picker on MyApplication's activity. Its selection listener only logs, so
     * the name label changes only through the studentname broadcast.
     */
    private void showChooseDialog(List<String> data) {
        chooseDialog = new StudentName.Builder(MyApplication.getActivity())
                .setData(data)
                .setSelection(1)
                .setTitle("取消")
                .setOnDataSelectedListener(new StudentName.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String result, int position) {
                        Log.e(TAG,"onDataSelected");
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .create();
        chooseDialog.show();
    }

    /**
     * Opens the class picker. Its listener only logs, so text_class changes only when the
     * classname broadcast arrives.
     */
    private void showChooseDialog_classname(List<String> data) {
        chooseDialog = new ClassName.Builder(MyApplication.getActivity())
                .setData(data)
                .setSelection(1)
                .setTitle("取消")
                .setOnDataSelectedListener(new ClassName.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String result, int position) {
                        Log.e(TAG,"onDataSelected");
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .create();
        chooseDialog.show();
    }

    /**
     * Opens the place picker. Its listener only logs, so text_position changes only when the
     * position broadcast arrives.
     */
    private void showChooseDialog_postion(List<String> data) {
        chooseDialog = new Postion.Builder(MyApplication.getActivity())
                .setData(data)
                .setSelection(1)
                .setTitle("取消")
                .setOnDataSelectedListener(new Postion.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String result, int position) {
                        Log.e(TAG,"onDataSelected");
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .create();
        chooseDialog.show();
    }
}
