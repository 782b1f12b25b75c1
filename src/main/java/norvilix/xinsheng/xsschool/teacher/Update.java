/*
 * Shows a settings screen with two groups of one item each: 蓝鲸介绍 opens the About fragment, and
 * 检查更新 checks for an update using the installed version code. onCreateView binds the views, reads
 * the optional name argument, then builds the top bar and both groups. One click listener serves
 * both items and tells them apart by their text.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

public class Update extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    /**
     * Holds the single 蓝鲸介绍 item; setting_groupListView1 holds the 检查更新 item.
     */
    @BindView(R.id.setting_groupListView)
    QMUIGroupListView setting_groupListView;
    @BindView(R.id.setting_groupListView1)
    QMUIGroupListView setting_groupListView1;
    private QDItemDescription mQDItemDescription;
    /**
     * Stays the empty string unless arguments are passed.
     */
    private String mName = "";

    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.update, null);
        ButterKnife.bind(this, layout);
        mQDItemDescription = QDDataManager.getInstance().getDescription(getClass());
        // Arguments are optional; without them mName stays the empty string.
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, so mName can become null here
            // even with arguments present.
            mName = getArguments().getString("name");
            System.out.println("mParam1:" + mName);
        }
        initTopBar();
        initGroupListView();
        return layout;
    }

    private void initGroupListView() {

        QMUIGroupListView.Section section;
        QMUICommonListItemView itemWithCaption;
        // Shared by both items. It branches on the item's shown text, so renaming 蓝鲸介绍 below must
        // be matched here; any other item, which is 检查更新, runs the update check.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // Views of any other type are ignored.
                if (v instanceof QMUICommonListItemView) {
                    QMUICommonListItemView item = (QMUICommonListItemView) v;
                    if (item.getText().toString().equals("蓝鲸介绍")) {
                        startFragment(new About());
                    } else {
                        PackageManager packageManager = MyApplication.getContext().getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            // Reads this app's own package record, flags 0, to get the installed
                            // version.
                            packageInfo = packageManager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String versionName = packageInfo.versionName;
                        // The code is sent as a string, so 12 becomes "12". The platform comes
                        // from publicUse.platform.
                        int versionCode = packageInfo.versionCode;
                        // A manual check: updateApk shows "已经是最新版本" itself, and returns true only
                        // when the check failed.
                        if (GetUrlData2DB.INSTANCE.updateApk(publicUse.platform,String.valueOf(versionCode),true))
                        {
                            Toast.makeText(MyApplication.getContext(), "检查更新失败，当前版本"+versionName, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // Creates an item with no icon, the title text, an empty detail, a horizontal layout and a
        // right chevron.
        QMUICommonListItemView aboutItem = setting_groupListView.createItemView(null, "蓝鲸介绍", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        aboutItem.setDetailText("");
        aboutItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);//添加右部箭头
        // Clears the group before adding, so it holds only this one section.
        setting_groupListView.removeAllViews();
        section = QMUIGroupListView.newSection(getContext())
                .setTitle("")
                .setDescription("")
                .addItemView(aboutItem, onClickListener);
        // Both items use the same listener, which is why it checks the item text.
        section.addTo(setting_groupListView);

//QMUICommonListItemView.ACCESSORY_TYPE_SWITCH : 右部添加一个开关
//QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON:右部添加一个小箭头
        QMUICommonListItemView updateItem = setting_groupListView1.createItemView(null, "检查更新", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        updateItem.setDetailText("");
        updateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);//添加右部箭头
        // Clears the second group the same way, so it holds only the update item.
        setting_groupListView1.removeAllViews();
        section = QMUIGroupListView.newSection(getContext())
                .setTitle("")
                .setDescription("")
                .addItemView(updateItem, onClickListener);
        section.addTo(setting_groupListView1);

    }

    private void initTopBar() {
        // The back button pops this fragment.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The title is the same as the About screen's.
        mTopBar.setTitle("关于蓝鲸软件");
    }

}
