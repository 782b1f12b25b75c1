/*
 * Lists NineGridTestModel entries as header rows or food rows, chosen by each model's type. Header
 * rows show urlList[0]; food rows alternate two background colours, show urlList[0] to [2] as
 * texts, and look up images in the local cookbookImage table using urlList[2] as cook_id. The
 * first image's cover becomes the thumbnail, and tapping the thumbnail opens ImagePagerActivity
 * over every img value of that row. A tap elsewhere on a food row goes to the listener set with
 * setItemClickListener.
 */
package norvilix.xinsheng.xsschool.duty;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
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
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

public class todayFoodRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Each model's type picks the row kind and its urlList gives the texts: headers read index 0,
     * and food rows read 0 to 2, with index 2 also used as cook_id.
     */
    private List<NineGridTestModel> mList;
    /**
     * Passed into each ItemViewHolder when it is created, so holders created before
     * setItemClickListener keep the old value.
     */
    private MyItemClickListener mItemClickListener;
    private String[] mTitles;

    /**
     * Shared by every row: each bind and each thumbnail tap clears and refills it, so it holds the
     * images of whichever row was queried last.
     */
    private List<String> photoUrls = new ArrayList<>();


    /**
     * Food rows take colors[position % 2]: position 3 gets white, position 4 gets #f5f8fc; header
     * rows count toward the position.
     */
    private int[] colors = new int[]{
            Color.parseColor("#f5f8fc"),Color.parseColor("#FFFFFFFF")
    };

    public todayFoodRecycleAdapter(Context context, List<NineGridTestModel> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Any view type other than 99 becomes a food row; both layouts are inflated without a parent.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 99 marks a header row
        if (viewType == 99) {
            View view = mLayoutInflater.inflate(R.layout.list_item_todayfood_title, null);
            return new todayFoodRecycleAdapter.HeadViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.list_item_todayfood, null);
            return new todayFoodRecycleAdapter.ItemViewHolder(view, mItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).title1.setText(mList.get(position).urlList.get(0));
        } else if (holder instanceof ItemViewHolder) {
            //--------初始化颜色-------------
            int positionIndex = position % colors.length;
            ((ItemViewHolder) holder).RelativeLayout1.setBackgroundColor(colors[positionIndex]);
            //--------查询图片-----------
            String mQueryGridImgSql = "select *  from cookbookImage where cook_id='" + String.valueOf(mList.get(position).urlList.get(2)).replace("'", "''") + "' order by ID desc";
            // Quotes in cook_id are doubled before the value goes into the SQL literal, so a'b
            // becomes a''b; rows come highest ID first.
            Cursor dataCursor = DoDataBase.execSQL_select(mQueryGridImgSql);
            String firstImgUrl = "";
            photoUrls.clear();
            while (dataCursor.moveToNext()) {
                String img_local = dataCursor.getString(dataCursor.getColumnIndex("img"));
                // img_cover is taken from the first row, the highest ID; if that value is empty
                // the next row's is tried, while every row's img goes into photoUrls.
                if (firstImgUrl.equals("")) {
                    firstImgUrl = dataCursor.getString(dataCursor.getColumnIndex("img_cover"));
                }
                photoUrls.add(img_local);
            }
            dataCursor.close();

            //------------显示图片------------------
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.png_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext).load(firstImgUrl).apply(options).into(((ItemViewHolder) holder).img);
            ((ItemViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
                // The query runs again at tap time because later binds may have refilled photoUrls
                // with another row's images; the pager then opens at index 0, the highest-ID
                // image, sized from the tapped view.
                @Override
                public void onClick(View view) {
                    //--------查询图片地址-----------
                    String mQueryGridImgSql = "select *  from cookbookImage where cook_id='" + String.valueOf(mList.get(position).urlList.get(2)).replace("'", "''") + "' order by ID desc";
                    Cursor dataCursor2 = DoDataBase.execSQL_select(mQueryGridImgSql);
                    String firstImgUrl = "";
                    photoUrls.clear();
                    while (dataCursor2.moveToNext()) {
                        String img_local = dataCursor2.getString(dataCursor2.getColumnIndex("img"));
                        if (firstImgUrl.equals("")) {
                            firstImgUrl = dataCursor2.getString(dataCursor2.getColumnIndex("img_cover"));
                        }
                        photoUrls.add(img_local);
                    }
                    dataCursor2.close();
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(MyApplication.getActivity(), photoUrls, 0, imageSize);
                    System.out.println("点击了图像。。。。");
                }
            });
            //-----------显示标题和内容--------------
            ((ItemViewHolder) holder).title1.setText(mList.get(position).urlList.get(0));
            ((ItemViewHolder) holder).title2.setText(mList.get(position).urlList.get(1));
            ((ItemViewHolder) holder).title3.setText(mList.get(position).urlList.get(2));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        mItemClickListener = myItemClickListener;
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView title1;

        HeadViewHolder(View view) {
            super(view);
            title1 = view.findViewById(R.id.title1);
        }
    }

    /**
     * The whole row reports clicks to the listener given at creation; the thumbnail has its own
     * click handler, set in onBindViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView title1;
        TextView title2;
        TextView title3;
        RelativeLayout RelativeLayout1;

        private MyItemClickListener mListener;

        ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            img = view.findViewById(R.id.img);
            title1 = view.findViewById(R.id.title1);
            title2 = view.findViewById(R.id.title2);
            title3 = view.findViewById(R.id.title3);
            RelativeLayout1 = view.findViewById(R.id.RelativeLayout1);

            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, row clicks are ignored.
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }
}
