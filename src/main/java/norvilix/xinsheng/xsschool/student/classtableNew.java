/*
 * Shows the course timetable from the local classtable table as a list grouped by date.
 * onCreateView reads every row ordered by date, then ID. It emits a header model whenever the date
 * changes, then one model per lesson, and hands the list to ClassTableRecycleAdapter. count
 * supplies each header's lesson total with its own query. An empty table shows the text_null view
 * instead.
 */
package norvilix.xinsheng.xsschool.student;

import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

/**
 * 宝宝课程：classtable表里的课程，按日期分组，每天一个标题行，其下是当天的课。
 */
public class classtableNew extends BaseFragment {

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.classtable, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("宝宝课程");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        List<NineGridTestModel> list = new ArrayList<NineGridTestModel>();
        // Ordering by date keeps each day's rows together, which the change-of-date check relies
        // on to emit one header per day.
        Cursor cursor = DoDataBase.execSQL_select("select name,date,active,data from classtable order by date,ID");
        String date = null;
        while (cursor.moveToNext()) {
            // For example, rows dated A, A, B give header A "2节课", two lessons, then header B
            // "1节课" and one lesson.
            if (!cursor.getString(1).equals(date)) {
                date = cursor.getString(1);
                NineGridTestModel title = new NineGridTestModel();
                // Type 9 marks a header. Lesson models keep the default type, and their urlList
                // holds name, data and active in that order, with nulls as empty strings.
                title.type = 9;
                title.urlList.add(date);
                title.urlList.add(count(date) + "节课");
                list.add(title);
            }
            NineGridTestModel lesson = new NineGridTestModel();
            lesson.urlList.add(cursor.getString(0));
            lesson.urlList.add(cursor.getString(3) == null ? "" : cursor.getString(3));
            lesson.urlList.add(cursor.getString(2) == null ? "" : cursor.getString(2));
            list.add(lesson);
        }
        cursor.close();
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ClassTableRecycleAdapter(getActivity(), list));
        root.findViewById(R.id.text_null).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        return root;
    }

    /**
     * Counts the rows for one date with a separate query and closes the cursor before returning.
     */
    private static int count(String date) {
        Cursor cursor = DoDataBase.execSQL_select("select 1 from classtable where date=?", new String[]{date});
        int n = cursor.getCount();
        cursor.close();
        return n;
    }
}
