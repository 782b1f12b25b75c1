package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;

import com.example.liangmutian.mypicker.DataPickerDialog;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选择报备地点；选中后记下地点并广播position。
 */
public class Postion {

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
            names.add("园所");
            names.add("家中");
            names.add("医院");
            return new DataPickerDialog.Builder(context).setData(names).setSelection(Math.min(selection, Math.max(0, names.size() - 1))).setTitle(title)
                    .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String result, int position) {
                            MyApplication.Position = result;
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.position");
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
