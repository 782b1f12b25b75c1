// Replacement of the school's server (which can't be had here): a small working server on loopback
// for the paths that the app calls, with an in-memory store seeded from seed.json. Every reply is the
// envelope {"code","msg","data"} that HttpSend reads, with scalars as strings; "code" "0" is success.
// /api/v1/sendsms stands in for the SMS gateway: it prints the code on the console. Objects PUT
// under any path (the OSS SDK's uploads) are kept and served back by GET, with the seed's files/;
// the object store also listens on a port of its own, since the OSS SDK sends keys as "//key" to an
// address endpoint and the JDK's HttpServer refuses such a path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject store;
    private final File files;
    private final LocalDate startWeek = LocalDate.now().with(DayOfWeek.MONDAY);
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> cids = new HashMap<>();
    private final List<JSONObject> mailbox = new ArrayList<>();
    private int nextId = 9000;
    private HttpServer http;
    private ServerSocket objectStore;
    private String base;

    /** A failed call: its code and message go into the envelope. */
    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public SchoolServer(File seed) throws IOException, JSONException {
        store = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        files = new File(seed.getParentFile(), "files");
    }

    /** Starts on a free loopback port (or the given one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        objectStore = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread objects = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = objectStore.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                object(socket);
                            }
                        }).start();
                    }
                } catch (IOException closed) {
                    // stop() closed the object store
                }
            }
        });
        objects.setDaemon(true);
        objects.start();
        return base;
    }

    /** The object store's own address, for the OSS SDK. */
    public String objectStoreUrl() {
        return "http://127.0.0.1:" + objectStore.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            objectStore.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // One request on the object store's port: PUT keeps the body, GET sends it back.
    private void object(Socket socket) {
        try {
            InputStream in = new java.io.BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            int length = 0;
            for (String header; !(header = line(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
            }
            String path = request[1].replaceAll("^/+", "/");
            OutputStream out = socket.getOutputStream();
            if (request[0].equals("PUT")) {
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) n += in.read(body, n, length - n);
                System.out.println("[object store] PUT " + path + " (" + length + " bytes)");
                objects.put(path, body);
                // The ETag is the hex of the body's Java array hash, where OSS returns the MD5
                // digest of the object for a plain upload.
                out.write(("HTTP/1.1 200 OK\r\nETag: \"" + Integer.toHexString(java.util.Arrays.hashCode(body))
                        + "\"\r\nx-oss-request-id: " + random(24) + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            } else {
                byte[] data = objects.get(path);
                out.write(((data == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: " + (data == null ? 0 : data.length)
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (data != null && request[0].equals("GET")) out.write(data);
            }
            out.flush();
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') s.append((char) c);
        return s.toString();
    }

    /** The code that the SMS gateway last delivered to this phone. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        SchoolServer s = new SchoolServer(new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("school server on " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("PUT")) {
                System.out.println("[object store] PUT " + path + " (" + body.length + " bytes)");
                objects.put(path, body);
                // As on the object store's own port, the ETag here is a Java array hash rather
                // than the MD5 of the object that OSS returns.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else if (ex.getRequestMethod().equals("GET") && path.equals("/article/getDetail")) {
                send(ex, 200, "text/html; charset=utf-8", article(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET")) {
                byte[] data = objects.get(path);
                File f = new File(files, path.replaceFirst("^/files/", ""));
                if (data == null && path.startsWith("/files/") && f.isFile()) data = Files.readAllBytes(f.toPath());
                if (data == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
            } else {
                Map<String, String> form = form(body);
                String token = ex.getRequestHeaders().getFirst("token");
                JSONObject reply = new JSONObject();
                synchronized (this) {
                    try {
                        Object[] result = route(path, form, token == null ? "" : token);
                        reply.put("code", "0").put("msg", result[0]).put("data", result[1] == null ? JSONObject.NULL : result[1]);
                    } catch (ApiError e) {
                        reply.put("code", e.code).put("msg", e.getMessage()).put("data", JSONObject.NULL);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object[] route(String path, Map<String, String> f, String token) throws Exception {
        switch (path) {
            case "/api/v1/sendsms": return sendsms(f.get("cell_phone"));
            case "/obtain": return obtain(f.get("cell_phone"), f.get("code"));
            case "/mobile": return mobile(f.get("token"));
            case "/api/v1/refreshToken": return refresh(f.get("ref_token"));
            case "/api/v1/cidReceive":
                cids.put(tokens.containsKey(token) ? tokens.get(token) : "", f.get("getui_cid"));
                return ok("ok", null);
            case "/super/v1.package.package/getUpdate": return update(f.get("version"));
        }
        JSONObject user = user(token);
        switch (path) {
            case "/api/v1/signOut":
                tokens.values().remove(user.getString("user_id"));
                refTokens.values().remove(user.getString("user_id"));
                return ok("退出成功", null);
            case "/cms/index/delFromSystem":
                tokens.values().remove(user.getString("user_id"));
                refTokens.values().remove(user.getString("user_id"));
                remove(store.getJSONArray("users"), user);
                return ok("注销成功", null);
            case "/api/v1/user": return ok("", profile(user));
            case "/api/v1/user/changeInfo":
                for (String k : new String[]{"user_name", "standby_phone", "workplace", "gender", "birthday", "head_img", "head_img_cover"}) {
                    if (f.containsKey(k)) user.put(k, k.equals("birthday") ? date(f.get(k)).toString() : f.get(k));
                }
                return ok("修改成功", null);
            case "/api/v1/user/family": return ok("", family(user));
            case "/api/v1/students/relationship": return ok("", store.getJSONArray("kins"));
            case "/api/v1/user/invitation": return invite(user, f);
            case "/api/v1/students": {
                JSONArray list = new JSONArray();
                for (JSONObject s : children(user)) list.put(student(s));
                return ok("", list);
            }
            case "/api/v1/students/homepage": {
                JSONObject s = current(user);
                return ok("", s == null ? new JSONObject().put("student_id", "") : student(s));
            }
            case "/api/v1/students/change":
                user.put("current", mine(user, f.get("id")).getString("student_id"));
                return ok("切换成功", null);
            case "/api/v1/students/changeInfo": {
                JSONObject s = mine(user, f.get("student_id"));
                for (String k : new String[]{"home_address", "nick_name", "head_img", "head_img_cover"}) {
                    if (f.containsKey(k)) s.put(k, f.get(k));
                }
                if (f.containsKey("student_birthday") && !f.get("student_birthday").isEmpty()) s.put("birthday", date(f.get("student_birthday")).toString());
                return ok("修改成功", null);
            }
            case "/api/v1/teachers/by_student": {
                JSONArray list = new JSONArray();
                JSONObject s = current(user);
                for (JSONObject t : each(store.getJSONArray("teachers"))) {
                    if (s != null && t.getString("class_id").equals(s.getString("class_id"))) {
                        JSONObject item = urls(new JSONObject(t.toString()));
                        item.put("maps", new JSONObject().put("duties_info", new JSONObject().put("duty_name", item.remove("duty_name"))));
                        list.put(item);
                    }
                }
                return ok("", list);
            }
            case "/cms/v1.department.team/getAll": {
                JSONArray list = new JSONArray();
                for (JSONObject g : each(store.getJSONArray("grades"))) {
                    list.put(new JSONObject().put("id", g.getString("id")).put("pid", "0").put("name", g.getString("name")).put("type", "grade").put("description", ""));
                    for (JSONObject c : each(g.getJSONArray("classes"))) {
                        list.put(new JSONObject().put("id", c.getString("id")).put("pid", g.getString("id")).put("name", c.getString("name")).put("type", "class").put("description", ""));
                    }
                }
                return ok("", list);
            }
            case "/cms/v1.department.api/getGradeTree": {
                JSONArray list = new JSONArray();
                for (JSONObject g : each(store.getJSONArray("grades"))) {
                    JSONArray children = new JSONArray();
                    for (JSONObject c : each(g.getJSONArray("classes"))) children.put(new JSONObject().put("id", c.getString("id")).put("label", c.getString("name")));
                    list.put(new JSONObject().put("label", g.getString("name")).put("children", children));
                }
                return ok("", list);
            }
            case "/api/v1/School/info": return ok("", school());
            case "/cms/web.about/getSchoolPic":
                return ok("", new JSONArray().put(new JSONObject().put("cover", url(store.getJSONObject("school").getString("banner")))));
            case "/api/v1/School/mailbox":
                if (empty(f.get("content"))) throw new ApiError("1", "内容不能为空");
                mailbox.add(new JSONObject().put("user_id", user.getString("user_id")).put("content", f.get("content")).put("create_time", now()));
                return ok("发送成功", null);
            case "/api/v1/liveMenu": {
                JSONArray menu = new JSONArray(store.getJSONArray("liveMenu").toString());
                for (JSONObject m : each(menu)) for (JSONObject i : each(m.getJSONArray("icon"))) {
                    i.put("icon_url", url(i.getString("icon_url"))).put("page_url_android", url(i.getString("page_url_android")));
                }
                return ok("", menu);
            }
            case "/api/v1/Article/by_sort": return articles(f);
            case "/api/v1/messages": return ok("", messages(user, null));
            case "/api/v1/messages/by_sort": return ok("", messages(user, f.get("id")));
            case "/api/v1/cookbook": return ok("", cookbook(date(f.get("date"))));
            case "/api/v1/circle": return circles(user, f);
            case "/api/v1/circle/send": return sendCircle(user, f);
            case "/api/v1/circle/comment/add": return comment(user, f);
            case "/api/v1/circle/delete": {
                JSONObject post = find(store.getJSONArray("circles"), "id", f.get("id"));
                if (post == null || !post.getString("user_id").equals(user.getString("user_id"))) throw new ApiError("1", "只能删除自己的动态");
                remove(store.getJSONArray("circles"), post);
                return ok("删除成功", null);
            }
            case "/api/v1/photoAlbum/see": return albums(user);
            case "/api/v1/photoAlbum/browse": {
                JSONObject album = find(store.getJSONArray("albums"), "id", f.get("id"));
                JSONArray list = new JSONArray();
                if (album != null) for (JSONObject p : each(album.getJSONArray("photos"))) {
                    list.put(new JSONObject().put("album_id", album.getString("id")).put("img", url(p.getString("img"))).put("create_time", p.getString("create_time")));
                }
                return ok("", new JSONObject().put("data", list));
            }
            case "/api/v1/photoAlbum/add": {
                if (empty(f.get("name"))) throw new ApiError("1", "相册名不能为空");
                JSONObject s = current(user);
                store.getJSONArray("albums").put(new JSONObject().put("id", id()).put("class_id", empty(f.get("class_id")) && s != null ? s.getString("class_id") : f.get("class_id"))
                        .put("name", f.get("name")).put("description", "").put("status", f.containsKey("status") ? f.get("status") : "1")
                        .put("modified_id", user.getString("user_id")).put("photos", new JSONArray()));
                return ok("创建成功", null);
            }
            case "/cms/v1.vacation.vacation/applyForStudent": return applyLeave(user, f);
            case "/cms/v1.vacation.vacation/historyForStudent": return leaves(user);
            case "/cms/v1.vacation.vacation/detailForStudent": return leave(user, f.get("id"));
            case "/cms/attend.student/studentattend": return attends(user, f);
            case "/api/v1/health/lookUp": return health(user, date(f.get("do_date")));
            case "/api/v1/health/addData": return addHealth(user, f);
            case "/api/v1/oss_token":
                return ok("", new JSONObject().put("AccessKeyId", "STS." + random(16)).put("AccessKeySecret", random(30)).put("SecurityToken", random(40)));
        }
        throw new ApiError("404", "接口不存在");
    }

    // ---------------------------------------------------------------- login and tokens

    private Object[] sendsms(String phone) throws ApiError {
        if (phone == null || !phone.matches("\\d{11}")) throw new ApiError("1", "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS] 验证码 " + code + " 发送到 " + phone);
        return ok("发送成功", null);
    }

    private Object[] obtain(String phone, String code) throws Exception {
        if (code == null || !code.equals(codes.get(phone))) throw new ApiError("200200", "验证码错误或已过期");
        codes.remove(phone);
        return ok("登录成功", login(byPhone(phone)));
    }

    // The one-tap stand-in's token carries the line's number, as the carrier's gateway would tell it.
    private Object[] mobile(String token) throws Exception {
        String phone;
        try {
            phone = new String(java.util.Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new ApiError("1", "一键登录失败");
        }
        return ok("登录成功", login(byPhone(phone)));
    }

    private JSONObject byPhone(String phone) throws Exception {
        JSONObject user = find(store.getJSONArray("users"), "cell_phone", phone);
        if (user == null) throw new ApiError("200200", "该手机号未注册，请联系老师邀请");
        return user;
    }

    private JSONObject login(JSONObject user) throws JSONException {
        String token = "t-" + UUID.randomUUID(), ref = "r-" + UUID.randomUUID();
        tokens.put(token, user.getString("user_id"));
        refTokens.put(ref, user.getString("user_id"));
        return new JSONObject().put("token", token).put("ref_token", ref).put("push_account", "u" + user.getString("user_id"))
                .put("cell_phone", user.getString("cell_phone"));
    }

    private Object[] refresh(String ref) throws Exception {
        String userId = refTokens.remove(ref == null ? "" : ref);
        if (userId == null) throw new ApiError("4002", "登录已过期，请重新登录");
        tokens.values().remove(userId);
        return ok("", login(find(store.getJSONArray("users"), "user_id", userId)));
    }

    private JSONObject user(String token) throws Exception {
        String id = tokens.get(token);
        JSONObject user = id == null ? null : find(store.getJSONArray("users"), "user_id", id);
        if (user == null) throw new ApiError("4001", "登录已过期，请重新登录");
        return user;
    }

    private Object[] update(String version) throws Exception {
        JSONObject v = store.getJSONObject("version");
        int mine;
        try {
            mine = Integer.parseInt(version);
        } catch (RuntimeException e) {
            throw new ApiError("1", "版本号不正确");
        }
        boolean newer = Integer.parseInt(v.getString("version_code")) > mine;
        return ok("", new JSONObject().put("isUpdate", newer ? "1" : "0").put("isMast", newer ? v.getString("isMast") : "0")
                .put("title", v.getString("title")).put("description", v.getString("description")).put("apk_uri", url(v.getString("apk_uri"))));
    }

    // ---------------------------------------------------------------- users, students, school

    private JSONObject profile(JSONObject user) throws JSONException {
        JSONObject p = urls(new JSONObject(user.toString()));
        p.remove("children");
        p.remove("current");
        for (String k : new String[]{"id_card", "sign_content", "brief_introduction", "education_id", "role_set", "college", "profession",
                "politics_id", "marital_id", "nation_id", "home_address"}) {
            if (!p.has(k)) p.put(k, "");
        }
        p.put("i_deleted", "0");
        p.put("maps_students", new JSONObject().put("users_kin", new JSONObject().put("kin", kin(user, user.optString("current")))));
        return p;
    }

    private String kin(JSONObject user, String studentId) throws JSONException {
        for (JSONObject c : each(user.getJSONArray("children"))) {
            if (c.getString("student_id").equals(studentId)) {
                JSONObject k = find(store.getJSONArray("kins"), "id", c.getString("kin_id"));
                return k == null ? "" : k.getString("kin");
            }
        }
        return "";
    }

    private List<JSONObject> children(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : each(user.getJSONArray("children"))) {
            JSONObject s = find(store.getJSONArray("students"), "student_id", c.getString("student_id"));
            if (s != null) list.add(s);
        }
        return list;
    }

    private JSONObject current(JSONObject user) throws JSONException {
        for (JSONObject s : children(user)) if (s.getString("student_id").equals(user.optString("current"))) return s;
        List<JSONObject> all = children(user);
        return all.isEmpty() ? null : all.get(0);
    }

    private JSONObject mine(JSONObject user, String studentId) throws Exception {
        for (JSONObject s : children(user)) if (s.getString("student_id").equals(studentId)) return s;
        throw new ApiError("1", "没有这个孩子");
    }

    private JSONObject student(JSONObject s) throws JSONException {
        JSONObject r = urls(new JSONObject(s.toString()));
        LocalDate birthday = LocalDate.parse(s.getString("birthday"));
        Period age = Period.between(birthday, LocalDate.now());
        r.remove("birthday");
        r.put("student_age", String.valueOf(age.getYears()));
        r.put("school_id", store.getJSONObject("school").getString("school_id"));
        r.put("i_delete", "0").put("i_graduate", "0");
        r.put("student_birthday", new JSONObject().put("birthday", birthday.toString()).put("age_detail", new JSONObject()
                .put("year", String.valueOf(age.getYears())).put("month", String.valueOf(age.getMonths())).put("day", String.valueOf(age.getDays()))));
        r.put("school", new JSONObject().put("school_name", store.getJSONObject("school").getString("school_name")));
        for (JSONObject g : each(store.getJSONArray("grades"))) {
            for (JSONObject c : each(g.getJSONArray("classes"))) {
                if (c.getString("id").equals(s.getString("class_id"))) {
                    r.put("classes", new JSONObject().put("name", c.getString("name")));
                    r.put("grade", new JSONObject().put("name", g.getString("name")));
                }
            }
        }
        r.put("nation", new JSONObject().put("nation_name", s.optString("nation_name")));
        return r;
    }

    private JSONArray family(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject s = current(user);
        if (s == null) return list;
        String sid = s.getString("student_id");
        for (JSONObject u : each(store.getJSONArray("users"))) {
            if (u == user || kin(u, sid).isEmpty() && !linked(u, sid)) continue;
            JSONObject info = new JSONObject();
            for (String k : new String[]{"user_name", "head_img", "head_img_cover", "cell_phone", "workplace", "birthday", "standby_phone"}) {
                info.put(k, url(u.optString(k)));
            }
            info.put("gender", u.optString("gender").equals("2") ? "0" : "1");
            list.put(new JSONObject().put("student_id", sid).put("user_id", u.getString("user_id")).put("class_id", s.getString("class_id"))
                    .put("grade_id", s.getString("grade_id")).put("school_id", store.getJSONObject("school").getString("school_id"))
                    .put("users_info", info).put("users_kin", new JSONObject().put("kin", kin(u, sid))));
        }
        return list;
    }

    private boolean linked(JSONObject u, String sid) throws JSONException {
        return find(u.getJSONArray("children"), "student_id", sid) != null;
    }

    private Object[] invite(JSONObject user, Map<String, String> f) throws Exception {
        String phone = f.get("cell_phone");
        if (phone == null || !phone.matches("\\d{11}")) throw new ApiError("1", "手机号格式不正确");
        if (empty(f.get("name"))) throw new ApiError("1", "请输入姓名");
        if (find(store.getJSONArray("kins"), "id", f.get("kin_id")) == null) throw new ApiError("1", "请选择关系");
        JSONObject s = current(user);
        if (s == null) throw new ApiError("1", "没有孩子");
        JSONObject member = find(store.getJSONArray("users"), "cell_phone", phone);
        if (member == null) {
            member = new JSONObject().put("user_id", id()).put("user_name", f.get("name")).put("cell_phone", phone).put("standby_phone", "")
                    .put("gender", "").put("birthday", "").put("workplace", "").put("head_img", "").put("head_img_cover", "")
                    .put("children", new JSONArray()).put("current", s.getString("student_id"));
            store.getJSONArray("users").put(member);
        }
        JSONObject link = find(member.getJSONArray("children"), "student_id", s.getString("student_id"));
        if (link == null) member.getJSONArray("children").put(new JSONObject().put("student_id", s.getString("student_id")).put("kin_id", f.get("kin_id")));
        else link.put("kin_id", f.get("kin_id"));
        return ok("邀请成功", null);
    }

    private JSONObject school() throws JSONException {
        JSONObject s = urls(new JSONObject(store.getJSONObject("school").toString()));
        s.remove("banner");
        JSONArray imgs = new JSONArray();
        int i = 0;
        for (String img : strings(store.getJSONObject("school").getJSONArray("about_img"))) {
            imgs.put(new JSONObject().put("about_id", String.valueOf(++i)).put("image", url(img)).put("image_thumb", url(img)).put("i_delete", "0"));
        }
        return s.put("about_img", imgs);
    }

    // ---------------------------------------------------------------- articles and messages

    private Object[] articles(Map<String, String> f) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : each(store.getJSONArray("articles"))) {
            if (empty(f.get("id")) || a.getString("sort").equals(f.get("id"))) all.add(a);
        }
        all.sort((a, b) -> b.optString("publishing_time").compareTo(a.optString("publishing_time")));
        int page = number(f.get("page"), 1), rows = number(f.get("list_rows"), 10);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i >= 0 && i < Math.min(all.size(), page * rows); i++) {
            JSONObject a = all.get(i), item = new JSONObject();
            for (String k : new String[]{"id", "title", "description", "writer", "publishing_time", "read_numbers"}) item.put(k, a.getString(k));
            item.put("content_id", a.getString("id")).put("school_id", store.getJSONObject("school").getString("school_id")).put("key_words", "")
                    .put("source_url", base + "/article/getDetail?article_id=" + a.getString("id")).put("create_id", "1").put("create_user", "admin")
                    .put("sort_cover", url(a.getString("cover_thumb"))).put("cover_thumb", url(a.getString("cover_thumb"))).put("comment_numbers", "0")
                    .put("praised_numbers", "0").put("i_top", "0").put("i_forwarded", "0").put("i_recommended", "0").put("i_deleted", "0");
            list.put(item);
        }
        return ok("", new JSONObject().put("total", String.valueOf(all.size())).put("per_page", String.valueOf(rows))
                .put("current_page", String.valueOf(page)).put("data", list));
    }

    private synchronized String article(String query) throws Exception {
        String id = query == null ? "" : query.replaceFirst(".*article_id=([^&]*).*", "$1");
        JSONObject a = find(store.getJSONArray("articles"), "id", id);
        if (a == null) return "<html><body><p>文章不存在</p></body></html>";
        a.put("read_numbers", String.valueOf(number(a.getString("read_numbers"), 0) + 1));
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(a.getString("title")) + "</title></head><body><h2>" + esc(a.getString("title"))
                + "</h2><p>" + esc(a.getString("writer")) + " " + esc(a.getString("publishing_time")) + " 阅读 " + a.getString("read_numbers")
                + "</p><img src=\"" + url(a.getString("cover_thumb")) + "\"/><p>" + esc(a.getString("content")) + "</p></body></html>";
    }

    private JSONArray messages(JSONObject user, String type) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject m : each(store.getJSONArray("messages"))) {
            if (!m.getString("user_id").equals(user.getString("user_id")) || type != null && !m.getString("message_type").equals(type)) continue;
            JSONObject item = new JSONObject(m.toString());
            if (type != null) item.put("detail_id", m.optString("detail_id", "0"));
            list.put(item);
        }
        return list;
    }

    // ---------------------------------------------------------------- menus

    private JSONArray cookbook(LocalDate date) throws JSONException {
        LocalDate monday = date.with(DayOfWeek.MONDAY);
        long week = ChronoUnit.WEEKS.between(startWeek, monday);
        String[] names = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        List<JSONObject> meals = new ArrayList<>();
        for (JSONObject m : each(store.getJSONArray("menus"))) if (m.getLong("week") == week) meals.add(m);
        meals.sort((a, b) -> a.optInt("weekday") != b.optInt("weekday") ? a.optInt("weekday") - b.optInt("weekday") : a.optString("px").compareTo(b.optString("px")));
        JSONArray list = new JSONArray();
        for (JSONObject m : meals) {
            LocalDate day = monday.plusDays(m.getInt("weekday") - 1);
            String cookId = m.optString("cook_id", week + "-" + m.getInt("weekday") + "-" + m.optString("px"));
            JSONArray images = new JSONArray();
            for (String img : strings(m.getJSONArray("images"))) images.put(new JSONObject().put("cook_id", cookId).put("img", url(img)).put("img_cover", url(img)));
            String name = names[m.getInt("weekday") - 1];
            list.put(new JSONObject().put("cook_date", day.toString()).put("week", name).put("meal_id", m.optString("px")).put("meal_name", m.getString("meal_name"))
                    .put("px", m.optString("px"))
                    .put("cook_day", new JSONObject().put("cook_day", String.valueOf(day.getDayOfMonth())).put("cook_month", String.valueOf(day.getMonthValue())).put("week", name))
                    .put("meal_interval", new JSONObject().put("meal_name", m.getString("meal_name")).put("px", m.optString("px")))
                    .put("cook_book", new JSONObject().put("id", cookId).put("food_name", m.getString("food_name")).put("figure", "").put("images", images)));
        }
        return list;
    }

    // ---------------------------------------------------------------- circle and albums

    private Object[] circles(JSONObject user, Map<String, String> f) throws JSONException {
        JSONObject s = current(user);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : each(store.getJSONArray("circles"))) if (s != null && c.getString("class_id").equals(s.getString("class_id"))) all.add(c);
        all.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
        int page = number(f.get("page"), 1), rows = number(f.get("list_rows"), 20);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i >= 0 && i < Math.min(all.size(), page * rows); i++) {
            JSONObject c = all.get(i);
            String id = c.getString("id");
            JSONObject author = find(store.getJSONArray("users"), "user_id", c.getString("user_id"));
            String name = author != null ? author.getString("user_name") + kin(author, s.getString("student_id")) : c.optString("user_name");
            JSONArray images = new JSONArray(), comments = new JSONArray(), likes = new JSONArray();
            for (String img : strings(c.getJSONArray("images"))) {
                String u = url(img);
                images.put(new JSONObject().put("circle_id", id).put("image", u).put("image_cover", u.contains("mp4") ? u.replace("mp4", "jpg") : u));
            }
            for (JSONObject m : each(c.getJSONArray("comments"))) {
                JSONObject item = new JSONObject(m.toString()).put("circle_id", id);
                item.remove("type");
                (m.getString("type").equals("0") ? likes : comments).put(item);
            }
            list.put(new JSONObject().put("id", id).put("i_role", c.getString("i_role")).put("user_id", c.getString("user_id"))
                    .put("content", c.getString("content")).put("create_time", c.getString("create_time"))
                    .put("user_name", new JSONObject().put("user_name", name).put("tag", ""))
                    .put("info", new JSONObject().put("head_img", url(author != null ? author.optString("head_img") : c.optString("head_img"))))
                    .put("music", new JSONObject().put("url", url(c.optString("music"))))
                    .put("circle_images", images).put("circle_comment", comments).put("circle_comment_pra", likes));
        }
        return ok("", new JSONObject().put("total", String.valueOf(all.size())).put("per_page", String.valueOf(rows))
                .put("current_page", String.valueOf(page)).put("data", list));
    }

    private Object[] sendCircle(JSONObject user, Map<String, String> f) throws Exception {
        if (empty(f.get("content")) && empty(f.get("img"))) throw new ApiError("1", "内容不能为空");
        JSONObject s = current(user);
        JSONArray images = new JSONArray();
        if (!empty(f.get("img"))) for (String img : f.get("img").split(",")) if (!img.isEmpty()) images.put(img);
        store.getJSONArray("circles").put(new JSONObject().put("id", id()).put("class_id", s == null ? f.get("class_id") : s.getString("class_id"))
                .put("user_id", user.getString("user_id")).put("i_role", "0").put("content", f.containsKey("content") ? f.get("content") : "")
                .put("create_time", now()).put("music", "").put("images", images).put("comments", new JSONArray()));
        return ok("发布成功", null);
    }

    private Object[] comment(JSONObject user, Map<String, String> f) throws Exception {
        JSONObject post = find(store.getJSONArray("circles"), "id", f.get("id"));
        if (post == null) throw new ApiError("1", "动态不存在");
        JSONArray comments = post.getJSONArray("comments");
        if (!empty(f.get("comment_id")) && empty(f.get("comment"))) {
            JSONObject like = find(comments, "id", f.get("comment_id"));
            if (like == null || !like.getString("user_id").equals(user.getString("user_id"))) throw new ApiError("1", "取消失败");
            remove(comments, like);
            return ok("取消成功", null);
        }
        boolean isLike = "0".equals(f.get("type"));
        if (!isLike && empty(f.get("comment"))) throw new ApiError("1", "评论不能为空");
        String id = id();
        comments.put(new JSONObject().put("id", id).put("type", isLike ? "0" : "1").put("user_id", user.getString("user_id")).put("i_role", "0")
                .put("user_name", user.getString("user_name")).put("comment", isLike ? "" : f.get("comment")));
        return ok(isLike ? "点赞成功" : "评论成功", new JSONObject().put("id", id));
    }

    private Object[] albums(JSONObject user) throws JSONException {
        JSONObject s = current(user);
        JSONArray list = new JSONArray();
        for (JSONObject a : each(store.getJSONArray("albums"))) {
            if (s == null || !a.getString("class_id").equals(s.getString("class_id"))) continue;
            JSONArray imgs = new JSONArray();
            for (JSONObject p : each(a.getJSONArray("photos"))) imgs.put(new JSONObject().put("img", url(p.getString("img"))));
            list.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name")).put("description", a.getString("description"))
                    .put("modified_id", a.getString("modified_id")).put("status", a.getString("status"))
                    .put("photo_numbers", String.valueOf(imgs.length())).put("images", imgs));
        }
        return ok("", new JSONObject().put("data", list));
    }

    // ---------------------------------------------------------------- leave, attendance, health

    private Object[] applyLeave(JSONObject user, Map<String, String> f) throws Exception {
        JSONObject s = empty(f.get("apply_user_id")) ? current(user) : mine(user, f.get("apply_user_id"));
        if (s == null) throw new ApiError("1", "没有孩子");
        if (empty(f.get("start_time")) || empty(f.get("end_time"))) throw new ApiError("1", "请选择请假时间");
        LocalDate start = date(f.get("start_time")), end = date(f.get("end_time"));
        if (end.isBefore(start)) throw new ApiError("1", "结束时间不能早于开始时间");
        store.getJSONArray("leaves").put(new JSONObject().put("id", id()).put("student_id", s.getString("student_id")).put("user_id", user.getString("user_id"))
                .put("type", f.containsKey("type") ? f.get("type") : "").put("start_time", start.toString()).put("start_am", f.containsKey("start_am") ? f.get("start_am") : "")
                .put("end_time", end.toString()).put("end_am", f.containsKey("end_am") ? f.get("end_am") : "")
                .put("description", f.containsKey("description") ? f.get("description") : "").put("create_time", now()).put("reply", "待审批").put("i_complete", "0"));
        return ok("提交成功", null);
    }

    private Object[] leaves(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject l : each(store.getJSONArray("leaves"))) if (linked(user, l.getString("student_id"))) mine.add(l);
        mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
        for (JSONObject l : mine) {
            JSONObject s = find(store.getJSONArray("students"), "student_id", l.getString("student_id"));
            list.put(new JSONObject().put("id", l.getString("id")).put("title", s.getString("student_name") + "的" + l.getString("type"))
                    .put("create_time", l.getString("create_time")).put("start_time", l.getString("start_time") + " " + l.getString("start_am"))
                    .put("end_time", l.getString("end_time") + " " + l.getString("end_am")).put("i_complete", l.getString("i_complete"))
                    .put("reply", l.getString("reply")).put("head_url", url(s.getString("head_img"))));
        }
        return ok("", new JSONObject().put("data", list));
    }

    private Object[] leave(JSONObject user, String id) throws Exception {
        JSONObject l = find(store.getJSONArray("leaves"), "id", id);
        if (l == null || !linked(user, l.getString("student_id"))) throw new ApiError("1", "请假记录不存在");
        JSONObject applicant = find(store.getJSONArray("users"), "user_id", l.getString("user_id"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(l.getString("start_time")), LocalDate.parse(l.getString("end_time"))) + 1;
        return ok("", new JSONObject().put("apply_name", applicant == null ? "" : applicant.getString("user_name")).put("type", l.getString("type"))
                .put("apply_time", l.getString("create_time")).put("start_time", l.getString("start_time") + " " + l.getString("start_am"))
                .put("end_time", l.getString("end_time") + " " + l.getString("end_am")).put("range_time", String.valueOf(days))
                .put("description", l.getString("description")).put("reply", l.getString("reply")).put("i_icon", l.getString("i_complete")));
    }

    private Object[] attends(JSONObject user, Map<String, String> f) throws Exception {
        mine(user, f.get("student_id"));
        LocalDate day = date(f.get("attend_date"));
        JSONArray list = new JSONArray();
        for (JSONObject a : each(store.getJSONArray("attends"))) {
            if (!a.getString("student_id").equals(f.get("student_id")) || !LocalDate.now().minusDays(a.getLong("day")).equals(day)) continue;
            list.put(new JSONObject().put("card_name", a.getString("card_name")).put("time", a.getString("time"))
                    .put("card_time", day + " " + a.getString("card_time")).put("status", a.getString("status")).put("type", a.getString("type")));
        }
        return ok("", list);
    }

    private Object[] health(JSONObject user, LocalDate day) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject h : each(store.getJSONArray("health"))) {
            if (!linked(user, h.getString("student_id")) || !LocalDate.now().minusDays(h.getLong("day")).equals(day)) continue;
            JSONObject s = find(store.getJSONArray("students"), "student_id", h.getString("student_id"));
            boolean normal = Double.parseDouble(h.getString("temperature")) < 37.3 && h.getString("symptom").equals("无");
            list.put(new JSONObject().put("id", h.getString("id")).put("temperature", h.getString("temperature"))
                    .put("due_time", day + " " + h.getString("time")).put("cate_name", s.getString("student_name"))
                    .put("abn_tags", normal ? "正常" : "异常"));
        }
        return ok("", list);
    }

    private Object[] addHealth(JSONObject user, Map<String, String> f) throws Exception {
        JSONObject s = empty(f.get("student_id")) ? current(user) : mine(user, f.get("student_id"));
        if (s == null) throw new ApiError("1", "请选择幼儿");
        double t;
        try {
            t = Double.parseDouble(f.get("temperature"));
        } catch (RuntimeException e) {
            throw new ApiError("1", "请填写体温");
        }
        if (t < 34 || t > 43) throw new ApiError("1", "体温不正确");
        store.getJSONArray("health").put(new JSONObject().put("id", id()).put("student_id", s.getString("student_id")).put("class_id", s.getString("class_id"))
                .put("day", 0).put("temperature", f.get("temperature")).put("symptom", empty(f.get("symptom")) ? "无" : f.get("symptom"))
                .put("live_at_home", f.containsKey("live_at_home") ? f.get("live_at_home") : "").put("place", empty(f.get("place")) ? "园所" : f.get("place"))
                .put("remarks_column", f.containsKey("remarks_column") ? f.get("remarks_column") : "")
                .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))));
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String random(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) s.append(Integer.toString(RANDOM.nextInt(36), 36));
        return s.toString();
    }

    // yyyy-MM-dd or yyyy-M-d; today when absent
    private static LocalDate date(String s) throws ApiError {
        if (empty(s)) return LocalDate.now();
        try {
            String[] p = s.trim().split("[- ]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new ApiError("1", "日期格式不正确");
        }
    }

    // A path of the seed's files or of an upload becomes a URL on this server.
    private String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    private JSONObject urls(JSONObject o) throws JSONException {
        for (String k : new String[]{"head_img", "head_img_cover", "cover", "cover_thumb"}) if (o.has(k)) o.put(k, url(o.getString(k)));
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<JSONObject> each(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
        return list;
    }

    private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : each(a)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static void remove(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == o) a.remove(i--);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // A form body: UTF-8, or GB18030 for clients that send gb2312; a bare name is "".
    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) throws IOException {
        byte[] bytes = URLDecoder.decode(s, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GB18030"));
        }
    }
}
