/*
 * Groups this app's custom permission name strings as constants under the nested permission class,
 * referenced as Manifest.permission.NAME.
 */
package norvilix.xinsheng.xsschool;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "norvilix.xinsheng.xsschool.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "norvilix.xinsheng.xsschool.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "norvilix.xinsheng.xsschool.permission.PROCESS_PUSH_MSG";
        public static final String xsschool = "getui.permission.GetuiService.norvilix.xinsheng.xsschool";
    }
}
