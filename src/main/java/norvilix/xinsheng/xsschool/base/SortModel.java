package norvilix.xinsheng.xsschool.base;

/**
 * 列表里的一项：todayfood声明了它的列表，但没有用到它的成员。
 */
public class SortModel {
}
