/*
 * Shows an about screen. onCreateView inflates the layout, binds the views, sets the top bar with
 * a back button and title, and then writes the installed app's version name into a text view.
 * Binding must run first, because every later step uses the bound fields.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.image.pictureAdapter;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class About extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.textView13)
    TextView textView13;
    /**
     * Looked up from QDDataManager for this class in onCreateView and not read again here.
     */
    private QDItemDescription mQDItemDescription;


    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    public pictureAdapter mAdapter=null;
    @Override
    protected View onCreateView() {
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        View layout=inflater.inflate(R.layout.about, null);
        // Fills mTopBar and textView13 from the inflated layout, so it must run before initTopBar
        // and the setText call below.
        ButterKnife.bind(this,layout);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        initTopBar();
        //获取版本信息
        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package with flags 0, which returns the basic record holding
            // the installed version.
            packageInfo = packageManager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        // Example: a versionName of 1.2.0 displays as 版本 V1.2.0.
        textView13.setText("版本 V"+versionName);
        return layout;
    }

    private void initTopBar() {
        // The back button pops this fragment; the title is fixed text.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("关于蓝鲸软件");
    }

}
