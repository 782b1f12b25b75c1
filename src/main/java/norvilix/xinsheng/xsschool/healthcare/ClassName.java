/*
 * Picker for a class, with options taken from the server's grade tree. It flattens every grade's
 * children into one list of class labels, with their ids kept in step.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.http.HttpSend;

/**
 * 选择班级：班级从服务器的年级班级树取；选中后记下班级并广播classname。
 */
public class ClassName extends ChoicePicker {

    public static class Builder extends ChoicePicker.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        void load() {
            // Sends an empty token when GetToken() is empty, and otherwise the stored "token"
            // parameter.
            String token = publicUse.GetToken().equals("") ? "" : publicUse.GetSystemParam("token");
            String result = HttpSend.getError(HttpSend.execApi(publicUse.GetURL() + "/cms/v1.department.api/getGradeTree", new HashMap<String, String>(), token));
            // load runs inside create(), so this request runs on whatever thread calls create();
            // on "异常" the list stays empty.
            if (!result.equals("异常")) {
                try {
                    JSONArray grades = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < grades.length(); i++) {
                        // Only second-level nodes are options; grade names themselves are never
                        // listed.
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
        }

        @Override
        void picked(String name, int position) {
            MyApplication.ClassName = name;
            // Works because names and ids are appended together, so a position in one matches the
            // other.
            MyApplication.ClassID = ids.get(position);
            publicUse.SendBrocast("norvilix.xinsheng.xsschool.classname");
        }
    }
}
