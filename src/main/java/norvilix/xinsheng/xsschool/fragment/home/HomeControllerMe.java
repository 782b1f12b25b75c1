/*
 * Builds the "me" tab page: it inflates its layout into itself, fills the header from the local
 * user table, and builds a grouped list from the students table plus four fixed entries. Taps on
 * list rows are dispatched by their label text. Depending on the label, a tap opens the family,
 * school, settings or student fragments, or the feedback screen. A broadcast with the MyDetail2
 * action calls Reflash, which posts a message to a Handler that reruns initGroupListView, so the
 * header and list are rebuilt from the database. The receiver registered in the constructor must
 * be released through unregisterReceiver when the page goes away.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.BaseRecyclerAdapter;
import norvilix.xinsheng.xsschool.base.RecyclerViewHolder;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.family.MyDetail;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.model.QDItemDescription;
import norvilix.xinsheng.xsschool.student.StudentInfo;
import norvilix.xinsheng.xsschool.teacher.Schoolinfo;

public abstract class HomeControllerMe extends HomeContorllerFather {

    /**
     * Binds QDItemDescription entries to rows of home_item_layout, showing each item's name and,
     * when it has one, its icon.
     */
    static class ItemAdapter extends BaseRecyclerAdapter<QDItemDescription> {

        public ItemAdapter(Context context, List<QDItemDescription> datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.home_item_layout;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, QDItemDescription item) {
            holder.getTextView(R.id.item_name).setText(item.getName());
            // An icon resource id of 0 means no icon, so the image view is not touched for such
            // items.
            if (item.getIconRes() != 0) {
                holder.getImageView(R.id.item_icon).setImageResource(item.getIconRes());
            }
        }
    }

    private View root;
    /**
     * Static, so the most recently opened family fragment can be reached from other classes; it is
     * reassigned only when a student row whose label equals the family label is tapped.
     */
    public static Myfamily myfamily=null;//我的家人
    /**
     * Replaced by a new StudentInfo each time a row opens a student's details.
     */
    public StudentInfo studentInfo=null;//学生信息

    /**
     * Head image path from the last row read from the user table; it stays empty if that table has
     * never had rows, and the avatar click passes it to the single-picture viewer.
     */
    private String userHeadImg="";

    /**
     * Forwards to the static listener shared by all instances; does nothing until
     * setHomeControlListener has been called.
     */
    public static void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    private static final String TAG = "Initfeedback";

    /**
     * Static, so setting it through any instance replaces it for every HomeControllerMe.
     */
    private static HomeControlListener mHomeControlListener;

    private int mDiffRecyclerViewSaveStateId = QMUIViewHelper.generateViewId();

    private ItemAdapter mItemAdapter;

    public HomeControllerMe(Context context) {
        super(context);

        // Passing this as the parent attaches the inflated layout to this view and returns this,
        // so root is the page itself and the findViewById calls below find the layout's views.
        root = LayoutInflater.from(context).inflate(R.layout.activity_main2, this);

        // 注册相关接收广播消息
        IntentFilter filter=new IntentFilter();
        // Must equal the action the receiver checks. The receiver field is already set here,
        // because field initializers run after super() and before the rest of the constructor
        // body.
        filter.addAction("norvilix.xinsheng.xsschool.MyDetail2");
        // Registered against the context until the home screen is destroyed (unregisterReceiver).
        getContext().registerReceiver(receiver, filter);

        // Runs after the inflate because it looks up views of that layout.
        initGroupListView();
    }

    /**
     * 界面销毁时注销广播接收器
     */
    @Override
    public void unregisterReceiver() {
        // Pairs with the registration in the constructor; a second call would throw
        // IllegalArgumentException because the receiver is then no longer registered.
        getContext().unregisterReceiver(receiver);
    }

    protected abstract String getTitle();

    protected abstract ItemAdapter getItemAdapter();

    /**
     * 设置相关图标及控件功能
     */
    private void initGroupListView() {
        ImageView main_photo = this.findViewById(R.id.img);
        ImageView main_photo2 = this.findViewById(R.id.img2);
        TextView title1= this.findViewById(R.id.title1);
        TextView title_bj= this.findViewById(R.id.title_bj);
        TextView title_shengming= this.findViewById(R.id.title_shengming);

        // 设置并监听同一个 TextView 里的不同链接
        // 该 SpannableString 是“我的”中的“用户协议”与“隐私政策”相对应的链接
        SpannableString ss = new SpannableString("《用户协议》和《隐私政策》");
        // Offsets follow the literal string: 0..6 covers "《用户协议》" and 7..13 covers "《隐私政策》";
        // changing the text means recounting these indices.
        ss.setSpan(new CustomURLSpan("https://www.school-app.example/#/m_agreement?version=1"), 0, 6,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new CustomURLSpan("https://www.school-app.example/#/m_policy?version=1"), 7, 13,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without a movement method the TextView would not route touches to the spans; the custom
        // one opens them in the in-app webview.
        title_shengming.setText(ss);
        title_shengming.setMovementMethod(new CustomMovementMethod(getContext()));

        // userHeadImg is read when the click happens, so after a refresh it uses the latest loaded
        // image.
        main_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击头像，查看大图
                publicUse.INSTANCE.OpenSinglePic(userHeadImg, root);

                System.out.println("点击了图像。。。。");
            }
        });

        main_photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击个人图像，跳到家人的详情部分
                friendQuan.startFragment(new MyDetail());

                System.out.println("点击了图像。。。。");
            }
        });

        // Rows of the user table are applied one after another, so with several rows the last one
        // wins in the header; with no rows the header is left unchanged.
        String sql = "select * from user ";
        Cursor cursor = DoDataBase.INSTANCE.execSQL_select(sql);
        while (cursor.moveToNext()) {
            String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
            String head_img = cursor.getString(cursor.getColumnIndex("head_img"));
            String kin = cursor.getString(cursor.getColumnIndex("kin"));
            //添加昵称
            // Stores the nickname so the help row can later build the feedback nick from it.
            publicUse.INSTANCE.SetSystemParam("user_name_nc",user_name,"昵称");
            //添加头像
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.png_head_famil)
                    .transform(new GlideCircleTransform(getContext()))//用户头像圆形处理
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide loads the head image asynchronously into the avatar, showing the placeholder
            // until then; the circle transform crops it round and DiskCacheStrategy.ALL caches
            // both the source and the transformed image.
            Glide.with(getContext())
                    .load(head_img)
                    .apply(options)
                    .into(main_photo);
            userHeadImg = head_img;
            title1.setText(user_name);
            title_bj.setText(kin);
        }
        cursor.close();

        QMUIGroupListView mGroupListView = this.findViewById(R.id.setting_groupListView);

        String studentSql = "select * from students ";

        Cursor studentCursor = DoDataBase.INSTANCE.execSQL_select(studentSql);
        // One section holds the student rows added in the loop and then the four fixed rows, so
        // students are listed first.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());


        while (studentCursor.moveToNext()) {
            String student_name = studentCursor.getString(studentCursor.getColumnIndex("student_name"));
            String age_detail = studentCursor.getString(studentCursor.getColumnIndex("age_detail"));
            //学生头像
            String student_img = studentCursor.getString(studentCursor.getColumnIndex("head_img"));

            // createItemView2 takes the student image path, while the fixed rows below are built
            // with createItemView from a Drawable.
            QMUICommonListItemView itemWithChevron = mGroupListView.createItemView2(student_img,MyApplication.getContext(),student_name, "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            itemWithChevron.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

            section.addItemView(itemWithChevron, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label decides the target: a student whose name equals the family label
                    // opens the family fragment through this class's listener; any other name
                    // opens StudentInfo with the name as the studentname argument through
                    // friendQuan.
                    if (v instanceof QMUICommonListItemView) {
                        QMUICommonListItemView item = (QMUICommonListItemView) v;
                        if (item.getText().toString().equals("我的家人")) {
                            myfamily=new Myfamily();
                            startFragment(myfamily);
                        }else {
                            studentInfo= new StudentInfo();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("studentname", item.getText().toString());
                            studentInfo.setArguments(mBundle);
                            friendQuan.startFragment(studentInfo);
                        }
                    }
                }
            });
        }
        studentCursor.close();
        // Shared by the four fixed rows and dispatched on their label text, so a changed label
        // must be changed here too; an unmatched label falls through to opening StudentInfo with
        // that label as the student name.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    String text = item.getText().toString();
                    if (text.equals("我的家人")) {
                        friendQuan.startFragment(new Myfamily());
                    }else if (text.equals("设置")){
                        friendQuan.startFragment(new Setting());
                    }else if (text.equals("我的学校")){
                        friendQuan.startFragment(new Schoolinfo());
                    }else if (text.equals("功能教程与攻略")){
                        System.out.println("功能教程与攻略");
                        // The nickname is the user_name_nc parameter stored while reading the user
                        // table; for nickname A and username u1 the feedback nick becomes A(u1).
                        String user_name_nc= publicUse.INSTANCE.GetSystemParam("user_name_nc");
                        String user_name = publicUse.INSTANCE.GetSystemParam("username");
                        FeedbackAPI.setUserNick(user_name_nc+"("+user_name+")");
                        FeedbackAPI.openFeedbackActivity();
                    } else {
                        studentInfo= new StudentInfo();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("studentname", item.getText().toString());
                        studentInfo.setArguments(mBundle);
                        friendQuan.startFragment(studentInfo);
                    }

                }
            }

        };


        //设置图标
        Drawable familyIcon = MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_myfam);
        // Only the family icon is scaled to 30 by 30; the other icons are passed as loaded.
        familyIcon = publicUse.INSTANCE.zoomDrawable(familyIcon,30,30);
        QMUIGroupListView mGroupListView2 = this.findViewById(R.id.setting_groupListView2);
        QMUICommonListItemView familyItem = mGroupListView.createItemView(familyIcon, "我的家人", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        familyItem.setDetailText("");
        familyItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView schoolItem = mGroupListView.createItemView(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_myshcool), "我的学校", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        schoolItem.setDetailText("");
        schoolItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The second group list is only cleared; no rows are added to it here.
        mGroupListView2.removeAllViews();
        QMUICommonListItemView helpItem = mGroupListView.createItemView(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_myhelp), "功能教程与攻略", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        helpItem.setDetailText("");
        helpItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        Drawable settingIcon = MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_mysetting);
        QMUIGroupListView mGroupListView3 = this.findViewById(R.id.setting_groupListView3);
        QMUICommonListItemView settingItem = mGroupListView.createItemView(settingIcon, "设置", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        settingItem.setDetailText("");
        settingItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        section.addItemView(familyItem, onClickListener);
        section.addItemView(schoolItem, onClickListener);
        section.addItemView(helpItem, onClickListener);
        section.addItemView(settingItem, onClickListener);
        // Clearing before addTo keeps a rebuild triggered by Reflash from adding a second copy of
        // the section after the first.
        mGroupListView.removeAllViews();//删除现有不合理的添加项
        section.addTo(mGroupListView);

    }

    /**
     * 自定义Spannable点击效果，为了处理在TextView里有多个URLSpan时的不同响应事件
     */
    public class CustomMovementMethod extends LinkMovementMethod {

        Context mContext;

        public CustomMovementMethod(Context context) {
            mContext = context;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only finger-up events are examined here; down and move events go straight to
            // LinkMovementMethod.
            if (action == MotionEvent.ACTION_UP) {
                // 当长按时进入到super时会因为超出长按事件发生时间false而进入到clickableSpan的点击事件里进行处理，
                // 所以需要该函数进行过滤
                if ((event.getEventTime() - event.getDownTime()) > (ViewConfiguration.getLongPressTimeout() - 10)) {
                    // With a 500 ms long-press timeout, an up event 495 ms after the down is
                    // consumed here without opening a link, since 495 exceeds 490.
                    return true;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are turned into layout coordinates by removing padding and
                // adding the scroll offset; a touch at x 40 with 8 px left padding and no scroll
                // maps to x 32.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at the touched offset returns the URL spans covering that
                // character; only the first one is opened.
                URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);

                if (links.length != 0) {
                    final String url = links[0].getURL();
                    // 启动webview打开链接
                    Intent intent = new Intent(MyApplication.getContext(), webview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    intent.putExtra("imageurl", "");
                    intent.putExtra("conent", "");
                    intent.putExtra("id", "");
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context used is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    // Returning here consumes the event, so the superclass does not also run the
                    // span's own onClick.
                    return true;
                }
            }
            // Up events that do not land on a link, and all other actions, are handled by
            // LinkMovementMethod.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * 自定义Span，去掉链接的下划线并设置链接颜色
     */
    public class CustomURLSpan extends URLSpan {

        public CustomURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first and sets the default link color and underline, which the next two
            // calls then override.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#7F8CA3"));
        }
    }

    /**
     * 在主线程中刷新界面
     */
    private Handler handler= new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 0, as sent by Reflash, triggers a rebuild; other messages are ignored.
            if(msg.what==0){
                //更新添加新家人后的数据
                initGroupListView();
            }
        }
    };

    /**
     * Posts the rebuild to the handler instead of calling initGroupListView directly, so it runs
     * on the Looper of the thread that constructed this view.
     */
    public void Reflash() {
        System.out.println("刷新主页面数据");
        android.os.Message msg=new android.os.Message();
        msg.what=0;
        handler.sendMessage(msg);
    }
    /**
     * 通过监听接收广播消息，及时更新界面上的消息
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得广播的action
            String action = intent.getAction();
            if(action.equals("norvilix.xinsheng.xsschool.MyDetail2")){
                Reflash();
            }
        }
    };


    /**
     * 初始化顶部栏，设置标题并添加左侧按钮
     */
    private void initTopBar() {
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTitle("sdff");

        mTopBar.addLeftTextButton("aabbcc", R.mipmap.icon_topbar_about);
    }

    /**
     * Left empty, together with the restore override below, so no view state is saved or restored
     * for this page or its children.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    }

    public void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }


}
