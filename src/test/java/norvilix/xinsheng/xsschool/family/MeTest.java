/*
 * Covers the 消息 and 我的 tabs and the screens that 我的 leads to, each test starting from
 * TestServer.openMain with a fresh server. Screens are reached by tapping visible text, and
 * dialogs are answered through their decor views. Results are read from the top BaseFragment, the
 * latest toast, the local tables or the activities the app asked to start. Picture picks are
 * answered with a file fetched from the server, and one path points server_url at a closed port to
 * drive the failure handling.
 */
package norvilix.xinsheng.xsschool.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import norvilix.xinsheng.xsschool.LoginActivity;
import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.fragment.home.Myfamily;
import norvilix.xinsheng.xsschool.fragment.home.Setting;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.student.ReflashStudentService;
import norvilix.xinsheng.xsschool.student.StudentInfo;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static norvilix.xinsheng.xsschool.TestServer.idle;
import static norvilix.xinsheng.xsschool.TestServer.editText;
import static norvilix.xinsheng.xsschool.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 消息 and 我的 tabs and the screens that 我的 opens, on the server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MeTest {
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
     * Twenty idle() rounds, about two seconds of real time, for steps that reach the server or the
     * upload service.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) idle();
    }

    // The 我的 tab, opened through its tab.
    private View me() throws Exception {
        // Called afresh each time, so later lookups see the tab as it is after any edit. The root
        // view of the list covers the whole tab.
        tap(main.findViewById(R.id.tabs), "我的");
        idle();
        return main.findViewById(R.id.setting_groupListView).getRootView();
    }

    private Fragment top() {
        return TestServer.top(main);
    }

    /**
     * The window of the latest dialog, used to find its fields and buttons by text.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String column(String sql) {
        Cursor c = DoDataBase.execSQL_select(sql);
        // Only the first row's first column. An empty result gives null, unlike the joined strings
        // of the other tests.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    // The picker answered with a picture of the seed's, as the phone's gallery would.
    private void answerPicker() throws Exception {
        settle();
        // The picked file is made by copying the server's /files/u2.png into the app cache in 8 KB
        // reads.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        FileOutputStream out = new FileOutputStream(photo);
        InputStream in = new URL(server.url + "/files/u2.png").openStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        out.close();
        ShadowActivity shadow = shadowOf(main);
        // Takes the activity the app started for a result, the picker, and answers it with
        // RESULT_OK and the file's Uri as the data.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    @Test
    public void messagesListAndASortsDetails() throws Exception {
        tap(main.findViewById(R.id.tabs), "消息");
        idle();
        View list = main.findViewById(R.id.listView1).getRootView();
        assertNotNull(find(list, "放假通知"));
        assertNotNull(find(list, "请假已批准"));
        tap(list, "放假通知");
        // The sort's messages, read ones too.
        assertNotNull(find(dialog(), "2026-06-01 10:00:00  放假通知\n端午节放假三天。\n\n2026-04-01 09:00:00  体检通知\n下周进行春季体检。"));
    }

    @Test
    public void meShowsTheParentTheChildrenAndTheLinks() throws Exception {
        assertNotNull(find(me(), "王建国"));
        assertNotNull(find(me(), "爸爸"));
        assertNotNull(find(me(), "王小明"));
        assertNotNull(find(me(), "王小红"));
        me().findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(me(), "功能教程与攻略");
        // The toast carries the parent's name and phone number from the seed.
        assertEquals("功能教程与攻略暂不可用（王建国(13800000000)）", ShadowToast.getTextOfLatestToast());
        tap(me(), "我的家人");
        settle();
        assertTrue(top() instanceof Myfamily);
        assertNotNull(find(top().getView(), "李丽"));
    }

    @Test
    public void myProfileEditsAndAvatar() throws Exception {
        me().findViewById(R.id.img2).performClick();
        settle();
        View page = top().getView();
        assertTrue(top() instanceof MyDetail);
        tap(page, "手机号码");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抱歉,手机号码不能在app修改"));
        tap(page, "姓名");
        editText(dialog()).setText("王大国");
        tap(dialog(), "确定");
        settle();
        // The new name reaches the local user table, the profile page and the 我的 tab.
        assertEquals("王大国", column("select user_name from user"));
        assertNotNull(find(top().getView(), "王大国"));
        assertNotNull(find(me(), "王大国"));
        tap(top().getView(), "性别");
        // Confirming the gender picker without moving it sends its current choice, and the test
        // expects gender 2 to be stored.
        tap(dialog(), "确定");
        settle();
        assertEquals("修改性别成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", column("select gender from user"));

        top().getView().findViewById(R.id.img).performClick();
        answerPicker();
        String head = column("select head_img from user");
        // The uploaded avatar is stored as a URL under the object store's /personal/ path.
        assertTrue(head, head.startsWith(server.server.objectStoreUrl() + "/personal/"));
        // The thumbnail of the png is an object of its own.
        assertEquals(head.replace(".png", "_thum.png"), MyApplication.getTmpPic1());
    }

    @Test
    public void aChildsAddressAndAvatar() throws Exception {
        tap(me(), "王小明");
        settle();
        assertTrue(top() instanceof StudentInfo);
        tap(top().getView(), "地址");
        editText(dialog()).setText("海珠区新港路1号");
        tap(dialog(), "确定");
        settle();
        // The page still finds its child, now with the new address.
        assertNotNull(find(top().getView(), "海珠区新港路1号"));
        top().getView().findViewById(R.id.img2).performClick();
        answerPicker();
        settle();
        // Both columns are checked only after the avatar upload, so the address must survive the
        // later write to the same row.
        assertEquals("海珠区新港路1号", column("select home_address from students where student_name='王小明'"));
        assertTrue(column("select head_img from students where student_name='王小明'").startsWith(server.server.objectStoreUrl()));
    }

    @Test
    public void switchingTheChildShowsItOnTheHome() throws Exception {
        tap(main.findViewById(R.id.tabs), "校园");
        idle();
        main.findViewById(R.id.main_student).performClick();
        settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) editText(chooser.getWindow().getDecorView()).getParent()).setValue(1);
        tap(chooser.getWindow().getDecorView(), "确定");
        settle();
        // The choice is stored as studentid, and the home title shows the name and class joined by
        // '|'.
        assertEquals("2002", publicUse.GetSystemParam("studentid"));
        assertEquals("王小红|中一班", ((TextView) main.findViewById(R.id.title1)).getText().toString());
        // With the server gone the fetch fails, and the service still stops, so a later pick runs it again.
        publicUse.SetSystemParam("server_url", "http://127.0.0.1:1", "系统参数");
        // The service is built directly rather than through a pick, then polled for up to 30
        // rounds until it stops itself.
        ReflashStudentService refresh = Robolectric.buildService(ReflashStudentService.class).create().get();
        for (int i = 0; i < 30 && !shadowOf(refresh).isStoppedBySelf(); i++) idle();
        assertTrue(shadowOf(refresh).isStoppedBySelf());
    }

    @Test
    public void settingsSignOutOrDeleteTheAccount() throws Exception {
        tap(me(), "设置");
        settle();
        assertTrue(top() instanceof Setting);
        tap(top().getView(), "退出登录");
        // Signing out empties the stored token, starts LoginActivity and finishes the main screen.
        assertEquals("", publicUse.GetSystemParam("token"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAgreementOpensInTheWebview() throws Exception {
        TextView links = me().findViewById(R.id.title_shengming);
        // A finger lifted on the first link.
        android.text.Spannable text = (android.text.Spannable) links.getText();
        // One character past the start of the first URLSpan, so the touch lands inside the link
        // rather than on its edge.
        int off = text.getSpanStart(text.getSpans(0, text.length(), android.text.style.URLSpan.class)[0]) + 1;
        android.text.Layout layout = links.getLayout();
        float x = layout.getPrimaryHorizontal(off) + links.getTotalPaddingLeft();
        // y is one pixel below the top of that character's line. Both coordinates add the view's
        // padding because the movement method takes touch points in view coordinates.
        float y = layout.getLineTop(layout.getLineForOffset(off)) + links.getTotalPaddingTop() + 1;
        // An ACTION_UP alone is enough, since the link movement method follows a link when the
        // finger is lifted.
        links.getMovementMethod().onTouchEvent(links, text, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webview.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("m_agreement"));
    }
}
