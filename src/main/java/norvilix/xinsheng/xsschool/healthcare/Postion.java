/*
 * Picker for where the report was made, from three fixed options.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选择报备地点；选中后记下地点并广播position。
 */
public class Postion extends ChoicePicker {

    public static class Builder extends ChoicePicker.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        /**
         * ids stays empty here, which works because picked reads only the name.
         */
        @Override
        void load() {
            names.add("园所");
            names.add("家中");
            names.add("医院");
        }

        @Override
        void picked(String name, int position) {
            MyApplication.Position = name;
            publicUse.SendBrocast("norvilix.xinsheng.xsschool.position");
        }
    }
}
