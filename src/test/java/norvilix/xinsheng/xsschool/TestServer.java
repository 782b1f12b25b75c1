package norvilix.xinsheng.xsschool;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.BaseFragment;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.database.GetDataService;
import norvilix.xinsheng.xsschool.image.UploadImageService;
import norvilix.xinsheng.xsschool.http.HttpSend;
import server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the school server's replacement on loopback for one test and points the app at it. */
public class TestServer {
    /**
     * The phone that signs in: sendsms, codeFor, /obtain and the stored username all use it.
     */
    public static final String PHONE = "13800000000";
    public final SchoolServer server;
    public final String url;

    public TestServer() throws Exception {
        // The database helper is a static of the sandbox: each test starts from no settings.
        DoDataBase.execSQL_update("delete from SystemParam");
        server = new SchoolServer(new File("stubs/server/seed.json"));
        url = server.start(0);
        // Set after the delete above, so the app reaches this test's server and not the address a
        // previous test left.
        publicUse.SetSystemParam("server_url", url, "系统参数");
        publicUse.SetSystemParam("oss_endpoint", server.objectStoreUrl(), "系统参数");
        // The system binds the app's upload service when the app asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadImageService.class),
                Robolectric.buildService(UploadImageService.class).create().get().onBind(null));
    }

    /** Signs in by SMS code as the seed's parent and stores the tokens as the login screen does. */
    public String login() throws Exception {
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("cell_phone", PHONE);
        HttpSend.execApi(url + "/api/v1/sendsms", kv, "");
        // The code is read from the server only after sendsms asked for one. The same map then
        // carries both the phone and the code to /obtain.
        kv.put("code", server.codeFor(PHONE));
        String res = HttpSend.execApi(url + "/obtain", kv, "");
        org.json.JSONObject data = new org.json.JSONObject(res).getJSONObject("data");
        publicUse.SetSystemParam("token", data.getString("token"), "令牌");
        publicUse.SetSystemParam("ref_token", data.getString("ref_token"), "刷新令牌");
        publicUse.SetSystemParam("username", PHONE, "电话号码");
        publicUse.SettokenModel();
        publicUse.SettokenModel2();
        return data.getString("token");
    }

    /** Signs in and opens the main screen as login does, with the sync behind it. */
    public FragmentActivity openMain() throws Exception {
        login();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run here by hand, since the app only starts the sync once it is signed in.
        sync();
        // Twenty idle rounds, about 2 s of real time, let the screens load what the sync stored.
        for (int i = 0; i < 20; i++) idle();
        // Activities started during setup and the sync are dropped, so a test's
        // getNextStartedActivity sees only what the test caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The sync after login (GetDataService), until it says it is done. */
    public void sync() throws Exception {
        Robolectric.buildService(GetDataService.class).create();
        // At most 100 rounds, about 10 s of real time. Without a HideLoading broadcast it just
        // returns, and the test's own asserts report it.
        for (int i = 0; i < 100; i++) {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("norvilix.xinsheng.xsschool.HideLoading".equals(sent.getAction())) return;
            }
            idle();
        }
    }

    /** Lets the app's threads work, runs the main looper and, as the system would, the services the app started. */
    public static void idle() throws Exception {
        // The sleep gives the app's own threads real time to run. idleFor then runs what they
        // posted to the main looper, plus tasks due within 100 ms.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric does not run started services, so this drains the queue. A service started
        // by one run here runs in the same call. Only intents with a component can be run this
        // way.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);
        }
    }

    /** The visible view that shows this text. */
    public static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, even if it holds the text.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly after trimming. The first match in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view that shows this text, as a finger would: a list's row through its list. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        click(v);
    }

    /** Clicks this view as a finger would: a list's row through its list, else itself or a clickable parent. */
    public static void click(View v) {
        // The first ancestor whose parent is an AdapterView counts as the row. performItemClick
        // fires the list's item listener, which clicking the row itself would not. A RecyclerView
        // is no AdapterView, so its rows fall through to the next step.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The screen on top (Glide adds fragments of its own). */
    public static Fragment top(FragmentActivity main) {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // Walks back from the last fragment, so the latest BaseFragment counts as the top. With no
        // BaseFragment, get(-1) throws.
        for (int i = all.size() - 1; ; i--) {
            if (all.get(i) instanceof BaseFragment) return all.get(i);
        }
    }

    /** The first text field under this view. */
    public static EditText editText(View v) {
        // Depth first, the view itself before its children. Null when there is no text field.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    public void stop() {
        server.stop();
    }
}
