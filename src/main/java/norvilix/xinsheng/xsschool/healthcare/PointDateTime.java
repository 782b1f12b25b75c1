/*
 * Date picker builder that opens on today's date. It stores the chosen date in MyApplication and
 * broadcasts a refresh.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选日期：选中后存进MyApplication（isHistory为0时是tempDate，否则是tempDateHistory），
 * 再广播ReflashHealth让报备列表按新日期刷新。
 */
public class PointDateTime {

    public interface OnDataSelectedListener {
        void onDataSelected(String date, int isreflash);

        void onCancel();
    }

    public static class Builder {
        /**
         * 0 means the date goes to tempDate; any other value means tempDateHistory.
         */
        public int isHistory = 0;
        private final Context context;
        /**
         * Used as the negative button's label, not as the dialog title.
         */
        private String title = "取消";
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * setData and setSelection are accepted for chaining but have no effect.
         */
        public Builder setData(List<String> data) {
            return this;
        }

        public Builder setSelection(int selection) {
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
            Calendar today = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months start at 0, hence the +1; month 0 and day 5 give "-01-05"
                    // after the year.
                    String date = String.format("%d-%02d-%02d", year, month + 1, day);
                    if (isHistory == 0) {
                        MyApplication.tempDate = date;
                    } else {
                        MyApplication.tempDateHistory = date;
                    }
                    // The listener always gets 1 as its second argument, and it is called before
                    // the broadcast.
                    if (listener != null) listener.onDataSelected(date, 1);
                    publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashHealth");
                }
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            // Cancel only reaches the listener; no date is stored and nothing is broadcast.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onCancel();
                }
            });
            return dialog;
        }
    }
}
