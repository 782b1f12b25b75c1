/*
 * Shows the current user's profile from the local user table as a fragment with a back-button top
 * bar and a grouped list of six rows, and lets the user edit it. The name, standby phone and
 * workplace rows open a text dialog, the gender row opens a picker over list, the birthday row
 * opens a date picker, and the cell phone row only shows a toast. Each accepted edit goes to
 * GetUrlData2DB.userschangeInfo as a one-key map. On success Reflash posts message 0, and the
 * handler then refetches user and family data, rebuilds the list and sends a broadcast. A receiver
 * registered in onCreateView and removed in onDestroy submits a new head image the same way.
 */
package norvilix.xinsheng.xsschool.family;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.liangmutian.mypicker.DataPickerDialog;
import com.example.liangmutian.mypicker.DateDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class MyDetail extends BaseFragment {

    /**
     * Latest gender and date pickers; each call to showChooseDialog or showDateDialog replaces the
     * reference.
     */
    private Dialog chooseDialog;
    private Dialog dateDialog;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.img)
    ImageView img;

    private QDItemDescription mQDItemDescription;
    @BindView(R.id.familydetail_groupListView)
    QMUIGroupListView familydetail_groupListView;
    /**
     * Profile values copied from the last user row by initGroupListView; they feed the row texts
     * and the birthday picker's starting point.
     */
    private String mName = "";
    private String mGender = "";
    private String mBirthday = "";
    private String mHeadImg="";
    private String mHeadImgCover="";
    private String mStandbyPhone="";
    private String mWorkplace="";
    private String mCellPhone="";
    /**
     * Theme passed to create for the text edit dialog only; the two pickers do not use it.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Gender labels for the picker, filled by initTopBar; their order fixes the order the picker
     * lists them in.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected View onCreateView() {
        View  rootView = LayoutInflater.from(getActivity()).inflate(R.layout.myfamilydetail, null);
        // Binding must happen before initTopBar and initGroupListView, which use mTopBar, img and
        // familydetail_groupListView.
        ButterKnife.bind(this,rootView);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        //获取传入的姓名
        if (getArguments() != null) {
            // mName set here is overwritten as soon as initGroupListView reads the user table, so
            // the argument only matters if that table is empty.
            mName = getArguments().getString("name");
            System.out.println("mParam1:" + mName);
        }
        //设置点击头像
        img.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only photo type 2 and a broadcast with no payload are sent here. In this
                // fragment a new head image is submitted only when the receiver below gets the
                // MyDetail action and reads the temporary picture paths from MyApplication.
                MyApplication.setPhotoType(2);
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ChangeHeadImage");
                System.out.println("点击了图像。。。。");
            }
        });
        // initTopBar fills list before any gender row can be tapped; initGroupListView then builds
        // the rows from the local table.
        initTopBar();
        initGroupListView();
        // The filter holds only the MyDetail action, so broadcasts delivered through this
        // registration always pass the receiver's action check.
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.MyDetail");
        //注册广播接收
        getContext().registerReceiver(receiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreateView but removal happens here, so the receiver stays
        // live after the view is gone, until the fragment itself is destroyed.
        if(receiver!=null) {
            //注销广播
            getContext().unregisterReceiver(receiver);
        }
    }
    /**
     * Loads the head_img URL of each user row (not the cover) into the img view of the given root,
     * with a circular crop and a placeholder; with several rows, every load targets the same view.
     */
    private void initHeadView(View rootView)
    {
        ImageView mheadimg = rootView.findViewById(R.id.img);
        Cursor cursor = DoDataBase.INSTANCE.execSQL_select("select * from user ");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String headimgurl = cursor.getString(cursor.getColumnIndex("head_img"));
            String kin = cursor.getString(cursor.getColumnIndex("kin"));

            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.mipmap.png_head_famil)
                    .transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getContext()).load(headimgurl).apply(myOptions).into(mheadimg);
        }
    }
    /**
     * Builds the gender picker over t and shows it at once. A picked label becomes a code: 男 gives
     * "1", 女 gives "2" and anything else an empty string. The code is sent under the gender key,
     * and on success Reflash refetches and redraws before the toast appears.
     */
    private void showChooseDialog(List<String> t) {
        chooseDialog =    new DataPickerDialog.Builder(MyApplication.getActivity()).setData(t)
                .setSelection(1).setTitle("取消")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onDataSelected(String str,int position) {
                        String gender = "";
                        if(str.equals("男"))
                            gender="1";
                        else if(str.equals("女"))
                            gender="2";
                        //构建更新内容
                        Map<String, String>  changedata = new HashMap<>();
                        changedata.put("gender",gender);
                        if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                        {
                            Reflash();
                            Toast.makeText(getActivity(), "修改性别成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getActivity(), "修改性别失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        chooseDialog.show();
    }
    /**
     * Expects defaultvalues to hold year, month and day in that order, as
     * DateUtil.getDateForString returns them, and passes each one minus one; month 5 and day 17
     * become selections 4 and 16. The picker's upper limit is today's year, month and day.
     */
    private void showDateDialog(List<Integer> defaultvalues) {
        DateDialog.Builder builder = new DateDialog.Builder(MyApplication.getActivity());
        builder.setOnDateSelectedListener(new DateDialog.OnDateSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onDateSelected(String[] date) {
                // The three picked parts are joined with hyphens as they come, with no padding or
                // validation, and sent under the birthday key.
                String fdate = date[0]+"-"+date[1]+"-"+date[2];
                //构建更新内容
                Map<String, String>  changedata = new HashMap<>();
                changedata.put("birthday",fdate);
                if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                {
                    Reflash();
                    Toast.makeText(getActivity(), "修改生日成功", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), "修改生日失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }
        })
                .setSelectYear(defaultvalues.get(0) - 1)
                .setSelectMonth(defaultvalues.get(1)-1)
                .setSelectDay(defaultvalues.get(2)-1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }
    //刷新UI界面
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void Reflash() {
        // The refresh goes through the handler with what 0 instead of being called directly, so
        // the refetch and rebuild run in handleMessage on the handler's looper thread.
        Message message=new Message();
        message.what=0;
        handler.sendMessage(message);
    }
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this fragment.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
            {
                // Message 0 does nothing when GetToken returns an empty string. Otherwise GetUser
                // is called before ReflashUI, which reads the local table; then family members are
                // fetched and MyDetail2 is broadcast.
                if (!publicUse.INSTANCE.GetToken().equals("")) {
                    String mytoken= publicUse.INSTANCE.GetSystemParam("token");
                    //获取基本信息数据
                    GetUrlData2DB.INSTANCE.GetUser(mytoken);
                    ReflashUI();
                    //获取家庭成员
                    GetUrlData2DB.INSTANCE.GetMyFamily(mytoken);
                    //我的页面也刷新
                    publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.MyDetail2");
                }
            }
            // Message 1 skips every fetch and only rebuilds the rows from what the table already
            // holds.
            if (msg.what == 1) {
                ReflashUI();
            }
        }
    };
    /**
     * Rebuilds every row from the local table without any network call.
     */
    public void ReflashUI()
    {
        initGroupListView();
    }
    private void initGroupListView() {
        // Each pass overwrites the fields, so with several rows the last row wins; with no rows
        // the fields keep whatever they held before.
        Cursor cursor= DoDataBase.INSTANCE.execSQL_select("select * from user ");
        while (cursor.moveToNext()) {
            String name = publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("user_name")));
            String gender =  publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("gender")));
            String birthday =  publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("birthday")));
            String cell_phone =  publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("cell_phone")));
            String standby_phone = publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("standby_phone")));
            String workplace =  publicUse.INSTANCE.isnull(cursor.getString(cursor.getColumnIndex("workplace")));
            // Unlike the text columns, the two image columns are not passed through isnull, so
            // they keep the raw column values.
            String head_img = cursor.getString(cursor.getColumnIndex("head_img"));
            String head_img_cover = cursor.getString(cursor.getColumnIndex("head_img_cover"));

            this.mName = name;
            this.mGender = gender;
            this.mBirthday = birthday;
            this.mCellPhone = cell_phone;
            this.mStandbyPhone = standby_phone;
            this.mWorkplace = workplace;
            this.mHeadImg = head_img;
            this.mHeadImgCover = head_img_cover;
        }
        // The cursor is closed before the rows are built; everything after this point reads only
        // the fields.
        cursor.close();
        //头像显示
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.png_head_famil)
                .transform(new GlideCircleTransform(MyApplication.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The header shows the cover image, not head_img, with a circular crop and a placeholder.
        Glide.with(MyApplication.getContext()).load(this.mHeadImgCover).apply(myOptions).into(this.img);

        // Wired only to the cell phone row: it shows a toast with the row title and opens no
        // editor.
        View.OnClickListener readOnlyListener =new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The cast below needs a list item view; any other view is ignored.
                if(!(v instanceof QMUICommonListItemView))
                    return;
                QMUICommonListItemView i = (QMUICommonListItemView) v;
                CharSequence text = i.getText();
                String title = i.getText().toString();
                Toast.makeText(
                        getActivity(),
                        "抱歉,"+title+"不能在app修改: " + text, Toast.LENGTH_SHORT).show();
             }
        };
        //更新
        View.OnClickListener editListener =new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if(!(v instanceof QMUICommonListItemView))
                    return;
                QMUICommonListItemView i = (QMUICommonListItemView) v;
                QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                String title = i.getText().toString();
                // Dispatch goes by the row's title text, so renaming a row title where the items
                // are created needs the matching string changed here too.
                if(title.equals("性别"))
                {
                    showChooseDialog(list);
                }
                else if(title.equals("生日"))
                {
                    // An empty or "null" birthday falls back to today's date. That date becomes
                    // the picker's starting point and is also stored in mBirthday.
                    if(mBirthday.equals("")||mBirthday.equals("null"))
                    {
                        //默认给今天的日期
                        mBirthday = publicUse.INSTANCE.GetNowDate();
                    }
                    showDateDialog(DateUtil.getDateForString(mBirthday));
                }
                else {
                    // Other titles get a plain text dialog: 取消 only dismisses it, and 确定 validates
                    // and submits the input.
                    builder.setTitle("更改" + title)
                            .setPlaceholder("请输入"+title+"……")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @RequiresApi(api = Build.VERSION_CODES.O)
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    CharSequence text = builder.getEditText().getText();
                                    // Empty input keeps the dialog open with a prompt toast.
                                    // Non-empty input is sent under the column key for the row
                                    // title, and the dialog closes whether or not the update
                                    // succeeded.
                                    if (text != null && text.length() > 0) {
                                        if (title.equals("姓名")) {
                                            //构建更新内容
                                            Map<String, String>  changedata = new HashMap<>();
                                            // Only the changed column is sent, as a one-entry map
                                            // keyed by the user table column name.
                                            changedata.put("user_name",text.toString());
                                            if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                                            {
                                                // mName is updated at once, but the list still shows
                                                // the old name until the refresh message rebuilds
                                                // it.
                                                mName = text.toString();
                                                Reflash();
                                                Toast.makeText(getActivity(), "修改姓名成功: " + text, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                                Toast.makeText(getActivity(), "修改姓名失败: " + text, Toast.LENGTH_SHORT).show();
                                        }else if(title.equals("生日"))
                                        {

                                        }
                                        else if(title.equals("备用电话"))
                                        {
                                            //构建更新内容
                                            Map<String, String>  changedata = new HashMap<>();
                                            changedata.put("standby_phone",text.toString());
                                            if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                                            {
                                                Reflash();
                                                Toast.makeText(getActivity(), "修改备用电话成功: " + text, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                                Toast.makeText(getActivity(), "修改备用电话失败: " + text, Toast.LENGTH_SHORT).show();
                                        }
                                        else if(title.equals("工作单位"))
                                        {
                                            //构建更新内容
                                            Map<String, String>  changedata = new HashMap<>();
                                            changedata.put("workplace",text.toString());
                                            if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                                            {
                                                Reflash();
                                                Toast.makeText(getActivity(), "修改工作单位成功: " + text, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                                Toast.makeText(getActivity(), "修改工作单位失败: " + text, Toast.LENGTH_SHORT).show();
                                        }

                                        else {
                                            // Any title without its own branch here gets a refusal
                                            // toast and the dialog still closes.
                                            Toast.makeText(
                                                    getActivity(),
                                                    "抱歉,"+title+"不能在app修改: " + text, Toast.LENGTH_SHORT).show();
                                        }

                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), "请填入" + title, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }
            }};
        // Items are created fresh on every rebuild and take their detail text from the fields just
        // read.
        QMUICommonListItemView nameItem = familydetail_groupListView.createItemView(null, "姓名", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        nameItem.setDetailText(this.mName);
        // Rows with the chevron accessory show as editable. The cell phone row has none, to match
        // its read-only listener.
        nameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Stored codes map back to labels: "1" shows as 男, "2" as 女, and anything else, including
        // empty, as 未知; this reverses the picker's mapping.
        String gender_text="未知";
        if(this.mGender.equals("1"))
        {
            gender_text = "男";
        }
        else if(this.mGender.equals("2"))
        {
            gender_text = "女";
        }
        QMUICommonListItemView genderItem = familydetail_groupListView.createItemView(null, "性别", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        genderItem.setDetailText(gender_text);
        genderItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView birthdayItem = familydetail_groupListView.createItemView(null, "生日", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The birthday is shown as stored; an empty value is replaced by today's date only when
        // the row is tapped.
        birthdayItem.setDetailText(this.mBirthday);
        birthdayItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView cellPhoneItem = familydetail_groupListView.createItemView(null, "手机号码", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        cellPhoneItem.setDetailText(this.mCellPhone);
        cellPhoneItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        QMUICommonListItemView standbyPhoneItem = familydetail_groupListView.createItemView(null, "备用电话", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        standbyPhoneItem.setDetailText(this.mStandbyPhone);
        standbyPhoneItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView workplaceItem = familydetail_groupListView.createItemView(null, "工作单位", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        workplaceItem.setDetailText(this.mWorkplace);
        workplaceItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Clearing before the new section is added stops repeated rebuilds from stacking duplicate
        // sections.
        familydetail_groupListView.removeAllViews();
        // Row order here is the order on screen.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext())
                .setTitle("")
                .setDescription("")
                .addItemView(nameItem, editListener)
                .addItemView(genderItem, editListener)
                .addItemView(birthdayItem, editListener)
                .addItemView(cellPhoneItem, readOnlyListener)
                .addItemView(standbyPhoneItem, editListener)
                .addItemView(workplaceItem, editListener);
        section.addTo(familydetail_groupListView);
    }
    /**
     * Builds the head image map from the two temporary picture paths in MyApplication before
     * checking the action. Only the MyDetail action submits it; success goes through Reflash with
     * no toast, and failure shows one.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Map<String, String>  changedata = new HashMap<>();
            changedata.put("head_img", MyApplication.getTmpPic());
            changedata.put("head_img_cover", MyApplication.getTmpPic1());
            if(action.equals("norvilix.xinsheng.xsschool.MyDetail"))
            {
                if(GetUrlData2DB.INSTANCE.userschangeInfo(changedata))//提交更新，并且更新本地数据
                {
                    Reflash();
                }
                else
                    Toast.makeText(getActivity(), "修改头像失败: ", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Besides the back button, which pops this fragment off the stack, and the title, this fills
     * list with 男 then 女 for the gender picker.
     */
    private void initTopBar() {
        // Runs once per onCreateView, so the list is emptied before the two labels go in.
        list.clear();
        list.add("男");
        list.add("女");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("我的家人");
    }
}
