// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based).
package com.qmuiteam.qmui.util;

import android.view.View;

public class QMUIViewHelper {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
