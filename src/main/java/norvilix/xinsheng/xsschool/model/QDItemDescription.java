/*
 * Immutable record of one screen: the fragment class to open, its display name and an icon
 * resource id.
 */
package norvilix.xinsheng.xsschool.model;

import norvilix.xinsheng.xsschool.base.BaseFragment;

/**
 * 一个界面的描述：名称、图标和界面类。
 */
public class QDItemDescription {
    /**
     * The bound on the type keeps this limited to BaseFragment subclasses.
     */
    private final Class<? extends BaseFragment> mKitDemoClass;
    private final String mKitName;
    private final int mIconRes;

    public QDItemDescription(Class<? extends BaseFragment> kitDemoClass, String kitName, int iconRes) {
        mKitDemoClass = kitDemoClass;
        mKitName = kitName;
        mIconRes = iconRes;
    }

    public Class<? extends BaseFragment> getDemoClass() {
        return mKitDemoClass;
    }

    public String getName() {
        return mKitName;
    }

    public int getIconRes() {
        return mIconRes;
    }
}
