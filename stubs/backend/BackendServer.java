// Stand-in replacement for the app's backend (BaseAppConfig.HOST_DOMAIN), a small working server on loopback; plain stand-ins inside it: the SMS service (verify codes go to this server's log), the AI text (built from the request), payment (orders always stay unpaid).
package backend;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory backend: users, tokens, tags, personas, intimacy, complaints, feedback and orders live
 * in this instance. Every /api/ answer is HTTP 200 with {code, msg, data}; code 200 on success,
 * 400 bad input, 401 no or unknown token, 404 unknown path or id. Pages are served under /app/.
 */
public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject catalog;
    private final Map<Integer, JSONObject> categories, tags, hobbies, loveTraits, traits, openings, products;
    private final Map<String, String> pendingCodes = new HashMap<>(), sentCodes = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<JSONObject> complaints = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001, nextPersonaId = 1, nextRecord = 1, aiCalls;

    private static final class User {
        final int id;
        final String uuid = UUID.randomUUID().toString();
        String phone = "", openId = "", wechatName = "", nickname = "", birthday = "", sign = "";
        int gender, intimacy, chatCount, nextOrder;
        final Map<Integer, Integer> tagOrder = new LinkedHashMap<>();   // tag id -> sortOrder
        final List<Integer> traitIds = new ArrayList<>();
        final Map<Integer, JSONObject> personas = new LinkedHashMap<>();
        User(int id) { this.id = id; }
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private static ApiError bad(String msg) { return new ApiError(400, msg); }

    private static final class Req {
        final String method, path, auth, contentType;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        String msg = "success";
        private JSONObject json;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.auth = ex.getRequestHeaders().getFirst("Authorization");
            this.contentType = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        JSONObject body() {
            if (json == null) {
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                try { json = s.isEmpty() ? new JSONObject() : JSON.parseObject(s); }
                catch (Exception e) { throw bad("请求体不是有效的JSON"); }
                if (json == null) json = new JSONObject();
            }
            return json;
        }
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/catalog.json")) {
            if (in == null) throw new IOException("classpath resource backend/catalog.json not found");
            catalog = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        categories = index("categories"); tags = index("tags"); hobbies = index("hobbies");
        loveTraits = index("loveTraits"); traits = index("traits"); openings = index("openingStatements");
        products = index("products");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private Map<Integer, JSONObject> index(String key) {
        Map<Integer, JSONObject> m = new LinkedHashMap<>();
        for (Object o : catalog.getJSONArray(key)) m.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
        return m;
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1 with an ephemeral port. */
    public static BackendServer start() { return start(0); }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            log("listening on " + s.baseUrl());
            return s;
        } catch (IOException e) { throw new IllegalStateException("backend stand-in could not start: " + e, e); }
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/", the value for BaseAppConfig.HOST_DOMAIN. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); log("stopped"); }

    /** The last verify code sent to this phone (the SMS stand-in only logs it), or null. */
    public synchronized String lastVerifyCode(String phone) { return sentCodes.get(phone); }

    /** Stored complaints: {id, userId, content, fileName, fileSize, fileType, createdAt}. */
    public synchronized List<JSONObject> complaints() { return new ArrayList<>(complaints); }

    /** Stored feedback: {id, userId, question, contact, createdAt}. */
    public synchronized List<JSONObject> feedback() { return new ArrayList<>(feedback); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static void log(String s) { System.err.println("[backend] " + s); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) { api(ex, path.substring(5)); return; }
            String page = path.equals("/") ? "index" : path.startsWith("/app/") && path.endsWith(".html")
                    ? path.substring(5, path.length() - 5) : null;
            String html = page == null ? null : page(page);
            if (html == null) send(ex, 404, "text/plain; charset=utf-8", "404 not found: " + path);
            else send(ex, 200, "text/html; charset=utf-8", html);
        } catch (RuntimeException e) { log("error: " + e); }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        int code = 200; String msg; Object data = null;
        Req r = new Req(ex, path);
        try {
            synchronized (this) { data = route(r); }
            msg = r.msg;
        } catch (ApiError e) { code = e.code; msg = e.getMessage(); }
        catch (RuntimeException e) { code = 500; msg = "服务器内部错误: " + e.getMessage(); log("internal error: " + e); }
        log(r.method + " /api/" + path + " -> " + code + (code == 200 ? "" : " " + msg));
        JSONObject out = new JSONObject();
        out.put("code", code); out.put("msg", msg); out.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", out.toJSONString(JSONWriter.Feature.WriteMapNullValue));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private String page(String name) {
        JSONObject pages = catalog.getJSONObject("pages");
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        if (name.equals("index")) {
            sb.append("首页</title></head><body><h1>首页</h1><ul>");
            for (String k : pages.keySet())
                sb.append("<li><a href=\"app/").append(k).append(".html\">").append(pages.getJSONObject(k).getString("title")).append("</a></li>");
            return sb.append("</ul></body></html>").toString();
        }
        JSONObject p = pages.getJSONObject(name);
        if (p == null) return null;
        sb.append(p.getString("title")).append("</title></head><body><h1>").append(p.getString("title")).append("</h1>");
        for (Object line : p.getJSONArray("body")) sb.append("<p>").append(line).append("</p>");
        return sb.append("</body></html>").toString();
    }

    // ---- routing ----

    private Object route(Req r) {
        String p = r.path;
        switch (p) {   // catalogue reads: any method
            case "chat/getConfig": return config();
            case "product/getAppProduct": return new JSONArray(products.values());
            case "tags/tagsWithCategory": return tagsWithCategory();
            case "tags/list": return tagsList(r);
            case "tags/categories": return categoryList();
            case "tags/all": return tagList(tags.keySet());
            default: break;
        }
        switch (r.method + " " + p) {
            case "GET user/getVerifyCode": return sendCode(r);
            case "POST user/loginV2": return login(r.body());
            case "POST user/weChatLoginV2": return wechatLogin(r.body());
            case "POST user/oneClickLogin": return oneClickLogin(r.body());
            case "GET user/getUserInfo": return userJson(user(r));
            case "POST user/deleteUser": return deleteUser(user(r));
            case "POST user/bindPhone": return bindPhone(user(r), r.body());
            case "POST user/bindPhoneByOneClick": return bindPhoneOneClick(user(r), r.body());
            case "POST user/bindWechat": return bindWechat(user(r), r.body());
            case "POST user/updateIntimacy": return updateIntimacy(user(r), r.body());
            case "POST user/updateUserInfo": return updateUserInfo(user(r), r.body(), "tagIds");
            case "POST user/updateUserTags": return updateUserInfo(user(r), r.body(), "tagIds");
            case "PUT user/items/reorder": return reorder(user(r), r.body());
            case "POST complaint/submit": return complaint(r);
            case "POST feedback/submit": return feedback(r);
            case "POST persona/custom/create": { r.msg = "创建成功"; return createPersona(user(r), r.body()); }
            case "GET persona/custom/my": return personaList(user(r));
            case "POST chat/reply": return chatReply(r);
            case "POST chat/openingStatement": return openingStatement(r);
            case "POST pay/alipay/appOrder": return order(user(r), r, "alipay");
            case "POST pay/wechat/appOrder": return order(user(r), r, "wechat");
            case "GET pay/alipay/query": case "POST pay/alipay/query": return queryOrder(user(r), r);
            default: break;
        }
        if (r.method.equals("POST") && p.startsWith("user/tags/add/")) return addTag(user(r), pathId(p));
        if (r.method.equals("DELETE") && p.startsWith("user/tags/remove/")) return removeTag(user(r), pathId(p));
        if (r.method.equals("DELETE") && p.matches("persona/custom/[^/]+")) return deletePersona(user(r), pathId(p));
        throw new ApiError(404, "接口不存在: " + r.method + " /api/" + p);
    }

    private static int pathId(String p) {
        try { return Integer.parseInt(p.substring(p.lastIndexOf('/') + 1)); }
        catch (NumberFormatException e) { throw bad("无效的id: " + p.substring(p.lastIndexOf('/') + 1)); }
    }

    // ---- request helpers ----

    private User user(Req r) {
        User u = optionalUser(r);
        if (u != null) return u;
        throw new ApiError(401, r.auth == null || r.auth.isBlank() ? "请先登录" : "登录已失效，请重新登录");
    }

    private User optionalUser(Req r) {
        if (r.auth == null) return null;
        String t = r.auth.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return byToken.get(t);
    }

    private static String need(JSONObject b, String key) {
        Object v = b.get(key);
        if (v == null || v.toString().isBlank()) throw bad("缺少参数: " + key);
        return v.toString().trim();
    }

    private static Integer intOf(JSONObject b, String key) {
        try { return b.getInteger(key); } catch (RuntimeException e) { throw bad("参数" + key + "应为整数"); }
    }

    private static int needInt(JSONObject b, String key) {
        Integer v = intOf(b, key);
        if (v == null) throw bad("缺少参数: " + key);
        return v;
    }

    /** Ids of b[key] that the catalogue map knows; null when the key is absent. */
    private static List<Integer> ids(JSONObject b, String key, Map<Integer, JSONObject> known, boolean strict) {
        if (b.get(key) == null) return null;
        JSONArray a;
        try { a = b.getJSONArray(key); } catch (RuntimeException e) { throw bad("参数" + key + "应为数组"); }
        LinkedHashSet<Integer> out = new LinkedHashSet<>();
        for (int i = 0; i < a.size(); i++) {
            Integer id;
            try { id = a.getInteger(i); } catch (RuntimeException e) { throw bad("参数" + key + "应为整数数组"); }
            if (id != null && known.containsKey(id)) out.add(id);
            else if (strict) throw bad(key + "中有不存在的id: " + id);
        }
        return new ArrayList<>(out);
    }

    private static boolean validDate(String s) {
        try { LocalDate.parse(s, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)); return true; }
        catch (RuntimeException e) { return false; }
    }

    private static String checkPhone(String phone) {
        if (!phone.matches("\\+?\\d{5,15}")) throw bad("手机号格式不正确");
        return phone;
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private String newId(String prefix, int hexChars) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < hexChars; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    // ---- catalogue ----

    private int liveCount(int tagId) {
        int n = 0;
        for (User u : users.values()) if (u.tagOrder.containsKey(tagId)) n++;
        return n;
    }

    private JSONObject tagJson(int id, int sortOrder) {
        JSONObject t = tags.get(id), o = new JSONObject();
        o.put("id", id); o.put("title", t.getString("title")); o.put("desc", t.getString("desc"));
        o.put("usedCount", t.getIntValue("usedCount") + liveCount(id));
        o.put("avatar", t.getString("avatar") == null ? "" : t.getString("avatar"));
        o.put("femaleAvatar", t.getString("femaleAvatar") == null ? "" : t.getString("femaleAvatar"));
        o.put("tagType", "TAG"); o.put("sortOrder", sortOrder); o.put("categoryId", t.getInteger("categoryId"));
        return o;
    }

    private JSONArray tagList(Collection<Integer> ids) {
        JSONArray a = new JSONArray();
        for (int id : ids) a.add(tagJson(id, 0));
        return a;
    }

    private JSONArray categoryList() {
        JSONArray a = new JSONArray();
        for (JSONObject c : categories.values()) {
            JSONObject o = new JSONObject();
            o.put("id", c.getInteger("id")); o.put("name", c.getString("name"));
            o.put("desc", c.getString("desc")); o.put("type", c.getIntValue("type"));
            a.add(o);
        }
        return a;
    }

    /** A category of type 0 lists its own tags; any other type is "hot": the most used tags. */
    private JSONArray tagsOfCategory(int categoryId) {
        JSONObject c = categories.get(categoryId);
        if (c == null) throw new ApiError(404, "分类不存在: " + categoryId);
        List<Integer> ids = new ArrayList<>();
        if (c.getIntValue("type") == 0) {
            for (JSONObject t : tags.values()) if (t.getIntValue("categoryId") == categoryId) ids.add(t.getInteger("id"));
            return tagList(ids);
        }
        JSONArray all = tagList(tags.keySet());
        all.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("usedCount")));
        int limit = c.getIntValue("limit", 10);
        return new JSONArray(all.subList(0, Math.min(limit, all.size())));
    }

    private JSONObject tagsWithCategory() {
        JSONObject o = new JSONObject();
        JSONArray cats = categoryList();
        o.put("categories", cats);
        o.put("tags", cats.isEmpty() ? new JSONArray() : tagsOfCategory(cats.getJSONObject(0).getIntValue("id")));
        return o;
    }

    private JSONArray tagsList(Req r) {
        String c = r.query.getOrDefault("categoryId", r.query.get("id"));
        if (c == null || c.isBlank()) { JSONObject b = r.method.equals("GET") ? new JSONObject() : r.body(); if (b.get("categoryId") == null) return tagList(tags.keySet()); c = b.getString("categoryId"); }
        try { return tagsOfCategory(Integer.parseInt(c.trim())); }
        catch (NumberFormatException e) { throw bad("categoryId应为整数"); }
    }

    private JSONObject config() {
        JSONObject cfg = catalog.getJSONObject("config"), o = new JSONObject();
        o.put("maxRequest", cfg.getIntValue("maxRequest"));
        o.put("tags", tagList(tags.keySet()));
        o.put("hobbies", new JSONArray(hobbies.values()));
        o.put("loveTraits", new JSONArray(loveTraits.values()));
        o.put("forceLogin", cfg.getBooleanValue("forceLogin"));
        JSONArray ops = new JSONArray();
        for (JSONObject s : openings.values()) { JSONObject x = new JSONObject(); x.put("id", s.get("id")); x.put("name", s.get("name")); ops.add(x); }
        o.put("openingStatements", ops);
        o.put("kfWechat", cfg.getString("kfWechat"));
        o.put("traits", new JSONArray(traits.values()));
        o.put("autoOpenPaymentInGuide", cfg.getBooleanValue("autoOpenPaymentInGuide"));
        o.put("extras", cfg.getJSONObject("extras"));
        return o;
    }

    // ---- users and login ----

    private JSONObject userJson(User u) {
        JSONObject o = new JSONObject();
        o.put("userId", u.id); o.put("userUuid", u.uuid); o.put("birthday", u.birthday); o.put("chatCount", u.chatCount);
        o.put("gender", u.gender); o.put("phone", u.phone); o.put("sign", u.sign);
        JSONArray td = new JSONArray();
        u.tagOrder.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> td.add(tagJson(e.getKey(), e.getValue())));
        o.put("tagsDetail", td);
        o.put("userType", 0); o.put("wechatName", u.wechatName); o.put("nickname", u.nickname); o.put("openId", u.openId);
        o.put("wechatProvince", ""); o.put("wechatCity", ""); o.put("wechatAvator", "");
        o.put("vipExpireAt", null); o.put("vipLevel", 0); o.put("isTest", false);   // payment is a stand-in: never VIP
        JSONObject bind = new JSONObject();
        bind.put("phone", u.phone); bind.put("hasPhone", !u.phone.isEmpty()); bind.put("hasWechat", !u.openId.isEmpty());
        bind.put("openId", u.openId); bind.put("wechatName", u.wechatName);
        o.put("bindInfo", bind);
        o.put("intimacy", u.intimacy);
        o.put("customPersonas", personaList(u));
        JSONArray tr = new JSONArray();
        for (int id : u.traitIds) tr.add(traits.get(id));
        o.put("userTraits", tr);
        return o;
    }

    private Object sendCode(Req r) {
        String phone = r.query.get("phone");
        if (phone == null || phone.isBlank()) throw bad("缺少参数: phone");
        checkPhone(phone.trim());
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone.trim(), code); sentCodes.put(phone.trim(), code);
        log("SMS stand-in: verify code for " + phone.trim() + " is " + code);
        r.msg = "验证码已发送";
        return null;
    }

    private void checkCode(String phone, String code) {
        String expected = pendingCodes.get(phone);
        if (expected == null) throw bad("请先获取验证码");
        if (!expected.equals(code)) throw bad("验证码错误");
        pendingCodes.remove(phone);
    }

    private User find(Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }

    private void applyProfile(User u, JSONObject b, String tagKey, boolean strict) {
        String bd = b.getString("birthday");
        if (bd != null && !bd.isBlank()) {
            if (validDate(bd.trim())) u.birthday = bd.trim(); else if (strict) throw bad("生日格式应为yyyyMMdd");
        }
        if (b.get("gender") != null) {
            Integer g;
            try { g = b.getInteger("gender"); } catch (RuntimeException e) { g = null; }
            if (g != null && g >= 0 && g <= 2) u.gender = g; else if (strict) throw bad("gender应为0、1或2");
        }
        String sign = b.getString("sign");
        if (sign != null && !sign.isBlank()) u.sign = sign.trim();
        String nick = b.getString("nickname");
        if (nick != null && !nick.isBlank()) u.nickname = nick.trim();
        List<Integer> t = ids(b, tagKey, tags, strict);
        if (t != null) { u.tagOrder.clear(); for (int i = t.size() - 1; i >= 0; i--) u.tagOrder.put(t.get(i), ++u.nextOrder); }
        List<Integer> tr = ids(b, "traitIds", traits, strict);
        if (tr != null) { u.traitIds.clear(); u.traitIds.addAll(tr); }
    }

    /** Logs into (or signs up) the user found by the key; profile answers only fill a fresh profile. */
    private Object signIn(User found, java.util.function.Consumer<User> setKey, JSONObject b, boolean tokenOnly) {
        boolean isNew = found == null;
        User u = found;
        if (isNew) {
            u = new User(nextUserId++);
            u.intimacy = catalog.getJSONObject("config").getJSONObject("extras").getIntValue("defaultIntimacy", 10);
            setKey.accept(u);
            users.put(u.id, u);
        }
        if (isNew || (u.tagOrder.isEmpty() && u.birthday.isEmpty())) applyProfile(u, b, "tags", false);
        String token = newId("tk_", 32);
        byToken.put(token, u);
        log("login user " + u.id + (isNew ? " (new)" : ""));
        if (tokenOnly) return token;
        JSONObject o = new JSONObject();
        o.put("isSignUp", isNew);
        o.put("isSaveNewbieStep", !u.birthday.isEmpty() && u.gender > 0 && !u.tagOrder.isEmpty());
        o.put("token", token);
        return o;
    }

    private Object login(JSONObject b) {
        String phone = checkPhone(need(b, "phone")), code = need(b, "verifyCode");
        checkCode(phone, code);
        return signIn(find(u -> u.phone.equals(phone)), u -> { u.phone = phone; u.nickname = "用户" + tail(phone); }, b, false);
    }

    private static String tail(String s) { return s.substring(Math.max(0, s.length() - 4)); }

    /** WeChat stand-in: any non-empty code maps to one open id. */
    private static String openIdOf(String code) { return "o" + hash("wechat:" + code).substring(0, 27); }

    private Object wechatLogin(JSONObject b) {
        String openId = openIdOf(need(b, "code"));
        return signIn(find(u -> u.openId.equals(openId)), u -> setWechat(u, openId), b, false);
    }

    private static void setWechat(User u, String openId) {
        u.openId = openId; u.wechatName = "微信用户" + tail(openId);
        if (u.nickname.isEmpty()) u.nickname = u.wechatName;
    }

    /** One-key login stand-in: a token holding an 11-digit mobile number means that number, else one derived from the token. */
    private static String phoneOf(String token) {
        Matcher m = Pattern.compile("1\\d{10}").matcher(token);
        if (m.find()) return m.group();
        String h = hash("onekey:" + token);
        StringBuilder sb = new StringBuilder("13");
        for (int i = 0; i < 9; i++) sb.append(Character.digit(h.charAt(i), 16) % 10);
        return sb.toString();
    }

    private Object oneClickLogin(JSONObject b) {
        String phone = phoneOf(need(b, "token"));
        return signIn(find(u -> u.phone.equals(phone)), u -> { u.phone = phone; u.nickname = "用户" + tail(phone); }, b, true);
    }

    private Object deleteUser(User u) {
        users.remove(u.id);
        byToken.values().removeIf(x -> x == u);
        log("deleted user " + u.id);
        return null;
    }

    private void setPhone(User u, String phone) {
        User other = find(x -> x != u && x.phone.equals(phone));
        if (other != null) throw bad("该手机号已绑定其他账号");
        u.phone = phone;
    }

    private Object bindPhone(User u, JSONObject b) {
        String phone = checkPhone(need(b, "phone")), code = need(b, "verifyCode");
        if (find(x -> x != u && x.phone.equals(phone)) != null) throw bad("该手机号已绑定其他账号");
        checkCode(phone, code);
        setPhone(u, phone);
        return null;
    }

    private Object bindPhoneOneClick(User u, JSONObject b) { setPhone(u, phoneOf(need(b, "token"))); return null; }

    private Object bindWechat(User u, JSONObject b) {
        String openId = openIdOf(need(b, "code"));
        if (find(x -> x != u && x.openId.equals(openId)) != null) throw bad("该微信已绑定其他账号");
        setWechat(u, openId);
        return null;
    }

    private Object updateIntimacy(User u, JSONObject b) {
        u.intimacy = Math.max(0, u.intimacy + needInt(b, "intimacy"));
        return u.intimacy;
    }

    private Object updateUserInfo(User u, JSONObject b, String tagKey) {
        boolean any = false;
        for (String k : List.of("birthday", "gender", "sign", "nickname", tagKey, "traitIds")) any |= b.get(k) != null;
        if (!any) throw bad("缺少要更新的字段");
        applyProfile(u, b, tagKey, true);
        return null;
    }

    // ---- tags and personas ----

    private Object addTag(User u, int id) {
        if (!tags.containsKey(id)) throw new ApiError(404, "标签不存在: " + id);
        if (!u.tagOrder.containsKey(id)) u.tagOrder.put(id, ++u.nextOrder);
        return null;
    }

    private Object removeTag(User u, int id) {
        if (!tags.containsKey(id)) throw new ApiError(404, "标签不存在: " + id);
        if (u.tagOrder.remove(id) == null) throw bad("未添加该标签: " + id);
        return null;
    }

    /** items in display order (first on top), or with "order" (1 = first); type 0/"TAG" tag, 1/"CUSTOM" persona. */
    private Object reorder(User u, JSONObject b) {
        if (b.get("items") == null) throw bad("缺少参数: items");
        JSONArray items;
        try { items = b.getJSONArray("items"); } catch (RuntimeException e) { throw bad("items应为数组"); }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject it;
            try { it = items.getJSONObject(i); } catch (RuntimeException e) { throw bad("items中的项应为对象"); }
            if (it == null) throw bad("items中的项应为对象");
            Integer id = it.get("id") != null ? intOf(it, "id") : intOf(it, "itemId");
            if (id == null) throw bad("items中缺少id");
            String type = Objects.toString(it.get("type"), "0");
            boolean custom = type.equals("1") || type.equalsIgnoreCase("CUSTOM");
            if (!custom && !type.equals("0") && !type.equalsIgnoreCase("TAG")) throw bad("未知的type: " + type);
            if (custom ? !u.personas.containsKey(id) : !u.tagOrder.containsKey(id)) throw bad((custom ? "未拥有的人设: " : "未添加的标签: ") + id);
            JSONObject x = new JSONObject(); x.put("id", id); x.put("custom", custom); x.put("pos", it.get("order") != null ? intOf(it, "order") : i);
            list.add(x);
        }
        list.sort(Comparator.comparingInt(x -> x.getIntValue("pos")));
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject x = list.get(i);
            if (x.getBooleanValue("custom")) u.personas.get(x.getInteger("id")).put("sortOrder", ++u.nextOrder);
            else u.tagOrder.put(x.getInteger("id"), ++u.nextOrder);
        }
        return null;
    }

    private Object createPersona(User u, JSONObject b) {
        String nickname = need(b, "personaNickname");
        List<Integer> hob = ids(b, "hobbyIds", hobbies, true), love = ids(b, "loveTraitIds", loveTraits, true);
        JSONObject p = new JSONObject();
        int id = nextPersonaId++;
        p.put("id", id); p.put("personaNickname", nickname);
        p.put("personaTitle", Objects.toString(b.getString("personaTitle"), "").trim());
        p.put("profession", Objects.toString(b.getString("profession"), "").trim());
        JSONArray lt = new JSONArray(), hb = new JSONArray();
        if (love != null) for (int i : love) lt.add(loveTraits.get(i));
        if (hob != null) for (int i : hob) hb.add(hobbies.get(i));
        p.put("loveTraits", lt); p.put("hobbies", hb); p.put("sortOrder", ++u.nextOrder);
        u.personas.put(id, p);
        return id;
    }

    private JSONArray personaList(User u) {
        JSONArray a = new JSONArray();
        u.personas.values().stream().sorted((x, y) -> y.getIntValue("sortOrder") - x.getIntValue("sortOrder")).forEach(a::add);
        return a;
    }

    private Object deletePersona(User u, int id) {
        if (u.personas.remove(id) == null) throw new ApiError(404, "人设不存在: " + id);
        return null;
    }

    // ---- complaints and feedback ----

    private record Part(String filename, String contentType, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** Minimal multipart/form-data parser: each part's name, filename, content type and bytes. */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find())
            throw bad("请求应为multipart/form-data");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        for (String chunk : s.split(Pattern.quote("--" + bm.group(1)))) {
            if (chunk.startsWith("--")) break;                     // closing delimiter
            if (chunk.startsWith("\r\n")) chunk = chunk.substring(2);
            int he = chunk.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = chunk.substring(0, he), val = chunk.substring(he + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            String name = utf8(find(head, "(?i)(?:^|[;\\s])name=\"([^\"]*)\"")), file = utf8(find(head, "(?i)filename=\"([^\"]*)\""));
            if (name != null) parts.put(name, new Part(file, find(head, "(?im)^content-type:\\s*(\\S+)"), val.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String utf8(String iso) { return iso == null ? null : new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8); }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private Object complaint(Req r) {
        Map<String, Part> parts = multipart(r.raw, r.contentType);
        Part content = parts.get("content"), file = parts.get("file");
        if (content == null || content.text().isBlank()) throw bad("缺少参数: content");
        User u = optionalUser(r);
        JSONObject c = new JSONObject();
        c.put("id", nextRecord++); c.put("userId", u == null ? null : u.id); c.put("content", content.text().trim());
        c.put("fileName", file == null ? null : file.filename()); c.put("fileSize", file == null ? 0 : file.data().length);
        c.put("fileType", file == null ? null : file.contentType()); c.put("createdAt", now());
        complaints.add(c);
        log("complaint " + c);
        return "投诉举报已收到，编号" + c.getIntValue("id");
    }

    private Object feedback(Req r) {
        JSONObject b = r.body();
        String question = need(b, "question"), contact = need(b, "contact");
        User u = optionalUser(r);
        JSONObject f = new JSONObject();
        f.put("id", nextRecord++); f.put("userId", u == null ? null : u.id); f.put("question", question);
        f.put("contact", contact); f.put("createdAt", now());
        feedback.add(f);
        log("feedback " + f);
        return "反馈已收到，编号" + f.getIntValue("id");
    }

    // ---- AI stand-in: text built from the request ----

    /** [emoji, name, description] of the tag or custom persona the request names. */
    private String[] persona(int tagType, int tagId, User u) {
        if (tagType == 0) {
            JSONObject t = tags.get(tagId);
            if (t == null) throw bad("标签不存在: " + tagId);
            String title = t.getString("title");
            int i = 0;
            while (i < title.length() && !Character.isLetterOrDigit(title.codePointAt(i))) i += Character.charCount(title.codePointAt(i));
            return new String[]{title.substring(0, i), title.substring(i), t.getString("desc")};
        }
        if (tagType != 1) throw bad("未知的tagType: " + tagType);
        if (u == null) throw new ApiError(401, "请先登录");
        JSONObject p = u.personas.get(tagId);
        if (p == null) throw bad("人设不存在: " + tagId);
        StringJoiner desc = new StringJoiner("，");
        if (!p.getString("profession").isEmpty()) desc.add("职业是" + p.getString("profession"));
        StringJoiner hob = new StringJoiner("、");
        String emoji = "";
        for (Object h : p.getJSONArray("hobbies")) { hob.add(((JSONObject) h).getString("hobby")); if (emoji.isEmpty()) emoji = ((JSONObject) h).getString("emoji"); }
        if (hob.length() > 0) desc.add("喜欢" + hob);
        if (!p.getString("personaTitle").isEmpty()) desc.add(p.getString("personaTitle"));
        return new String[]{emoji, p.getString("personaNickname"), desc.toString()};
    }

    private static String swapPronouns(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) sb.append(c == '我' ? '你' : c == '你' ? '我' : c);
        return sb.toString();
    }

    private static String fullWidth(String s) {
        s = s.replaceAll("\\s+", " ").trim();
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = ",.?!:;".indexOf(c);
            sb.append(i >= 0 ? "，。？！：；".charAt(i) : c);
        }
        return sb.toString().replaceAll("([，。？！])\\1+", "$1");
    }

    private Object chatReply(Req r) {
        JSONObject b = r.body();
        String msg = need(b, "message");
        int type = b.get("type") == null ? 0 : intOf(b, "type"), tagType = b.get("tagType") == null ? 0 : intOf(b, "tagType");
        if (type != 0 && type != 1) throw bad("type应为0(回复)或1(润色)");
        User u = optionalUser(r);
        String[] p = persona(tagType, needInt(b, "tagId"), u);
        String core = fullWidth(msg);
        boolean ends = !core.isEmpty() && "，。？！～…".indexOf(core.charAt(core.length() - 1)) >= 0;
        String text;
        if (type == 1) {   // polish: the message itself, tidied, in the persona's mark
            text = core + (ends ? "" : "～") + p[0];
        } else {           // reply: the message turned back to its sender, in the persona's voice
            boolean question = core.endsWith("？") || core.matches(".*(吗|呢|什么|怎么|为什么|几).*");
            String body = swapPronouns(core).replaceAll("[，。？！～…]+$", "");
            text = p[0] + (question ? "你问" + body + "？" : body + "！") + "——作为" + p[1] + (p[2].isEmpty() ? "" : "（" + p[2] + "）") + "，这句“" + core + "”我接住了";
        }
        if (u != null) u.chatCount++;
        return text;
    }

    private Object openingStatement(Req r) {
        int id = needInt(r.body(), "id");
        JSONObject s = openings.get(id);
        if (s == null) throw bad("开场白不存在: " + id);
        User u = optionalUser(r);
        if (u != null) u.chatCount++;
        String topic = s.getString("topic");
        String[] asks = {"说说你和" + topic + "之间最难忘的一件事？", "如果只能用一个词形容" + topic + "，你会选哪个？", "关于" + topic + "，你有什么私藏推荐吗？"};
        String ask = asks[aiCalls++ % asks.length];
        return s.getString("name") + "｜嗨，想和你聊聊" + topic + "：" + ask;
    }

    // ---- payment stand-in: orders are made, never paid ----

    private Object order(User u, Req r, String channel) {
        JSONObject b = r.body();
        String pid = r.query.getOrDefault("productId", b.get("productId") != null ? b.getString("productId") : b.getString("id"));
        if (pid == null || pid.isBlank()) throw bad("缺少参数: productId");
        JSONObject product;
        try { product = products.get(Integer.parseInt(pid.trim())); } catch (NumberFormatException e) { throw bad("productId应为整数"); }
        if (product == null) throw bad("商品不存在: " + pid);
        String orderNo = channel.toUpperCase(Locale.ROOT) + System.currentTimeMillis() + nextRecord++;
        JSONObject o = new JSONObject();
        o.put("orderNo", orderNo); o.put("productId", product.getInteger("id")); o.put("amount", product.getString("price1"));
        o.put("channel", channel); o.put("userId", u.id); o.put("status", "UNPAID"); o.put("paid", false);
        orders.put(orderNo, o);
        JSONObject out = new JSONObject(o);
        if (channel.equals("alipay")) out.put("orderInfo", "stand-in order " + orderNo + " (no payment service)");
        else {
            out.put("appId", "stand-in"); out.put("partnerId", "stand-in"); out.put("prepayId", "prepay-" + orderNo);
            out.put("packageValue", "Sign=WXPay"); out.put("nonceStr", newId("", 16));
            out.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)); out.put("sign", "");
        }
        log("payment stand-in: order " + orderNo + " for product " + pid + " stays unpaid");
        return out;
    }

    private Object queryOrder(User u, Req r) {
        String no = r.query.get("orderNo");
        if ((no == null || no.isBlank()) && !r.method.equals("GET")) no = r.body().getString("orderNo");
        if (no == null || no.isBlank()) throw bad("缺少参数: orderNo");
        JSONObject o = orders.get(no.trim());
        if (o == null || o.getIntValue("userId") != u.id) throw new ApiError(404, "订单不存在: " + no);
        return new JSONObject(o);
    }
}
