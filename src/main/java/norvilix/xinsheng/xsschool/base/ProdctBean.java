/*
 * One menu cell. Its fields are set only by the constructor and never changed; MyGridViewAdpter
 * uses iconUrl only when it contains http, else iconRes, and shows the badge when newTag is "1".
 */
package norvilix.xinsheng.xsschool.base;

/**
 * 菜单的一格：名称、本地图标、网络图标地址、新标记。
 */
public class ProdctBean {
    private String name;
    private int iconRes;
    private String iconUrl;
    private String newTag;

    public ProdctBean(String name, int iconRes, String iconUrl, String newTag) {
        this.name = name;
        this.iconRes = iconRes;
        this.iconUrl = iconUrl;
        this.newTag = newTag;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNewTag() {
        return newTag;
    }
}
