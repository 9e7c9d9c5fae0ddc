// Stand-in for the app's backend: an HTTP server on loopback that serves every URL of request.ApiUrlBuilder from the data files in stubs/server/data.
package arserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accounts (SMS codes, passwords, tokens), user info, nickname and avatar, video works, models and
 * their files, templates, updates, auth and play info, action and error logs. State lives in memory;
 * uploads are served back from memory under files/.
 */
public class ArServer {

    /** One action report as it arrived at log/action; uid is the sender's user id, or null. */
    public record Action(String uid, String actionTime, int actionValue, String value) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DEFAULT_HEAD = "files/head/default.png";
    private static final String WORK_COVER = "files/img/cover.png";
    private static final String[] HEAD_SIZES = {"50", "100", "150", "200", "300"};

    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private final List<Model> models;
    private final List<Video> videos;
    private final JsonObject app;
    private final Map<String, User> users = new HashMap<>();          // uid -> user
    private final Map<String, User> accounts = new HashMap<>();       // phone -> account
    private final Map<String, User> devices = new HashMap<>();        // deviceId -> device user
    private final Map<String, Session> sessions = new HashMap<>();    // token -> session
    private final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, type or "used"}
    private final Map<String, byte[]> uploads = new HashMap<>();      // served path -> bytes
    private final List<Action> actions = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUid = 10001;
    private int nextSerial = 1;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    static class User {
        String uid, uuid, phone, password, nickName, head = DEFAULT_HEAD;
        final List<Work> works = new ArrayList<>();
    }

    static class Work {
        String serialId, status, title, file, uploadTime;
    }

    static class Session {
        User device, account;

        User user() {
            return account != null ? account : device;
        }
    }

    static class Model {
        String modelNo, title, version, actors, introduction, cover, picSize;
        int type, modeType, duration, isArCore, stickeyWeight;
        List<String> pics, files;
    }

    static class Video {
        String contentId, title, productId;
        boolean needLogin;
        List<Quality> videos;
    }

    static class Quality {
        String qualityid, name, file;
    }

    static class Account {
        String phone, password, nickName;
        List<Work> works;
    }

    /** A request's values: query and form fields (and multipart file), then HTTP headers. */
    static class Req {
        final Map<String, String> values = new HashMap<>();
        HttpExchange exchange;
        byte[] file;
        String fileName;

        String get(String name) {
            String v = values.containsKey(name) ? values.get(name) : exchange.getRequestHeaders().getFirst(name);
            return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
        }

        int getInt(String name, int def) {
            return toInt(get(name), def);
        }
    }

    public ArServer(File dataDir) {
        this.dataDir = dataDir;
        models = GSON.fromJson(read("models.json"), new TypeToken<List<Model>>() {}.getType());
        videos = GSON.fromJson(read("videos.json"), new TypeToken<List<Video>>() {}.getType());
        app = JsonParser.parseString(read("app.json")).getAsJsonObject();
        List<Account> seeded = GSON.fromJson(read("accounts.json"), new TypeToken<List<Account>>() {}.getType());
        for (Account a : seeded) {
            User u = newAccount(a.phone, a.password);
            u.nickName = a.nickName;
            for (Work w : a.works) {
                w.serialId = String.valueOf(nextSerial++);
                w.file = "files/" + w.file;
                u.works.add(w);
            }
        }
    }

    /** Listens on 127.0.0.1 at the port (0 = any free port). */
    public synchronized ArServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ArServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code sent to the phone (what the real SMS would show), or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    public synchronized List<Action> actions() {
        return new ArrayList<>(actions);
    }

    public synchronized List<String> errors() {
        return new ArrayList<>(errors);
    }

    /** The paths of the API requests served so far, in the order they arrived (files/ not counted). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            Req r = parse(ex);
            Object answer;
            synchronized (this) {
                requests.add(path);
                answer = route(path, r);
            }
            if (answer == null) {
                send(ex, 404, "application/json;charset=utf-8", GSON.toJson(fail(404, "接口不存在")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Req r) {
        switch (path) {
            case "user/init": return init(r);
            case "user/sendCode": return sendCode(r);
            case "user/register": return register(r);
            case "user/oneKeyRegister": return oneKeyRegister(r);
            case "user/login": return login(r);
            case "user/loginByCode": return loginByCode(r);
            case "user/silentLogin": return silentLogin(r);
            case "user/logout": return logout(r);
            case "user/info": return info(r);
            case "user/nickname": return nickname(r);
            case "user/avatar": return avatar(r);
            case "works/upload": return upload(r);
            case "works/list": return works(r);
            case "model/list": return modelList(r);
            case "model/detail": return modelDetail(r);
            case "config/home": return ok("info", app.get("home"));
            case "app/update": return update(r);
            case "video/auth": return auth(r);
            case "video/playInfo": return playInfo(r);
            case "log/action": return logAction(r);
            case "log/error": return logError(r);
            default: return path.startsWith("template/") ? template(path.substring("template/".length())) : null;
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.exchange = ex;
        form(ex.getRequestURI().getRawQuery(), r.values);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.values);
        }
        return r;
    }

    private static void form(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields become values; the part named videoFileStream becomes the file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if ("videoFileStream".equals(name)) {
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
                r.fileName = fileName;
            } else if (name != null) {
                r.values.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(dataDir, path).getCanonicalFile();
        if (bytes == null && f.isFile() && f.getPath().startsWith(root.getPath() + File.separator)) {
            bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "html", "text/html;charset=utf-8",
                "apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
        // One range (bytes=from-to, from-, -suffix) as a file server answers it; several ranges get the whole file.
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long n = bytes.length;
            long from = m.group(1).isEmpty() ? Math.max(0, n - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
            long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? n - 1 : Math.min(Long.parseLong(m.group(2)), n - 1);
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
            send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
            return;
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", 0, "msg", "成功");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private String url(String servedPath) {
        return baseUrl + servedPath;
    }

    private List<String> heads(User u) {
        List<String> list = new ArrayList<>();
        for (String size : HEAD_SIZES) {
            list.add(url(u.head) + "?size=" + size);
        }
        return list;
    }

    private Map<String, Object> userJson(User u, String token) {
        return obj("uid", u.uid, "uuid", u.uuid, "nickName", u.nickName, "nickname", u.nickName, "phone", u.phone,
                "mobile", u.phone, "headUrl", heads(u), "token", token);
    }

    // ---------------------------------------------------------------- accounts

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.uuid = UUID.randomUUID().toString().replace("-", "");
        users.put(u.uid, u);
        return u;
    }

    private User newAccount(String phone, String password) {
        User u = newUser();
        u.phone = phone;
        u.password = password;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        accounts.put(phone, u);
        return u;
    }

    private String newToken(Session s) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return token;
    }

    /** The logged-in account of the request's token, or null. */
    private User account(Req r) {
        Session s = sessions.get(r.get("token"));
        return s == null ? null : s.account;
    }

    /** Who the request acts as: the token's account, else its device user, else null. */
    private User user(Req r) {
        Session s = sessions.get(r.get("token"));
        return s == null ? null : s.user();
    }

    private Object init(Req r) {
        String deviceId = r.get("deviceId");
        if (deviceId == null) return fail(1001, "设备标识不能为空");
        User device = devices.computeIfAbsent(deviceId, id -> {
            User u = newUser();
            u.nickName = "游客" + u.uid;
            return u;
        });
        Session s = new Session();
        s.device = device;
        return ok("info", userJson(device, newToken(s)));
    }

    /** Binds the request's session (a new one if its token is unknown) to the account. */
    private Object loggedIn(Req r, User account, String msg) {
        String token = r.get("token");
        Session s = sessions.get(token);
        if (s == null) {
            s = new Session();
            token = newToken(s);
        }
        s.account = account;
        Map<String, Object> m = ok("info", userJson(account, token));
        m.put("msg", msg);
        return m;
    }

    private Object sendCode(Req r) {
        String phone = r.get("phone");
        String type = r.get("type");
        if (phone == null || !phone.matches("1\\d{10}")) return fail(1005, "手机号格式不正确");
        if (!"login".equals(type) && !"register".equals(type)) return fail(1006, "验证码类型不正确");
        if ("login".equals(type) && !accounts.containsKey(phone)) return fail(1002, "该手机号尚未注册");
        if ("register".equals(type) && accounts.containsKey(phone)) return fail(802, "该手机号已注册");
        smsCodes.put(phone, new String[]{String.format("%06d", random.nextInt(1_000_000)), type});
        return ok("msg", "验证码已发送");
    }

    /** True, and the code is used up, when it is the unused code last sent to the phone for the type. */
    private boolean useCode(String phone, String code, String type) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || code == null || !sent[0].equals(code) || !sent[1].equals(type)) return false;
        sent[1] = "used";
        return true;
    }

    private Object register(Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (phone == null || password == null) return fail(1001, "手机号和密码不能为空");
        if (accounts.containsKey(phone)) {
            Map<String, Object> m = fail(802, "该手机号已注册");
            m.put("isRegister", 1);
            return m;
        }
        if (!useCode(phone, r.get("code"), "register")) return fail(803, "验证码错误");
        newAccount(phone, password);
        return ok("msg", "注册成功", "isRegister", 0);
    }

    private Object oneKeyRegister(Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (phone == null || password == null) return fail(1001, "手机号和密码不能为空");
        if (!phone.matches("1\\d{10}")) return fail(1005, "手机号格式不正确");
        User a = accounts.get(phone);
        if (a == null) {
            a = newAccount(phone, password);
        } else if (!a.password.equals(password)) {
            return fail(1003, "密码错误");
        }
        return loggedIn(r, a, "注册成功");
    }

    private Object login(Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (phone == null || password == null) return fail(1001, "手机号和密码不能为空");
        User a = accounts.get(phone);
        if (a == null) return fail(1002, "该手机号尚未注册");
        if (!a.password.equals(password)) return fail(1003, "密码错误");
        return loggedIn(r, a, "登录成功");
    }

    private Object loginByCode(Req r) {
        String phone = r.get("phone");
        if (phone == null || r.get("code") == null) return fail(1001, "手机号和验证码不能为空");
        User a = accounts.get(phone);
        if (a == null) return fail(1002, "该手机号尚未注册");
        if (!useCode(phone, r.get("code"), "login")) return fail(1004, "验证码错误");
        return loggedIn(r, a, "登录成功");
    }

    private Object silentLogin(Req r) {
        User u = r.get("uid") == null ? null : users.get(r.get("uid"));
        if (u == null || u.phone == null) return fail(1007, "用户不存在");
        return loggedIn(r, u, "登录成功");
    }

    private Object logout(Req r) {
        Session s = sessions.get(r.get("token"));
        if (s == null) return fail(1008, "登录状态已失效");
        s.account = null;
        return ok("msg", "退出登录成功");
    }

    private Object info(Req r) {
        User u = user(r);
        if (u == null) return fail(1008, "登录状态已失效");
        Map<String, Object> m = ok();
        m.putAll(userJson(u, r.get("token")));
        return m;
    }

    private Object nickname(Req r) {
        User u = account(r);
        String nick = r.get("nickName");
        if (u == null) return fail(31110, "请先登录");
        if (nick == null) return fail(31111, "昵称不能为空");
        if (nick.length() > 16) return fail(31112, "昵称不能超过16个字符");
        u.nickName = nick;
        return ok("msg", "修改成功");
    }

    private Object avatar(Req r) {
        User u = account(r);
        if (u == null) return fail(31110, "请先登录");
        if (r.get("log") == null) return fail(33301, "头像数据为空");
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(r.get("log").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            jpeg = new byte[0];
        }
        if (jpeg.length < 3 || jpeg[0] != (byte) 0xFF || jpeg[1] != (byte) 0xD8) return fail(33302, "头像须为JPEG图片");
        u.head = "files/avatar/" + u.uid + "-" + nextSerial++ + ".jpg";
        uploads.put(u.head, jpeg);
        return ok("msg", "修改头像成功", "info", obj("headUrl", heads(u)));
    }

    // ---------------------------------------------------------------- works

    private Object upload(Req r) {
        User u = account(r);
        if (u == null) return fail(31110, "请先登录");
        if (r.file == null || r.file.length == 0) return fail(1009, "未收到上传的文件");
        Work w = new Work();
        w.serialId = String.valueOf(nextSerial++);
        String name = r.fileName == null ? "" : r.fileName;
        String ext = name.substring(Math.max(0, name.lastIndexOf('.')));
        w.file = "files/works/" + w.serialId + (ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : ".mp4");
        w.title = r.get("title") != null ? r.get("title") : name;
        w.status = "0";
        w.uploadTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        uploads.put(w.file, r.file);
        u.works.add(w);
        return ok("msg", "上传成功", "info", obj("serialId", w.serialId));
    }

    private Object works(Req r) {
        User u = account(r);
        if (u == null) return obj("result", "31110", "msg", "请先登录");
        List<Work> all = new ArrayList<>(u.works);
        all.sort(Comparator.comparing((Work w) -> w.uploadTime).thenComparing(w -> Integer.parseInt(w.serialId)).reversed());
        List<Object> page = new ArrayList<>();
        for (Work w : page(all, r)) {
            page.add(obj("serialId", w.serialId, "status", w.status, "imageUrls", url(WORK_COVER), "playUrls", url(w.file),
                    "uploadTime", w.uploadTime, "contentName", w.title));
        }
        return obj("result", "0", "msg", "成功", "totals", all.size(), "playUrls", page);
    }

    /** Page "page" (1 = first) of "pageSize" items (20 when absent). */
    private static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pageSize", 20));
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- models

    private int capacityKb(Model m) {
        long bytes = 0;
        for (String f : m.files) {
            bytes += new File(dataDir, "files/" + f).length();
        }
        return (int) Math.max(1, (bytes + 1023) / 1024);
    }

    private List<Object> paths(List<String> files) {
        List<Object> list = new ArrayList<>();
        for (String f : files) {
            list.add(obj("path", url("files/" + f)));
        }
        return list;
    }

    private Object modelList(Req r) {
        int type = r.getInt("type", 0);
        List<Model> all = new ArrayList<>();
        for (Model m : models) {
            if (type == 0 || m.type == type) {
                all.add(m);
            }
        }
        int size = Math.max(1, r.getInt("pageSize", 20));
        List<Object> list = new ArrayList<>();
        for (Model m : page(all, r)) {
            list.add(obj("modelNo", m.modelNo, "modelType", m.modeType, "title", m.title, "version", m.version, "platType", 1,
                    "modelListPicUrl", url("files/" + m.cover), "modelListPicSize", m.picSize, "actors", m.actors,
                    "capacity", capacityKb(m), "duration", m.duration, "stickeyWeight", m.stickeyWeight,
                    "fileUrls", paths(m.files), "detailAuxiliaryThumbnailPicUrl", paths(m.pics), "isArCore", m.isArCore));
        }
        return ok("info", obj("totalPage", (all.size() + size - 1) / size, "totals", all.size(), "arModels", list));
    }

    private Object modelDetail(Req r) {
        String modelNo = r.get("modelNo");
        if (modelNo == null) return fail(1001, "模型编号不能为空");
        for (Model m : models) {
            if (m.modelNo.equals(modelNo)) {
                return ok("info", obj("modelNo", m.modelNo, "modeType", m.modeType, "title", m.title, "version", m.version,
                        "capacity", capacityKb(m), "duration", m.duration, "actors", m.actors, "introduction", m.introduction,
                        "detailPicUrl", url("files/" + m.cover), "fileUrls", paths(m.files),
                        "detailAuxiliaryThumbnailPicUrl", paths(m.pics), "detailAuxiliaryPicUrl", paths(m.pics),
                        "isArCore", m.isArCore));
            }
        }
        return fail(1101, "模型不存在");
    }

    /** data/templates/<name>.json, with {base} replaced by the base URL; unknown names are 404. */
    private Object template(String name) {
        File f = new File(dataDir, "templates/" + name + ".json");
        if (!name.matches("[A-Za-z0-9_]+") || !f.isFile()) return null;
        return JsonParser.parseString(read("templates/" + name + ".json").replace("{base}", baseUrl));
    }

    // ---------------------------------------------------------------- updates

    /** Compares dotted versions part by part as numbers; missing parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i], 0) : 0, q = i < y.length ? toInt(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Versions of the client newer than the sent one, newest first; the first is forced (isupdate 1) when any of them is. */
    private Object update(Req r) {
        String version = r.get("version") == null ? "0" : r.get("version");
        List<JsonObject> newer = new ArrayList<>();
        for (JsonElement e : app.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("clientId").getAsString().equals(r.get("clientId")) && compareVersions(v.get("version").getAsString(), version) > 0) {
                newer.add(v);
            }
        }
        newer.sort((a, b) -> compareVersions(b.get("version").getAsString(), a.get("version").getAsString()));
        boolean forced = newer.stream().anyMatch(v -> v.get("isupdate").getAsInt() == 1);
        List<Object> list = new ArrayList<>();
        for (JsonObject v : newer) {
            list.add(obj("appid", v.get("appid").getAsInt(), "version", v.get("version").getAsString(),
                    "description", v.get("description").getAsString(),
                    "isupdate", list.isEmpty() && forced ? 1 : v.get("isupdate").getAsInt(), "path", url("files/" + v.get("apk").getAsString())));
        }
        return ok("info", obj("list", list));
    }

    // ---------------------------------------------------------------- videos

    private Video video(Req r) {
        for (Video v : videos) {
            if (v.contentId.equals(r.get("contentId"))) return v;
        }
        return null;
    }

    /** Null when the request may play the video, else the refusal. */
    private Object refusal(Req r) {
        if (r.get("contentId") == null) return fail(1001, "内容编号不能为空");
        Video v = video(r);
        if (v == null) return fail(904, "内容不存在");
        if (v.needLogin && account(r) == null) return fail(917, "鉴权失败，请先登录");
        return null;
    }

    private Object auth(Req r) {
        Object refused = refusal(r);
        if (refused != null) return refused;
        return ok("info", obj("productID", video(r).productId, "purchaseType", "0", "isPayUser", "0"));
    }

    private Object playInfo(Req r) {
        Object refused = refusal(r);
        if (refused != null) return refused;
        Video v = video(r);
        List<Object> list = new ArrayList<>();
        for (Quality q : v.videos) {
            list.add(obj("qualityid", q.qualityid, "name", q.name, "playUrl", url("files/" + q.file)));
        }
        return ok("info", obj("contentId", v.contentId, "title", v.title, "videos", list));
    }

    // ---------------------------------------------------------------- logs

    private Object logAction(Req r) {
        if (r.get("action") == null) return fail(1001, "上报内容不能为空");
        List<Action> parsed = new ArrayList<>();
        try {
            JsonElement root = JsonParser.parseString(r.get("action"));
            JsonArray list = root.isJsonObject() ? root.getAsJsonObject().getAsJsonArray("action") : root.getAsJsonArray();
            String uid = user(r) == null ? null : user(r).uid;
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                parsed.add(new Action(uid, a.has("actionTime") ? a.get("actionTime").getAsString() : null,
                        a.has("actionValue") ? a.get("actionValue").getAsInt() : 0,
                        a.has("value") ? a.get("value").getAsString() : null));
            }
        } catch (RuntimeException e) {
            return fail(1010, "上报内容格式错误");
        }
        actions.addAll(parsed);
        return ok();
    }

    private Object logError(Req r) {
        if (r.get("errorInfo") == null) return fail(1001, "上报内容不能为空");
        errors.add(r.get("errorInfo"));
        return ok();
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name + " unreadable in " + dataDir, e);
        }
    }
}
