/*
 * Messages tab: lists the messages table, newest first, and rebuilds the list whenever a broadcast
 * with the matching action arrives. Tapping a row fetches all messages of that row's type into
 * messagesDetail and shows them in one dialog. The listener and fragment are static, so every
 * instance shares them and the last one set wins.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;

/**
 * 消息标签页：messages表里的未读消息；点一条，取回同类的全部消息来看。
 */
public abstract class Message extends HomeContorllerFather {

    /**
     * Lets the hosting screen open a fragment for a page that is only a view.
     */
    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    /**
     * Static, so it outlives any one tab view and must be set again if the host changes.
     */
    private static HomeControlListener mHomeControlListener;
    private static BaseFragment mFragment;
    private final ListView mListView;
    private final List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    /**
     * Each broadcast with this action triggers a reread of the local table, so the list follows
     * any stored updates.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show();
        }
    };

    public Message(Context context) {
        super(context);
        // Inflates into this view, so findViewById below searches the tab's own layout.
        LayoutInflater.from(context).inflate(R.layout.message, this);
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTitle("消息");
        mListView = findViewById(R.id.listView1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's "sort" key is its message type, which selects the detail set; the
                // title becomes the dialog title.
                detail((String) mList.get(position).get("sort"), (String) mList.get(position).get("title2"));
            }
        });
        // Registered on the given context; the host must call unregisterReceiver when it is done
        // with this view, or the context keeps holding the receiver.
        context.registerReceiver(receiver, new IntentFilter("norvilix.xinsheng.xsschool.HideLoading"));
        show();
    }

    public static void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }

    /**
     * 界面销毁时注销广播接收器
     */
    @Override
    public void unregisterReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    public static void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * When no listener has been set the call does nothing.
     */
    public static void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    /**
     * Rebuilds the rows from scratch on each call, so repeated broadcasts never duplicate entries.
     */
    private void show() {
        mList.clear();
        Cursor cursor = DoDataBase.execSQL_select("select title,message,create_time,message_type from messages order by create_time desc");
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title2", cursor.getString(0));
            map.put("title4", cursor.getString(1));
            map.put("time", cursor.getString(2));
            map.put("sort", cursor.getString(3));
            mList.add(map);
        }
        cursor.close();
        // Shows the empty text only when no messages exist.
        findViewById(R.id.text_null).setVisibility(mList.isEmpty() ? VISIBLE : GONE);
        mListView.setAdapter(new SimpleAdapter(getContext(), mList, R.layout.list_item,
                new String[]{"title2", "title4", "time"}, new int[]{R.id.title2, R.id.title4, R.id.time}));
    }

    //同一类的全部消息
    private void detail(String sort, String title) {
        // Runs before the read below so that messagesDetail holds the chosen type's messages.
        GetUrlData2DB.GetMessageDetail(sort);
        StringBuilder text = new StringBuilder();
        Cursor cursor = DoDataBase.execSQL_select("select title,message,create_time from messagesDetail order by create_time desc");
        while (cursor.moveToNext()) {
            // Each entry reads as time, two spaces, title, a new line, then the body and a blank
            // line; the final trim drops the trailing blank line.
            text.append(cursor.getString(2)).append("  ").append(cursor.getString(0)).append('\n').append(cursor.getString(1)).append("\n\n");
        }
        cursor.close();
        new QMUIDialog.MessageDialogBuilder(getContext()).setTitle(title).setMessage(text.toString().trim())
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
}
