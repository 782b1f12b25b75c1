package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选日期：选中后存进MyApplication（isHistory为0时是tempDate，否则是tempDateHistory），
 * 再广播ReflashHealth让报备列表按新日期刷新。
 */
public class PointDateTime extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String date, int isreflash);

        void onCancel();
    }

    public PointDateTime(Context context) {
        super(context);
    }

    public static class Builder {
        public int isHistory = 0;
        private final Context context;
        private String title = "取消";
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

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

        public PointDateTime create() {
            final PointDateTime dialog = new PointDateTime(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final DatePicker picker = new DatePicker(context);
            root.addView(picker);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(title);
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
                    String date = String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                    if (isHistory == 0) {
                        MyApplication.tempDate = date;
                    } else {
                        MyApplication.tempDateHistory = date;
                    }
                    dialog.dismiss();
                    if (listener != null) listener.onDataSelected(date, 1);
                    publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashHealth");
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
