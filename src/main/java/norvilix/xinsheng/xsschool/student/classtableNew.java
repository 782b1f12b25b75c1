package norvilix.xinsheng.xsschool.student;

import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 宝宝课程。
 */
public class classtableNew extends BaseFragment {

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.page, null);
        QMUITopBar topBar = (QMUITopBar) root.findViewById(R.id.topbar);
        topBar.setTitle("宝宝课程");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return root;
    }
}
