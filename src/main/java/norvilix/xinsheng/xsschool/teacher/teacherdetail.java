/*
 * Shows one teacher's profile. On creation it inflates the layout, binds its views, adds a back
 * button, then reads the "teachername" argument and looks that name up in the local teacher table.
 * From the matching row it fills the name, sign, duty, college, profession, education and
 * introduction views and loads a round avatar. The list screen supplies the argument when a row is
 * tapped; without arguments the views keep what the layout gives them.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.image.FileCache;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class teacherdetail extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    private QDItemDescription mQDItemDescription;

    @BindView(R.id.teacher_name)
    TextView teacher_name;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.teacher_sign)
    TextView teacher_sign;

    @BindView(R.id.teacher_gender)
    TextView teacher_gender;

    @BindView(R.id.tv_intrval)
    TextView tv_intrval;

    @BindView(R.id.tv_schoolval)
    TextView tv_schoolval;

    @BindView(R.id.tv_majorval)
    TextView tv_majorval;

    @BindView(R.id.tv_degreeval)
    TextView tv_degreeval;

    private Bitmap image;
    private String teacherName;
    private FileCache fileCache;

    public void setTeacher(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.teacherinfo, null);
        // Binding must come before initTopBar and the query below, since both write to the bound
        // view fields.
        ButterKnife.bind(this, root);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());

        initTopBar();

        // The key "teachername" must match the key teacherlist puts into the Bundle.
        if(getArguments()!=null){
            String mParam1 = getArguments().getString("teachername");
            System.out.println("mParam1:"+mParam1);

            // Quotes are doubled so the name stays inside the SQL literal
            String escapedName = mParam1 == null ? null : mParam1.replace("'", "''");
            // A name like a'b becomes a''b, so the statement reads where user_name='a''b'.
            String sql = "select * from teacher"
                    + " where user_name='" + escapedName + "'";
            Cursor cursor = DoDataBase.INSTANCE.execSQL_select(sql);
            System.out.println("sql:"+sql);
            // Each matching row overwrites every view, so if several rows share a user name the
            // last one stays on screen; with no rows nothing is changed.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("user_name"));
                String dutyname = cursor.getString(cursor.getColumnIndex("duty_name"));
                String sign=cursor.getString(cursor.getColumnIndex("sign_content"));
                String headimg = cursor.getString(cursor.getColumnIndex("head_img"));
                String college = cursor.getString(cursor.getColumnIndex("college"));
                String brief_introduction = cursor.getString(cursor.getColumnIndex("brief_introduction"));
                String education_id = cursor.getString(cursor.getColumnIndex("education_id"));
                String profession = cursor.getString(cursor.getColumnIndex("profession"));
                // The placeholder shows until head_img loads; the image is cropped by
                // GlideCircleTransform and both the source and the transformed result are cached
                // on disk.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.png_head_teacher).transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getContext()).load(headimg).apply(options).into(img);
                teacher_name.setText(name);
                // The duty_name column goes into the view bound as teacher_gender, and
                // education_id is shown as raw text in the degree view.
                teacher_gender.setText(dutyname);
                teacher_sign.setText(sign);
                tv_schoolval.setText(college);
                tv_majorval.setText(profession);
                tv_degreeval.setText(education_id);
                tv_intrval.setText(brief_introduction);
            }
            // Closed after the loop, once all rows have been read.
            cursor.close();


        }

        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves this screen by popping the fragment back stack.
                        popBackStack();
                    }
                });
    }
}
