/*
 * Shows a mailbox screen with a list of sent messages above an input field and a send button, and
 * the top bar's back button pops this fragment. A send passes the trimmed text to
 * GetUrlData2DB.SendMailbox and then reads HttpSend.GetErrorCode(). Only when that code is "0" is
 * the message added to msgList with a timestamp, the adapter refreshed and the field cleared.
 * msgList is created with each fragment, so the list holds only what was sent from this instance.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.http.HttpSend;

/**
 * 园长信箱：写信发给园长，发出的信列在上面。
 */
public class teacherchat extends BaseFragment {
    QMUITopBar mTopBar;
    ListView msgListView;
    EditText inputText;
    Button send;

    /**
     * The adapter wraps this list directly, so an add shows on screen only after
     * notifyDataSetChanged is called.
     */
    private final List<String> msgList = new ArrayList<String>();

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.teacherchat, null);
        ButterKnife.bind(this, root);
        mTopBar.setTitle("园长信箱");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, msgList);
        msgListView.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString().trim();
                // Trimming first means whitespace-only input counts as empty: it gets the toast
                // and nothing is sent.
                if (content.equals("")) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetUrlData2DB.SendMailbox(content);
                // The code is read after the send returns; on any value other than "0" there is no
                // message and the text stays in the field, so the user can send again.
                if (HttpSend.GetErrorCode().equals("0")) {
                    // Each row is the local time to the minute, a line break, then the text, so
                    // the list shows two lines per message.
                    msgList.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "\n" + content);
                    adapter.notifyDataSetChanged();
                    inputText.setText("");
                    Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return root;
    }
}
