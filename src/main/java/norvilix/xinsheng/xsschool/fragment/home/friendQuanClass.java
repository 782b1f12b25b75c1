/*
 * Concrete form of friendQuan that adds nothing, so the feed view can be created.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;

public class friendQuanClass extends friendQuan {
    public friendQuanClass(Context context) {
        super(context);
    }
}
