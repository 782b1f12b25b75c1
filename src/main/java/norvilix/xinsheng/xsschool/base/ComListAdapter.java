package norvilix.xinsheng.xsschool.base;

/**
 * 列表适配器：todayfood声明了它的字段，但没有创建它，所以这里没有成员。
 */
public class ComListAdapter {
}
