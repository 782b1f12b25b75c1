/*
 * Shows posts from the local database as a vertically paged list, one post per screen, with
 * background music per post and image pages that advance on their own. onCreate reads every row of
 * circle2 into postList and fills shared MyApplication maps keyed by row position: music tag,
 * image type and whether the post has images. The scroll listener and the snap helper later look
 * these up by adapter position. A PagerSnapHelper picks the landing page, sets Music_URL and
 * restarts the single MediaPlayer; when scrolling stops on a static-image page, a Timer posts
 * message 2 every three seconds to advance that page's inner ViewPager. Loading more runs as a
 * chain: onLoadMore fetches a page on a worker thread, a broadcast starts PageEndCheckTask, and
 * the handler either shows the end toast or calls GetData to append rows.
 */
package norvilix.xinsheng.xsschool.jiayuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.wechatsmallvideoview.SurfaceVideoViewCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.adaptor.QDRecyclerViewAdapter;
import norvilix.xinsheng.xsschool.base.EndlessRecyclerOnScrollListener;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.view.NineGridTestModel;

public class ImagePagerJiayuan extends YWActivity {
    private static String TAG = "ImagePagerJiayuan";
    //方案2
    RecyclerView mRecyclerView;
    LinearLayoutManager mPagerLayoutManager;
    SnapHelper mSnapHelper;
    QDRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Extra keys shared by startImagePagerActivity, which writes them, and getIntentData, which
     * reads them back.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    private ViewPager viewPager;
    private List<View> guideViewList = new ArrayList<>();
    private LinearLayout guideGroup;
    //方案2
    private List<NineGridTestModel> postList = new ArrayList<>();
    private int startPos;
    private ArrayList<String> imgUrls;
    public ImagePagerActivity.ImageSize imageSize;
    /**
     * Static, so it keeps its value across instances of this screen; it starts at 1, so the first
     * load-more asks for page 2, and 0 means the last page was reached.
     */
    private static int circlePage = 1;  //页数

    private static boolean isMp4 = false;  //当前显示动态还是静态的
    /**
     * Compared with each new snap target in findTargetSnapPosition; a target with no image moves
     * it one step past the target in the direction of travel.
     */
    private static int prePosition = 0;   //前一次的位置记录，在无图的时候使用，滑到一张无图的时候，根据位置判断往上或者往下


    /**
     * The list is copied into an ArrayList because the extra needs that type, and imageSize goes
     * through the Serializable extra to match getSerializableExtra in getIntentData.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImagePagerActivity.ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerJiayuan.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 拼接SQL时转义单引号
    private static String sqlValue(String value) {
        // Doubles each single quote so an id can sit inside the quoted literals of the hand-built
        // queries, e.g. a'b becomes a''b; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Only one player exists at a time: startmusic stops and releases the current one before
     * creating the next, and onDestroy releases the last.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pagerlayoutmanager2);
        // These flags are shared through MyApplication; the scroll listener flips both once the
        // user settles on a page, and onDestroy sets isFriendPicDestory back to true.
        MyApplication.isFriendPicDestory = false;
        MyApplication.IsFirst = true;

        // Must run before the adapter is built, since startPos and imageSize are passed to its
        // constructor.
        getIntentData();

        // This counter is reset to 0 so that it moves in step with pos below. As a result, the
        // keys in mMap_music and mMap_ImageType match the keys in mMap_IsImage and the adapter
        // positions in postList.
        MyApplication.ImagePagerMusic = 0;
        // Rows come newest first, so position 0 is the most recent post.
        Cursor csr_select = DoDataBase.INSTANCE.execSQL_select("select * from circle2 order by create_time desc");
        int pos = 0;
        while (csr_select.moveToNext()) {
            String id = csr_select.getString(csr_select.getColumnIndex("id"));
            String user_name = csr_select.getString(csr_select.getColumnIndex("user_name"));
            String tag = csr_select.getString(csr_select.getColumnIndex("tag"));
            String head_img = csr_select.getString(csr_select.getColumnIndex("head_img"));
            String sql = "select * from circleImage2 where circle_id='"+sqlValue(id)+"'";
            List<String> imageList = new ArrayList();
            Cursor csr_select2 = DoDataBase.INSTANCE.execSQL_select(sql);
            String imageType = "jpg";   //是静态图还是动态图的标签
            while (csr_select2.moveToNext()) {
                csr_select2.getString(csr_select2.getColumnIndex("ID"));
                String image = csr_select2.getString(csr_select2.getColumnIndex("image"));
                imageList.add(image);
                // Any image path containing mp4 marks the whole post as a video and clears its
                // music tag, so a video post stores an empty tag and never starts background
                // music.
                if (image.indexOf("mp4") != -1) {
                    imageType = "mp4";
                    tag = "";
                }
            }
            // A post without images still gets one empty entry so the adapter has something to
            // show, and it is marked 无图 for the snap logic.
            if (csr_select2.getCount()<=0) {
                imageList.add("");
                MyApplication.mMap_IsImage.put(String.valueOf(pos), "无图");
            } else {
                MyApplication.mMap_IsImage.put(String.valueOf(pos), "有图");
            }
            csr_select2.close();
            //显示点赞数和评论数
            String sqlP1 = "select * from circleComment2 where type='1' and circle_id='"+sqlValue(id)+"'";
            Cursor csr_i = DoDataBase.INSTANCE.execSQL_select(sqlP1);
            // Only the counts are kept: type '1' rows become model.i and type '0' rows become
            // model.j.
            int i = csr_i.getCount();
            csr_i.close();
            String sqlP2 = "select * from circleComment2 where type='0' and circle_id='"+sqlValue(id)+"'";
            Cursor csr_j = DoDataBase.INSTANCE.execSQL_select(sqlP2);
            int j = csr_j.getCount();
            csr_j.close();
            NineGridTestModel model = new NineGridTestModel();
            model.urlList = imageList;

            // urlList1 is positional: user name, post id, head image, then image type, so any
            // reader depends on this order.
            model.urlList1.add(user_name);
            model.urlList1.add(id);
            model.urlList1.add(head_img);
            model.urlList1.add(imageType);
            model.i = i;
            model.j = j;
            postList.add(model);
            MyApplication.mMap_music.put(String.valueOf(MyApplication.ImagePagerMusic), tag);
            MyApplication.mMap_ImageType.put(String.valueOf(MyApplication.ImagePagerMusic), imageType);
            // Music starts only for the row whose counter equals ImagePagerMusic_temp, and only if
            // its tag is not empty; e.g. with ImagePagerMusic_temp at 2, the third row's tag
            // plays.
            if (MyApplication.ImagePagerMusic == MyApplication.ImagePagerMusic_temp) {
                if (!tag.equals("")) {
                    //开始播放音乐
                    MyApplication.Music_URL = tag;
                    startmusic();
                }
            }
            MyApplication.ImagePagerMusic++;
            pos++;

        }
        csr_select.close();

        ViewGroup pagerWrap = findViewById(R.id.pagerWrap);
        ImageView img = findViewById(R.id.img);
        // Tapping this image closes the screen; onDestroy then releases the player and the timer.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePagerJiayuan.this.finish();
                System.out.println("点击了图像。。。。");
            }
        });

        //方案2
        mRecyclerView = new RecyclerView(this);
        mPagerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mPagerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mPagerLayoutManager);
        // Keeps two off-screen pages bound, so the neighbours of the current page are ready when
        // the user snaps to them.
        mRecyclerView.setItemViewCacheSize(2);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerViewAdapter = new QDRecyclerViewAdapter(MyApplication.getContext(), postList, imageSize, startPos);
        mRecyclerViewAdapter.setItemClickListener(new QDRecyclerViewAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //这里自己定义要传到后台的位置，和调用的方法
                //接口示例。
                Log.e(TAG, "调用方法,传入一个接口回调");
            }
        });
        // Only the idle state does work: once a page has settled, that page's inner ViewPager is
        // found and the auto-advance timer is rebuilt for it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            break;
                        }
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The settled page is taken as the last completely visible item; with one
                        // page per screen that is the page shown, or NO_POSITION (-1) when none is
                        // fully visible.
                        int index = layoutManager.findLastCompletelyVisibleItemPosition();
                        // thisPosition starts at -1, so the first settle on a real page goes on;
                        // settling again on the same page keeps the running timer.
                        if (index == thisPosition) {     //做一个判断，如果停靠的位置不一样才给响应
                            return;
                        }
                        thisPosition = index;
                        // getChildAt counts only attached children, so the adapter position is
                        // turned into a child index; e.g. first visible 4 and settled 5 give child
                        // 1.
                        int relativeIndex = index - firstVisibleItemPosition;

                        if (layoutManager == null || layoutManager.getChildAt(relativeIndex) == null) {
                            break;
                        }

                        //正在停靠的viewpager
                        MyApplication.isFriendPicDestory = true;
                        MyApplication.IsFirst = false;
                        viewPager = layoutManager.getChildAt(relativeIndex).findViewById(R.id.pager);

                        //取消之前的计时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                        }
                        String imageType = MyApplication.mMap_ImageType.get(String.valueOf(thisPosition)) != null ? MyApplication.mMap_ImageType.get(String.valueOf(thisPosition)).toString() : "";
                        // Only static-image posts auto-advance; the key is the adapter position,
                        // matching the keys written in onCreate and GetData.
                        if (imageType.equals("jpg")) {
                            //设置新的计时器
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                public void run() {
                                    Message m = new Message();
                                    m.what = 2;
                                    handler.sendMessage(m);
                                }
                            };
                            // Each tick posts message 2 to the handler, so the ViewPager is
                            // changed on the main thread and not on the Timer thread.
                            timer.schedule(timerTask, 1000, 3000);// 1秒后开始，3秒一次
                            Log.e(TAG, "滑动到位置" + thisPosition);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        pagerWrap.addView(mRecyclerView);
        // Opens at the post selected before this screen was launched; the adapter is already set,
        // so the position can be resolved.
        mRecyclerView.scrollToPosition(MyApplication.circleSelectPosition);
        mSnapHelper = new PagerSnapHelper() {
            //findTargetSnapPosition决定滚到哪:垂直滚动速度为正或者为负代表向下滚或者向上滚
            //在增加快速翻动的时候，他会连续使用find，这里可以考虑不同的处理逻辑
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // super picks the page from the fling velocity; this override uses that position
                // to switch music and track direction, then returns it unchanged.
                int pos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                MyApplication.JiaYuanPos = pos;
                // If the position has no entry, Music_URL keeps its previous value and startmusic
                // replays that track.
                if (MyApplication.mMap_music.get(String.valueOf(pos)) != null) {
                    MyApplication.Music_URL = MyApplication.mMap_music.get(String.valueOf(pos)).toString();
                }
                Log.e(TAG, "targetPos: " + pos + "MyApplication.Music_URL" + MyApplication.Music_URL);
                // This runs on every target search, so each fling restarts the player from the
                // start of the track.
                startmusic();
                //无图时根据滑动方向记录位置

                int newPrePosition = pos;
                String isImage = MyApplication.mMap_IsImage.get(String.valueOf(pos)) != null ? MyApplication.mMap_IsImage.get(String.valueOf(pos)).toString() : "";
                // For a post marked 无图 the direction comes from prePosition: with prePosition 3,
                // pos 4 scrolls to 4 and stores 5, while pos 2 scrolls to 2 and stores 1; an equal
                // position stores pos itself.
                if (isImage.equals("无图")) {
                    Log.e(TAG, "对比前一张图：" + pos + "---" + prePosition);
                    if (pos > prePosition) {
                        newPrePosition = pos + 1;
                        Log.e(TAG, "往上:" + newPrePosition);
                        mPagerLayoutManager.scrollToPosition(pos);
                    } else if (pos < prePosition) {
                        newPrePosition = pos - 1;
                        Log.e(TAG, "往下:" + newPrePosition);
                        mPagerLayoutManager.scrollToPosition(pos);
                    }
                }
                prePosition = newPrePosition;
                // Announces the change after JiaYuanPos and Music_URL are updated, so receivers
                // see the new values.
                publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.JiayuanDw");
                return pos;
            }

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return false;
                }
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (adapter == null) {
                    return false;
                }
                // Together these two checks return false for any nonzero vertical velocity
                // strictly between -1000 and 1000, e.g. 600 or -600, leaving such flings to the
                // RecyclerView; the helper then snaps once scrolling stops.
                if (velocityY >= 1000 || velocityY <= 0) {

                } else {
                    return false;
                }
                if (velocityY <= -1000 || velocityY >= 0) {

                } else {
                    return false;
                }
                int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
                // Past those checks, a fling faster than the system minimum on either axis becomes
                // a smooth scroll to exactly one target page.
                return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                        && snapFromFling(layoutManager, velocityX, velocityY);
            }
            /**
             * Helper method to facilitate for snapping triggered by a fling.
             *
             * @param layoutManager The {@link RecyclerView.LayoutManager} associated with the attached
             *                      {@link RecyclerView}.
             * @param velocityX     Fling velocity on the horizontal axis.
             * @param velocityY     Fling velocity on the vertical axis.
             * @return true if it is handled, false otherwise.
             */
            private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX,
                                          int velocityY) {
                // Scrolling smoothly to a position needs a layout manager that can report scroll
                // direction, which LinearLayoutManager does.
                if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
                    return false;
                }

                RecyclerView.SmoothScroller smoothScroller = createSnapScroller(layoutManager);
                if (smoothScroller == null) {
                    return false;
                }

                // This calls the override above, so music and prePosition are updated on this path
                // too.
                int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetPosition == RecyclerView.NO_POSITION) {
                    return false;
                }

                smoothScroller.setTargetPosition(targetPosition);
                layoutManager.startSmoothScroll(smoothScroller);
                return true;
            }

        };
        // Attaching installs the helper's fling handling and snapping on the list; it follows
        // setLayoutManager and setAdapter so both are in place.
        mSnapHelper.attachToRecyclerView(mRecyclerView);


        // Each action here is matched by string in onReceive; the sending side uses the same
        // strings through publicUse.SendBrocast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiayuan.startMusic");
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiayuan.stopMusic");
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiayuan.page");
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiayuan.pageEnd");

        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiayuan.finish");
        registerReceiver(receiver, filter);

        //上拉加载更多
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                mRecyclerViewAdapter.setLoadState(mRecyclerViewAdapter.LOADING);   //加载中

                // circlePage is static, so it is shared across instances of this screen. It counts up
                // while positive. Once PageEndCheckTask sets it to 0, the next load shows the 已到底
                // state instead.
                if (circlePage>0) {
                    // Incremented before the worker thread reads it; e.g. from 1 the first load
                    // asks for page 2.
                    circlePage = circlePage + 1;
                    //取下一页，再让页面从表里加载
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // GetCicleByPage runs off the main thread and only its end flag is
                            // kept here; the broadcast hands control back to the receiver on the
                            // main thread.
                            MyApplication.PageisEnd = GetUrlData2DB.GetCicleByPage(circlePage);
                            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiayuan.page");
                        }
                    }).start();
                } else {
                    // With circlePage at 0 no fetch starts and the footer shows the end state.
                    mRecyclerViewAdapter.setLoadState(mRecyclerViewAdapter.LOADING_END);   //已到底
                }
            }
        });


    }


    /**
     * This appends rows from the circle and circleImage tables to postList. It runs on the handler
     * thread through message what=1.
     */
    private void GetData() {
        // Reads from the circle, circleImage and circleComment tables, newest first, and appends
        // every row after those already in postList.
        Cursor csr_select = DoDataBase.INSTANCE.execSQL_select("select * from circle order by create_time desc");
        // The rows are appended, so their keys start at the list's current size; ImagePagerMusic
        // moves in step with pos, once per row, as in onCreate.
        int pos = postList.size();
        // Each row follows the same steps as in onCreate: image list, mp4 check, 无图 or 有图 marker,
        // comment counts, then the map entries under the shared counter.
        while (csr_select.moveToNext()) {
            String id = csr_select.getString(csr_select.getColumnIndex("id"));
            String user_name = csr_select.getString(csr_select.getColumnIndex("user_name"));
            String tag = csr_select.getString(csr_select.getColumnIndex("tag"));
            String head_img = csr_select.getString(csr_select.getColumnIndex("head_img"));

            MyApplication.mMap_music.put(String.valueOf(MyApplication.ImagePagerMusic), tag);

            String sql = "select * from circleImage where circle_id='"+sqlValue(id)+"'";
            List<String> imageList = new ArrayList();
            Cursor csr_select2 = DoDataBase.INSTANCE.execSQL_select(sql);
            String imageType = "jpg";   //是静态图还是动态图的标签
            while (csr_select2.moveToNext()) {
                csr_select2.getString(csr_select2.getColumnIndex("ID"));
                String image = csr_select2.getString(csr_select2.getColumnIndex("image"));
                imageList.add(image);
                if (image.indexOf("mp4") != -1) {
                    imageType = "mp4";
                    tag = "";
                }
            }
            if (csr_select2.getCount()<=0) {
                imageList.add("");
                MyApplication.mMap_IsImage.put(String.valueOf(pos), "无图");
            } else {
                MyApplication.mMap_IsImage.put(String.valueOf(pos), "有图");
            }
            csr_select2.close();
            //显示点赞数和评论数
            String sqlP1 = "select * from circleComment where type='1' and circle_id='"+sqlValue(id)+"'";
            Cursor csr_i = DoDataBase.INSTANCE.execSQL_select(sqlP1);
            int i = csr_i.getCount();
            csr_i.close();
            String sqlP2 = "select * from circleComment where type='0' and circle_id='"+sqlValue(id)+"'";
            Cursor csr_j = DoDataBase.INSTANCE.execSQL_select(sqlP2);
            int j = csr_j.getCount();
            csr_j.close();
            NineGridTestModel model = new NineGridTestModel();
            model.urlList = imageList;

            model.urlList1.add(user_name);
            model.urlList1.add(id);
            model.urlList1.add(head_img);
            model.urlList1.add(imageType);
            model.i = i;
            model.j = j;
            postList.add(model);

            MyApplication.mMap_music.put(String.valueOf(MyApplication.ImagePagerMusic), tag);
            MyApplication.mMap_ImageType.put(String.valueOf(MyApplication.ImagePagerMusic), imageType);

            // Music starts here only if the counter is still 0, that is, only when no earlier row
            // has been counted since it was last reset.
            if (MyApplication.ImagePagerMusic == 0) {
                if (!tag.equals("")) {
                    //开始播放音乐
                    MyApplication.Music_URL = tag;
                    startmusic();
                }
            }
            MyApplication.ImagePagerMusic++;
            pos++;

        }
        csr_select.close();
        // Switches the footer back from LOADING once all rows are appended.
        mRecyclerViewAdapter.setLoadState(mRecyclerViewAdapter.LOADING_COMPLETE);   //加载完成
    }

    private SurfaceVideoViewCreator surfaceVideoViewCreator = null;
    /**
     * 开始播放音乐
     */
    private void startmusic() {
        // The previous player is torn down first, so an empty Music_URL simply leaves no music
        // playing.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (!MyApplication.Music_URL.equals("")) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(MyApplication.Music_URL);
                // prepareAsync keeps the main thread free; the listener below starts playback once
                // preparation completes.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//异步准备
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Adapter position of the last settled page; it stays -1 until the first settle.
     */
    private int thisPosition = -1;
    /**
     * 广播接收
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiayuan.startMusic")) {
                startmusic();
            }
            if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiayuan.stopMusic")) {   //广播结束，停止播放音乐
                // Pauses instead of releasing, so a later startMusic broadcast rebuilds the player
                // from Music_URL and plays from the start.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiayuan.page")) {
                Log.e(TAG, "ImagePagerJiayuan.page");
                // A new task is built for each broadcast, since an AsyncTask can execute only
                // once.
                PageEndCheckTask task = new PageEndCheckTask();
                task.page = circlePage;
                task.execute();
            }

            if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiayuan.finish")) {
                finish();
            }
        }
    };


    /**
     * Turns the PageisEnd flag set by the loading thread into a handler message: 0 for the end of
     * the list, 1 to append the fetched rows.
     */
    class PageEndCheckTask extends AsyncTask<Integer, Integer, Integer> {
        public int page;
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        protected Integer doInBackground(Integer... integers) {
            if (MyApplication.PageisEnd) {
                // When the end is reached, circlePage is set to 0, which later stops onLoadMore from
                // counting pages.
                circlePage = 0;
                Message m = new Message();
                m.what = 0;
                handler.sendMessage(m);
            } else {
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            }

            return null;
        }
    }

    /**
     * Created on the main thread, so GetData, the toast and ViewPager changes all run on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(ImagePagerJiayuan.this, "已经到底啦", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 1) {
                GetData();
            }
            if (msg.what == 2) {
                try {
                    if (viewPager != null) {
                        // Wraps from the last page to the first without animation; e.g. with 3
                        // pages and current item 2, 3 <= 3 sends it back to 0.
                        if (viewPager.getAdapter().getCount() <= viewPager.getCurrentItem() + 1) {
                            viewPager.setCurrentItem(0, false);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    };

    private void getIntentData() {
        // A missing position defaults to 0; imgUrls and imageSize are null when their extras are
        // absent.
        startPos = getIntent().getIntExtra(INTENT_POSITION, 0);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        imageSize = (ImagePagerActivity.ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // An exception thrown while dispatching a touch is printed and the event is reported
            // as not consumed.
            return super.dispatchTouchEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Sets the shared flag so other code can see the screen is gone, then drops the list,
        // RecyclerView and adapter references.
        MyApplication.isFriendPicDestory = true;
        guideViewList.clear();
        postList.clear();
        postList = null;
        mRecyclerView.removeAllViews();
        mRecyclerView = null;
        mRecyclerViewAdapter = null;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (receiver != null) {
            // Pairs with registerReceiver in onCreate; receiver is a final field set at
            // construction, so this check always passes.
            this.unregisterReceiver(receiver);
        }
        // The auto-advance timer stops with the screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();

    }


}
