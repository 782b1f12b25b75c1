/*
 * Binds a list of NineGridTestModel rows to RecyclerView items. Each item shows a swipeable
 * ViewPager of images or videos with a page counter, a poster name and avatar, comment and like
 * counts, and a like toggle. onBindViewHolder unpacks one row into ItemViewHolder.SetData, which
 * gives the ViewPager a fresh ImageAdapter and then posts a message to the holder's Handler. That
 * message reads the like state from the local circleComment2 table and, when
 * MyApplication.Music_URL is set, spins the round image. Like, close and music actions go out as
 * app broadcasts, and a background thread can step the pages every 2.5 s until the shared isMove
 * flag or MyApplication.isFriendPicDestory stops it.
 */
package norvilix.xinsheng.xsschool.adaptor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.wechatsmallvideoview.SurfaceVideoViewCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.jiayuan.utils.GlideCircleTransform;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

public  class QDRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG="QDRecyclerViewAdapter";
    private static String url = "";
    private List<NineGridTestModel> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Passed unchanged to every ImageAdapter; when non-null, each image page gets an extra centred
     * ImageView of this size.
     */
    private ImagePagerActivity.ImageSize imageSize;
    /**
     * Page each ViewPager opens on; the same value is used for every row, not a per-row position.
     */
    private int startPos;
    private Context mContext = null;
    private MyItemClickListener mItemClickListener;
    /**
     * Overwritten on every bind with the url list of the row being bound, so it only reflects the
     * last bind.
     */
    private List<String> imgUrls;
    /**
     * Starts at 2, the same value as LOADING_COMPLETE.
     */
    private int loadState = 2;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    private final int TYPE_FOOTER = 2;
    /**
     * Static, so shared by every holder: SetData clears it, an item click sets it, and every
     * running autoplay thread leaves its loop once it is true.
     */
    private static boolean isMove=false;
    /**
     * The list is kept by reference, so later changes to it show after a notify call; the inflater
     * is made once from the given context.
     */
    public QDRecyclerViewAdapter(Context context, List<NineGridTestModel> list, ImagePagerActivity.ImageSize imageSize, int startPos) {
        this.mContext = context;
        this.mList = list;
        this.imageSize = imageSize;
        this.startPos = startPos;
        mLayoutInflater = LayoutInflater.from(context);
    }




    /**
     * Ignores viewType: every row gets an ItemViewHolder, and the click listener is handed over at
     * this moment, so a listener set later only reaches holders created afterwards.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QDRecyclerViewAdapter.ItemViewHolder(mLayoutInflater.inflate(R.layout.activity_imagepager2, parent, false), mItemClickListener);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each model's urlList1 must hold at least four entries, read in order as user name,
        // circle id, avatar url and media type; i is passed as the comment count and j as the like
        // count. The cast holds because onCreateViewHolder only makes ItemViewHolder.
        imgUrls = mList.get(position).urlList;
            ((QDRecyclerViewAdapter.ItemViewHolder) holder).SetData(imgUrls, imageSize, startPos,mList.get(position).i,mList.get(position).j,mList.get(position).urlList1.get(0),mList.get(position).urlList1.get(1),mList.get(position).urlList1.get(2),mList.get(position).urlList1.get(3));


    }


    /**
     * Besides storing the state, sets MyApplication.isFriendPicDestory, which makes every autoplay
     * thread leave its loop at its next check, then redraws all rows.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        MyApplication.isFriendPicDestory=true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size; no extra footer row is added.
        return mList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // For positions inside the list, the model's own type field is returned.
        if (position == getItemCount()) {
            Log.e(TAG, "TYPE_FOOTER2222");
            return TYPE_FOOTER;
        } else {
            return mList.get(position).type;
        }
    }


    /**
     * Redraws from the current mList; the argument does not change it.
     */
    public void setData(ArrayList<String> list) {
        notifyDataSetChanged();
    }
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }
    /**
     * Reports a tap on a whole item together with its adapter position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

    }

    /**
     * Looks up three footer views by id: a loading spinner, a loading text and an end-of-list
     * block.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        ProgressBar pbLoading;//加载组件
        TextView tvLoading;//加载组件
        LinearLayout llEnd;//加载完全显示组件

        public FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }

    /**
     * One row: besides its views, it keeps per-row state (circle id, like flag, current page,
     * music-stopped flag) that the click listeners and the Handler read after SetData.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewPager viewPager;
        private LinearLayout guideGroup;
        public List<View> guideViewList = new ArrayList<View>();
        private TextView zan_name;
        private TextView pinglun_name;
        private TextView userNameView;
        private CircleImageView circleImageView;
        private ImageView user_icon;
        private ImageView img;
        private ImageView zan_icon;
        private RelativeLayout relativeLayout;
        private List<String> shownImgUrls;
        private TextView count;
        private RotateAnimation rotateAnimation;
        /**
         * Circle id of the bound row; both the like click and message 2 use it in their database
         * query.
         */
        private String c_id="";
        /**
         * Page last reported by onPageScrolled, shown by message 1 as a 1-based number.
         */
        private int imagePosition =0;
        /**
         * Whether the music was stopped by a tap on the round image; SetData does not reset it, so
         * it carries across rebinds of the same holder.
         */
        private boolean isStop=false;
        /**
         * Mirrors the like icon; message 2 sets it from the database and each like click flips it.
         */
        private boolean isZan=false;
        private String head_img="";
        private int MyPosition=0;
        private MyItemClickListener mListener;
    @SuppressLint("WrongViewCast")
    ItemViewHolder(View itemView, MyItemClickListener myItemClickListener) {
        super(itemView);

        viewPager = itemView.findViewById(R.id.pager);
        guideGroup = itemView.findViewById(R.id.guideGroup);
        zan_name = itemView.findViewById(R.id.zan_name);
        pinglun_name = itemView.findViewById(R.id.pinglun_name);
        userNameView = itemView.findViewById(R.id.user_name);
        circleImageView = itemView.findViewById(R.id.mm);
        img = itemView.findViewById(R.id.img);
        zan_icon = itemView.findViewById(R.id.zan_icon);
        user_icon= itemView.findViewById(R.id.user_icon);
        relativeLayout =  itemView.findViewById(R.id.relativeLayout);
        count=itemView.findViewById(R.id.count);

        zan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了图像zan。。。。");
                // The shown count is parsed back into a number, so zan_name must hold plain
                // digits; any other text makes Integer.valueOf throw NumberFormatException.
                int num=Integer.valueOf(zan_name.getText().toString());
                if(isZan){
                    zan_icon.setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_unlikeit));
                    // The position and circle id go into MyApplication statics before the
                    // broadcast is sent; for example, JiaYuanPos 3 stores CirclePosition 2.
                    MyApplication.CirclePosition = MyApplication.JiaYuanPos-1;
                    MyApplication.circle_id = c_id;
                    // sqlEscapeString quotes each value, so the query matches rows of type '0' for
                    // this circle written by the current user or by user '001'.
                    String sql="select * from circleComment2 where type='0' and circle_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(c_id)) + " and (user_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(MyApplication.user_id_ME)) + " or user_id='001')";
                    Cursor cursor = DoDataBase.INSTANCE.execSQL_select(sql);
                    // When several rows match, the last row's comment_id wins. FavorId keeps its
                    // earlier value if nothing matches.
                    while (cursor.moveToNext()){
                        MyApplication.FavorId = cursor.getString(cursor.getColumnIndex("comment_id"));
                    }
                    cursor.close();
                    publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.QXDZ");
                    // The shown count changes locally by one; it is not reread from the database.
                    zan_name.setText(String.valueOf(num-1));
                    System.out.println("取消点赞。。。。"+MyApplication.FavorId);
                    isZan=false;
                }else{
                    // Liking needs no lookup: only the ids are stored and the other broadcast is
                    // sent.
                    zan_icon.setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_likeit));
                    System.out.println("点击了图像zan。。。。"+isZan);
                    MyApplication.CirclePosition = MyApplication.JiaYuanPos-1;
                    MyApplication.circle_id = c_id;
                    publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.DZ");
                    isZan=true;
                    zan_name.setText(String.valueOf(num+1));
                }
            }
        });

        // Tapping img only sends the finish broadcast; the holder itself does nothing else.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiayuan.finish");
            }
        });
        mListener = myItemClickListener;

        // The whole item reports its clicks through onClick below.
        itemView.setOnClickListener(this);
    }

    /**
     * Fills the row in a fixed order: text and avatar, then a new ImageAdapter on the ViewPager,
     * then the page listener, page and counter, and last the asynchronous like and music step via
     * message 2.
     */
    public void SetData(List<String> imgUrls, ImagePagerActivity.ImageSize imageSize, final int position, int CommentNum, int ZanNum, String user_name, String c_id, String head_img, String type){
        isMove=false;
        // A new ImageAdapter is made on every bind, so pages of the row shown before are not
        // reused.
        ImageAdapter imageAdapter = new ImageAdapter(MyApplication.getContext());
        zan_name.setText(String.valueOf(ZanNum));
        pinglun_name.setText(String.valueOf(CommentNum));
        userNameView.setText(user_name);
        this.c_id=c_id;
        // The avatar is drawn circular and shows png_banner while loading; Glide caches both
        // source and transformed data on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.png_banner)
                .transform(new GlideCircleTransform(MyApplication.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(MyApplication.getContext()).load(head_img).apply(options).into(user_icon);
        imageAdapter.setDatas(imgUrls);
        imageAdapter.setImageSize(imageSize);
        // The adapter is set before setCurrentItem, so the page index applies to this row's pages.
        viewPager.setAdapter(imageAdapter);
        // The listener of an earlier row bound to this holder is removed first, so only this
        // row's listener stays on the ViewPager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the index of the leftmost visible page while scrolling; the Handler shows
                // it as i+1, so page 0 of 4 images reads 1/4.
                imagePosition=i;
                shownImgUrls=imgUrls;
                Message msg = new Message();
                msg.what = 1;
                // Sent on every scroll callback, so the counter follows the swipe.
                handler.sendMessage(msg);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e(TAG,"onPageScrollStateChanged:");
            }
        });
        viewPager.setCurrentItem(position);
        // Clearing here, before addGuideView, keeps the list from growing across rebinds.
        guideViewList.clear();
        guideGroup.removeAllViews();
        addGuideView(guideGroup,position, imgUrls);
        // Video rows hide relativeLayout and every other type shows it, so a reused holder always
        // gets the visibility of its new row.
        if(type.equals("mp4")){
            relativeLayout.setVisibility(View.GONE);
        }else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // Autoplay starts only for a "jpg" row bound while MyApplication.IsFirst is true; IsFirst
        // is cleared after any bind, so only the first bind after it is set can start it.
        if(type.equals("jpg")){
            if(MyApplication.IsFirst)
            autoPlayView();
        }
        MyApplication.IsFirst=false;
        // The like lookup and music animation run later, when the Handler handles message 2, with
        // c_id already set above.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

        /**
     * 每隔一段时间，自动播放下一页
     */
    private void autoPlayView(){
        // A pager with one page or none gets no slideshow; with more, a plain thread posts message
        // 0 every 2500 ms.
        if(viewPager.getAdapter().getCount() > 1){
            Log.e(TAG,"autoPlayView");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both stop flags are checked before the sleep, so a stop that arrives during
                    // the sleep still lets one more message 0 through.
                    while(!isMove){
                        if(MyApplication.isFriendPicDestory){
                            Log.e(TAG,"退出幻灯片");
                            break;
                        }
                        try {
                            // An interrupt only prints the trace; the loop then sends its message
                            // and goes on.
                            Thread.sleep(2500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what =0;
                        // Messages go to the Handler, so the page change runs on the Handler's
                        // thread, not on this one.
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick");
        if (mListener != null) {
            isMove=true;
            mListener.onItemClick(v, getPosition());
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the holder; every message here reads this holder's own fields.
     */
    private Handler handler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                if(viewPager != null) {
                    // Wraps around at the last page: with 3 pages, current 2 gives 3 <= 3 and
                    // jumps back to 0 without animation, while current 1 scrolls normally to 2.
                    if(viewPager.getAdapter().getCount() <= viewPager.getCurrentItem() + 1){
                        viewPager.setCurrentItem(0, false);//回到第一页，取消滑动效果
                    }else{
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
            if(msg.what==1){
                count.setText(String.valueOf(imagePosition+1)+"/"+String.valueOf(shownImgUrls.size()));
            }
            if(msg.what==2){
                //查看自己是否点赞
                String sql="select * from circleComment2 where type='0' and circle_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(c_id)) + " and (user_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(MyApplication.user_id_ME)) + " or user_id='001')";
                Cursor cursor = DoDataBase.INSTANCE.execSQL_select(sql);
                // The like state starts from "not liked" for this row, so a reused holder does not
                // keep the like of the row it showed before.
                zan_icon.setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_unlikeit));
                isZan=false;
                // Any matching row marks the item as liked and stores its comment_id in FavorId;
                // with several rows, the last one wins.
                while (cursor.moveToNext()){
                    Log.e(TAG,"user_name:"+cursor.getString(cursor.getColumnIndex("user_name")));
                    MyApplication.FavorId = cursor.getString(cursor.getColumnIndex("comment_id"));
                    zan_icon.setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.mipmap.icons_likeit));
                    isZan=true;
                }
                cursor.close();
                Log.e(TAG,"MyApplication.FavorId:"+MyApplication.FavorId+" , isZan:"+isZan+" '''"+sql);
                //匹配背景音频
                if(!MyApplication.Music_URL.equals("")){
                    // Makes a full turn about the view centre every 4000 ms, linear and repeating
                    // forever, so the speed stays constant.
                    rotateAnimation = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setDuration(4000);// 设置动画持续时间
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    circleImageView.startAnimation(rotateAnimation);
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips isStop: stopping cancels the spin and sends the stop
                            // broadcast, while starting builds a new animation and sends the start
                            // broadcast.
                            if(!isStop) {
                                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiayuan.stopMusic");
                                rotateAnimation.cancel();
                                isStop=true;
                            }
                            else{
                                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiayuan.startMusic");
                                rotateAnimation = new RotateAnimation(0f, 360f,
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                        0.5f);
                                rotateAnimation.setInterpolator(new LinearInterpolator());
                                rotateAnimation.setDuration(4000);// 设置动画持续时间
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                circleImageView.startAnimation(rotateAnimation);
                                isStop=false;
                            }
                            System.out.println("点击了图像。。。。");
                        }
                    });
                }
            }
        }
    };



    /**
     * 显示当前页码
     * @param position 下标
     */

    private void addGuideView(LinearLayout linearLayout, int position, List<String> imgUrls) {

        // The counter is set only for a non-empty url list, so a null or empty list leaves the
        // previous text; position 0 with 5 urls shows 1/5.
        if(imgUrls!=null && imgUrls.size() > 0){
            guideViewList.clear();
        count.setText(String.valueOf(position+1)+"/"+String.valueOf(imgUrls.size()));
        }
        Log.e(TAG,"guideViewList："+guideViewList.size());
    }
}

    /**
     * Pager adapter for one row: each url becomes a page, either a video player when the url
     * contains "mp4" or a Glide-loaded image with a spinner until loading settles.
     */
    private static class ImageAdapter extends PagerAdapter {

        public Context context;
        public LayoutInflater inflater;
        private String Fimgurl;
        public ImagePagerActivity.ImageSize imageSize;
        public ImageView smallImageView=null;
        /**
         * Holds the player of the last video page instantiated; Play and Pause act only on that
         * one and do nothing before any video page exists.
         */
        private SurfaceVideoViewCreator purSurfaceViewCreator = null;
        public ImageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public  void Play(String url){
            if(purSurfaceViewCreator!=null)
            purSurfaceViewCreator.PlayVideo(url);
        }


        public void  Pause(){
            if(purSurfaceViewCreator!=null)
            purSurfaceViewCreator.onPause();
        }
        /**
         * Starts empty; setDatas ignores null, so getCount is 0 until a list is given.
         */
        public List<String> datas = new ArrayList<String>();

        public void setDatas(List<String> datas) {
            if (datas != null) this.datas = datas;
        }

        public void setImageSize(ImagePagerActivity.ImageSize imageSize) {
            this.imageSize = imageSize;
        }
        @Override
        public int getCount() {
            if(datas == null){
                return 0;
            }
            return datas.size();
        }



        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final String imgurl = datas.get(position);
            // The layout root must be a FrameLayout, because the spinner and the sized overlay are
            // added to it by cast.
            final View itemview = inflater.inflate(R.layout.item_pager_image2, container, false);

            if (itemview != null) {

                final ProgressBar loading = new ProgressBar(context);
                FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                loadingParams.gravity = Gravity.CENTER;
                loading.setLayoutParams(loadingParams);
                ((FrameLayout) itemview).addView(loading);
                // Any url containing "mp4" anywhere in it is treated as video.
                if(imgurl.indexOf("mp4")!=-1){//视频
                    loading.setVisibility(View.GONE);
                    // Asks for storage write permission, with request code 1, each time a video
                    // page is built.
                    ActivityCompat.requestPermissions(MyApplication.getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    // The player sits in the page's activity_main RelativeLayout and does not
                    // start by itself; it takes its thumbnail from the same url through Glide and
                    // uses width 0 with height 320.
                    purSurfaceViewCreator = new SurfaceVideoViewCreator(MyApplication.getActivity(), (RelativeLayout) itemview.findViewById(R.id.activity_main)) {
                        @Override
                        protected Activity getActivity() {
                            return MyApplication.getActivity();
                        }

                        @Override
                        protected boolean setAutoPlay() {
                            return false;
                        }

                        @Override
                        protected void setThumbImage(ImageView mThumbImage) {
                            RequestOptions options = new RequestOptions()
                                    .error(R.mipmap.png_img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(ImageAdapter.this.context).load(imgurl).apply(options).thumbnail(0.1f).into(mThumbImage);
                        }

                        @Override
                        protected String getVideoPath() {
                            return imgurl;
                        }

                        @Override
                        protected String getSecondVideoCachePath() {
                            return null;
                        }

                        @Override
                        protected int getSurfaceWidth() {
                            return 0;
                        }

                        @Override
                        protected int getSurfaceHeight() {
                            return 320;
                        }
                    };
                    purSurfaceViewCreator.debugModel = false;//是否输出日志
                    purSurfaceViewCreator.setUseCache(true);//是否使用缓存

                    // Both branches add the page at index 0 of the container and return the same
                    // view as the page key.
                    container.addView(itemview, 0);
                }else {//图片
                    ImageView imageView = itemview.findViewById(R.id.image);
                    // The overlay is made only when imageSize was given; it crops to centre and,
                    // when tapped, opens the url as a single picture.
                    if(imageSize!=null) {
                        smallImageView = new ImageView(context);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight());
                        params.gravity = Gravity.CENTER;
                        smallImageView.setLayoutParams(params);
                        smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ((FrameLayout) itemview).addView(smallImageView);
                        smallImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                publicUse.INSTANCE.OpenSinglePic(imgurl,v);
                                System.out.println("点击了图像222。。。。");
                            }
                        });
                    }
                    //使用Glide加载图片
                    RequestOptions options = new RequestOptions()
                            .error(R.mipmap.png_img)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // A tenth-size thumbnail shows first; the spinner hides on both failure and
                    // success, and returning false lets Glide still put the error image or the
                    // drawable into imageView.
                    Glide.with(context).load(imgurl).apply(options).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            loading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(imageView);
                    container.addView(itemview, 0);
                }
            }

            return itemview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // This matches because instantiateItem returns the page view as its key.
            return view.equals(o);
        }

        /**
         * Nothing is restored and saveState returns null, so pages are rebuilt from datas after a
         * restore.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        //设置一个播放完成的监听器
        class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

            /**
             * Shows a short toast when playback ends.
             */
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(MyApplication.getActivity(),"播放完成了",Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Two item type constants; the adapter's type methods work with plain ints.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ITEM,
    }
}
