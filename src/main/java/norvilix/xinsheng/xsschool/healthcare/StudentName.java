/*
 * Picker for a child, with options read from the local students table.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;
import android.database.Cursor;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;

/**
 * 选择幼儿：所选班级里自己的孩子（没有时是全部孩子）；选中后记下幼儿并广播studentname。
 */
public class StudentName extends ChoicePicker {

    public static class Builder extends ChoicePicker.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        /**
         * If the selected class has no students, every student in the table is listed instead.
         */
        @Override
        void load() {
            Cursor cursor = DoDataBase.execSQL_select("select student_id,student_name from students where class_id=?", new String[]{MyApplication.ClassID});
            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = DoDataBase.execSQL_select("select student_id,student_name from students");
            }
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }

        /**
         * Choosing a child clears studentWriteReportID, so a report id left from the previous
         * child is not reused.
         */
        @Override
        void picked(String name, int position) {
            MyApplication.studentName = name;
            MyApplication.studentID = ids.get(position);
            MyApplication.studentWriteReportID = "";
            publicUse.SendBrocast("norvilix.xinsheng.xsschool.studentname");
        }
    }
}
