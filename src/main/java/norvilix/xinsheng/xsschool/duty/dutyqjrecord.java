/*
 * Lists the leave requests sent for the child. The screen first fetches the records from the
 * server into the qjrecord table on a background task, then reads that table on the UI thread and
 * binds it to a list. Tapping a row opens the detail screen with that row's record id.
 */
package norvilix.xinsheng.xsschool.duty;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.SpecialAdapter;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;

/**
 * 请假记录：从服务器取回到qjrecord表后列出，点一条看详情。
 */
public class dutyqjrecord extends BaseFragment {

    /**
     * One map per row, in the key names the list adapter binds to views.
     */
    private final List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * Head image URLs, kept at the same index as their row in mList.
     */
    private final List<String> logoList = new ArrayList<String>();
    /**
     * Kept so show can reach the list and the empty-state views after the fetch ends.
     */
    private View root;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("请假记录");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        ((ListView) root.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dutyqjxq detail = new dutyqjxq();
                Bundle bundle = new Bundle();
                // The detail screen gets only the record id, passed under the key "id".
                bundle.putString("id", (String) mList.get(position).get("id"));
                detail.setArguments(bundle);
                startFragment(detail);
            }
        });
        // The network fetch runs off the UI thread; show runs in onPostExecute, back on the UI
        // thread, once the table is filled.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GetUrlData2DB.GetQjrecord(publicUse.GetToken());
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                show();
            }
        }.execute();
        return root;
    }

    private void show() {
        // Both lists are cleared together so that row and image indexes stay matched.
        mList.clear();
        logoList.clear();
        // Newest requests come first, by create time.
        Cursor cursor = DoDataBase.execSQL_select("select record_id,title,start_time,end_time,reply,head_url from qjrecord order by create_time desc");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("title2", cursor.getString(1));
            // Start and end joined into one line, such as "2-1 至 2-3" for dates "2-1" and "2-3".
            map.put("title4", cursor.getString(2) + " 至 " + cursor.getString(3));
            // The key "time" holds the reply column, so the reply shows in the time slot of the
            // row layout.
            map.put("time", cursor.getString(4));
            mList.add(map);
            logoList.add(cursor.getString(5));
        }
        cursor.close();
        // The fetch can finish after the fragment has left its activity; then there is no context
        // to build the adapter, so the views are left alone.
        if (getActivity() == null) {
            return;
        }
        // An empty table hides the list and shows the empty picture and text instead.
        boolean empty = mList.isEmpty();
        root.findViewById(R.id.linearLayoutnull).setVisibility(empty ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.img_null).setVisibility(empty ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.text_null).setVisibility(empty ? View.VISIBLE : View.GONE);
        ((ListView) root.findViewById(R.id.listView1)).setAdapter(new SpecialAdapter(getActivity(), mList, R.layout.list_item,
                new String[]{"img", "title2", "title4", "time"}, new int[]{R.id.img, R.id.title2, R.id.title4, R.id.time}, logoList, true));
    }
}
