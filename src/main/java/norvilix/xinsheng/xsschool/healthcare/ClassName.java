package norvilix.xinsheng.xsschool.healthcare;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import norvilix.xinsheng.xsschool.http.HttpSend;

import com.example.liangmutian.mypicker.DataPickerDialog;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 选择班级：班级从服务器的年级班级树取；选中后记下班级并广播classname。
 */
public class ClassName {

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
            String token = publicUse.GetToken().equals("") ? "" : publicUse.GetSystemParam("token");
            String result = HttpSend.getError(HttpSend.execApi(publicUse.GetURL() + "/cms/v1.department.api/getGradeTree", new HashMap<String, String>(), token));
            if (!result.equals("异常")) {
                try {
                    JSONArray grades = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < grades.length(); i++) {
                        JSONArray classes = grades.getJSONObject(i).getJSONArray("children");
                        for (int j = 0; j < classes.length(); j++) {
                            names.add(classes.getJSONObject(j).getString("label"));
                            ids.add(classes.getJSONObject(j).getString("id"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return new DataPickerDialog.Builder(context).setData(names).setSelection(Math.min(selection, Math.max(0, names.size() - 1))).setTitle(title)
                    .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String result, int position) {
                            MyApplication.ClassName = result;
                            MyApplication.ClassID = ids.get(position);
                            publicUse.SendBrocast("norvilix.xinsheng.xsschool.classname");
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
