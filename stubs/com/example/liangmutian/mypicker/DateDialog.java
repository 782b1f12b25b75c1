// Stand-in for com.example.liangmutian.mypicker (not served by any registry): a dialog with year,
// month and day wheels. A wheel's index is its value less one (year 1 is index 0), and the choice
// is capped at the given maximum date.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DateDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(String[] dates);

        void onCancel();
    }

    public DateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear, selectMonth, selectDay;
        private int maxYear = 9999, maxMonth = 12, maxDay = 31;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int index) {
            selectYear = index;
            return this;
        }

        public Builder setSelectMonth(int index) {
            selectMonth = index;
            return this;
        }

        public Builder setSelectDay(int index) {
            selectDay = index;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        private static NumberPicker wheel(Context context, int max, int value) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(1);
            picker.setMaxValue(max);
            picker.setValue(Math.max(1, Math.min(max, value)));
            return picker;
        }

        public DateDialog create() {
            final DateDialog dialog = new DateDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout wheels = new LinearLayout(context);
            final NumberPicker year = wheel(context, maxYear, selectYear + 1);
            final NumberPicker month = wheel(context, 12, selectMonth + 1);
            final NumberPicker day = wheel(context, 31, selectDay + 1);
            wheels.addView(year);
            wheels.addView(month);
            wheels.addView(day);
            root.addView(wheels);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onCancel();
                }
            });
            Button ok = new Button(context);
            ok.setText("确定");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int y = year.getValue(), m = month.getValue(), d = day.getValue();
                    if (y * 10000 + m * 100 + d > maxYear * 10000 + maxMonth * 100 + maxDay) {
                        y = maxYear;
                        m = maxMonth;
                        d = maxDay;
                    }
                    dialog.dismiss();
                    if (listener != null) listener.onDateSelected(new String[]{String.valueOf(y), String.valueOf(m), String.valueOf(d)});
                }
            });
            buttons.addView(cancel);
            buttons.addView(ok);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
