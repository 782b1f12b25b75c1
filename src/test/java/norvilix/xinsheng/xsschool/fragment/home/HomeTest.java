/*
 * Drives the main screen under Robolectric against a TestServer and checks the 校园 tab's news list,
 * header and menu cells. Each test starts from a fresh server and emptied Article and liveMenu
 * tables, logs in, opens MainActivity, runs the server's sync and then acts through taps,
 * broadcasts and key events. Private members of the support widgets and of the app's adapter are
 * read through field(), so these tests depend on those field names. Started activities are checked
 * as intents taken from the application's shadow, since nothing launches them here.
 */
package norvilix.xinsheng.xsschool.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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

import java.lang.reflect.Field;
import java.util.List;

import norvilix.xinsheng.xsschool.MainActivity;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.EndlessRecyclerOnScrollListener;
import norvilix.xinsheng.xsschool.base.MainRecycleAdapter;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.duty.todayfood;
import norvilix.xinsheng.xsschool.http.webview;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static norvilix.xinsheng.xsschool.TestServer.idle;
import static norvilix.xinsheng.xsschool.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its 校园 tab, after login and the sync, on the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class HomeTest {
    /**
     * One server per test: start() creates it and stop() shuts it down, so no test sees another's
     * server state.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer();
        // The deletes run before login(), so nothing written from login onward is removed, and the
        // news and live menu a test sees come from this test's own sync.
        DoDataBase.execSQL_update("delete from Article");
        DoDataBase.execSQL_update("delete from liveMenu");
        server.login();
    }

    @After
    public void stop() {
        // JUnit runs this even when the test fails, so the server never outlives its test.
        server.stop();
    }

    // The main screen opens as login opens it: with the sync running behind it.
    private FragmentActivity open() throws Exception {
        // setup() takes the activity through create, start, resume and visible before the sync is
        // started.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.sync();
        // The idle rounds after sync() let the work it queued finish before a caller looks at the
        // screen; later broadcasts are followed by their own idle loops for the same reason.
        for (int i = 0; i < 10; i++) idle();
        return main;
    }

    /**
     * Looked up on every call because a refresh can replace the list's adapter, so callers read
     * getAdapter() fresh instead of keeping an old one.
     */
    private static RecyclerView news(Activity main) {
        return main.findViewById(R.id.recyclerView);
    }

    /**
     * The field is looked up on cls, not on the target's runtime class, so a field declared in a
     * superclass such as RecyclerView's mScrollListeners is reachable; a renamed field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static Object field(Object target, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void theTabsSwitchPages() throws Exception {
        Activity main = open();
        ViewPager pager = main.findViewById(R.id.pager);
        View tabs = main.findViewById(R.id.tabs);
        // The tabs map to pager indexes 家园 1, 我的 3 and 校园 0; index 2 is not checked here.
        tap(tabs, "家园");
        assertEquals(1, pager.getCurrentItem());
        tap(tabs, "我的");
        assertEquals(3, pager.getCurrentItem());
        tap(tabs, "校园");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void newsComeFromTheServerRefreshLoadMoreAndOpenInTheWebview() throws Exception {
        Activity main = open();
        RecyclerView list = news(main);
        // The header, the six articles of the seed, the footer.
        assertEquals(8, list.getAdapter().getItemCount());
        // Tapping the title starts the webview with the article's url and title as extras.
        tap(list, "夏季幼儿饮食建议");
        // getNextStartedActivity returns the earliest started intent not yet consumed, which is
        // the one this tap caused.
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webview.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("url").endsWith("article_id=506"));
        assertEquals("夏季幼儿饮食建议", article.getStringExtra("title"));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // A pull: the spinner shows, then the layout calls its listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        // More rounds than elsewhere so the refresh's request and rebinding are done; the count
        // stays 8 because the server returns the same articles.
        for (int i = 0; i < 30; i++) idle();
        assertEquals(8, news(main).getAdapter().getItemCount());

        // A refresh broadcast loads the list again: still one listener asks for pages.
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.reflashNew");
        for (int i = 0; i < 10; i++) idle();
        assertEquals(1, ((List<?>) field(news(main), RecyclerView.class, "mScrollListeners")).size());
        // The first scroll listener is cast to the load-more listener, so the cast fails if any
        // other listener is registered before it.
        EndlessRecyclerOnScrollListener more = (EndlessRecyclerOnScrollListener)
                ((List<?>) field(news(main), RecyclerView.class, "mScrollListeners")).get(0);
        // onLoadMore is called directly instead of scrolling, and each call gets its idle rounds
        // so its request completes before the next one starts.
        more.onLoadMore();
        for (int i = 0; i < 10; i++) idle();
        more.onLoadMore();
        for (int i = 0; i < 10; i++) idle();
        // The footer's state: the next page was empty, so the list is at its end.
        assertEquals(3, field(news(main).getAdapter(), MainRecycleAdapter.class, "loadState"));
    }

    @Test
    public void newsOfflineComeFromTheLocalTableWithTheirReadCounts() throws Exception {
        // The first open runs online and fills the local tables through the sync; the second, with
        // no network, has to read them back.
        open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the app is made to see itself offline for the second
        // open.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = open();
        assertEquals(8, news(main).getAdapter().getItemCount());
        View row = find(news(main), "夏季幼儿饮食建议");
        // The read count sits beside the title in the same row, so the title's parent is searched
        // for title6, and 21 must come from the stored row.
        assertEquals("21", ((TextView) ((View) row.getParent()).findViewById(R.id.title6)).getText().toString());
        // The offline banner.
        assertNotNull(find(news(main), "网络连接不可用，请检查网络"));
    }

    @Test
    public void aNewsRequestThatFailsShowsTheLocalList() throws Exception {
        Activity main = open();
        // Port 1 on the loopback address refuses the connection, so the refresh's request fails
        // and the 8 items must come from the local table.
        publicUse.SetSystemParam("server_url", "http://127.0.0.1:1", "系统参数");
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.reflashNew");
        for (int i = 0; i < 10; i++) idle();
        assertEquals(8, news(main).getAdapter().getItemCount());
    }

    /**
     * Matching on contains also counts inner and anonymous receivers, whose class names start with
     * their outer class's name.
     */
    private static long receivers(String of) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().contains(of)).count();
    }

    @Test
    public void theHomeScreenUnregistersItsReceivers() throws Exception {
        // The controller is kept here because destroy() needs it; the sync and idle rounds then
        // run as in open().
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        server.sync();
        for (int i = 0; i < 10; i++) idle();
        // The sync's refresh replaced the news list's adapter: the one shown listens.
        assertEquals(1, receivers("MainRecycleAdapter"));
        // After destroy() both counts must be zero, so a receiver left registered by the adapter
        // or by any class in the home package fails the test.
        main.destroy();
        assertEquals(0, receivers("MainRecycleAdapter"));
        assertEquals(0, receivers(".fragment.home."));
    }

    @Test
    public void theHeaderShowsTheChildTheUpdateAndTheServersMenu() throws Exception {
        Activity main = open();
        assertEquals("王小明|小一班", ((TextView) main.findViewById(R.id.title1)).getText().toString());
        // The sync leaves 是 in the 是否更新 parameter, and the list then shows the new-version line.
        assertEquals("是", publicUse.GetSystemParam("是否更新"));
        assertNotNull(find(news(main), "发现新版本1.3.0"));
        for (String cell : new String[]{"今日食谱", "考勤打卡", "请假", "园长信箱"}) {
            assertNotNull(cell, find(news(main), cell));
        }
        // The 园所信息 group must hold four rows in liveMenu after the sync.
        Cursor menu = DoDataBase.execSQL_select("select memo from liveMenu where menu_name='园所信息'");
        assertEquals(4, menu.getCount());
        menu.close();
    }

    @Test
    public void withNoLiveMenuTheBuiltInMenuShows() throws Exception {
        // SetLiveMemuTime is called before liveMenu is emptied, so open() finds no live menu rows
        // and the eight built-in cells must show.
        publicUse.SetLiveMemuTime();
        DoDataBase.execSQL_update("delete from liveMenu");
        Activity main = open();
        for (String cell : new String[]{"考勤打卡", "园所介绍", "园所新闻", "活动通知", "园长信箱", "请假", "今日食谱", "宝宝课程"}) {
            assertNotNull(cell, find(news(main), cell));
        }
    }

    @Test
    public void aMenuCellOfAnotherTypeOpensItsPageInTheWebview() throws Exception {
        Activity main = open();
        // 饮食建议 is a cell of a type other than the app's own screens, so it opens the webview.
        tap(news(main), "饮食建议");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webview.class.getName(), page.getComponent().getClassName());
        // The url is compared in full against the server's base address, not only by its ending as
        // in the news test.
        assertEquals(server.url + "/article/getDetail?article_id=506", page.getStringExtra("url"));
    }

    @Test
    public void aMenuCellPushesItsScreenAndBackPopsIt() throws Exception {
        FragmentActivity main = open();
        tap(news(main), "今日食谱");
        // One idle lets the fragment transaction commit before the manager is queried.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("todayfood") instanceof todayfood);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Back is sent as a down and then an up event, as a real key press; afterwards the back
        // stack is empty and the activity is not finishing, so Back popped the screen instead of
        // closing the app.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(!main.isFinishing());
    }
}
