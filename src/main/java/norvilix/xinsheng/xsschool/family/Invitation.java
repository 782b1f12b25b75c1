/*
 * Sends an invitation for a family member to join under the current child. The header shows the
 * first child in homepageStudents. The relationship table fills two parallel lists that back a
 * picker, and the chosen relationship id, name and an 11-character phone are checked in order
 * before the server call. On success it refetches the family list and goes back.
 */
package norvilix.xinsheng.xsschool.family;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.liangmutian.mypicker.DataPickerDialog;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;

/**
 * 邀请家人：选关系，填姓名和手机号，发出邀请；成功后取回家人列表。
 */
public class Invitation extends BaseFragment {
    /**
     * Plain fields so that ButterKnife can fill them when bind runs in onCreateView.
     */
    QMUITopBar mTopBar;
    TextView mtextView;
    TextView title1;
    ImageView mimg;
    TextView textView8;
    TextView textView9;
    TextView title_bj;
    TextView title_monthday;
    Button signin_button;
    EditText invitation_edit1;
    EditText invitation_edit2;
    Button button_year;

    /**
     * Relationship ids and their names, matched by index, so a picker position maps straight to an
     * id.
     */
    private final List<String> kinIds = new ArrayList<String>();
    private final List<String> kins = new ArrayList<String>();
    /**
     * Empty until a relationship is picked; submit refuses while it is empty.
     */
    private String kinId = "";

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.invitation, null);
        // Must run before any field below is used, or every view field is still null.
        ButterKnife.bind(this, root);
        mTopBar.setTitle("邀请家人");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Only the first child row is shown; with no rows the header keeps its layout defaults.
        Cursor student = DoDataBase.execSQL_select("select student_name,class_name,age_detail,head_img_cover from homepageStudents");
        if (student.moveToFirst()) {
            title1.setText(student.getString(0));
            title_bj.setText(student.getString(1));
            title_monthday.setText(student.getString(2));
            // A circular crop, with the default child picture shown while loading or when there is
            // no picture.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.png_head_kids).transform(new GlideCircleTransform(getContext()));
            Glide.with(getContext()).load(student.getString(3)).apply(options).into(mimg);
        }
        student.close();
        // Rows are appended in query order, which fixes the index pairing between kinIds and kins.
        Cursor relationship = DoDataBase.execSQL_select("select rel_id,kin from relationship");
        while (relationship.moveToNext()) {
            kinIds.add(relationship.getString(0));
            kins.add(relationship.getString(1));
        }
        relationship.close();
        button_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DataPickerDialog.Builder(getActivity()).setData(kins).setSelection(0).setTitle("取消")
                        .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                            @Override
                            public void onDataSelected(String kin, int position) {
                                // The picker's position indexes kinIds, so the id and the shown
                                // name stay in step.
                                kinId = kinIds.get(position);
                                button_year.setText(kin);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).create().show();
            }
        });
        signin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = invitation_edit1.getText().toString().trim();
                String phone = invitation_edit2.getText().toString().trim();
                // Checks run in order: relationship, then name, then phone length, and the request
                // goes out only when all pass.
                if (kinId.equals("")) {
                    Toast.makeText(getActivity(), "请选择与宝宝的关系", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(getActivity(), "请输入11位电话号码", Toast.LENGTH_SHORT).show();
                } else if (GetUrlData2DB.Invitation(kinId, phone, name, "1")) {
                    // Reloads the local family list with the stored token so that the family
                    // screen shows the new member.
                    GetUrlData2DB.GetMyFamily(publicUse.GetSystemParam("token"));
                    // The application context outlives this fragment, which is popped on the next
                    // line.
                    Toast.makeText(MyApplication.getContext(), "邀请成功", Toast.LENGTH_SHORT).show();
                    popBackStack();
                }
            }
        });
        return root;
    }
}
