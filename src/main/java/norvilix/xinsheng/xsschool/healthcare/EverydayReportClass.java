/*
 * Concrete health-report view that keeps the parent's fetching and list behaviour, adding a fixed
 * title and an item adapter built from the data manager's lab descriptions.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;
import android.support.annotation.NonNull;

import norvilix.xinsheng.xsschool.manager.QDDataManager;

public class EverydayReportClass extends EverydayReport {

    public EverydayReportClass(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "返回";
    }

    protected HomeContorllerFather2.ItemAdapter getItemAdapter() {
        return new HomeContorllerFather2.ItemAdapter(getContext(),QDDataManager.getInstance().getLabDescriptions());
    }
}
