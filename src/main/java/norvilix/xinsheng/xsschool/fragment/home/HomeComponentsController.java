/*
 * Campus tab: sets the tab title and gives the shared page its list of entries.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;

import norvilix.xinsheng.xsschool.manager.QDDataManager;

/**
 * 校园标签页。
 */
public class HomeComponentsController extends HomeController {

    public HomeComponentsController(Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "校园";
    }

    @Override
    protected HomeController.ItemAdapter getItemAdapter() {
        // Entries come from the shared QDDataManager instance, so this tab shows whatever
        // descriptions it holds.
        return new HomeController.ItemAdapter(getContext(), QDDataManager.getInstance().getComponentsDescriptions());
    }
}
