/*
 * Draws random ints from one shared Random; a max of zero or less makes nextInt throw
 * IllegalArgumentException.
 */
package norvilix.xinsheng.xsschool.jiayuan.utils;

import java.util.Random;

public class DatasUtil {
    private static final Random RANDOM = new Random();

    //0到max-1之间的随机数
    public static int getRandomNum(int max) {
        return RANDOM.nextInt(max);
    }
}
