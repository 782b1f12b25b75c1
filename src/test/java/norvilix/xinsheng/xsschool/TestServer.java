package norvilix.xinsheng.xsschool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.database.DoDataBase;
import norvilix.xinsheng.xsschool.http.HttpSend;
import server.SchoolServer;

/** Starts the school server's replacement on loopback for one test and points the app at it. */
public class TestServer {
    public static final String PHONE = "13800000000";
    public final SchoolServer server;
    public final String url;

    public TestServer() throws Exception {
        // The database helper is a static of the sandbox: each test starts from no settings.
        DoDataBase.excelSQL_update("delete from SystemParam");
        server = new SchoolServer(new File("stubs/server/seed.json"));
        url = server.start(0);
        publicUse.SetSystemParam("server_url", url, "系统参数");
    }

    /** Signs in by SMS code as the seed's parent and stores the tokens as the login screen does. */
    public String login() throws Exception {
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("cell_phone", PHONE);
        HttpSend.execApi(url + "/api/v1/sendsms", kv, "");
        kv.put("code", server.codeFor(PHONE));
        String res = HttpSend.execApi(url + "/obtain", kv, "");
        org.json.JSONObject data = new org.json.JSONObject(res).getJSONObject("data");
        publicUse.SetSystemParam("token", data.getString("token"), "令牌");
        publicUse.SetSystemParam("ref_token", data.getString("ref_token"), "刷新令牌");
        publicUse.SettokenModel();
        publicUse.SettokenModel2();
        return data.getString("token");
    }

    public void stop() {
        server.stop();
    }
}
