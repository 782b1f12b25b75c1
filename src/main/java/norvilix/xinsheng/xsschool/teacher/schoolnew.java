/*
 * Lists the articles of one category fetched from the server and opens a tapped one in the webview
 * screen. onCreateView reads the title and category id from the arguments, wires the list click
 * and starts ArticleSortTask. The task sends the request off the UI thread, then, back on it,
 * refills mList and logoList and rebuilds the adapter. The two lists run in parallel: logoList
 * entry i is the cover of mList article i, and the click handler reads both by the same position.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.SpecialAdapter;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.http.HttpSend;
import norvilix.xinsheng.xsschool.http.webview;

/**
 * 园所新闻、活动通知、育儿知识：参数title是标题，id是文章分类（1活动通知，2园所新闻，3育儿知识），没有id时列出全部。
 */
public class schoolnew extends BaseFragment {

    private ListView mListView;
    private ImageView img_null;
    private TextView text_null;
    private LinearLayout linearLayoutnull;
    /**
     * Each map holds id, title2 (the title), title4 (the description) and time for one article;
     * the keys match the adapter's from-array.
     */
    private final List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private final List<String> logoList = new ArrayList<String>();

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.list, null);
        Bundle args = getArguments();
        // With no arguments, the title falls back to "园所新闻" and the category to empty, which
        // requests all categories.
        String title = args == null ? "园所新闻" : args.getString("title", "园所新闻");
        final String sort = args == null ? "" : args.getString("id", "");
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mListView = root.findViewById(R.id.listView1);
        img_null = root.findViewById(R.id.img_null);
        text_null = root.findViewById(R.id.text_null);
        linearLayoutnull = root.findViewById(R.id.linearLayoutnull);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList and logoList together, so both must match the adapter's
                // data.
                Map<String, Object> item = mList.get(position);
                Intent intent = new Intent(getContext(), webview.class);
                // The detail URL is built from the server base and the article id. The title,
                // cover and description go along as extras.
                intent.putExtra("url", publicUse.GetURL() + "/article/getDetail?article_id=" + item.get("id"));
                intent.putExtra("title", (String) item.get("title2"));
                intent.putExtra("imageurl", logoList.get(position));
                intent.putExtra("conent", (String) item.get("title4"));
                startActivity(intent);
            }
        });
        // The category id is the task's only argument.
        new ArticleSortTask().execute(sort);
        return root;
    }

    //取该分类的文章
    class ArticleSortTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sort) {
            Map<String, String> params = new HashMap<String, String>();
            // Only the first page of up to 20 articles is requested, so older articles are not
            // listed.
            params.put("page", "1");
            params.put("list_rows", "20");
            if (!sort[0].equals("")) {
                params.put("id", sort[0]);
            }
            String token = "";
            // The stored token is sent only when one is set; otherwise an empty token header goes
            // out.
            if (!publicUse.GetToken().equals("")) {
                token = publicUse.GetSystemParam("token");
            }
            // getError turns a network failure or a non-zero code into "异常"; otherwise it passes
            // the whole JSON on.
            return HttpSend.getError(HttpSend.execApi(publicUse.GetURL() + "/api/v1/Article/by_sort", params, token));
        }

        @Override
        protected void onPostExecute(String result) {
            // Both lists are cleared first, so a failed fetch leaves an empty list rather than old
            // entries.
            mList.clear();
            logoList.clear();
            if (!result.equals("异常")) {
                try {
                    // Articles sit under data.data in the envelope. A parse error stops the loop
                    // but keeps the articles read before it.
                    JSONArray items = new JSONObject(result).getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", item.getString("id"));
                        map.put("title2", item.getString("title"));
                        map.put("title4", publicUse.isnull(item, "description"));
                        map.put("time", publicUse.isnull(item, "publishing_time"));
                        mList.add(map);
                        logoList.add(publicUse.isnull(item, "cover_thumb"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // If the fragment is no longer attached, there is no activity for the adapter, so the
            // views are left as they are.
            if (getActivity() == null) {
                return;
            }
            // Empty results hide the list area and show the empty-state image and text; a
            // non-empty result does the reverse.
            boolean empty = mList.isEmpty();
            linearLayoutnull.setVisibility(empty ? View.GONE : View.VISIBLE);
            img_null.setVisibility(empty ? View.VISIBLE : View.GONE);
            text_null.setVisibility(empty ? View.VISIBLE : View.GONE);
            mListView.setAdapter(new SpecialAdapter(getActivity(), mList, R.layout.list_item,
                    new String[]{"img", "title2", "title4", "time"}, new int[]{R.id.img, R.id.title2, R.id.title4, R.id.time}, logoList, false));
        }
    }
}
