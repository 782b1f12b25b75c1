// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a translucent status bar.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.view.WindowManager;

public class QMUIStatusBarHelper {
    public static void translucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
