/*
 * Builds the leave request form for the first child in the local homepageStudents table and
 * submits it to the server. Date buttons store their picks in two fields. Submit reads those
 * fields, the radio groups and the reason, checks them in a fixed order, and opens the record list
 * only when the server call reports success.
 */
package norvilix.xinsheng.xsschool.duty;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Calendar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;

/**
 * 请假：为当前的小孩填写请假（类型、开始和结束的日期与上下午、事由）并提交；右上角看请假记录。
 */
public class dutyqingjia extends BaseFragment {

    /**
     * Dates as yyyy-MM-dd strings; the empty string means no date has been picked yet.
     */
    private String startTime = "", endTime = "";

    @Override
    protected View onCreateView() {
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.dutyqingjia, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("请假");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Shows the past requests without sending anything.
        topBar.addLeftTextButton("请假记录", R.id.qj_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new dutyqjrecord());
            }
        });
        final Button start = root.findViewById(R.id.button_start);
        final Button end = root.findViewById(R.id.button_end);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(start, true);
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(end, false);
            }
        });
        root.findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = checked(root, R.id.group_type);
                String description = ((EditText) root.findViewById(R.id.edit_description)).getText().toString().trim();
                // Only the first row is used; with no rows the id stays empty and is still sent.
                String studentId = "";
                Cursor cursor = DoDataBase.execSQL_select("select student_id from homepageStudents");
                if (cursor.moveToFirst()) {
                    studentId = cursor.getString(0);
                }
                cursor.close();
                // Checks run in order: dates first, then reason, and only after both pass does the
                // request go out.
                if (startTime.equals("") || endTime.equals("")) {
                    Toast.makeText(getActivity(), "请选择请假时间", Toast.LENGTH_SHORT).show();
                } else if (description.equals("")) {
                    Toast.makeText(getActivity(), "请填写请假事由", Toast.LENGTH_SHORT).show();
                } else if (GetUrlData2DB.applyForStudent(studentId, type, startTime, checked(root, R.id.group_start_am),
                        endTime, checked(root, R.id.group_end_am), description)) {
                    // On a failed submit the form stays as it is and this code shows no message.
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    startFragment(new dutyqjrecord());
                }
            }
        });
        return root;
    }

    /**
     * Returns the label of the checked button in a group, so the text, not the view id, is what
     * gets sent. It expects one button in the group to be checked.
     */
    private static String checked(View root, int group) {
        int id = ((RadioGroup) root.findViewById(group)).getCheckedRadioButtonId();
        return ((Button) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens a date dialog that starts on today and, on confirm, writes the date into either the
     * start or the end field and onto the button.
     */
    private void pickDate(final Button button, final boolean isStart) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from zero, so month index 0 and day 5 become "-01-05".
                String date = String.format("%d-%02d-%02d", year, month + 1, day);
                if (isStart) {
                    startTime = date;
                } else {
                    endTime = date;
                }
                button.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }
}
