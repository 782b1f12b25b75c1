package norvilix.xinsheng.xsschool.base;

/**
 * 列表里的一项：名称。
 */
public class SortModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
