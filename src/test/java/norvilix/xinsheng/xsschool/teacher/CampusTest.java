/*
 * Opens the 校园 services from the home screen's menu cells, or directly through
 * HomeController.startFragment, and checks what the top fragment's view shows. Covered are the
 * weekly menu and its week switching, the school intro and its photo grid, the teacher list and a
 * teacher's page, one news category, and the timetable. screen() reads the current top fragment
 * through TestServer.top, so a call after each navigation returns the new screen. Activities the
 * screens start are checked as intents, and a failing server is forced by pointing server_url at a
 * closed local port.
 */
package norvilix.xinsheng.xsschool.teacher;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.duty.todayfood;
import norvilix.xinsheng.xsschool.fragment.home.HomeController;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.jiayuan.activity.ImagePagerActivity;
import norvilix.xinsheng.xsschool.student.classtableNew;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static norvilix.xinsheng.xsschool.TestServer.idle;
import static norvilix.xinsheng.xsschool.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 校园 services of part 1, each opened from the home as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CampusTest {
    private TestServer server;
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
     * Read again after each navigation, since the top fragment changes.
     */
    private View screen() {
        return TestServer.top(main).getView();
    }

    /**
     * Pushes the fragment through the same controller the app's screens use, then idles so it is
     * created and its data is loaded.
     */
    private void open(BaseFragment fragment) throws Exception {
        HomeController.startFragment(fragment);
        for (int i = 0; i < 10; i++) idle();
    }

    /**
     * Consumes the next started intent, so each call returns a different one.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void todaysMenuShowsTheWeekOtherWeeksAndADishsPictures() throws Exception {
        tap(main.findViewById(R.id.recyclerView), "今日食谱");
        for (int i = 0; i < 10; i++) idle();
        View menu = screen();
        for (String day : new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"}) {
            assertNotNull(day, find(menu.findViewById(R.id.tabSegment), day));
        }
        tap(menu, "下周");
        for (int i = 0; i < 10; i++) idle();
        assertNotNull(find(menu.findViewById(R.id.tabSegment), "星期一"));
        // Next week has a menu only for 星期一, so 星期二 is absent from the tabs.
        assertNull(find(menu.findViewById(R.id.tabSegment), "星期二"));
        assertNotNull(find(menu, "玉米粥、花卷"));
        // The dish's picture opens the picture pager.
        ((View) find(menu, "玉米粥、花卷").getParent()).findViewById(R.id.img).performClick();
        Intent pictures = started();
        assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
        // One url in the pager: this dish has a single picture.
        assertEquals(1, pictures.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS).size());

        tap(menu, "上周");
        for (int i = 0; i < 10; i++) idle();
        // Two weeks back there is no menu, so the empty text shows.
        tap(menu, "上周");
        for (int i = 0; i < 10; i++) idle();
        assertNotNull(find(menu, "本周暂无食谱"));

        // Back to this week, then a refresh: it reloads the week shown.
        tap(menu, "本周");
        for (int i = 0; i < 10; i++) idle();
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashTodayfood");
        for (int i = 0; i < 10; i++) idle();
        // After returning to this week, the refresh must reload that week, so 星期二 shows again.
        assertNotNull(find(menu.findViewById(R.id.tabSegment), "星期二"));
        // With the server gone a refresh ends its loading and keeps the stored week.
        publicUse.SetSystemParam("server_url", "http://127.0.0.1:1", "系统参数");
        // The count is taken before the refresh, so exactly one more HideLoading2 afterwards means
        // the failed request still ended the loading.
        long hidden = sent("norvilix.xinsheng.xsschool.HideLoading2");
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashTodayfood");
        for (int i = 0; i < 10; i++) idle();
        assertEquals(hidden + 1, sent("norvilix.xinsheng.xsschool.HideLoading2"));
        assertNotNull(find(menu.findViewById(R.id.tabSegment), "星期二"));
        // The system back key leaves the page, and its receiver with it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 5; i++) idle();
        // startsWith on todayfood's class name also counts its inner receivers; none may stay
        // registered after Back.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(todayfood.class.getName())).count());
    }

    /**
     * Counts every broadcast the application has sent with exactly this action since the test
     * began.
     */
    private static long sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void schoolIntroShowsTheSchoolAndItsPhotos() throws Exception {
        tap(main.findViewById(R.id.recyclerView), "园所介绍");
        for (int i = 0; i < 5; i++) idle();
        View intro = screen();
        assertNotNull(find(intro, "新生幼儿园"));
        assertNotNull(find(intro, "020-12345678"));
        AdapterView<?> photos = intro.findViewById(R.id.school_gridview);
        assertEquals(3, photos.getAdapter().getCount());
        // Clicking position 1 opens the pager at index 1, and the second of the three photo urls
        // ends with s2.png.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent pager = started();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra(ImagePagerActivity.INTENT_POSITION, -1));
        assertTrue(pager.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS).get(1).endsWith("/files/s2.png"));
    }

    @Test
    public void teachersListAndATeachersPage() throws Exception {
        tap(main.findViewById(R.id.recyclerView), "教师风采");
        idle();
        tap(screen(), "陈老师");
        idle();
        View page = screen();
        assertEquals("陈老师", ((TextView) page.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("擅长音乐和舞蹈。", ((TextView) page.findViewById(R.id.tv_intrval)).getText().toString());

        // With the teacher table emptied, a fresh teacherlist must show its empty text.
        DoDataBase.execSQL_update("delete from teacher");
        open(new teacherlist());
        assertNotNull(find(screen(), "暂无数据"));
    }

    @Test
    public void newsOfACategoryOpenInTheWebview() throws Exception {
        tap(main.findViewById(R.id.recyclerView), "园所新闻");
        for (int i = 0; i < 10; i++) idle();
        View news = screen();
        assertNotNull(find(news, "新园舍正式启用"));
        // An article of another category is not listed in this one.
        assertNull(find(news, "六一儿童节活动通知"));
        tap(news, "新园舍正式启用");
        Intent article = started();
        assertEquals(webview.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url").endsWith("/article/getDetail?article_id=504"));
    }

    @Test
    public void theTimetableShowsTheClasstableRows() throws Exception {
        // The table is emptied first to check the empty text, then filled and the screen opened
        // again.
        DoDataBase.execSQL_update("delete from classtable");
        open(new classtableNew());
        assertNotNull(find(screen(), "暂无课程"));
        // Values bind in column order name, date, active, data; both rows share one date, which
        // gives the 2节课 count, and active holds the content shown, such as 唱儿歌.
        DoDataBase.execSQL_update("insert into classtable(name,date,active,data) values(?,?,?,?)", new Object[]{"美术", "2026-12-14", "画小鸟", ""});
        DoDataBase.execSQL_update("insert into classtable(name,date,active,data) values(?,?,?,?)", new Object[]{"音乐", "2026-12-14", "唱儿歌", ""});
        open(new classtableNew());
        View table = screen();
        assertNotNull(find(table, "2026-12-14"));
        assertNotNull(find(table, "2节课"));
        assertNotNull(find(table, "美术"));
        assertNotNull(find(table, "唱儿歌"));
    }
}
