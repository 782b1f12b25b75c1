package norvilix.xinsheng.xsschool.fragment.home;

import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 我的家人。
 */
public class Myfamily extends BaseFragment {

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.page, null);
        QMUITopBar topBar = (QMUITopBar) root.findViewById(R.id.topbar);
        topBar.setTitle("我的家人");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return root;
    }
}
