/*
 * Walks the 校园 service screens and the push notifications as a user would, each test starting from
 * TestServer.openMain. That gives every test a main screen, a signed-in state and synced tables.
 * Screens open from cells of the home grid, dialogs are answered through ShadowDialog, and
 * settle() lets the app's threads, looper and started services run between steps. Results are read
 * from the top BaseFragment's views, the latest toast, or the activities the app asked to start.
 * Some steps point server_url at an address that gives no usable reply, to drive the failure
 * paths.
 */
package norvilix.xinsheng.xsschool.duty;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;

import norvilix.xinsheng.xsschool.PopupPushActivity;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.healthcare.PersonHealth;
import norvilix.xinsheng.xsschool.http.webview;
import norvilix.xinsheng.xsschool.teacher.teacherchat;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static norvilix.xinsheng.xsschool.TestServer.idle;
import static norvilix.xinsheng.xsschool.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 校园 services of part 2 and the push notifications, each from the home as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ServicesTest {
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

    private Fragment top() {
        return TestServer.top(main);
    }

    /**
     * Ten idle() rounds, each about 100 ms of real time plus 100 ms of looper time, used after any
     * step that reaches the server.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) idle();
    }

    /**
     * Taps the home grid cell whose text is cell, then waits for the screen it opens.
     */
    private void menu(String cell) throws Exception {
        tap(main.findViewById(R.id.recyclerView), cell);
        settle();
    }

    /**
     * Assumes the latest dialog is a DatePickerDialog. The month is passed zero-based, so June of
     * a LocalDate becomes month 5, and OK is pressed as a user would.
     */
    private void pickDate(LocalDate date) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void attendanceShowsADaysRecordsAndItsNotes() throws Exception {
        // The page opens on today, where the test expects both the arrival and the leaving record.
        menu("考勤打卡");
        View page = top().getView();
        assertNotNull(find(page, "入园 08:30"));
        assertNotNull(find(page, "离园 17:00"));
        page.findViewById(R.id.button1).performClick();
        pickDate(LocalDate.now().minusDays(1));
        assertNotNull(find(page, "迟到"));
        assertNull(find(page, "离园 17:00"));
        // Eight records: the seven rounds show the first seven. Then today's plain buttons look plain.
        page.findViewById(R.id.button1).performClick();
        pickDate(LocalDate.now().minusDays(2));
        assertNotNull(find(page, "加餐 15:30"));
        assertNull(find(page, "离园 17:00"));
        page.findViewById(R.id.button1).performClick();
        pickDate(LocalDate.now());
        assertFalse(page.findViewById(R.id.round_button1).getBackground() instanceof GradientDrawable);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, page.findViewById(R.id.round_button2).getLayoutParams().width);
        // A weekday and a weekend day with no records, right after a day with records.
        LocalDate monday = LocalDate.now().plusWeeks(2).with(DayOfWeek.MONDAY);
        page.findViewById(R.id.button1).performClick();
        pickDate(monday);
        assertNotNull(find(page, "今天无考勤数据"));
        page.findViewById(R.id.button1).performClick();
        // monday.plusDays(5) is the Saturday of that week, so the page shows the rest-day text in
        // place of the no-records text.
        pickDate(monday.plusDays(5));
        assertNotNull(find(page, "今天休息"));
        assertNull(find(page, "今天无考勤数据"));
    }

    @Test
    public void anInvitedMemberJoinsTheFamilyStrip() throws Exception {
        menu("考勤打卡");
        tap(top().getView(), "邀请家人");
        settle();
        View form = top().getView();
        // The first send, with nothing filled in, must be refused with the relationship prompt.
        tap(form, "发送邀请");
        assertEquals("请选择与宝宝的关系", ShadowToast.getTextOfLatestToast());
        tap(form, "请选择");
        // Confirming the picker without moving it takes its first entry, which the button then
        // shows as 爸爸.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("爸爸", ((Button) form.findViewById(R.id.button_year)).getText().toString());
        ((TextView) form.findViewById(R.id.invitation_edit1)).setText("张阿姨");
        ((TextView) form.findViewById(R.id.invitation_edit2)).setText("13700009999");
        tap(form, "发送邀请");
        settle();
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // Back on the attendance page, the family strip shows the new member.
        assertTrue(top() instanceof dutyhome);
        // Finding the new name proves that the family strip reloaded after the invite.
        assertNotNull(find(top().getView(), "张阿姨"));
    }

    @Test
    public void leaveIsAppliedListedAndShown() throws Exception {
        menu("请假");
        View form = top().getView();
        tap(form, "提交");
        assertEquals("请选择请假时间", ShadowToast.getTextOfLatestToast());
        LocalDate day = LocalDate.now().plusDays(3);
        form.findViewById(R.id.button_start).performClick();
        pickDate(day);
        form.findViewById(R.id.button_end).performClick();
        // A two-day leave starting three days ahead, so the detail below shows the start day and a
        // length of 2.
        pickDate(day.plusDays(1));
        ((RadioButton) form.findViewById(R.id.type_leave)).setChecked(true);
        ((TextView) form.findViewById(R.id.edit_description)).setText("回老家");
        tap(form, "提交");
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View list = top().getView();
        assertTrue(top() instanceof dutyqjrecord);
        tap(list, "王小明的事假");
        settle();
        View detail = top().getView();
        assertTrue(top() instanceof dutyqjxq);
        assertNotNull(find(detail, day + " 上午"));
        assertNotNull(find(detail, "2"));
        assertNotNull(find(detail, "待审批"));

        // With the server gone the detail says so.
        main.onBackPressed();
        settle();
        // Nothing listens on port 1 of loopback, so the next request fails at connecting.
        publicUse.SetSystemParam("server_url", "http://127.0.0.1:1", "系统参数");
        tap(list, "王小明的事假");
        settle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMailboxSendsAMessage() throws Exception {
        menu("园长信箱");
        View chat = top().getView();
        // The empty send is refused, so after the real send the list holds exactly one row.
        tap(chat, "发送");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) chat.findViewById(R.id.input_text)).setText("谢谢老师");
        tap(chat, "发送");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) chat.findViewById(R.id.msg_list_view)).getAdapter().getCount());
        // The row is a string that ends with the text sent, and the input is cleared after a
        // successful send.
        assertTrue(((String) ((ListView) chat.findViewById(R.id.msg_list_view)).getAdapter().getItem(0)).endsWith("谢谢老师"));
        assertEquals("", ((TextView) chat.findViewById(R.id.input_text)).getText().toString());
    }

    // The child chosen and a temperature of 36.4 typed, as a parent fills the form.
    private void fillReport(View form) throws Exception {
        // Confirms the child picker at its first entry. The three digit fields then take 3, 6 and
        // 4, which the list later shows as 36.4℃.
        tap(form, "幼儿");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();
        ((TextView) form.findViewById(R.id.t_edit1)).setText("3");
        ((TextView) form.findViewById(R.id.t_edit2)).setText("6");
        ((TextView) form.findViewById(R.id.t_edit3)).setText("4");
    }

    @Test
    public void healthReportsOfADayTheirDetailAndANewOne() throws Exception {
        menu("健康报备");
        View list = top().getView();
        // The list already holds a 37.6℃ report, and the 王小红 row opens her health page marked 异常.
        assertNotNull(find(list, "37.6℃"));
        tap(list, "王小红 |");
        settle();
        assertTrue(top() instanceof PersonHealth);
        assertNotNull(find(top().getView(), "异常"));
        main.onBackPressed();
        settle();

        tap(list, "填写");
        settle();
        View form = top().getView();
        tap(form, "提交");
        assertEquals("请先填写温度", ShadowToast.getTextOfLatestToast());
        fillReport(form);
        tap(form, "提交");
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        settle();
        assertNotNull(find(list, "36.4℃"));

        // Another day, through the date picker: no reports that day.
        // Two refreshes at once: the rows of one reply show, once.
        RecyclerView rows = list.findViewById(R.id.listView1);
        int shown = rows.getAdapter().getItemCount();
        // Two ReflashHealth broadcasts are sent back to back. If both replies were appended the
        // count would grow, so an equal count means the rows of only one reply are shown.
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashHealth");
        publicUse.SendBrocast("norvilix.xinsheng.xsschool.ReflashHealth");
        settle();
        assertEquals(shown, rows.getAdapter().getItemCount());

        // A pull that gets no 200, then one with the server gone: each ends its spinner.
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so
        // onRefresh can be called as the pull gesture would call it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        // The object store's address answers but is not the API, so the request gets no 200; port
        // 1 on loopback refuses the connection. In both cases the spinner must be off afterwards.
        for (String gone : new String[]{server.server.objectStoreUrl(), "http://127.0.0.1:1"}) {
            publicUse.SetSystemParam("server_url", gone, "系统参数");
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
            settle();
            assertFalse(gone, swipe.isRefreshing());
        }
        // The real address goes back before the date picker is used.
        publicUse.SetSystemParam("server_url", server.url, "系统参数");

        // The date button shows today's ISO date, which is how it is found. Ten days ahead has no
        // reports.
        tap(list, LocalDate.now().toString());
        pickDate(LocalDate.now().plusDays(10));
        assertNotNull(find(list, "当天暂无报备"));
    }

    @Test
    public void aReportSentAsThePageIsLeftIsStillAnswered() throws Exception {
        // The form is popped right after the submit, without settling, so the reply arrives after
        // the page has left; the toast must still appear.
        menu("健康报备");
        tap(top().getView(), "填写");
        settle();
        View form = top().getView();
        fillReport(form);
        tap(form, "提交");
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts PopupPushActivity with a notification's extras, as a tapped push would, then lets the
     * screen it opens come up.
     */
    private void push(String type, String id) throws Exception {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PopupPushActivity.class)
                .putExtra("title", "通知").putExtra("summary", "内容").putExtra("type_id", type).putExtra("detail_id", id);
        Robolectric.buildActivity(PopupPushActivity.class, notice).setup();
        settle();
    }

    @Test
    public void aTappedPushOpensItsScreen() throws Exception {
        // Type 4 with id 503 starts the webview on that article's detail URL. The queue of started
        // activities is drained and the last webview intent kept.
        push("4", "503");
        Intent article = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(webview.class.getName())) article = next;
        }
        assertTrue(article.getStringExtra("url").endsWith("/article/getDetail?article_id=503"));
        // Types 2, 3 and 1 open fragments in the main activity. Type 3 opens a leave's detail for
        // a nonzero id and the leave list for id 0.
        push("2", "0");
        assertTrue(top() instanceof dutyhome);
        push("3", "41");
        assertTrue(top() instanceof dutyqjxq);
        push("3", "0");
        assertTrue(top() instanceof dutyqjrecord);
        push("1", "0");
        assertTrue(top() instanceof teacherchat);
    }
}
