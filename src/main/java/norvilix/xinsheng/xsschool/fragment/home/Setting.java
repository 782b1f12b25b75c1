/*
 * Settings screen with two sections: one opens the about and update page, the other signs out or
 * deletes the account. Either of the last two reaches the login screen only when its server call
 * reports success.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import norvilix.xinsheng.xsschool.LoginActivity;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.teacher.Update;

/**
 * 设置：关于与检查更新、退出登录、注销账号。退出和注销后回到登录界面。
 */
public class Setting extends BaseFragment {

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.setting, null);
        QMUITopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle("设置");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        QMUIGroupListView list = root.findViewById(R.id.setting_groupListView);
        // The first section holds only the about and update entry; the two account actions share
        // the second section.
        QMUIGroupListView.newSection(getContext())
                .addItemView(list.createItemView(null, "关于与检查更新", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(new Update());
                    }
                })
                .addTo(list);
        QMUIGroupListView.newSection(getContext())
                .addItemView(list.createItemView(null, "退出登录", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If sign-out fails the user stays on this screen, and this code shows
                        // nothing.
                        if (GetUrlData2DB.signOut()) {
                            toLogin();
                        }
                    }
                })
                .addItemView(list.createItemView(null, "注销账号", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a successful account deletion moves on to the login screen.
                        if (GetUrlData2DB.delFromSystem()) {
                            toLogin();
                        }
                    }
                })
                .addTo(list);
        return root;
    }

    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The new-task and clear-task flags drop every activity in the old task, so Back cannot
        // return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishes the hosting activity as well.
        getActivity().finish();
    }
}
