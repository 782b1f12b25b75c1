/*
 * Lists the department rows whose pid is not '0' and records the tapped one. The ids and names
 * lists are filled together in cursor order, so one position indexes the same row in both. A tap
 * writes that pair into the static MyApplication.ClassID and ClassName and finishes; no activity
 * result is set, so those statics are the only way the choice is passed on.
 */
package norvilix.xinsheng.xsschool.view;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.database.DoDataBase;

/**
 * 选择班级：列出department表里的班级，选中后记下班级并关闭。
 */
public class ChooseClass extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择班级");
        final List<String> ids = new ArrayList<String>();
        final List<String> names = new ArrayList<String>();
        Cursor cursor = DoDataBase.execSQL_select("select department_id,name from department where pid<>'0'");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
            names.add(cursor.getString(1));
        }
        // The values are already copied into the two lists, so the cursor can close before the
        // adapter is built.
        cursor.close();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.ClassID = ids.get(position);
                MyApplication.ClassName = names.get(position);
                finish();
            }
        });
        setContentView(list);
    }
}
