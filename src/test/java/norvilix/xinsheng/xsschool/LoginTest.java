/*
 * Robolectric tests of the launcher's routing and the login screens, each run against a new
 * TestServer. Each test builds an activity with setup(), then either polls the started-activity
 * queue with next() or waits for a condition with until(). Both helpers sleep and run the main
 * looper, so the app's threads and posted callbacks get time to finish. System parameters set
 * through publicUse fake token ages and server addresses, and are read back to check the results.
 */
package norvilix.xinsheng.xsschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import norvilix.xinsheng.xsschool.activity.LauncherActivity;
import norvilix.xinsheng.xsschool.activity.LoginActivity2;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.GetDataService;
import norvilix.xinsheng.xsschool.family.InvitationNotice2;

import static norvilix.xinsheng.xsschool.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and the login screens, on the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Granted by the tests that read the device's number or open the one-tap dialog, so those
     * screens find the permissions already allowed.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.RECORD_AUDIO", "android.permission.CALL_PHONE"};
    private TestServer server;
    private ShadowApplication app;

    @Before
    public void start() throws Exception {
        server = new TestServer();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Dropping anything still queued means next() returns only activities that this test
        // starts.
        app.clearNextStartedActivities();
        // The main screen that an earlier test opened is a static of the sandbox.
        MyApplication.setActivity(null);
    }

    @After
    public void stop() {
        // Runs after every test, failing ones included, so no server outlives its test.
        server.stop();
    }

    // Runs the main looper while the app's threads work, until an activity is started.
    private Intent next() throws Exception {
        // Up to 50 rounds of a 100 ms sleep plus 100 ms of looper time, about five seconds in all,
        // before returning null.
        for (int i = 0; i < 50; i++) {
            Intent next = app.getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    // Runs the main looper while the app's threads work, until the condition holds.
    private static void until(java.util.function.BooleanSupplier done) throws Exception {
        // The condition is checked before each round; idle() runs only tasks already due. On a
        // timeout it returns quietly and the caller's asserts report the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String started(Intent intent) {
        // A null intent maps to "nothing" so a failed assert names what was missing instead of
        // throwing a NullPointerException.
        return intent == null ? "nothing" : intent.getComponent().getClassName();
    }

    private static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, so the tap never goes to one that was already
        // dismissed.
        assertTrue(d.isShowing());
        find(d.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void launcherWithNoTokenOpensOneTapLogin() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(LoginActivity1.class.getName(), started(next()));
    }

    @Test
    public void launcherWithAValidTokenOpensTheMainScreen() throws Exception {
        server.login();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started(next()));
    }

    @Test
    public void launcherWithAnExpiredTokenWaitsForTheRefreshThenOpensTheMainScreen() throws Exception {
        String old = server.login();
        // Backdating only the token's time makes it expired while the refresh token stays valid.
        publicUse.SetSystemParam("token取得时间", "2000-01-01 00:00:00", "系统参数");
        // The refresh is held until the launcher has looked at the token, as a phone's network is slower.
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask body is queued here instead of run, so the launcher sees the old token
        // and opens LoginActivity2 first.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent waiting = app.getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), started(waiting));
        // Each held task then runs on its own thread, as it would on the network.
        held.forEach(task -> new Thread(task).start());
        // The refresh ends while the waiting screen comes up; it closes itself and the main screen
        // opens (the system keeps one of it: singleTask).
        for (int i = 0; i < 50 && !publicUse.GettokenModel(); i++) Thread.sleep(100);
        Thread.sleep(500);
        // The waiting screen is built only now, from the launcher's intent, so it comes up after
        // the refresh and must finish itself.
        Activity login2 = Robolectric.buildActivity(LoginActivity2.class, waiting).setup().get();
        assertTrue(login2.isFinishing());
        assertEquals(MainActivity.class.getName(), started(next()));
        // Any further start requests must also be for MainActivity.
        for (Intent more; (more = app.getNextStartedActivity()) != null; ) assertEquals(MainActivity.class.getName(), started(more));
        assertNotEquals(old, publicUse.GetSystemParam("token"));
        assertTrue(publicUse.GettokenModel());
    }

    @Test
    public void launcherWithAnExpiredRefreshTokenOpensSmsLogin() throws Exception {
        server.login();
        publicUse.SetSystemParam("token取得时间", "2000-01-01 00:00:00", "系统参数");
        // With both times backdated, neither token can be used, and the launcher falls back to SMS
        // login.
        publicUse.SetSystemParam("ref_token取得时间", "2000-01-01 00:00:00", "系统参数");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started(next()));
    }

    @Test
    public void oneTapSignsInWithTheDevicesNumber() throws Exception {
        app.grantPermissions(PERMISSIONS);
        // A line-1 number on the telephony shadow is what makes is4g "true" in the next assert;
        // without it, the next test sees "false" and SMS login.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(TestServer.PHONE);
        Robolectric.buildActivity(LoginActivity1.class).setup();
        assertEquals("true", publicUse.GetSystemParam("is4g"));
        tapInDialog("本机号码一键登录");
        assertEquals(MainActivity.class.getName(), started(next()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TestServer.PHONE, publicUse.GetSystemParam("username"));
        assertNotEquals("", publicUse.GetSystemParam("token"));
        // After a successful sign-in, GetDataService must be the next service started.
        assertEquals(GetDataService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void oneTapWithoutANumberFallsBackToSmsLogin() throws Exception {
        app.grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(LoginActivity1.class).setup();
        assertEquals(LoginActivity.class.getName(), started(next()));
        assertEquals("false", publicUse.GetSystemParam("is4g"));
    }

    @Test
    public void smsCodeLoginChecksItsFieldsThenSignsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.username_edit), code = login.findViewById(R.id.password_edit);
        View getCode = login.findViewById(R.id.yzm_button), signIn = login.findViewById(R.id.signin_button);

        getCode.performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        // Ten digits pass the empty check and fail the eleven-digit check.
        phone.setText("1380000000");
        getCode.performClick();
        assertEquals("请输入11位电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText(TestServer.PHONE);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network triggers the no-network toast; the saved network is put back
        // afterwards so the real request can go out.
        shadowOf(cm).setActiveNetworkInfo(null);
        getCode.performClick();
        assertEquals("请先打开网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        getCode.performClick();
        // Waits for both the server to hold a code for the phone and the button to show its
        // countdown text.
        until(() -> server.server.codeFor(TestServer.PHONE) != null && ((TextView) getCode).getText().toString().endsWith("秒后可重新发送"));
        assertNotNull(server.server.codeFor(TestServer.PHONE));
        assertTrue(((TextView) getCode).getText().toString().endsWith("秒后可重新发送"));

        signIn.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Six characters submit on their own, so this wrong code is sent without a tap, and the
        // test then waits for the rejection toast.
        code.setText("000000");
        until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the token empty.
        assertEquals("", publicUse.GetSystemParam("token"));

        // Six characters sign in by themselves.
        code.setText(server.server.codeFor(TestServer.PHONE));
        assertEquals(MainActivity.class.getName(), started(next()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals("", publicUse.GetSystemParam("token"));
        // The SMS screen closes itself once the main screen is started.
        assertTrue(login.isFinishing());
        assertEquals(GetDataService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInWaitsForTheServerOffTheMainThread() throws Exception {
        // A server that takes the request and does not answer yet.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The socket accepts connections but never replies, so any request to it hangs until
            // the socket closes at the end of the try block.
            publicUse.SetSystemParam("server_url", "http://127.0.0.1:" + silent.getLocalPort(), "系统参数");
            long start = System.nanoTime();
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.username_edit)).setText(TestServer.PHONE);
            ((TextView) login.findViewById(R.id.password_edit)).setText("123456");
            app.grantPermissions(PERMISSIONS);
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(TestServer.PHONE);
            Robolectric.buildActivity(LoginActivity1.class).setup();
            tapInDialog("本机号码一键登录");
            // The screens' setup and the tap must return within five seconds while the server
            // stays silent.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
        }
    }

    @Test
    public void newUserOpensTheInvitationNoticeAndItsPage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second button opens the dialog whose text is tapped next.
        login.findViewById(R.id.signin_button2).performClick();
        tapInDialog("新用户需由家人或老师邀请，点此查看如何注册");
        // Tapping that text also dismisses the dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(InvitationNotice2.class.getName(), started(next()));
    }

    @Test
    public void backOnALoginScreenQuitsTheApp() throws Exception {
        // MainActivity is built first so the test can check that back on the login screen finishes
        // it too.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs whatever the back key posted before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }
}
