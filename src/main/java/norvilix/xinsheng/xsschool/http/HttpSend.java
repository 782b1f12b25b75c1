/*
 * Sends form-encoded POST requests to the server and reads the JSON envelope it returns. execApi
 * runs post on a worker from a shared pool and waits for it. Any failure becomes the sentinel
 * "异常", with a code and message recorded in static fields. parse, getError and getErrorMsg read
 * the envelope's code and msg into those same fields. The last recorded pair is therefore shared
 * by every caller and thread, and GetErrorCode and GetErrorMsg report whichever call set it last.
 */
package norvilix.xinsheng.xsschool.http;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import norvilix.xinsheng.xsschool.base.publicUse;

/**
 * 与服务器的接口调用：表单POST，返回 {"code","msg","data"} 信封。
 * 请求在工作线程上执行，调用方（包括UI线程）阻塞等待结果。
 */
public class HttpSend {

    /**
     * A cached pool reuses an idle thread or makes a new one, so concurrent callers each get a
     * worker.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    //最近一次解析出的代码和消息，"0"为成功
    private static String errorCode = "0";
    private static String errorMsg = "";

    //执行接口，成功返回响应体，网络错误或非200返回"异常"
    public static String execApi(final String url, final Map<String, String> params, final String token) {
        try {
            // get() blocks the calling thread until post returns or throws. That can take up to
            // the 10 s connect plus 20 s read timeouts set in post. An exception inside post
            // arrives here as an ExecutionException whose cause is the original.
            return pool.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return post(url, params, token);
                }
            }).get();
        } catch (ExecutionException e) {
            // 超时记为5001，其它网络错误记为-1
            boolean timeout = e.getCause() instanceof SocketTimeoutException;
            setError(timeout ? "5001" : "-1", timeout ? "请求超时" : "网络异常");
            return "异常";
        } catch (InterruptedException e) {
            setError("-1", "网络异常");
            return "异常";
        }
    }

    /**
     * Builds the body as key=value pairs joined by '&', each side URL-encoded as UTF-8, with a
     * null value sent as empty. For example a→"x y", b→null gives "a=x+y&b=". Pair order follows
     * the map's iteration order.
     */
    private static String post(String url, Map<String, String> params, String token) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // A null token is sent as an empty header rather than leaving the header out.
        conn.setRequestProperty("token", token == null ? "" : token);
        conn.setRequestProperty("platform", publicUse.platform);
        conn.setRequestProperty("user-agent", publicUse.GetUserAgent());
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200 becomes an IOException, which execApi records as code -1 with
        // the network message.
        if (conn.getResponseCode() != 200) {
            conn.disconnect();
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads the whole response into memory 4096 bytes at a time, then decodes it as UTF-8.
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        conn.disconnect();
        return buf.toString("UTF-8");
    }

    /**
     * Synchronized so the code and message are written as a pair.
     */
    private static synchronized void setError(String code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    //解析信封，记下代码和消息；失败返回null
    private static JSONObject parse(String result) {
        // For the "异常" sentinel, the code and message execApi already recorded are kept. Only a
        // null result records -1 here.
        if (result == null || result.equals("异常")) {
            if (result == null) setError("-1", "网络异常");
            return null;
        }
        try {
            Object o = new JSONTokener(result).nextValue();
            if (o instanceof JSONObject) {
                JSONObject obj = (JSONObject) o;
                // A missing code defaults to "-1", so an envelope without one counts as failure in
                // getError. A numeric 0 is read by optString as "0" and passes.
                setError(obj.optString("code", "-1"), obj.optString("msg", ""));
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the text is not a JSON object, for example an array or broken syntax.
        setError("-1", "网络异常");
        return null;
    }

    //成功返回整个响应，失败（网络或代码非0）返回"异常"
    public static String getError(String result) {
        JSONObject obj = parse(result);
        // Success needs both a parsed envelope and code "0". For example {"code":"1","msg":"x"}
        // gives "异常", after which GetErrorMsg returns "x".
        if (obj == null || !errorCode.equals("0")) {
            return "异常";
        }
        return result;
    }

    //返回服务器消息
    public static String getErrorMsg(String result) {
        // Parses only for the side effect. On a network failure this returns the failure message
        // instead of a server message.
        parse(result);
        return errorMsg;
    }

    /**
     * Returns the code from whichever call last recorded one, on any thread.
     */
    public static String GetErrorCode() {
        return errorCode;
    }

    public static String GetErrorMsg() {
        return errorMsg;
    }
}
