/*
 * Adapter that binds each model's urlList1 strings into a health report row. It colors the status
 * green or red and reports taps to an optional listener.
 */
package norvilix.xinsheng.xsschool.healthcare;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.RecyclerViewHolder;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

/**
 * 一天的健康报备：urlList1是体温、班级|老师、时间、记录id、状态。
 */
public class ClassHealthListRecycleView extends RecyclerView.Adapter<RecyclerViewHolder> {
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<NineGridTestModel> mList;
    private MyItemClickListener mItemClickListener;

    public ClassHealthListRecycleView(Context context, List<NineGridTestModel> list) {
        mContext = context;
        mList = list;
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_health, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Each row list must hold at least five entries, or get() throws.
        List<String> row = mList.get(position).urlList1;
        holder.getTextView(R.id.aatext1).setText(row.get(0) + "℃");
        holder.getTextView(R.id.aatext2).setText(row.get(1));
        holder.getTextView(R.id.aatext3).setText(row.get(2));
        holder.getTextView(R.id.aatext4).setText(row.get(3));
        TextView status = holder.getTextView(R.id.group_textview);
        status.setText(row.get(4));
        // Only a status starting with "正常" is green; anything else, including an empty string, is
        // red.
        status.setTextColor(row.get(4).startsWith("正常") ? Color.rgb(67, 160, 71) : Color.rgb(229, 57, 53));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after rows move.
                    mItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
