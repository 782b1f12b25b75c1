/*
 * Detail screen for one health report. It first shows the status passed in, then fetches all
 * reports for the selected date in the background and picks the one whose id matches.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.http.HttpSend;

/**
 * 一条健康报备的详情：参数id是记录，get_status是状态；记录从所选日期的报备里取。
 */
public class PersonHealth extends BaseFragment {

    private View root;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.personhealth, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("报备详情");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Both arguments must be present, or the fragment cannot read them.
        final String id = getArguments().getString("id");
        ((TextView) root.findViewById(R.id.text_status)).setText(getArguments().getString("get_status"));
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<String, String>();
                // The date comes from the global MyApplication.tempDate, not from the arguments.
                params.put("do_date", MyApplication.tempDate);
                String token = publicUse.GetToken().equals("") ? "" : publicUse.GetSystemParam("token");
                String result = HttpSend.getError(HttpSend.execApi(publicUse.GetURL() + "/api/v1/health/lookUp", params, token));
                if (!result.equals("异常")) {
                    try {
                        JSONArray data = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // optString gives an empty string when a record has no id, so such
                            // records never match.
                            if (data.getJSONObject(i).optString("id").equals(id)) {
                                return data.getJSONObject(i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Null means a failed request, bad JSON, or no matching record.
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject record) {
                // With no record the screen keeps the passed-in status. The activity check stops
                // updates after the fragment has left its activity.
                if (record == null || getActivity() == null) {
                    return;
                }
                ((TextView) root.findViewById(R.id.text_name)).setText(publicUse.isnull(record, "cate_name"));
                ((TextView) root.findViewById(R.id.text_temperature)).setText(publicUse.isnull(record, "temperature") + "℃");
                ((TextView) root.findViewById(R.id.text_time)).setText(publicUse.isnull(record, "due_time"));
                ((TextView) root.findViewById(R.id.text_status)).setText(publicUse.isnull(record, "abn_tags"));
            }
        }.execute();
        return root;
    }
}
