/*
 * Lists every teacher from the local teacher table and opens a profile on tap. onCreateView binds
 * views, adds a back button and title, then initGroupListView reads all rows into one map per
 * teacher plus a parallel list of cover image paths. It hands both lists to SpecialAdapter and, on
 * click, passes that row's user name to a new teacherdetail fragment. When the table is empty, a
 * placeholder image and text replace the list container.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.SpecialAdapter;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.image.FileCache;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class teacherlist extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.listView1)
    ListView mListView;
    @BindView(R.id.text_null)
    TextView text_null;
    @BindView(R.id.img_null)
    ImageView img_null;
    @BindView(R.id.linearLayoutnull)
    LinearLayout linearLayoutnull;

    /**
     * initGroupListView rebuilds all three; after it runs, mMap points at the last row added.
     */
    public SimpleAdapter mAdapter = null;
    public Map<String, Object> mMap = null;
    public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    private FileCache fileCache;
    private QDItemDescription mQDItemDescription;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
        ButterKnife.bind(this, root);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        initTopBar();
        initGroupListView();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        mTopBar.setTitle("教师风采");
    }


    private void initGroupListView() {
        // Keys and view ids pair by position, so the value under "title2" is meant for
        // R.id.title2. Only img, title2, title3 and title4 are put into each row map below.
        String[] STRINGS = {"img", "title1", "title2", "title3", "title4", "title5", "time"};
        int[] INTS = {R.id.img, R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5, R.id.time};
        // Clearing first keeps rows from an earlier call from appearing twice.
        mList.clear();
        List<String> logoList = new ArrayList<String>();
        String sql = "select * from teacher ";

        Cursor cursor = DoDataBase.INSTANCE.execSQL_select(sql);

        // With zero rows the list container is hidden and the empty-state image and text are
        // shown, otherwise the reverse; on zero rows the loop below then does nothing.
        if(cursor.getCount()<=0 ){
            linearLayoutnull.setVisibility(View.GONE);
            img_null.setVisibility(View.VISIBLE);
            text_null.setVisibility(View.VISIBLE);
        }
        else{
            linearLayoutnull.setVisibility(View.VISIBLE);
            img_null.setVisibility(View.GONE);
            text_null.setVisibility(View.GONE);
        }
        while (cursor.moveToNext()) {
            String userName = cursor.getString(cursor.getColumnIndex("user_name"));
            String dutyName = cursor.getString(cursor.getColumnIndex("duty_name"));
            String sign = cursor.getString(cursor.getColumnIndex("sign_content"));
            String headimg = cursor.getString(cursor.getColumnIndex("head_img"));
            String image_cover = cursor.getString(cursor.getColumnIndex("head_img_cover"));


            mMap = new HashMap<String, Object>();
            // "img" is an empty string; the cover path for this row goes into logoList at the same
            // index instead.
            mMap.put("img", "");
            mMap.put("title2", userName);
            // The six leading spaces are part of the displayed duty text.
            mMap.put("title3", "      " + dutyName);
            mMap.put("title4", sign);
            mList.add(mMap);
            logoList.add(image_cover);

        }
        cursor.close();
        // mList and logoList are passed together, so they must keep the same length and order.
        mAdapter = new SpecialAdapter(getActivity(), mList, R.layout.list_item, STRINGS, INTS, logoList,true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "title2" holds the teacher's user name
                HashMap<String, Object> titleMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
                teacherdetail detail=new teacherdetail();
                Bundle bundle=new Bundle();
                // The name travels under "teachername", the key teacherdetail reads for its
                // lookup, and startFragment then shows that detail screen.
                bundle.putString("teachername",(String)titleMap.get("title2"));
                detail.setArguments(bundle);
                startFragment(detail);
            }
        });

    }
}
