/*
 * Shows a class-timetable list in a RecyclerView, where each NineGridTestModel entry chooses its
 * row layout through its type field and supplies its display strings through urlList.
 * getItemViewType passes that type to onCreateViewHolder, which maps it to one of four layouts and
 * holders. onBindViewHolder then fills the holder from fixed urlList indices, choosing the branch
 * by the holder's class. Lesson rows load an image with Glide when their second string is
 * non-empty. Tapping that image stores a lesson value in MyApplication.lesson_id and sends a
 * broadcast.
 */
package norvilix.xinsheng.xsschool.student;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

public class ClassTableRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private MyItemClickListener mItemClickListener;
    private List<NineGridTestModel> mList;
    private String[] mTitles;
    private List<String> photoUrls = new ArrayList<String>();
    private int[] colors = new int[]{ Color.parseColor("#f5f8fc"),Color.parseColor("#FFFFFFFF")};

    /**
     * Keeps the caller's list reference itself, so binding reads whatever that list holds at the
     * time; the inflater comes from the same context.
     */
    public ClassTableRecycleAdapter(Context context, List<NineGridTestModel> mlist) {
        mContext = context;
        mList = mlist;
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Sends clicks on the whole row to the listener given at construction, along with the row's
     * position; a null listener makes clicks do nothing.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title1 ;
        TextView title2;
        TextView title3;
        ImageView img;
        RelativeLayout RelativeLayout1;
        private MyItemClickListener mListener;

        ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            img = view.findViewById(R.id.img);
            title1 = view.findViewById(R.id.title1);
            title2 = view.findViewById(R.id.title2);
            title3 = view.findViewById(R.id.title3);
            RelativeLayout1 = view.findViewById(R.id.RelativeLayout1);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
    /**
     * Holder for view type 9: two header texts filled from urlList indices 0 and 1.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView linearLayout1_title1;
        private TextView linearLayout1_title2;
        HeadViewHolder(View view) {
            super(view);
            linearLayout1_title1 = view.findViewById(R.id.linearLayout1_title1);
            linearLayout1_title2 = view.findViewById(R.id.linearLayout1_title2);
        }
    }
    /**
     * Holder for view type 8: one text filled from urlList index 0.
     */
    public static class HeadViewHolderTitle2 extends RecyclerView.ViewHolder {

        private TextView title1;
        HeadViewHolderTitle2(View view) {
            super(view);
            title1 = view.findViewById(R.id.title1);
        }
    }
    /**
     * Holder for view type 98: one text filled from urlList index 0.
     */
    public static class HeadViewHolderTitle extends RecyclerView.ViewHolder {

        private TextView title1;
        HeadViewHolderTitle(View view) {
            super(view);
            title1 = view.findViewById(R.id.title1);
        }
    }
    /**
     * Holder for every view type other than 9, 8 and 98: three texts plus an image that can be
     * tapped.
     */
    public  static  class HeadViewHolderNR extends RecyclerView.ViewHolder {

        private TextView title1;
        private TextView title2;
        private TextView title3;
        private ImageView title_img;
        HeadViewHolderNR(View view) {
            super(view);
            title1 = view.findViewById(R.id.title1);
            title2 = view.findViewById(R.id.title2);
            title3 = view.findViewById(R.id.title3);
            title_img = view.findViewById(R.id.title_img);
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;

        // Only 9, 8 and 98 select header layouts; any other value, including ones not listed
        // anywhere, falls through to the lesson-row layout, so a new row kind needs its own branch
        // here and in onBindViewHolder.
        if (viewType == 9){
            // Inflating against the parent, without attaching, keeps the root layout params
            // from the XML.
            View view = mLayoutInflater.inflate(R.layout.item_setting_classtable_title,parent,false);
            holder = new HeadViewHolder(view);
        }
        else if(viewType == 8){
            View view = mLayoutInflater.inflate(R.layout.item_setting_classtable_title2,parent,false);
            holder = new HeadViewHolderTitle2(view);
        }else if (viewType == 98) {
            View view = mLayoutInflater.inflate(R.layout.list_item_classtablenew_title,parent,false);
            holder = new HeadViewHolderTitle(view);
        }else {
            View view = mLayoutInflater.inflate(R.layout.list_item_classtablenew,parent,false);
            holder = new HeadViewHolderNR(view);
        }

        return holder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        // Each branch reads fixed urlList indices, so a model with fewer strings than its layout
        // needs makes List.get throw IndexOutOfBoundsException.
        if(h instanceof HeadViewHolder){
            HeadViewHolder holder=(HeadViewHolder) h;
            holder.linearLayout1_title1.setText(mList.get(position).urlList.get(0));
            holder.linearLayout1_title2.setText(mList.get(position).urlList.get(1));
        }else if(h instanceof HeadViewHolderTitle2){
            HeadViewHolderTitle2 holder=(HeadViewHolderTitle2) h;
            holder.title1.setText(mList.get(position).urlList.get(0));
        }else if(h instanceof HeadViewHolderTitle){
            HeadViewHolderTitle holder=(HeadViewHolderTitle) h;
            holder.title1.setText(mList.get(position).urlList.get(0));
        }else if(h instanceof HeadViewHolderNR){
            HeadViewHolderNR holder = (HeadViewHolderNR) h;
            // The indices are crossed: for urlList [A, B, C], title1 shows A, title3 shows B (also
            // the image source), and title2 shows C.
            holder.title1.setText(mList.get(position).urlList.get(0));
            holder.title2.setText(mList.get(position).urlList.get(2));
            holder.title3.setText(mList.get(position).urlList.get(1));
            // Both branches set visibility because holders are reused, and a GONE left over from
            // an earlier row would otherwise stay; an empty index-1 string hides the image without
            // keeping its space.
            if(holder.title3.getText().toString().equals("")){
                holder.title_img.setVisibility(View.GONE);
            }else {
                holder.title_img.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.png_img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext)
                        .load(mList.get(position).urlList.get(1))
                        .apply(options)
                        .into(holder.title_img);
            }
            // A new listener is set on every bind and replaces the one from the holder's previous
            // row; it reads the holder's views at click time, so it sees the row currently bound.
            holder.title_img.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // lesson_id comes from title2 (urlList index 2) and is set before the check,
                    // so it changes even when no broadcast follows.
                    MyApplication.lesson_id = ((HeadViewHolderNR)h).title2.getText().toString();
                    Log.e("qqq","((HeadViewHolderNR)h).title3.getText().toString()"+((HeadViewHolderNR)h).title3.getText().toString());
                    // Only rows that have image text send the broadcast, which matches the image
                    // being hidden when that text is empty.
                    if(!(((HeadViewHolderNR)h).title3.getText().toString().equals(""))) {
                        publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.openclasstalbephoto");
                    }
                    System.out.println("点击了图像。。。。");
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The model's type is used directly as the view type, so it must be one of the codes
        // onCreateViewHolder expects; any other value renders as a lesson row.
        return mList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return  mList.size();
    }
    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM
    }
}
