/*
 * Shows a school profile page. onCreateView binds the views, sets the top bar and starts a Umeng
 * page count, then initGridView reads every row of the local SchoolInfo table. Each row fills the
 * header views and adds its non-null image URLs to a grid. The photoUrls field is shared between
 * the loader and the grid's click listener, which opens a full-screen image pager at the tapped
 * position. onDestroy ends the page count under the same page name that initTopBar started it
 * with.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.image.pictureAdapter;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.jiayuan.widgets.ExpandTextView;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

/**
 * Every bound field is package-private so that Schoolinfo_ViewBinding can assign it.
 */
public class Schoolinfo extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.school_gridview)
    GridView gridview;
    @BindView(R.id.school_contentTv)
    ExpandTextView school_contentTv;
    @BindView(R.id.title_img)
    ImageView title_img;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.textView6)
    TextView textView6;
    private QDItemDescription mQDItemDescription;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Set in initGridView to an adapter over the image URLs collected from the table.
     */
    public pictureAdapter mAdapter = null;


    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.schoolinfo, null);
        ButterKnife.bind(this, layout);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        initTopBar();
        // Must run after ButterKnife.bind, since it writes into the bound text, image and grid
        // views.
        initGridView("1");
        return layout;
    }

    /**
     * 说明：页面结束统计
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page name must equal the one passed to onPageStart in initTopBar, or the start and
        // end are not paired.
        MobclickAgent.onPageEnd("园所介绍");
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("园所介绍");
        // Counting starts when the top bar is built, that is, on each onCreateView.
        MobclickAgent.onPageStart("园所介绍");
    }

    /**
     * Kept as a field because the click listener reads it after initGridView returns. It is only
     * ever appended to, so each call adds its URLs after any already held.
     */
    private List<String> photoUrls = new ArrayList<>();
    private void initGridView(String achievementId) {
        // Fills the content view with blank spaces first; if the table has no rows, this text
        // stays.
        school_contentTv.setText("                                                                                                                                                                                                    ");
        // Selects every column of every row. Each row is handled in the loop below.
        Cursor cursor= DoDataBase.INSTANCE.execSQL_select("select * from SchoolInfo");
        List<String> imgs = new ArrayList<>();
        // With several rows, the images of all rows build up in order. The header views are
        // overwritten on each pass, so they show the last row. Example: rows with 3 and 2 images
        // give 5 grid cells and the second row's name.
        while (cursor.moveToNext()){
            String content=cursor.getString(cursor.getColumnIndex("content"));
             String cover=cursor.getString(cursor.getColumnIndex("cover"));
             String telephone=cursor.getString(cursor.getColumnIndex("telephone"));
             String address=cursor.getString(cursor.getColumnIndex("address"));
             String school_name=cursor.getString(cursor.getColumnIndex("school_name"));
             String img1=cursor.getString(cursor.getColumnIndex("img1"));
             String img2=cursor.getString(cursor.getColumnIndex("img2"));
             String img3=cursor.getString(cursor.getColumnIndex("img3"));
             String img4=cursor.getString(cursor.getColumnIndex("img4"));
             String img5=cursor.getString(cursor.getColumnIndex("img5"));
             String img6=cursor.getString(cursor.getColumnIndex("img6"));
             String img7=cursor.getString(cursor.getColumnIndex("img7"));
             String img8=cursor.getString(cursor.getColumnIndex("img8"));
             String img9=cursor.getString(cursor.getColumnIndex("img9"));
             // Null image columns are skipped, so the lists hold no gaps. Example: img1 and img3
             // set with img2 null gives [img1, img3], and grid position 1 opens img3.
             if (img1!=null){
                 photoUrls.add(img1);
                 imgs.add(img1);
             }
            if (img2!=null){
                photoUrls.add(img2);
                imgs.add(img2);
            }
            if (img3!=null){
                photoUrls.add(img3);
                imgs.add(img3);
            }
            if (img4!=null){
                photoUrls.add(img4);
                imgs.add(img4);
            }
            if (img5!=null){
                photoUrls.add(img5);
                imgs.add(img5);
            }
            if (img6!=null){
                photoUrls.add(img6);
                imgs.add(img6);
            }
            if (img7!=null){
                photoUrls.add(img7);
                imgs.add(img7);
            }
            if (img8!=null){
                photoUrls.add(img8);
                imgs.add(img8);
            }
            if (img9!=null){
                photoUrls.add(img9);
                imgs.add(img9);
            }

            // The placeholder shows until the cover loads. DiskCacheStrategy.ALL keeps both the
            // source image and the resized result on disk.
            RequestOptions options=new RequestOptions().placeholder(R.mipmap.png_img).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(MyApplication.getContext()).load(cover).apply(options).into(title_img);
            title1.setText(school_name);
            school_contentTv.setText(content);
            textView5.setText(telephone);
            textView6.setText(address);
        }
        // Closed only after all rows are read, since the loop reads from the open cursor.
        cursor.close();

        // The grid shows imgs, while clicks index photoUrls. Positions match only while photoUrls
        // held nothing before this call.
        mAdapter = new pictureAdapter(getActivity(), imgs);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes the tapped cell's measured size, the full URL list and the tapped index
                // to the pager.
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                ImagePagerActivity.startImagePagerActivity(MyApplication.getActivity(),photoUrls, position, imageSize);
                System.out.println("click index:" + position);
            }
        });
    }
}
