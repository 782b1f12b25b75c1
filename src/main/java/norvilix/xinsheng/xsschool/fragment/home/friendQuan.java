/*
 * Builds the class album strip and the post feed from local database tables, and refreshes those
 * tables through two background services. The constructor draws whatever is already stored, then
 * starts the services. Broadcasts then drive every later redraw or refetch. Album taps and other
 * screens go through the static listener shared by all instances. Post actions call GetUrlData2DB
 * and then either redraw from the tables or start a full refetch. State is shared with other
 * screens through MyApplication fields such as circle_id, FavorId and circleSelectPosition.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.MainActivity;
import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetUrlData2DB;
import norvilix.xinsheng.xsschool.database.JiaYuanService;
import norvilix.xinsheng.xsschool.database.PhotoService;
import norvilix.xinsheng.xsschool.image.babypicture_detail;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerJiayuan;

/**
 * 家园标签页：班级的相册和成长印记。点一条动态全屏看（点赞在那里），可以评论、删除自己的动态、发布新动态。
 */
public abstract class friendQuan extends HomeContorllerFather {

    /**
     * Implemented by whoever hosts the home page, so this view can push a fragment on top of it.
     */
    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);
    }

    /**
     * Static, so one listener serves every instance; startFragment does nothing until
     * setHomeControlListener has been called.
     */
    private static HomeControlListener mHomeControlListener;
    private static BaseFragment mFragment;
    private final LinearLayout albumList;
    private final LinearLayout circleList;
    /**
     * Photos chosen in the current publish dialog; it is cleared each time publish opens, so picks
     * never carry over.
     */
    private final List<LocalMedia> mSelectList = new ArrayList<LocalMedia>();

    /**
     * ReflashFamily refetches everything, while like and unlike only post the change and then
     * redraw. Any other registered action, that is HideLoading or HideLoading2, just redraws from
     * the local tables.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.ReflashFamily")) {//重新取动态和相册
                load();
            } else if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.DZ")) {//点赞
                // Type "0" with empty content is a like, matching the "0" that count() reads as
                // likes; the return value is ignored and the redraw runs anyway.
                GetUrlData2DB.circleCommentadd(MyApplication.circle_id, "", "0", "");
                show();
            } else if (action.equals("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.QXDZ")) {//取消点赞
                // Unliking uses the same call but passes MyApplication.FavorId as the last
                // argument.
                GetUrlData2DB.circleCommentadd(MyApplication.circle_id, "", "0", MyApplication.FavorId);
                show();
            } else {
                show();
            }
        }
    };

    /**
     * The receiver registered here stays registered until unregisterReceiver() is called, so the
     * host must call it when the view goes away.
     */
    public friendQuan(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.friendquan, this);
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTitle("家园");
        mTopBar.addRightTextButton("发布", R.id.circle_publish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        albumList = findViewById(R.id.album_list);
        circleList = findViewById(R.id.circle_list);
        IntentFilter filter = new IntentFilter();
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.ReflashFamily");
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.DZ");
        filter.addAction("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.QXDZ");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading");
        filter.addAction("norvilix.xinsheng.xsschool.HideLoading2");
        context.registerReceiver(receiver, filter);
        // show() runs before load() so cached data is visible at once, while the services fetch
        // fresh rows in the background.
        show();
        load();
    }

    public static void setHomeControlListener(HomeControlListener listener) {
        mHomeControlListener = listener;
    }

    /**
     * 界面销毁时注销广播接收器
     */
    @Override
    public void unregisterReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    public static void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    //在首页之上打开一个界面
    public static void startFragment(BaseFragment fragment) {
        // Silently skipped when no listener has been set yet.
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    //从服务器取动态和相册照片，取完后发HideLoading和HideLoading2
    private void load() {
        getContext().startService(new Intent(getContext(), JiaYuanService.class));
        getContext().startService(new Intent(getContext(), PhotoService.class));
    }

    //按本地的表显示相册和动态
    private void show() {
        // Both lists are rebuilt from scratch on every call; without removeAllViews each broadcast
        // would append duplicate rows.
        albumList.removeAllViews();
        Cursor albums = DoDataBase.execSQL_select("select album_id,name,photo_numbers,url from Album");
        while (albums.moveToNext()) {
            // Copied into finals so each cell's click handler keeps its own album's values after
            // the cursor moves on.
            final String id = albums.getString(0), name = albums.getString(1), count = albums.getString(2);
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.list_item_family, albumList, false);
            Glide.with(getContext()).load(albums.getString(3)).apply(new RequestOptions().placeholder(R.mipmap.png_img)).into((ImageView) cell.findViewById(R.id.img));
            ((TextView) cell.findViewById(R.id.title1)).setText(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    babypicture_detail detail = new babypicture_detail();
                    Bundle bundle = new Bundle();
                    bundle.putString("album_id", id);
                    bundle.putString("album_name", name);
                    bundle.putString("album_num", count);
                    detail.setArguments(bundle);
                    startFragment(detail);
                }
            });
            albumList.addView(cell);
        }
        albums.close();
        circleList.removeAllViews();
        // Newest first, and the feed position used below is the row's place in this order.
        Cursor posts = DoDataBase.execSQL_select("select id,user_name,content,create_time,user_id from circle2 order by create_time desc");
        int position = 0;
        while (posts.moveToNext()) {
            final String id = posts.getString(0);
            // For example, with three posts the rows get indexes 0, 1 and 2 from top to bottom;
            // the image pager is opened at that index.
            final int index = position++;
            View row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_circle, circleList, false);
            final ArrayList<String> images = new ArrayList<String>();
            // One extra query per post collects all its images; the first one becomes the row
            // thumbnail.
            Cursor pictures = DoDataBase.execSQL_select("select image_cover from circleImage2 where circle_id=?", new String[]{id});
            while (pictures.moveToNext()) images.add(pictures.getString(0));
            pictures.close();
            // With no images the layout's own image is left in place.
            if (!images.isEmpty()) {
                Glide.with(getContext()).load(images.get(0)).apply(new RequestOptions().placeholder(R.mipmap.png_img)).into((ImageView) row.findViewById(R.id.img));
            }
            ((TextView) row.findViewById(R.id.title1)).setText(posts.getString(1));
            ((TextView) row.findViewById(R.id.title2)).setText(posts.getString(2));
            ((TextView) row.findViewById(R.id.title3)).setText(posts.getString(3));
            ((TextView) row.findViewById(R.id.title4)).setText("赞 " + count(id, "0") + " · 评论 " + count(id, "1"));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored globally so the pager screen knows which feed row it came from.
                    MyApplication.circleSelectPosition = index;
                    MyApplication.ImagePagerMusic_temp = index;
                    ImagePagerJiayuan.startImagePagerActivity(getContext(), images, index, new ImagePagerActivity.ImageSize(v.getWidth(), v.getHeight()));
                }
            });
            row.findViewById(R.id.button_comment).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment(id);
                }
            });
            View delete = row.findViewById(R.id.button_delete);
            // Delete shows for the current user's own posts and also for posts whose user id is
            // "001".
            boolean mine = MyApplication.user_id_ME.equals(posts.getString(4)) || "001".equals(posts.getString(4));
            delete.setVisibility(mine ? VISIBLE : GONE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GetUrlData2DB.circleDelete(id)) {
                        // After a successful delete the list is not redrawn directly; load()
                        // refetches, and the receiver redraws when the services broadcast.
                        load();
                    }
                }
            });
            circleList.addView(row);
        }
        posts.close();
        // The empty-feed text depends only on posts, so it shows even when albums exist.
        findViewById(R.id.text_null).setVisibility(position == 0 ? VISIBLE : GONE);
    }

    /**
     * Counts matching rows with getCount; type "0" is used for likes and "1" for comments in the
     * row summary.
     */
    private static int count(String circleId, String type) {
        Cursor cursor = DoDataBase.execSQL_select("select 1 from circleComment2 where circle_id=? and type=?", new String[]{circleId, type});
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private void comment(final String circleId) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getContext());
        builder.setTitle("评论").setPlaceholder("说点什么……")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("发送", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String text = builder.getEditText().getText().toString().trim();
                        // Returning before dismiss keeps the dialog open, so an empty or blank
                        // comment leaves the typed state in place.
                        if (text.equals("")) {
                            Toast.makeText(getContext(), "请输入评论", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        // On success the feed is redrawn from the local tables; on failure nothing
                        // changes.
                        if (GetUrlData2DB.circleCommentadd(circleId, text, "1", "")) {
                            show();
                        }
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    //发布：文字和照片，照片从手机里选，先传到对象存储，再发布
    private void publish() {
        // Starting from an empty list means the "已选N张" count begins at zero for each new dialog.
        mSelectList.clear();
        View form = LayoutInflater.from(getContext()).inflate(R.layout.circle_publish, null);
        final EditText content = form.findViewById(R.id.publish_content);
        final TextView count = form.findViewById(R.id.publish_count);
        // Each pick appends one photo and updates the count label; the same photo picked twice is
        // added twice.
        form.findViewById(R.id.publish_pick).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) MyApplication.getActivity()).pickImage(new MainActivity.OnPickListener() {
                    @Override
                    public void onPicked(String path) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(path);
                        mSelectList.add(media);
                        count.setText("已选" + mSelectList.size() + "张");
                    }
                });
            }
        });
        new QMUIDialog.ViewDialogBuilder(getContext()).setTitle("发布成长印记").setMessage("", form)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("发布", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String text = content.getText().toString().trim();
                        // A post needs either text or at least one photo; whitespace-only text
                        // counts as empty.
                        if (text.equals("") && mSelectList.isEmpty()) {
                            Toast.makeText(getContext(), "请输入内容或选择照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        // urls is null for a text-only post; otherwise the photos are uploaded
                        // first, on a copy of the list, before the post is sent.
                        List<String> urls = mSelectList.isEmpty() ? null
                                : ((MainActivity) MyApplication.getActivity()).getUploadBinder().seData(new ArrayList<LocalMedia>(mSelectList), "class");
                        String classId = "";
                        // Takes the class of the first stored student, or an empty id when the
                        // table has no rows.
                        Cursor student = DoDataBase.execSQL_select("select class_id from homepageStudents");
                        if (student.moveToFirst()) classId = student.getString(0);
                        student.close();
                        // Uses the current time in milliseconds as the post id.
                        String id = String.valueOf(System.currentTimeMillis());
                        // On success the feed is refetched through load() rather than redrawn
                        // locally.
                        if (GetUrlData2DB.SnedCicle(id, "1", "1", text, classId, urls, new ArrayList<LocalMedia>(mSelectList))) {
                            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
                            load();
                        }
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
}
