package norvilix.xinsheng.xsschool.base;

/**
 * 首页列表的适配器类型（首页现用MainRecycleAdapter）。
 */
public class MainAdapter {
}
