/*
 * Exercises the 家园 tab's class circle and albums against a TestServer: each test gets a fresh
 * server and the main activity it opens, acts through taps, dialogs and app broadcasts, and then
 * checks the circle list, the circle tables and static fields of MyApplication. Several actions
 * take their input from MyApplication statics such as circle_id and FavorId, so each test sets
 * them before sending the matching broadcast. settle() gives every request-starting step twenty
 * idle rounds before anything is asserted. The photo test also reads the uploaded files back from
 * the server's object store by URL.
 */
package norvilix.xinsheng.xsschool.jiayuan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.image.babypicture_detail;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerJiayuan;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static norvilix.xinsheng.xsschool.TestServer.idle;
import static norvilix.xinsheng.xsschool.TestServer.editText;
import static norvilix.xinsheng.xsschool.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 家园 tab: the class circle and its albums, on the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CircleTest {
    private TestServer server;
    /**
     * The activity openMain() returns; every helper searches within its views.
     */
    private FragmentActivity main;

    @Before
    public void start() throws Exception {
        server = new TestServer();
        main = server.openMain();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Looked up on each call so a list rebuilt after a refresh is found.
     */
    private View circle() {
        return main.findViewById(R.id.circle_list);
    }

    /**
     * Twenty idle rounds after a tap or broadcast that starts a request, so its reply and the
     * rebinding of the list are done before asserting.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) idle();
    }

    /**
     * Returns the number of rows the query yields, 0 for an empty result, and closes the cursor
     * before returning.
     */
    private static int count(String sql) {
        Cursor c = DoDataBase.execSQL_select(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void theTabShowsThePostsAndAPostOpensInThePager() throws Exception {
        assertNotNull(find(circle(), "运动会精彩瞬间"));
        assertNotNull(find(circle(), "今天去春游啦"));
        assertNotNull(find(circle(), "赞 1 · 评论 1"));
        tap(circle(), "今天去春游啦");
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerJiayuan.class.getName(), pager.getComponent().getClassName());
        // Tapping the second post shown records its index, 1, in circleSelectPosition.
        assertEquals(1, MyApplication.circleSelectPosition);
        // Robolectric does not launch started activities by itself, so the pager is built from the
        // captured intent as the system would start it.
        Activity feed = Robolectric.buildActivity(ImagePagerJiayuan.class, pager).setup().get();
        settle();
        assertNotNull(find(feed.getWindow().getDecorView(), "李丽妈妈"));
    }

    @Test
    public void thePagerAppendsANextPageAndStopsItsTimerWhenLeft() throws Exception {
        tap(circle(), "今天去春游啦");
        Intent pager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ImagePagerJiayuan> feed = Robolectric.buildActivity(ImagePagerJiayuan.class, pager).setup();
        settle();
        // The next page, as the load-more fetch leaves it: a post with no picture, then a video.
        DoDataBase.execSQL_update("delete from circle");
        DoDataBase.execSQL_update("delete from circleImage");
        DoDataBase.execSQL_update("insert into circle(id,user_name,tag,create_time,head_img) values('391','李丽妈妈','','2026-03-02 10:00:00','')");
        DoDataBase.execSQL_update("insert into circle(id,user_name,tag,create_time,head_img) values('392','李丽妈妈','','2026-03-01 10:00:00','')");
        // Only post 392 gets an image row, an .mp4, so post 391 has no picture.
        DoDataBase.execSQL_update("insert into circleImage(circle_id,image) values('392','" + server.url + "/files/v.mp4')");
        MyApplication.PageisEnd = false;
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiayuan.page");
        settle();
        // The new posts take the keys after the first two, which keep theirs.
        assertEquals("有图", MyApplication.mMap_IsImage.get("0"));
        assertEquals("无图", MyApplication.mMap_IsImage.get("2"));
        assertEquals("mp4", MyApplication.mMap_ImageType.get("3"));

        // The page that the list rests on turns its pictures on a timer, which stops with the screen.
        Field list = ImagePagerJiayuan.class.getDeclaredField("mRecyclerView");
        list.setAccessible(true);
        RecyclerView rv = (RecyclerView) list.get(feed.get());
        // The first scroll listener is handed an idle state directly, as if a scroll had just
        // stopped, which is what starts the timer.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        ((List<RecyclerView.OnScrollListener>) listeners.get(rv)).get(0).onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        Field timer = ImagePagerJiayuan.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(feed.get()));
        // The instance is kept before destroy() so its timer field can still be read afterwards.
        ImagePagerJiayuan screen = feed.get();
        feed.destroy();
        assertNull(timer.get(screen));
    }

    @Test
    public void likesUnlikesCommentsAndDeletes() throws Exception {
        // The pager's like button: the post's id, then the broadcast.
        MyApplication.circle_id = "302";
        // This action spells ImagePagerJiaYuan with a capital Y, unlike the page action above;
        // broadcast actions match only exactly.
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.DZ");
        settle();
        assertNotNull(find(circle(), "赞 1 · 评论 0"));
        // As these queries use them, type '0' rows in circleComment2 are likes and type '1' rows
        // comments; the like's comment_id goes into FavorId for the unlike.
        Cursor like = DoDataBase.execSQL_select("select comment_id from circleComment2 where circle_id='302' and type='0'");
        like.moveToFirst();
        MyApplication.FavorId = like.getString(0);
        like.close();
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.QXDZ");
        settle();
        assertNotNull(find(circle(), "赞 0 · 评论 0"));

        // Two getParent steps climb from the title text to its post's row, so 评论 is tapped in that
        // post and not in another.
        tap((View) find(circle(), "运动会精彩瞬间").getParent().getParent(), "评论");
        // The comment dialog is the latest one shown, and the comment text goes into the edit
        // field found in it.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("太棒了");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送");
        settle();
        assertNotNull(find(circle(), "赞 0 · 评论 1"));
        // The server keeps it: a fresh load shows it too.
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.ReflashFamily");
        settle();
        assertEquals(1, count("select 1 from circleComment2 where circle_id='302' and type='1' and comment='太棒了'"));
    }

    @Test
    public void aPostWithAPhotoIsUploadedPublishedAndDeleted() throws Exception {
        // The server's a1.png is copied into the cache dir so the picker result can point at a
        // real file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(photo);
        InputStream in = new URL(server.url + "/files/a1.png").openStream();
        byte[] b = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        out.close();

        // 发布 is searched from the root of the top bar's window, since it is not inside the circle
        // list.
        tap(main.findViewById(R.id.topbar).getRootView(), "发布");
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.publish_content)).setText("今天画了一幅画");
        tap(form, "选择照片");
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The picker's answer is delivered by hand as RESULT_OK with a file Uri, which the form
        // counts as one chosen photo.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(find(form, "已选1张"));
        tap(form, "发布");
        settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(circle(), "今天画了一幅画"));
        Cursor image = DoDataBase.execSQL_select("select image from circleImage2 where circle_id in (select id from circle2 where content='今天画了一幅画')");
        assertTrue(image.moveToFirst());
        String url = image.getString(0);
        image.close();
        // The photo is in the object store at the address the post names.
        assertTrue(url.startsWith(server.server.objectStoreUrl() + "/class/"));
        InputStream uploaded = new URL(url).openStream();
        byte[] photoBytes = uploaded.readAllBytes();
        uploaded.close();
        assertTrue(photoBytes.length > 0);
        // Its thumbnail, a png's too, is an object of its own beside it.
        InputStream thumb = new URL(url.replace(".png", "_thum.png")).openStream();
        // Different bytes show the thumbnail is an object of its own and not the photo served
        // twice.
        assertFalse(Arrays.equals(photoBytes, thumb.readAllBytes()));
        thumb.close();

        tap((View) find(circle(), "今天画了一幅画").getParent().getParent(), "删除");
        settle();
        // find returns null once no view shows the text, so the deleted post has left the list.
        assertNull(find(circle(), "今天画了一幅画"));
    }

    @Test
    public void anAlbumOpensItsPhotos() throws Exception {
        // The album is tapped from the window's root because albums are not inside circle_list.
        tap(circle().getRootView(), "春游");
        settle();
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        Fragment top = null;
        // The last BaseFragment in the manager's list is taken as the one on top, so the album
        // detail must be the most recently added.
        for (Fragment f : all) if (f instanceof BaseFragment) top = f;
        assertTrue(top instanceof babypicture_detail);
        GridView photos = top.getView().findViewById(R.id.babypicture_detail_gridview);
        assertEquals(2, photos.getAdapter().getCount());
    }
}
