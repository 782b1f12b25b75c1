/*
 * Shows one student's profile, looked up in the local students table by the name passed in the
 * fragment arguments, and lets the nickname, address and birthday be changed. initGroupListView
 * fills the header views and rebuilds the list rows from that query. Each edit saves through
 * GetUrlData2DB.studentschangeInfo and then calls Reflash, which refetches students on a worker
 * thread and sends broadcasts around that fetch. ReflashUI rebuilds the rows on request. A new
 * head image arrives through ReflashHandle, which posts to the handler so that ReflashHead saves
 * it and redraws. mStudentName, mHeadImg and mBirthday are the state these paths share.
 */
package norvilix.xinsheng.xsschool.student;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.liangmutian.mypicker.DateDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetDataService;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class StudentInfo extends BaseFragment {

    /**
     * Found with findViewById in onCreateView rather than bound, so StudentInfo_ViewBinding never
     * sets or clears it. It creates the row views and is cleared on each rebuild, but the finished
     * section is added to mGroupListView1.
     */
    public QMUIGroupListView mGroupListView;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.sinfo_groupListView1)
    QMUIGroupListView mGroupListView1;

    private QDItemDescription mQDItemDescription;
    /**
     * Theme passed to create() for the text-edit dialogs; the birthday picker does not use it.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.button_year)
    Button button_year;
    @BindView(R.id.title_monthday)
    TextView title_monthday;

    /**
     * Holds the last birthday picker shown; each showDateDialog call replaces it.
     */
    private Dialog dateDialog;

    private Dialog chooseDialog;

    /**
     * Key for every students query in this class, taken from the "studentname" argument. If the
     * bundle lacks that key, getString returns null, and String.valueOf then makes the queries
     * look for the literal name null.
     */
    private String mStudentName = "";
    /**
     * URL previewed when the round head image is tapped. Each rebuild overwrites it from the
     * table, and ReflashHandle overwrites it too.
     */
    private String mHeadImg = "";
    /**
     * Written only by ReflashHandle and read back by the handler when it calls ReflashHead.
     */
    private String mHeadImgCover = "";
    /**
     * Set from the table on each rebuild. The birthday dialog falls back to today's date whenever
     * it is still empty or the text "null".
     */
    private String mBirthday = "";

    @Override
    protected View onCreateView() {
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.studentinfo, null);
        // Binding must come first: the click listeners and initGroupListView below use the
        // @BindView fields, which are null until this call.
        ButterKnife.bind(this, root);

        mGroupListView = root.findViewById(R.id.sinfo_groupListView);

        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        // Without arguments, mStudentName stays empty, so the queries match no row and the header
        // and list keep their layout defaults.
        if (getArguments() != null) {
            mStudentName = getArguments().getString("studentname");
            System.out.println("mParam1:" + mStudentName);
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Reads mHeadImg when the image is tapped, not when the listener is set, so it
                // previews the latest stored or posted URL.
                publicUse.INSTANCE.OpenSinglePic(mHeadImg,root);
                System.out.println("点击了图像。。。。");
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo type is set before the broadcast is sent, so whatever handles the
                // broadcast can already read it.
                MyApplication.setPhotoType(1);
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ChangeHeadImage");
                System.out.println("点击了图像。。。。");
            }
        });

        initTopBar();
        // Runs after argument parsing because the query is keyed on mStudentName.
        initGroupListView(mStudentName);

        return root;
    }

    private void initTopBar() {
        // The back button only pops the back stack; it saves nothing.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("宝宝信息");
    }

    /**
     * Runs on a new thread and touches no views; updating the screen is left to whoever receives
     * the ReflashStudentUI broadcast. If GetToken returns an empty string, nothing is sent, not
     * even the loading broadcast. The token handed to GetStudents is read separately through
     * GetSystemParam.
     */
    private void Reflash() {

        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void run() {

                if (!publicUse.INSTANCE.GetToken().equals("")) {
                    String token = publicUse.INSTANCE.GetSystemParam("token");

                    // The loading broadcast goes out before the fetch, and the refresh broadcast
                    // only after GetStudents returns.
                    publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ShowLoading");

                    GetUrlData2DB.INSTANCE.GetStudents(token);

                    publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ReflashStudentUI");

                }

            }
        }).start();

    }

    /**
     * Public hook that rebuilds the header and rows for the current student from the table. It
     * touches views, so it must run on the thread that owns them.
     */
    public void ReflashUI() {

        initGroupListView(mStudentName);

    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * fragment, so handleMessage and ReflashHead run on that thread. Messages with any what other
     * than 0 are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                //刷新头像
                ReflashHead(mHeadImg,mHeadImgCover );

            }
        }
    };

    /**
     * Stores both URLs in fields and then posts what 0. ReflashHead therefore runs on the
     * handler's thread and reads the URLs back from the fields there.
     */
    public void ReflashHandle(String headimg, String headimgcover) {

        mHeadImg = headimg;
        mHeadImgCover = headimgcover;
//        用handler来更新界面
        Message msg = new Message();
        msg.what = 0;

        handler.sendMessage(msg);


    }

    /**
     * For each row matching mStudentName, it shows the new image, saves it with the row's other
     * fields unchanged, starts GetDataService, rebuilds the rows and pops this fragment. The
     * boolean returned by the save is not checked. If no row matches, nothing is saved and the
     * fragment stays open. The URLs come from the parameters; mHeadImg and mHeadImgCover are not
     * read here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void ReflashHead(String headImg ,String headImgCover) {

        String studentId = "";
        String studentName = "";
        String nickname = "";
        String studentBirthday = "";

        // single quotes are doubled so the name stays a literal
        String sql = "select * from students  where student_name='" + String.valueOf(mStudentName).replace("'", "''") + "'";

        Cursor searchCursor = DoDataBase.INSTANCE.execSQL_select(sql);

        System.out.println("sql:" + sql);

        // If several rows share the name, every step below repeats once per row.
        while (searchCursor.moveToNext()) {

            studentId = searchCursor.getString(searchCursor.getColumnIndex("student_id"));
            studentName = searchCursor.getString(searchCursor.getColumnIndex("student_name"));
            nickname = searchCursor.getString(searchCursor.getColumnIndex("nick_name"));
            studentBirthday = searchCursor.getString(searchCursor.getColumnIndex("student_birthday"));
            String homeAddress = searchCursor.getString(searchCursor.getColumnIndex("home_address"));

            img.setImageDrawable(null);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.png_head_kids)
                    .transform(new GlideCircleTransform(MyApplication.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(MyApplication.getContext())
                    .load(headImg)
                    .apply(options)
                    .into(img);

            // Address, nickname and birthday are taken from the row just read, so only the two
            // image URLs change in the save.
            GetUrlData2DB.INSTANCE.studentschangeInfo(studentId, homeAddress, nickname, studentBirthday, headImg,headImgCover);

            Intent intent = new Intent(MyApplication.getContext(), GetDataService.class);

            MyApplication.getContext().startService(intent);

            // The rebuild runs before popBackStack, and it resets mHeadImg to whatever head_img
            // the table holds at that moment.
            initGroupListView(mStudentName);
            popBackStack();

        }
        searchCursor.close();
    }


    /**
     * The list holds year, month and day as returned by DateUtil.getDateForString, and each one
     * goes to the builder as one less than its value. The string arguments are the row's current
     * values, sent again unchanged so that only the birthday differs in the save.
     */
    private void showDateDialog(List<Integer> dateForString, final String studentId, final String homeAddress,
                                final String nickName, final String headImg, final String headImgCover) {

        DateDialog.Builder builder = new DateDialog.Builder(MyApplication.getActivity());

        builder.setOnDateSelectedListener(new DateDialog.OnDateSelectedListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onDateSelected(String[] selectDate) {

                // The three picked parts are joined with hyphens in the order the picker returns
                // them, and the result is saved as the new birthday.
                String selectStr = selectDate[0] + "-" + selectDate[1] + "-" + selectDate[2];

                // On success, Reflash starts a background refetch and the toast shows at once,
                // before that refetch has finished.
                if (GetUrlData2DB.INSTANCE.studentschangeInfo(studentId, homeAddress, nickName, selectStr, headImg, headImgCover)) {
                    Reflash();
                    Toast.makeText(getActivity(), "修改生日成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "修改生日失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(dateForString.get(0) - 1).setSelectMonth(dateForString.get(1) - 1)
                .setSelectDay(dateForString.get(2) - 1);
        // The upper limits are today's year, plus the second and third items of today's date
        // parsed by getDateForString.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * The parameter is a student name, not an id. The rows are rebuilt from scratch each time, so
     * repeated calls do not stack duplicate items.
     */
    private void initGroupListView(String studentName) {

        // single quotes are doubled so the name stays a literal
        String sql = "select * from students  where student_name='" + String.valueOf(studentName).replace("'", "''") + "'";

        // Each matching row rebuilds everything, so with duplicate names the last row is what
        // stays on screen. With no match, the views and the mHeadImg and mBirthday fields keep
        // their previous values.
        Cursor searchCursor = DoDataBase.INSTANCE.execSQL_select(sql);

        System.out.println("sql:" + sql);

        while (searchCursor.moveToNext()) {

            // Every column passes through isnull before use, so the equals() checks and setText
            // calls below get that helper's result rather than the raw cursor value.
            String student_id = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("student_id")));
            String student_name = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("student_name")));
            // These final locals are captured by the listeners below. They hold the values from
            // this build and are re-sent unchanged when another field is edited, until the next
            // rebuild replaces them.
            final String nick_name = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("nick_name")));
            final String student_birthday = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("student_birthday")));
            String student_gender = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("student_gender")));
            final String head_img = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("head_img")));
            final String home_address = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("home_address")));
            String age_detail = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("age_detail")));
            final String head_img_cover = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("head_img_cover")));
            String school_name = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("school_name")));
            String class_name = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("class_name")));
            String grade_id = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("grade_id")));
            String month = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("month")));
            String day = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("day")));
            String year = publicUse.INSTANCE.isnull(searchCursor.getString(searchCursor.getColumnIndex("year")));


            // Keeps the tapped-image preview showing the URL stored in the table, and the
            // birthday picker starting at the stored birthday.
            mHeadImg = head_img;
            mBirthday = student_birthday;
            title1.setText(student_name);
            // The header year, month and day come from their own columns, separate from the
            // student_birthday value shown in the list row.
            button_year.setText(year);
            title_monthday.setText(month + "月" + day + "日");


            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.png_head_kids)
                    .transform(new GlideCircleTransform(MyApplication.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(MyApplication.getContext())
                    .load(head_img)
                    .apply(options)
                    .into(img);


            // Rows are created from mGroupListView but added to the section that ends up in
            // mGroupListView1.
            QMUICommonListItemView itemWithChevron = mGroupListView.createItemView(null, "昵称", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            itemWithChevron.setDetailText(nick_name, Color.parseColor("#333333"));
            itemWithChevron.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            // Toasts that the tapped field can't be changed in the app. Both title and text are
            // the row's title, so the field name appears twice in the message.
            View.OnClickListener readOnlyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof QMUICommonListItemView) {
                        QMUICommonListItemView lItem = (QMUICommonListItemView) v;
                        CharSequence text = lItem.getText();
                        String title = lItem.getText().toString();

                        Toast.makeText(getActivity(), "抱歉," + title + "不能在app修改: " + text, Toast.LENGTH_SHORT).show();


                    }
                }
            };
            // Branches on the row title: the birthday row opens the date picker, and any other row
            // opens a text dialog whose confirm button decides what to save by that same title.
            View.OnClickListener editListener = new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onClick(View v) {
                    if (v instanceof QMUICommonListItemView) {
                        QMUICommonListItemView lItem = (QMUICommonListItemView) v;
                        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                        String title = lItem.getText().toString();

                        // The text builder above is created for every tap but is only used in the
                        // else branch.
                        if (title.equals("生日")) {

                            if (mBirthday.equals("") || mBirthday.equals("null")) {
                                mBirthday = publicUse.INSTANCE.GetNowDate();
                            }
                            //更改生日
                            showDateDialog(DateUtil.getDateForString(mBirthday),
                                    student_id, home_address, nick_name, head_img, head_img_cover);

                        } else {


                            builder.setTitle("更改" + title)
                                    .setPlaceholder("请输入" + title + "……")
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
                                            // Empty input leaves the dialog open and asks for a
                                            // value; only non-empty input reaches a save and the
                                            // dismiss call.
                                            if (text != null && text.length() > 0) {

                                                if (title.equals("地址")) {
                                                    // The typed text takes the address slot; every other
                                                    // argument is a value captured at build time.
                                                    if (GetUrlData2DB.INSTANCE.studentschangeInfo(student_id, text.toString(), nick_name, student_birthday, head_img, head_img_cover)) {
                                                        Reflash();
                                                        Toast.makeText(getActivity(), "修改地址成功: " + text, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), "修改地址失败: " + text, Toast.LENGTH_SHORT).show();
                                                    }


                                                } else if (title.equals("昵称")) {
                                                    // The typed text takes the nickname slot; every
                                                    // other argument is a value captured at build time.
                                                    if (GetUrlData2DB.INSTANCE.studentschangeInfo(student_id, home_address, text.toString(), student_birthday, head_img, head_img_cover)) {

                                                        Reflash();
                                                        Toast.makeText(getActivity(), "修改昵称成功: " + text, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), "修改昵称失败: " + text, Toast.LENGTH_SHORT).show();
                                                    }


                                                } else if (title.equals("生日")) {

                                                } else {

                                                    Toast.makeText(getActivity(), "抱歉," + title + "不能在app修改: " + text, Toast.LENGTH_SHORT).show();
                                                }
                                                // The dialog is dismissed whether the save succeeded
                                                // or failed; the toast is the only sign of the
                                                // outcome.
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "请填入" + title, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();


                        }

                    }
                }
            };

            mGroupListView.removeAllViews();

            QMUICommonListItemView item3 = mGroupListView.createItemView(null, "姓名", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item3.setDetailText(student_name, Color.parseColor("#333333"));
            item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

            String gender = "";
            // Only the exact string "1" maps to 男; anything else, including an empty value, shows
            // 女.
            if (student_gender.equals("1")) {
                gender = "男";
            } else {
                gender = "女";

            }

            QMUICommonListItemView item4 = mGroupListView.createItemView(null, "性别", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item4.setDetailText(gender, Color.parseColor("#333333"));
            item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

            QMUICommonListItemView item7 = mGroupListView.createItemView(null, "生日", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item7.setDetailText(student_birthday, Color.parseColor("#333333"));
            item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

            QMUICommonListItemView item6 = mGroupListView.createItemView(null, "地址", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item6.setDetailText(home_address, Color.parseColor("#333333"));
            item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


            // The school, grade and class rows have no accessory and get the read-only listener.
            QMUICommonListItemView item8 = mGroupListView.createItemView(null, "就读学校", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item8.setDetailText(school_name, Color.parseColor("#333333"));
            item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);


            QMUICommonListItemView item9 = mGroupListView.createItemView(null, "年级", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            // grade_id is shown as stored, with no lookup.
            item9.setDetailText(grade_id, Color.parseColor("#333333"));
            item9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);


            QMUICommonListItemView item10 = mGroupListView.createItemView(null, "班级", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            item10.setDetailText(class_name, Color.parseColor("#333333"));
            item10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
            // Cleared just before the new section is added, so each rebuild leaves one section.
            mGroupListView1.removeAllViews();
            // The order of addItemView calls sets the row order on screen. Nickname, birthday and
            // address get the edit readOnlyListener; the other rows get the read-only one.
            QMUIGroupListView.newSection(getContext())
                    .setTitle("")
                    .setDescription("")
                    .addItemView(itemWithChevron, editListener)
                    .addItemView(item4, readOnlyListener)
                    .addItemView(item7, editListener)
                    .addItemView(item6, editListener)
                    .addItemView(item8, readOnlyListener)
                    .addItemView(item9, readOnlyListener)
                    .addItemView(item10, readOnlyListener)
                    .addTo(mGroupListView1);
        }
        // The cursor is closed only after every row has been processed.
        searchCursor.close();

    }


}
