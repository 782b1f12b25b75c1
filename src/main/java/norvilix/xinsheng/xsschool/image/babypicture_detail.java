/*
 * Shows one album's photos in a grid. onCreateView reads album_id, album_name and album_num from
 * the fragment arguments, fills the header and starts AlbumPhotosTask. The task calls
 * initGridView(album_id) in the background, which asks GetUrlData2DB for album photos only when a
 * token is present, and then posts message 0 to handler. Reflashdata then reads the album's
 * AlbumPhotos rows from the local database and rebuilds the header, cover image and grid.
 * photoUrls is shared by the grid fill and the click listener, which opens ImagePagerActivity at
 * the tapped index; ProgressHandler repeats the same read and fill on its own fields.
 */
package norvilix.xinsheng.xsschool.image;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.manager.QDDataManager;
import norvilix.xinsheng.xsschool.model.QDItemDescription;

/**
 * 幼儿主页宝宝照片列表
 *
 */

public class babypicture_detail extends BaseFragment {
    /**
     * Replaced with a new adapter on every refresh, never updated in place.
     */
    public pictureAdapter mAdapter = null;
    /**
     * URLs in the same order as the grid's rows, so a clicked position indexes straight into this
     * list.
     */
    private List<String> photoUrls = new ArrayList<>();
    @BindView(R.id.title_img)
    ImageView title_img;
    @BindView(R.id.title27)
    TextView title27;
    @BindView(R.id.title28)
    TextView title28;
    @BindView(R.id.babypicture_detail_gridview)
    GridView gridview;
    private QDItemDescription mQDItemDescription;
    /**
     * Stays empty unless arguments supply an id; it is then escaped into the AlbumPhotos query.
     */
    private String album_id="";
    private QMUITipDialog tipDialog=null;
    /**
     * Its views and album id come only from setProgressBar.
     */
    private ProgressHandler myHandler = new ProgressHandler();

    protected @RequiresApi(api = Build.VERSION_CODES.O)
    View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.babypicture_detail, null);
        // Must run before the arguments block, which writes to the bound title27.
        ButterKnife.bind(this, view);

        mQDItemDescription = QDDataManager.getInstance().getDescription(this.getClass());
        initTopBar();
        // With no arguments the titles stay unset and no load is started.
        if(getArguments()!=null){
            album_id=this.getArguments().getString("album_id");
            String album_name=this.getArguments().getString("album_name");
            String album_num=this.getArguments().getString("album_num");
            TextView title26=view.findViewById(R.id.title26);
            title26.setText(album_name);
            // For example album_num "12" shows "12张照片" until a refresh finds rows and replaces it
            // with the real row count.
            title27.setText(album_num+"张照片");
            new AlbumPhotosTask().execute();
        }
        return view;

    }

    private void initTopBar() {
    }
    /**
     * 正在读取数据，请稍后
     *
     */
    private static class ProgressHandler extends Handler {
        private TextView title27,title28;
        private ImageView title_img;
        private GridView gridview;
        private String album_id;
        private pictureAdapter mAdapter = null;
        private List<String> photoUrls = new ArrayList<>();

        /**
         * Must be called before a message 0 arrives, because initGridView writes to these fields.
         */
        void setProgressBar(ImageView title_img,GridView gridview,TextView title27,TextView title28,String album_id) {
            this.title_img=title_img;
            this.gridview=gridview;
            this.title27=title27;
            this.title28=title28;
            this.album_id=album_id;
        }

        /**
         * Same read and fill as Reflashdata, but the adapter gets MyApplication.getActivity()
         * because this static class holds no fragment.
         */
        private @RequiresApi(api = Build.VERSION_CODES.O) void initGridView() {
            // The remote fetch is skipped when GetToken returns an empty string, and the local
            // rows are still read.
            if (!publicUse.GetToken().equals("")) {
                String token = publicUse.GetSystemParam("token");
                GetUrlData2DB.GetAlbumPhotos(token);
            }

            // 单引号转义，防止拼接进SQL
            String sql_select="select * from AlbumPhotos where album_id='"+String.valueOf(album_id).replace("'", "''")+"'";
            Cursor cursor=DoDataBase.execSQL_select(sql_select);

            List<String> data = new ArrayList<>();
            String img_url="";
            int count=0;
            photoUrls.clear();
            // Each row raises count and overwrites both titles, so after the loop they show the
            // total and the last row's create_time.
            while (cursor.moveToNext()) {
                count+=1;
                String url=cursor.getString(cursor.getColumnIndex("url"));
                String create_time = cursor.getString(cursor.getColumnIndex("create_time"));
                if(img_url.equals("")){
                    img_url=url;
                }
                data.add(url);
                // photoUrls is emptied before the loop, so it holds the grid's rows in order.
                photoUrls.add(url);
                title27.setText(String.valueOf(count)+"张照片");
                title28.setText("最后更新时间:"+create_time);
            }
            cursor.close();
            RequestOptions mRequestOptions = new RequestOptions()
                    .placeholder(R.mipmap.png_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // img_url is the first row's URL and becomes the cover image.
            Glide.with(MyApplication.getContext()).load(img_url).apply(mRequestOptions).into(title_img);
            mAdapter = new pictureAdapter(MyApplication.getActivity(), data);
            gridview.setAdapter(mAdapter);
            // 单击事件：查看某一张大照片
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(MyApplication.getActivity(), photoUrls, position, imageSize);
                    System.out.println("click index:" + position);
                }
            });

        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 triggers a load; other values are ignored.
            super.handleMessage(msg);
            if(msg.what==0){
                initGridView();
            }
        }
    }
    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment. Message 0
     * refreshes the views there, and message 1 only refetches on a new thread without refreshing.
     */
    private Handler handler = new Handler(){
        public @RequiresApi(api = Build.VERSION_CODES.O) void handleMessage(Message msg){
            if (msg.what == 0) {
                Reflashdata();
            }
            if (msg.what == 1) {
                Thread t = new Thread(new Runnable() {
                    public @RequiresApi(api = Build.VERSION_CODES.O) void run() {
                        initGridView(album_id);
                    }
                });
                t.start();
            }
        }
    };
    /**
     * Only triggers the fetch. It touches no view, so the task and message 1 run it off the view
     * thread.
     */
    private @RequiresApi(api = Build.VERSION_CODES.O) void initGridView(String album_id) {
        if (!publicUse.GetToken().equals("")) {
            String token = publicUse.GetSystemParam("token");
            GetUrlData2DB.GetAlbumPhotos(token);
        }

    }

    /**
     * Touches views, so it is reached through handler message 0 rather than from the background
     * task.
     */
    private @RequiresApi(api = Build.VERSION_CODES.O) void Reflashdata() {
        List<String> data = new ArrayList<>();
        String img_url="";
        // 单引号转义，防止拼接进SQL
        String sql_select="select * from AlbumPhotos where album_id='"+String.valueOf(album_id).replace("'", "''")+"'";
        Cursor cursor=DoDataBase.execSQL_select(sql_select);
        int count=0;
        // The pager's list is rebuilt from this read, as the grid's is.
        photoUrls.clear();
        // Example: rows u1,u2,u3 with times t1,t2,t3 give count 3, "3张照片", "最后更新时间:t3", cover u1
        // and photoUrls [u1,u2,u3].
        while (cursor.moveToNext()) {
            count+=1;
            String url=cursor.getString(cursor.getColumnIndex("url"));
            String create_time = cursor.getString(cursor.getColumnIndex("create_time"));
            if(img_url.equals("")){
                img_url=url;
            }
            data.add(url);
            photoUrls.add(url);
            title27.setText(String.valueOf(count)+"张照片");
            title28.setText("最后更新时间:"+create_time);
        }
        // With no rows, img_url stays empty and both titles keep their earlier text.
        cursor.close();
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.png_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(MyApplication.getContext()).load(img_url).apply(mRequestOptions).into(title_img);
        mAdapter = new pictureAdapter(getActivity(), data);
        gridview.setAdapter(mAdapter);
        // 单击事件：查看某一张大照片
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                // position is used directly as the index into photoUrls, which matches the
                // adapter's data order.
                ImagePagerActivity.startImagePagerActivity(MyApplication.getActivity(), photoUrls, position, imageSize);
                System.out.println("click index:" + position);
            }
        });
    }
    /**
     * 后台拉取相册照片，完成后通知主线程刷新列表
     */
    class AlbumPhotosTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected @RequiresApi(api = Build.VERSION_CODES.O) Integer doInBackground(Integer... strings) {
            // The message is sent only after initGridView returns, so Reflashdata runs after the
            // fetch call.
            initGridView(album_id);
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            // No result is needed, because the UI refresh goes through handler rather than
            // onPostExecute.
            return null;
        }
    }
}
