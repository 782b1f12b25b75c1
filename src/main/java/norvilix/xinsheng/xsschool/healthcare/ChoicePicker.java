/*
 * Shared builder for the report form's choice dialogs. create() first has the subclass fill names
 * and ids, then builds a DataPickerDialog. After a choice it calls the subclass's picked() before
 * the outside listener. Subclasses differ only in where their options come from and what they
 * store.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;

import com.example.liangmutian.mypicker.DataPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 报备表单的选择器（班级、幼儿、地点）：选项由选择器自己取，传入的列表不用；选中后记下并广播。
 */
abstract class ChoicePicker {

    public interface OnDataSelectedListener {
        void onDataSelected(String result, int position);

        void onCancel();
    }

    /**
     * The self-typed parameter lets chained setters return the concrete subclass builder.
     */
    abstract static class Builder<B extends Builder<B>> {
        final Context context;
        final List<String> names = new ArrayList<String>();
        final List<String> ids = new ArrayList<String>();
        private int selection;
        private String title;
        private OnDataSelectedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        //取选项，名称放names，对应的id放ids
        abstract void load();

        //记下选中的一项并广播
        abstract void picked(String name, int position);

        /**
         * The argument is ignored; options always come from load().
         */
        @SuppressWarnings("unchecked")
        public B setData(List<String> data) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setSelection(int selection) {
            this.selection = selection;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(String title) {
            this.title = title;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return (B) this;
        }

        /**
         * Each call runs load() again and appends to names and ids, so calling create twice on one
         * builder lists every option twice.
         */
        public Dialog create() {
            load();
            // The selection is clamped to the last option, for example selection 5 with three
            // names gives min(5, 2) = 2; with no names it becomes min(selection, 0).
            return new DataPickerDialog.Builder(context).setData(names).setSelection(Math.min(selection, Math.max(0, names.size() - 1))).setTitle(title)
                    .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String result, int position) {
                            // picked runs first, so global state is already set and the broadcast
                            // is already sent when the outside listener is called.
                            picked(result, position);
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
