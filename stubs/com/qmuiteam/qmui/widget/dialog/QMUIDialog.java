// Stand-in for QMUI 1.x dialogs (not served by any registry; 2.x is AndroidX-based): a plain
// Dialog with a title, a message, a view or a text field, and a row of buttons, built as the app's
// callers do.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {
        public MessageDialogBuilder(Context context) {
            super(context);
        }
    }

    /** A builder whose message is a text and a view of the caller's below it. */
    public static class ViewDialogBuilder extends Builder<ViewDialogBuilder> {
        public ViewDialogBuilder(Context context) {
            super(context);
        }

        public ViewDialogBuilder setMessage(String message, View view) {
            this.view = view;
            return setMessage(message);
        }

        /** Dismisses the dialog that this builder made. */
        public void Close() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /** A builder whose content is a text field. */
    public static class EditTextDialogBuilder extends Builder<EditTextDialogBuilder> {
        private final EditText editText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            editText = new EditText(context);
            view = editText;
        }

        public EditTextDialogBuilder setPlaceholder(String placeholder) {
            editText.setHint(placeholder);
            return this;
        }

        public EditTextDialogBuilder setInputType(int type) {
            editText.setInputType(type);
            return this;
        }

        public EditText getEditText() {
            return editText;
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence message;
        protected View view;
        protected QMUIDialog dialog;
        private final List<QMUIDialogAction> actions = new ArrayList<QMUIDialogAction>();

        public Builder(Context context) {
            this.context = context;
        }

        public T setTitle(String title) {
            this.title = title;
            return (T) this;
        }

        public T setMessage(CharSequence message) {
            this.message = message;
            return (T) this;
        }

        public T addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(text, listener));
            return (T) this;
        }

        public QMUIDialog create(int style) {
            dialog = new QMUIDialog(context, style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad / 2);
            if (title != null && title.length() > 0) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(18);
                t.setTextColor(Color.BLACK);
                t.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(t);
            }
            if (message != null && message.length() > 0) {
                TextView m = new TextView(context);
                m.setText(message);
                m.setTextColor(Color.DKGRAY);
                m.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(m);
            }
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                root.addView(view);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(android.view.Gravity.END);
            for (int i = 0; i < actions.size(); i++) {
                final QMUIDialogAction action = actions.get(i);
                final int index = i;
                if (action.text == null || action.text.length() == 0) {
                    continue;
                }
                Button b = new Button(context);
                b.setText(action.text);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action.listener != null) {
                            action.listener.onClick(dialog, index);
                        }
                    }
                });
                buttons.addView(b);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
