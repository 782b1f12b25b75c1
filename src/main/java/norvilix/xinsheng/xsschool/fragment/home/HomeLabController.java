/*
 * A HomeController page with a fixed title, whose getItemAdapter returns a fresh adapter over
 * QDDataManager's lab descriptions on each call.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;

import norvilix.xinsheng.xsschool.manager.QDDataManager;

public class HomeLabController extends HomeController {

    public HomeLabController(Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "卧槽，这是什么";
    }

    @Override
    protected HomeController.ItemAdapter getItemAdapter() {
        return new HomeController.ItemAdapter(getContext(), QDDataManager.getInstance().getLabDescriptions());
    }
}
