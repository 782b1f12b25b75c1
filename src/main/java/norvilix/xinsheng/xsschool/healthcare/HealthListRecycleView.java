/*
 * Personal report list that keeps all row binding and click handling from
 * ClassHealthListRecycleView unchanged.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;

import java.util.List;

import norvilix.xinsheng.xsschool.view.NineGridTestModel;

/**
 * 个人报备的列表，行的样子与班级列表相同。
 */
public class HealthListRecycleView extends ClassHealthListRecycleView {
    public HealthListRecycleView(Context context, List<NineGridTestModel> list) {
        super(context, list);
    }
}
