/*
 * A Serializable data holder with public mutable fields; both lists start empty rather than null,
 * so they can be added to at once.
 */
package norvilix.xinsheng.xsschool.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表的一行：图片和文字列表urlList，作者信息urlList1，类型，评论数i，点赞数j。
 */
public class NineGridTestModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> urlList = new ArrayList<>();
    public List<String> urlList1 = new ArrayList<>();
    public int type;
    public int i;
    public int j;
}
