/*
 * Lists the family members linked to the account. It shows the stored myFamily rows at once, then
 * refetches from the server in the background and redraws if the fragment is still attached.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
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
 * 我的家人：从服务器取回到myFamily表后列出。
 */
public class Myfamily extends BaseFragment {

    private View root;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("我的家人");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Shows cached rows right away so that the screen is not empty while the fetch runs.
        show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GetUrlData2DB.GetMyFamily(publicUse.GetToken());
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The fetch can outlast the fragment; without an activity there is no context for
                // the adapter.
                if (getActivity() != null) show();
            }
        }.execute();
        return root;
    }

    private void show() {
        // New lists on each call, so the second draw replaces the first rather than adding to it.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<String> heads = new ArrayList<String>();
        Cursor cursor = DoDataBase.execSQL_select("select user_name,kin,cell_phone,head_img from myFamily");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title2", cursor.getString(0));
            // The relationship gets two leading spaces to set it apart from the name on the same
            // line.
            map.put("title3", "  " + cursor.getString(1));
            map.put("title4", cursor.getString(2));
            list.add(map);
            // Head image URLs go at the same index as their row.
            heads.add(cursor.getString(3));
        }
        cursor.close();
        // An empty table hides the list and shows the empty picture and text.
        root.findViewById(R.id.linearLayoutnull).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.img_null).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.text_null).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) root.findViewById(R.id.listView1)).setAdapter(new SpecialAdapter(getActivity(), list, R.layout.list_item,
                new String[]{"img", "title2", "title3", "title4"}, new int[]{R.id.img, R.id.title2, R.id.title3, R.id.title4}, heads, true));
    }
}
