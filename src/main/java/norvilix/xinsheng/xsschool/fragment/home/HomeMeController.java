/*
 * "Me" tab: sets the tab title and feeds the shared "me" page the same descriptions as the campus
 * tab.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;

import norvilix.xinsheng.xsschool.manager.QDDataManager;

/**
 * 我的标签页。
 */
public class HomeMeController extends HomeControllerMe {

    public HomeMeController(Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "我的";
    }

    @Override
    protected HomeControllerMe.ItemAdapter getItemAdapter() {
        // Same data source as the campus tab, but shown through the "me" page's own adapter.
        return new HomeControllerMe.ItemAdapter(getContext(), QDDataManager.getInstance().getComponentsDescriptions());
    }
}
