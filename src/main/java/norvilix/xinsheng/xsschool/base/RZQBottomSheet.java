/*
 * A bottom dialog with a single row of icon-and-text items. addItem builds one TextView per call
 * and keeps the order; build places them side by side at equal width, gives each a click handler
 * and sets the row as the dialog content. The handler reads the builder's listener when the click
 * happens, so setOnSheetItemClickListener works before or after build. Each build creates a new
 * dialog, but it reuses the same TextViews.
 */
package norvilix.xinsheng.xsschool.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的格子菜单：每格一个图标和文字，点一格回调监听器，格子的tag是加入时给的tag。
 */
public class RZQBottomSheet extends Dialog {

    public RZQBottomSheet(Context context) {
        super(context);
    }

    public static class BottomGridSheetBuilder {
        public interface OnSheetItemClickListener {
            void onClick(RZQBottomSheet dialog, View itemView);
        }

        private final Context mContext;
        private final List<TextView> mItems = new ArrayList<TextView>();
        private OnSheetItemClickListener mListener;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            // The tag lets the listener tell items apart through itemView.getTag().
            TextView item = new TextView(mContext);
            item.setText(text);
            item.setTag(tag);
            item.setGravity(Gravity.CENTER);
            // The image is placed above the text as a top compound drawable.
            item.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            // Padding values are raw pixels, not density-scaled.
            item.setPadding(24, 24, 24, 24);
            mItems.add(item);
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public RZQBottomSheet build() {
            final RZQBottomSheet dialog = new RZQBottomSheet(mContext);
            // A LinearLayout is horizontal by default, so all items share one row.
            LinearLayout row = new LinearLayout(mContext);
            for (final TextView item : mItems) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(dialog, v);
                        }
                    }
                });
                // Zero width with weight 1 splits the row evenly; with 4 items each gets a quarter
                // of the width.
                row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            dialog.setContentView(row);
            // The window's gravity is bottom, so the dialog sits at the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }
    }
}
