/*
 * Holds the fixed list of campus screens, each with its fragment class, label and icon. The list
 * is built once in a lazily created single instance. Both list getters hand out that same live
 * list, and getDescription finds an entry by exact class.
 */
package norvilix.xinsheng.xsschool.manager;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.duty.dutyhome;
import norvilix.xinsheng.xsschool.duty.dutyqingjia;
import norvilix.xinsheng.xsschool.duty.todayfood;
import norvilix.xinsheng.xsschool.model.QDItemDescription;
import norvilix.xinsheng.xsschool.student.classtableNew;
import norvilix.xinsheng.xsschool.teacher.Schoolinfo;
import norvilix.xinsheng.xsschool.teacher.teacherchat;
import norvilix.xinsheng.xsschool.teacher.teacherlist;

/**
 * 校园各界面的描述。
 */
public class QDDataManager {
    /**
     * Created on the first getInstance call and then kept.
     */
    private static QDDataManager sInstance;
    private final List<QDItemDescription> mComponents = new ArrayList<QDItemDescription>();

    /**
     * Callers receive the entries in this order; seven screens are listed.
     */
    private QDDataManager() {
        mComponents.add(new QDItemDescription(dutyhome.class, "考勤打卡", R.mipmap.menu01));
        mComponents.add(new QDItemDescription(Schoolinfo.class, "园所介绍", R.mipmap.menu02));
        mComponents.add(new QDItemDescription(teacherchat.class, "园长信箱", R.mipmap.menu05));
        mComponents.add(new QDItemDescription(dutyqingjia.class, "请假", R.mipmap.menu06));
        mComponents.add(new QDItemDescription(todayfood.class, "今日食谱", R.mipmap.menu07));
        mComponents.add(new QDItemDescription(classtableNew.class, "宝宝课程", R.mipmap.menu08));
        mComponents.add(new QDItemDescription(teacherlist.class, "教师风采", R.mipmap.menu14));
    }

    public static QDDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new QDDataManager();
        }
        return sInstance;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what every other
     * caller sees.
     */
    public List<QDItemDescription> getComponentsDescriptions() {
        return mComponents;
    }

    public List<QDItemDescription> getLabDescriptions() {
        return mComponents;
    }

    /**
     * Compares classes by identity, so a subclass of a listed class does not match. Returns null
     * when nothing matches.
     */
    public QDItemDescription getDescription(Class<?> cls) {
        for (QDItemDescription description : mComponents) {
            if (description.getDemoClass() == cls) {
                return description;
            }
        }
        return null;
    }
}
