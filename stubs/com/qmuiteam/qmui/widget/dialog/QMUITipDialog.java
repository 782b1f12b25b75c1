// Stand-in for QMUI 1.x (not served by any registry; 2.x is AndroidX-based): a small dialog with an
// icon state and a tip text.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {
    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;
        private final Context context;
        private CharSequence tip;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here; QMUI shows a loading spinner for this type.
         */
        public Builder setIconType(int type) {
            return this;
        }

        public Builder setTipWord(CharSequence tip) {
            this.tip = tip;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            TextView text = new TextView(context);
            text.setText(tip);
            text.setPadding(48, 48, 48, 48);
            dialog.setContentView(text);
            return dialog;
        }
    }
}
