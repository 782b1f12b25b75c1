/*
 * Fragment that hosts the day's report page and adds a button to write a report. It listens for
 * broadcasts from the form screens to leave or to refresh.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 健康报备：承载当天的报备列表EverydayReportClass，右上角填写报备；
 * 收到HealthReportQuit返回，收到ReflashHealth按所选日期刷新。
 */
public class HealthReport extends BaseFragment {

    private EverydayReportClass page;

    /**
     * ReflashHealth is the broadcast PointDateTime sends after a date is picked.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("norvilix.xinsheng.xsschool.HealthReportQuit".equals(intent.getAction())) {
                popBackStack();
            } else if ("norvilix.xinsheng.xsschool.ReflashHealth".equals(intent.getAction())) {
                page.SetDate();
            }
        }
    };

    /**
     * The page's own fragment requests are passed on to this fragment's startFragment.
     */
    @Override
    protected View onCreateView() {
        page = new EverydayReportClass(getActivity());
        page.setHomeControlListener(new HomeContorllerFather2.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HealthReport.this.startFragment(fragment);
            }
        });
        ((QMUITopBar) page.findViewById(R.id.topbar)).addRightTextButton("填写", R.id.health_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new WriteReport());
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.HealthReportQuit");
        filter.addAction("norvilix.xinsheng.xsschool.ReflashHealth");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        getContext().registerReceiver(receiver, filter);
        return page;
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
