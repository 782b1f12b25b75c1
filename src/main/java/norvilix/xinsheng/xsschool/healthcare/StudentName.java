package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;

import norvilix.xinsheng.xsschool.database.DoDataBase;

import com.example.liangmutian.mypicker.DataPickerDialog;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选择幼儿：所选班级里自己的孩子（没有时是全部孩子）；选中后记下幼儿并广播studentname。
 */
public class StudentName {

    public interface OnDataSelectedListener {
        void onDataSelected(String result, int position);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int selection;
        private String title;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        //选项由选择器自己取，传入的列表不用
        public Builder setData(List<String> data) {
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final List<String> names = new ArrayList<String>();
            final List<String> ids = new ArrayList<String>();
            Cursor cursor = DoDataBase.excelSQL_select("select student_id,student_name from students where class_id=?", new String[]{MyApplication.ClassID});
            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = DoDataBase.excelSQL_select("select student_id,student_name from students");
            }
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
            return new DataPickerDialog.Builder(context).setData(names).setSelection(Math.min(selection, Math.max(0, names.size() - 1))).setTitle(title)
                    .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String result, int position) {
                            MyApplication.studentName = result;
                            MyApplication.studentID = ids.get(position);
                            MyApplication.studentWriteReportID = "";
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.studentname");
                            if (listener != null) listener.onDataSelected(result, position);
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) listener.onCancel();
                        }
                    }).create();
        }
    }
}
