/*
 * Declares uploadimage as an empty public class with no members.
 */
package norvilix.xinsheng.xsschool.image;

public class uploadimage {
}
