package norvilix.xinsheng.xsschool.duty;

import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 请假记录。
 */
public class dutyqjrecord extends BaseFragment {

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.page, null);
        QMUITopBar topBar = (QMUITopBar) root.findViewById(R.id.topbar);
        topBar.setTitle("请假记录");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return root;
    }
}
