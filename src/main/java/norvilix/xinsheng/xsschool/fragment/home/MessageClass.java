/*
 * The only concrete form of the abstract messages tab, adding nothing to it.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.Context;

public class MessageClass extends Message {
    public MessageClass(Context context) {
        super(context);
    }
}
