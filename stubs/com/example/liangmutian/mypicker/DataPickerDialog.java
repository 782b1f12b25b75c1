// Stand-in for com.example.liangmutian.mypicker (not served by any registry): a dialog with one
// wheel of texts.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DataPickerDialog extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    public DataPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private List<String> data = new ArrayList<String>();
        private int selection;
        private String title;
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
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

        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(0, data.size() - 1));
            wheel.setDisplayedValues(data.toArray(new String[0]));
            wheel.setValue(Math.min(selection, Math.max(0, data.size() - 1)));
            root.addView(wheel);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(title == null ? "取消" : title);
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
                    dialog.dismiss();
                    if (listener != null && !data.isEmpty()) listener.onDataSelected(data.get(wheel.getValue()), wheel.getValue());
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
