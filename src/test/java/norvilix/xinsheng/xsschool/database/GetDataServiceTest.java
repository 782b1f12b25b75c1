/*
 * Drives the post-login sync, HttpSend's error reporting and the token refresh against a fresh
 * TestServer for each test. The sync test builds GetDataService, waits for its HideLoading
 * broadcast, then reads each local table back as one joined column. The error test feeds an
 * unknown token, a wrong SMS code and a stopped server, and checks what getError, GetErrorCode and
 * the message calls report each time. The refresh test backdates the token's fetch time, then
 * checks which token the server accepts.
 */
package norvilix.xinsheng.xsschool.database;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.TestServer;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.http.HttpSend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync after login, the connection layer's error paths and the token refresh, on the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class GetDataServiceTest {
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the first column of every row in cursor order, each followed by ';'. An empty result
     * gives the empty string, which the error test relies on.
     */
    private static String column(String sql) {
        Cursor c = DoDataBase.execSQL_select(sql);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(c.getString(0)).append(';');
        c.close();
        return s.toString();
    }

    @Test
    public void syncFillsTheLocalTablesFromTheServer() throws Exception {
        server.login();
        Robolectric.buildService(GetDataService.class).create();
        // Up to 100 rounds of about 100 ms each, scanning every broadcast sent so far. If
        // HideLoading never arrives the loop just ends, and the asserts below report what is
        // missing.
        for (int i = 0; i < 100; i++) {
            boolean done = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                done |= "norvilix.xinsheng.xsschool.HideLoading".equals(sent.getAction());
            }
            if (done) break;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("王小明|小一班;", column("select student_name||'|'||class_name from homepageStudents"));
        assertEquals("刘老师|主班老师;陈老师|配班老师;", column("select user_name||'|'||duty_name from teacher order by id"));
        assertEquals("王小明;王小红;", column("select student_name from students order by student_id"));
        assertEquals("新生幼儿园;", column("select school_name from SchoolInfo"));
        assertEquals("1", publicUse.GetSystemParam("school_id"));
        assertEquals("春游;运动会;", column("select name from Album order by album_id"));
        assertEquals("王建国|爸爸;", column("select user_name||'|'||kin from user"));
        assertEquals("1001", publicUse.GetSystemParam("user_id"));
        // Only the unread messages are kept.
        assertEquals("9;10;", column("select msg_id from messages order by msg_id+0"));
        assertEquals("爸爸;妈妈;爷爷;奶奶;", column("select kin from relationship"));
        assertEquals("小班;小一班;小二班;中班;中一班;", column("select name from department"));
        assertTrue(publicUse.GetSystemParam("AccessKeyId").startsWith("STS."));
    }

    @Test
    public void serverErrorsAndADeadServerReachTheCallersAsFailures() throws Exception {
        // A token that the server does not know: an error code, and the caller changes nothing.
        String res = HttpSend.execApi(server.url + "/api/v1/user", new HashMap<String, String>(), "t-unknown");
        assertEquals("异常", HttpSend.getError(res));
        // GetErrorCode takes no argument: it reports the code kept from the latest failed call,
        // here 4001 for the unknown token.
        assertEquals("4001", HttpSend.GetErrorCode());
        assertEquals("登录已过期，请重新登录", HttpSend.getErrorMsg(res));
        DoDataBase.execSQL_update("delete from user");
        // The same unknown token goes through GetUrlData2DB. The user table was emptied just
        // before, so an empty column proves nothing was written.
        GetUrlData2DB.GetUser("t-unknown");
        assertEquals("", column("select user_name from user"));

        Map<String, String> kv = new HashMap<String, String>();
        kv.put("cell_phone", TestServer.PHONE);
        kv.put("code", "000000");
        assertEquals("异常", HttpSend.getError(HttpSend.execApi(server.url + "/obtain", kv, "")));
        // A fixed wrong code is sent instead of server.codeFor, so /obtain refuses the sign-in
        // with its own code 200200.
        assertEquals("200200", HttpSend.GetErrorCode());

        server.stop();
        // With the server stopped the connection itself fails: execApi returns the bare "异常", and
        // the kept message becomes "网络异常".
        res = HttpSend.execApi(server.url + "/api/v1/user", new HashMap<String, String>(), "");
        assertEquals("异常", res);
        assertEquals("异常", HttpSend.getError(res));
        assertEquals("网络异常", HttpSend.GetErrorMsg());
        // A new server is started before returning, so stop() in @After has a running one to stop.
        server = new TestServer();
    }

    @Test
    public void anExpiredTokenIsRefreshedThroughReflashToken() throws Exception {
        String old = server.login();
        assertEquals(old, publicUse.GetToken());
        // A fetch time far in the past makes GettokenModel report the token stale while
        // GettokenModel2 still holds. The next GetToken then comes back with a different token.
        publicUse.SetSystemParam("token取得时间", "2000-01-01 00:00:00", "系统参数");
        assertTrue(!publicUse.GettokenModel() && publicUse.GettokenModel2());

        String fresh = publicUse.GetToken();
        assertNotEquals(old, fresh);
        assertTrue(publicUse.GettokenModel());
        // The server accepts only the new token: the old one now gets an error and the fresh one
        // does not.
        assertEquals("异常", HttpSend.getError(HttpSend.execApi(server.url + "/api/v1/user", new HashMap<String, String>(), old)));
        assertNotEquals("异常", HttpSend.getError(HttpSend.execApi(server.url + "/api/v1/user", new HashMap<String, String>(), fresh)));

        // A refresh token that the server no longer knows: "异常", and the message kept for the login screen.
        publicUse.SetSystemParam("ref_token", "r-unknown", "刷新令牌");
        assertEquals("异常", publicUse.ReflashToken());
        assertEquals("登录已过期，请重新登录", publicUse.GetSystemParam("ref_token_msg"));
    }
}
