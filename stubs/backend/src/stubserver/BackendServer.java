// Stand-in for the app's backend (api and affiliate hosts): a loopback server with in-memory state seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class BackendServer {
    static final String COOKIE = "__pb_u", NOT_LOGIN = "65024";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>，。]+");

    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), sms = new HashMap<>(), lastSms = new HashMap<>(), img = new HashMap<>();
    private final Map<String, Integer> smsCount = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 100;

    static class Fail extends RuntimeException {
        final String f;
        Fail(String f, String m) { super(m); this.f = f; }
    }

    static class Res {
        String f = "1", m = "";
        Object d, e;
        transient String cookie;
        Res(Object d, Object e, String m) { this.d = d; this.e = e; this.m = m; }
    }

    class Req {
        final String method;
        final Map<String, String> p = new HashMap<>();
        String token, fileName;
        byte[] fileData;
        Req(String method) { this.method = method; }
        String s(String k) { return p.getOrDefault(k, "").trim(); }
        boolean has(String k) { return p.containsKey(k); }
        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException x) { return def; }
        }
        String need(String k) {
            if (s(k).isEmpty()) throw fail("缺少参数 " + k);
            return s(k);
        }
        JsonObject userOrNull() { return token == null ? null : find(arr("users"), "id", sessions.get(token)); }
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Fail(NOT_LOGIN, "请先登录");
            return u;
        }
    }

    private BackendServer(Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "127.0.0.1:" + http.getAddress().getPort();
        base = "http://" + host + "/";
        String text = Files.readString(dataFile).replace("{base}", base).replace("{host}", host);
        db = JsonParser.parseString(text).getAsJsonObject();
        routes();
        http.createContext("/", ex -> {
            try {
                CountDownLatch gate = held;
                if (gate != null) gate.await(10, TimeUnit.SECONDS);
                handle(ex);
            } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
        });
    }

    private final List<String> served = new ArrayList<>();
    private volatile CountDownLatch held;

    /** Holds answers back until release(), as a network that is slower than a screen's start. */
    public void hold() { held = new CountDownLatch(1); }

    public void release() {
        CountDownLatch gate = held;
        held = null;
        if (gate != null) gate.countDown();
    }

    public static BackendServer start(Path dataFile) throws IOException {
        BackendServer s = new BackendServer(dataFile);
        s.http.start();
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** The request lines served so far ("PUT /api/account/subscriber/token"; a poster's with its query), oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(served); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Paths.get(args.length > 0 ? args[0] : "stubs/backend/data.json"));
        System.out.println(s.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
        boolean poster = path.equals("/frontend/posters/index");
        served.add(ex.getRequestMethod() + " " + path + (poster ? "?" + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), StandardCharsets.UTF_8) : ""));
        if (path.startsWith("/files/")) {
            serveFile(ex, path.substring(7));
            return;
        }
        if (poster) {
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            send(ex, 200, "image/png", posterPng(q.getOrDefault("background", ""), q.getOrDefault("invite", "")));
            return;
        }
        String key = path.replaceFirst("^/(api|cps)/", "/").replaceAll("^/+|/+$", "").trim();
        Function<Req, Object> api = routes.get(key);
        Res res;
        int status = api == null ? 404 : 200;
        try {
            Req r = new Req(ex.getRequestMethod());
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(body, type, r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) for (String c : cookies.split(";")) {
                if (c.trim().startsWith(COOKIE + "=") && sessions.containsKey(c.trim().substring(COOKIE.length() + 1)))
                    r.token = c.trim().substring(COOKIE.length() + 1);
            }
            if (api == null) throw new Fail("404", "接口不存在: " + key);
            Object out = api.apply(r);
            res = out instanceof Res ? (Res) out : new Res(out, null, "");
        } catch (Fail f) {
            res = new Res(null, null, f.getMessage());
            res.f = f.f;
        } catch (RuntimeException e) {
            res = new Res(null, null, "服务器错误: " + e);
            res.f = "500";
        }
        res.d = tree(res.d);
        res.e = tree(res.e);
        if (res.cookie != null) ex.getResponseHeaders().add("Set-Cookie", res.cookie);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty() || s.trim().startsWith("{")) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                r.fileName = file.group(1).replaceAll("[^A-Za-z0-9._-]", "");
                r.fileData = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find()) {
                r.p.putIfAbsent(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        if (uploads.containsKey(name)) send(ex, 200, "application/octet-stream", uploads.get(name));
        else if (name.equals("go.html") && q.containsKey("u")) {
            ex.getResponseHeaders().set("Location", q.get("u"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (name.startsWith("captcha-") && name.endsWith(".png")) send(ex, 200, "image/png", captchaPng(img.getOrDefault(name.substring(8, name.length() - 4), "0000")));
        else if (name.endsWith(".png") || name.endsWith(".jpg")) send(ex, 200, "image/png", placeholderPng(name));
        else if (name.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", apk());
        else if (name.endsWith(".html")) send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(image, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** A light colour of its own for each file name. */
    private static int placeholderColor(String name) { return 0x808080 | (name.hashCode() & 0x7f7f7f); }

    private static byte[] placeholderPng(String name) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int color = placeholderColor(name);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, color);
        return png(image);
    }

    /** An invite poster: the named background's colour with the invite code written on it. */
    private static byte[] posterPng(String background, String invite) {
        BufferedImage image = new BufferedImage(300, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(placeholderColor(background.replaceFirst(".*/", ""))));
        g.fillRect(0, 0, 300, 480);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(20, 380, 260, 70);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 28));
        g.drawString(invite, 36, 426);
        g.dispose();
        return png(image);
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static byte[] captchaPng(String code) {
        BufferedImage image = new BufferedImage(code.length() * 16 + 8, 28, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 28; y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0xF2F2F2);
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            for (int b = 0; b < 15; b++) if (glyph.charAt(b) == '1')
                for (int dy = 0; dy < 4; dy++) for (int dx = 0; dx < 4; dx++) image.setRGB(6 + c * 16 + (b % 3) * 4 + dx, 4 + (b / 3) * 4 + dy, 0x303F9F);
        }
        return png(image);
    }

    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("update package placeholder".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    static Fail fail(String m) { return new Fail("0", m); }

    private JsonArray arr(String k) { return db.getAsJsonArray(k); }

    private JsonObject obj(String k) { return db.getAsJsonObject(k); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String k) {
        try { return Long.parseLong(str(o, k)); } catch (NumberFormatException x) { return 0; }
    }

    private static boolean truthy(String s) { return List.of("1", "true", "on", "yes").contains(s); }

    private static boolean flag(JsonObject o, String k) { return truthy(str(o, k)); }

    private static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (v != null && v.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray list(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    private static JsonElement tree(Object o) {
        if (!(o instanceof Iterable<?> items) || o instanceof JsonElement) return o == null ? null : GSON.toJsonTree(o);
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    private static Res ok(Object d, String m) { return new Res(d, null, m); }

    private static Res page(List<?> all, Req r, int defSize) {
        int size = Math.max(1, r.i("page_size", defSize)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        List<?> part = from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
        return new Res(part, json("total", all.size()), "");
    }

    private static boolean has(String text, String word) { return word.isEmpty() || text.toLowerCase().contains(word.toLowerCase()); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String yuan(long cents) { return String.format("%d.%02d", cents / 100, cents % 100); }

    private String id(String prefix) { return prefix + (++seq); }

    private JsonObject prof(JsonObject u) { return u.getAsJsonObject("profile"); }

    private String inviteCode(JsonObject u) { return str(prof(u).getAsJsonArray("invite_codes").get(0).getAsJsonObject(), "code"); }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : arr("users")) if (phone.equals(str(prof(e.getAsJsonObject()), "account"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject userByCode(String code) {
        for (JsonElement e : arr("users"))
            if (find(list(prof(e.getAsJsonObject()), "invite_codes"), "code", code.toUpperCase()) != null) return e.getAsJsonObject();
        return null;
    }

    private JsonObject product(String id) {
        JsonObject p = find(arr("products"), "product_id", id);
        if (p == null) throw fail("商品不存在或已下架");
        return p;
    }

    private JsonObject platform(String id) {
        JsonObject p = find(arr("platforms"), "platform_id", id);
        if (p == null) throw fail("商城不存在");
        return p;
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw fail("短信验证码错误");
        sms.remove(phone);
        smsCount.remove(phone);
    }

    private Res session(JsonObject u, String m) {
        String token = String.format("%016x%016x", rnd.nextLong(), rnd.nextLong());
        sessions.put(token, str(u, "id"));
        Res res = ok(null, m);
        res.cookie = COOKIE + "=" + token + "; Path=/";
        return res;
    }

    private List<JsonObject> fans(JsonObject u, boolean direct) {
        String me = str(u, "id");
        return filter(arr("users"), x -> {
            JsonObject inviter = find(arr("users"), "id", str(x, "inviter"));
            return direct ? me.equals(str(x, "inviter")) : inviter != null && me.equals(str(inviter, "inviter"));
        });
    }

    private JsonObject teamItem(JsonObject u, boolean direct) {
        String phone = str(prof(u), "account");
        return json("account", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone, "avatar", str(prof(u), "avatar"),
                "directly", direct, "level", str(prof(u).getAsJsonObject("current_level"), "name"), "create_time", str(u, "create_time"));
    }

    private JsonObject teamsStat(JsonObject u) {
        int d = fans(u, true).size(), i = fans(u, false).size();
        return json("directly", d, "indirectly", i, "total", d + i);
    }

    private long sum(List<JsonObject> rows, Predicate<JsonObject> p, String field) {
        long total = 0;
        for (JsonObject o : rows) if (p.test(o)) total += cents(o, field);
        return total;
    }

    /** An amount in cents: orders carry the yuan text that they show ("49.00"), the other records whole cents. */
    private static long cents(JsonObject o, String k) {
        return str(o, k).contains(".") ? new java.math.BigDecimal(str(o, k)).movePointRight(2).longValue() : num(o, k);
    }

    private List<JsonObject> orders(JsonObject u) { return filter(list(u, "orders"), o -> true); }

    private static Predicate<JsonObject> valid(String timeField, String prefix) {
        return o -> !flag(o, "is_invalid") && str(o, timeField).startsWith(prefix);
    }

    private JsonObject orderExtra(List<JsonObject> rows) {
        JsonObject e = json("total", rows.size(), "order_count", rows.size(), "amount", "" + sum(rows, valid("create_time", ""), "actual_payment_amount"),
                "commission", "" + sum(rows, valid("create_time", ""), "subscriber_amount"));
        e.addProperty("pending_settled", sum(rows, o -> !flag(o, "is_invalid") && !flag(o, "is_settled"), "subscriber_amount"));
        e.addProperty("settled_amount", sum(rows, o -> flag(o, "is_settled"), "subscriber_amount"));
        return e;
    }

    private JsonObject commissionSummary(JsonObject u) {
        List<JsonObject> rows = orders(u);
        String month = LocalDate.now().toString().substring(0, 7), last = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        long withdrawn = sum(filter(list(u, "bills"), b -> "withdraw".equals(str(b, "type")) && !"30".equals(str(b, "withdraw_status"))), b -> true, "amount");
        return json("wallet", json("available", "" + num(u, "balance"), "settled", "" + sum(rows, o -> flag(o, "is_settled"), "subscriber_amount"), "withdraw", "" + withdrawn),
                "tlj_wallet", json("available", "" + num(u, "tlj_balance")), "fans", teamsStat(u),
                "estimate", json("total", "" + sum(rows, valid("create_time", ""), "subscriber_amount"), "current_month", "" + sum(rows, valid("create_time", month), "subscriber_amount"),
                        "last_month", "" + sum(rows, valid("create_time", last), "subscriber_amount")),
                "settled", json("current_month", "" + sum(rows, valid("settled_time", month), "subscriber_amount"), "last_month", "" + sum(rows, valid("settled_time", last), "subscriber_amount")));
    }

    private void addTlj(JsonObject u, long amount, String type, String remark, JsonObject item) {
        u.addProperty("tlj_balance", num(u, "tlj_balance") + amount);
        list(u, "tlj").add(json("record_id", id("t"), "create_time", now(), "record_type", type, "record_amount", amount, "remark", remark,
                "tlj_item_info", item != null ? item : json("item_id", "", "item_title", "", "item_image", "")));
    }

    private JsonObject signInfo(JsonObject u) {
        JsonObject s = u.has("sign") ? u.getAsJsonObject("sign") : json("continue_days", 0, "last_day", "", "notification", false);
        u.add("sign", s);
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        if (!today.equals(str(s, "last_day")) && !yesterday.equals(str(s, "last_day"))) s.addProperty("continue_days", 0);
        return s;
    }

    private long signReward(int day) {
        JsonArray rewards = obj("settings").getAsJsonArray("sign_rewards");
        return rewards.get(day % rewards.size()).getAsLong();
    }

    private List<JsonObject> messages(JsonObject u, String box) {
        return filter(arr("messages"), m -> box.equals(str(m, "box")) && (!m.has("user") || str(u, "id").equals(str(m, "user"))));
    }

    private Res readMessages(Req r, String box) {
        JsonObject u = r.user();
        Res res = page(messages(u, box), r, 20);
        for (Object m : (List<?>) res.d) list(u, "read").add(str((JsonObject) m, "id"));
        return res;
    }

    private JsonObject collegeGroup(JsonObject cat, boolean recommendOnly) {
        JsonObject g = json("category_title", str(cat, "category_title"), "category_id", str(cat, "category_id"));
        g.add("articles", tree(filter(arr("articles"), a -> (!recommendOnly || flag(a, "is_recommend"))
                && (str(a, "category_id").equals(str(cat, "category_id")) || str(cat, "category_id").equals(str(find(arr("college_categories"), "category_id", str(a, "category_id")), "parent_id"))))));
        return g;
    }

    private Res toggleFavorite(Req r, String key) {
        JsonObject u = r.user();
        String pid = r.need("product_id");
        product(pid);
        JsonArray favs = list(u, key);
        JsonObject fav = find(favs, "product_id", pid);
        if (r.method.equals("DELETE") || fav != null) {
            if (fav != null) favs.remove(fav);
            return ok(json("favorited", false), "已取消收藏");
        }
        favs.add(json("favorite_id", ++seq, "product_id", pid));
        return ok(json("favorited", true), "收藏成功");
    }

    private Res favoriteList(Req r, String key) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonElement> favs = new ArrayList<>();
        list(r.user(), key).forEach(favs::add);
        Collections.reverse(favs);
        for (JsonElement f : favs) {
            JsonObject p = find(arr("products"), "product_id", str(f.getAsJsonObject(), "product_id"));
            if (p == null || !has(str(p, "product_title"), r.s("product_title"))) continue;
            JsonObject copy = p.deepCopy();
            copy.addProperty("favorite_id", num(f.getAsJsonObject(), "favorite_id"));
            out.add(copy);
        }
        return page(out, r, 20);
    }

    private String convert(JsonObject u, String link) {
        for (JsonElement e : arr("products")) {
            JsonObject p = e.getAsJsonObject();
            if (link.equals(str(p, "product_origin_link")) || link.equals(str(p, "product_link"))) return str(p, "product_link") + "?pid=" + str(u, "id");
        }
        return base + "files/go.html?pid=" + str(u, "id") + "&u=" + URLEncoder.encode(link, StandardCharsets.UTF_8);
    }

    private void on(String path, Function<Req, Object> api) { routes.put(path, api); }

    private void routes() {
        on("common/captcha/simple", r -> {
            String phone = r.need("account");
            img.put(phone, String.format("%04d", rnd.nextInt(10000)));
            return json("captcha_risk_first", smsCount.getOrDefault(phone, 0) < obj("settings").get("sms_free_times").getAsInt(),
                    "captcha_url", base + "files/captcha-" + phone + ".png");
        });
        on("common/captcha/sms", r -> {
            String phone = r.need("account"), scene = r.s("scene");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            int count = smsCount.getOrDefault(phone, 0);
            if (count >= obj("settings").get("sms_free_times").getAsInt()) {
                if (!r.s("simple_captcha").equals(img.remove(phone))) throw fail("图形验证码错误");
            }
            if (scene.equals("subscriber_login") && userByPhone(phone) == null) throw fail("该手机号尚未注册");
            if (scene.equals("subscriber_register") && userByPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
            String code = String.format("%06d", rnd.nextInt(1000000));
            sms.put(phone, code);
            lastSms.put(phone, code);
            smsCount.put(phone, count + 1);
            return ok(null, "验证码已发送");
        });
        on("account/subscriber/exists", r -> json("exists", userByPhone(r.need("account")) != null));
        on("account/subscriber/token", r -> {
            String phone = r.need("account");
            JsonObject u = userByPhone(phone);
            if (u == null) throw fail("该手机号尚未注册");
            checkSms(phone, r.s("sms_captcha"));
            return session(u, "登录成功");
        });
        on("account/subscriber", r -> {
            if (r.method.equals("GET")) return prof(r.user());
            if (r.method.equals("DELETE")) {
                JsonObject u = r.user();
                arr("users").remove(u);
                sessions.values().removeIf(str(u, "id")::equals);
                return ok(null, "账号已注销");
            }
            if (r.has("sms_captcha")) {
                String phone = r.need("account");
                if (userByPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
                JsonObject inviter = userByCode(r.s("invite_code"));
                if (inviter == null) throw fail("邀请码无效");
                checkSms(phone, r.s("sms_captcha"));
                StringBuilder code = new StringBuilder();
                while (code.length() < 6 || userByCode(code.toString()) != null) {
                    if (code.length() == 6) code.setLength(0);
                    code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
                }
                JsonObject profile = json("nickname", "用户" + phone.substring(7), "account", phone, "bind_alipay", false, "avatar", base + "files/avatar-default.png",
                        "pdd_authorization", false, "taobao_authorization", false, "notification_enabled", true,
                        "current_level", json("level", 0, "name", "会员", "upgrade", json("tips", "", "progress", new ArrayList<>())),
                        "invite_codes", List.of(json("is_default", "1", "type", "normal", "code", code.toString())));
                JsonObject u = json("id", id("u"), "inviter", str(inviter, "id"), "create_time", now(), "balance", 0, "tlj_balance", 0, "profile", profile);
                arr("users").add(u);
                return session(u, "注册成功");
            }
            JsonObject p = prof(r.user());
            if (r.has("nickname")) {
                if (r.s("nickname").isEmpty()) throw fail("昵称不能为空");
                p.addProperty("nickname", r.s("nickname"));
            }
            if (r.has("avatar")) p.addProperty("avatar", r.s("avatar"));
            return ok(p, "修改成功");
        });
        on("account/subscriber/logout", r -> {
            if (r.token != null) sessions.remove(r.token);
            return ok(null, "已退出登录");
        });
        on("account/subscriber/easy/try", r -> json("token", "", "login", false, "fallback", true));
        on("account/subscriber/easy/register", r -> { throw fail("一键登录不可用，请使用短信验证码登录"); });
        on("account/subscriber/upgrade/progress", r -> prof(r.user()).get("current_level"));
        on("account/subscriber/inviter/default", r -> {
            JsonArray codes = list(prof(r.user()), "invite_codes");
            if (find(codes, "code", r.need("invite_code")) == null) throw fail("邀请码不存在");
            for (JsonElement c : codes) c.getAsJsonObject().addProperty("is_default", r.s("invite_code").equals(str(c.getAsJsonObject(), "code")) ? "1" : "0");
            return ok(null, "设置成功");
        });
        on("common/intl/invite-code", r -> json("invite_code", str(obj("settings"), "default_invite_code")));
        on("common/teacher", r -> {
            JsonObject u = r.user();
            if (!r.method.equals("GET")) {
                JsonObject t = json("teacher_account", r.need("teacher_weixin"), "teacher_qrcode", r.s("teacher_qrcode"));
                if (!r.has("teacher_qrcode") && u.has("teacher")) t.addProperty("teacher_qrcode", str(u.getAsJsonObject("teacher"), "teacher_qrcode"));
                u.add("teacher", t);
                return ok(null, "保存成功");
            }
            JsonObject inviter = find(arr("users"), "id", str(u, "inviter"));
            return inviter != null && inviter.has("teacher") ? inviter.get("teacher") : obj("teacher");
        });
        on("common/teacher/self", r -> {
            JsonObject u = r.user();
            return u.has("teacher") ? u.get("teacher") : json("teacher_account", "", "teacher_qrcode", "");
        });
        on("common/customer", r -> obj("customer"));
        on("common/notification/setup", r -> {
            prof(r.user()).addProperty("notification_enabled", truthy(r.s("status")));
            return ok(null, "设置成功");
        });
        on("common/upload", r -> {
            r.user();
            if (r.fileData == null) throw fail("没有收到文件");
            String stored = "upload-" + (++seq) + "-" + r.fileName;
            uploads.put(stored, r.fileData);
            return json("file", base + "files/" + stored);
        });
        on("common/feedback", r -> {
            arr("feedback").add(json("user", str(r.user(), "id"), "feedback", r.need("feedback"), "create_time", now()));
            return ok(null, "感谢您的反馈");
        });

        on("common/notification/income", r -> readMessages(r, "income"));
        on("common/notification/fans", r -> readMessages(r, "fans"));
        on("common/official-notification/all", r -> readMessages(r, "official"));
        on("common/official-notification", r -> {
            JsonObject u = r.user();
            JsonArray read = list(u, "read");
            long unread = filter(arr("messages"), m -> (!m.has("user") || str(u, "id").equals(str(m, "user"))) && !read.contains(m.get("id"))).size();
            return List.of(json("unread_total", unread));
        });

        on("statistics/summary", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = orders(u);
            LocalDate d = LocalDate.now();
            return json("estimate", json("today", "" + sum(rows, valid("create_time", d.toString()), "subscriber_amount"),
                            "yesterday", "" + sum(rows, valid("create_time", d.minusDays(1).toString()), "subscriber_amount"),
                            "current_month", "" + sum(rows, valid("create_time", d.toString().substring(0, 7)), "subscriber_amount"),
                            "last_month", "" + sum(rows, valid("create_time", d.minusMonths(1).toString().substring(0, 7)), "subscriber_amount")),
                    "settled", json("total", "" + sum(rows, o -> flag(o, "is_settled"), "subscriber_amount"),
                            "last_month_total", "" + sum(rows, valid("settled_time", d.minusMonths(1).toString().substring(0, 7)), "subscriber_amount")),
                    "withdraw", json("available", "" + num(u, "balance")));
        });
        on("statistics/summary/home", r -> commissionSummary(r.user()));
        on("statistics/commission/summary", r -> commissionSummary(r.user()));
        on("statistics/commission/analyze", r -> commissionSummary(r.user()));
        on("statistics/commission/day", r -> {
            String from = r.s("start_time"), to = r.s("end_time").isEmpty() ? "9999" : r.s("end_time") + "~";
            List<JsonObject> rows = filter(list(r.user(), "orders"), o -> str(o, "create_time").compareTo(from) >= 0 && str(o, "create_time").compareTo(to) <= 0);
            return json("order_count", "" + rows.size(), "estimate", "" + sum(rows, valid("create_time", ""), "subscriber_amount"),
                    "payment", "" + sum(rows, valid("create_time", ""), "actual_payment_amount"), "settled_amount", "" + sum(rows, o -> flag(o, "is_settled"), "subscriber_amount"),
                    "pending_settled", "" + sum(rows, o -> !flag(o, "is_invalid") && !flag(o, "is_settled"), "subscriber_amount"));
        });
        on("statistics/crm/team/header", r -> {
            JsonObject u = r.user();
            List<JsonObject> all = new ArrayList<>(fans(u, true));
            all.addAll(fans(u, false));
            String today = LocalDate.now().toString(), weekAgo = LocalDate.now().minusDays(7).toString();
            return json("team_fans_count", "" + all.size(), "today_new_fans_count", "" + all.stream().filter(x -> str(x, "create_time").startsWith(today)).count(),
                    "week_new_fans_count", "" + all.stream().filter(x -> str(x, "create_time").compareTo(weekAgo) >= 0).count());
        });
        on("statistics/teams/directly", r -> page(fans(r.user(), true).stream().map(x -> teamItem(x, true)).toList(), r, 20));
        on("statistics/teams/indirectly", r -> page(fans(r.user(), false).stream().map(x -> teamItem(x, false)).toList(), r, 20));
        on("statistics/teams/fans", r -> {
            List<JsonObject> all = new ArrayList<>(fans(r.user(), true).stream().map(x -> teamItem(x, true)).toList());
            all.addAll(fans(r.user(), false).stream().map(x -> teamItem(x, false)).toList());
            return page(all, r, 50);
        });
        on("statistics/teams/stat", r -> teamsStat(r.user()));
        on("statistics/crm/mini", r -> { r.user(); return obj("fans_config"); });
        on("statistics/commission/tlj", r -> {
            List<JsonElement> rows = new ArrayList<>();
            list(r.user(), "tlj").forEach(rows::add);
            Collections.reverse(rows);
            return page(rows, r, 20);
        });
        on("statistics/financial/bill", r -> {
            List<JsonObject> rows = filter(list(r.user(), "bills"), b -> str(b, "type").equals(r.s("type")));
            Collections.reverse(rows);
            return page(rows, r, 20);
        });
        on("statistics/order/summary", r -> orderExtra(orders(r.user())));
        on("statistics/order/fans", r -> orderExtra(filter(list(r.user(), "orders"), o -> str(o, "buyer_id").equals(r.s("fans_id")))));
        on("statistics/order", r -> {
            String status = r.s("status"), self = r.s("is_self"), info = r.s("order_info"), from = r.s("start_date"), to = r.s("end_date");
            List<JsonObject> rows = filter(list(r.user(), "orders"), o -> (status.isEmpty() || status.equals("all")
                    || (status.equals("confirmed") && flag(o, "is_confirmed") && !flag(o, "is_settled")) || (status.equals("settled") && flag(o, "is_settled"))
                    || (status.equals("invalid") && flag(o, "is_invalid")))
                    && (self.isEmpty() || self.equals(str(o, "is_self_buy")))
                    && (has(str(o, "product_title"), info) || has(str(o, "platform_payment_id"), info))
                    && (from.isEmpty() || str(o, "create_time").compareTo(from) >= 0) && (to.isEmpty() || str(o, "create_time").compareTo(to + "~") <= 0)
                    && (List.of("", "all").contains(r.s("payment_type")) || r.s("payment_type").equals(str(o, "payment_status").startsWith("-") ? "refund" : "regular")));
            Res res = page(rows, r, 20);
            res.e = orderExtra(rows);
            return res;
        });
        on("account/subscriber-withdraw", r -> {
            JsonObject u = r.user();
            long amount;
            try { amount = Long.parseLong(r.need("amount")); } catch (NumberFormatException x) { throw fail("提现金额格式错误"); }
            long min = obj("settings").get("withdraw_min").getAsLong(), balance = num(u, "balance");
            if (amount < min) throw fail("提现金额不能低于" + yuan(min) + "元");
            if (amount > balance) throw fail("可提现余额不足，当前可提现" + yuan(balance) + "元");
            if (!flag(prof(u), "bind_alipay")) throw fail("请先绑定支付宝");
            u.addProperty("balance", balance - amount);
            list(u, "bills").add(json("type", "withdraw", "withdraw_id", id("w"), "amount", amount, "record_fee", amount, "subscriber_id", str(u, "id"),
                    "subscriber_account", str(u.getAsJsonObject("alipay"), "alipay_account"), "withdraw_fee", "" + amount, "actual_fee", "" + amount,
                    "commission_fee", "0", "withdraw_status", "0", "remark", "提现申请", "create_time", now()));
            return ok(null, "提现申请已提交");
        });
        on("account/subscriber/alipay", r -> {
            JsonObject u = r.user();
            return u.has("alipay") ? u.get("alipay") : json("is_alipay_authorization", false, "real_name", "", "alipay_account", "", "avatar", "", "nickname", "");
        });
        on("account/subscriber/bind-alipay", r -> {
            JsonObject u = r.user();
            String name = r.need("real_name"), account = r.need("alipay_account");
            checkSms(str(prof(u), "account"), r.s("sms_captcha"));
            u.add("alipay", json("is_alipay_authorization", false, "real_name", name, "alipay_account", account, "avatar", "", "nickname", name));
            prof(u).addProperty("bind_alipay", true);
            return ok(null, "绑定成功");
        });
        on("oauth/alipay/authorize", r -> {
            String uuid = str(r.user(), "id") + "-" + id("a");
            return json("http_build_query", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&scope=kuaijie&target_id=" + uuid, "uuid", uuid);
        });
        on("oauth/alipay/callback/info", r -> { r.user(); throw fail("支付宝授权未完成"); });
        on("oauth/alipay/bind", r -> {
            JsonObject u = r.user();
            String userId = r.need("user_id");
            checkSms(str(prof(u), "account"), r.s("sms_captcha"));
            u.add("alipay", json("is_alipay_authorization", true, "real_name", "", "alipay_account", userId, "avatar", "", "nickname", ""));
            prof(u).addProperty("bind_alipay", true);
            return ok(json("user_id", userId, "nickname", "", "avatar", ""), "绑定成功");
        });
        on("oauth/pdd", r -> json("url", base + "files/pdd-auth.html?uid=" + str(r.user(), "id"), "mobile_url", base + "files/pdd-auth.html?uid=" + str(r.user(), "id"), "authorization_success", ""));
        on("oauth/pdd/callback", r -> json("url", "", "mobile_url", "", "authorization_success", flag(prof(r.user()), "pdd_authorization") ? str(r.user(), "id") : ""));
        on("taobao/subscriber/config/authorization", r -> json("authorization_url", base + "files/taobao-auth.html?uid=" + str(r.user(), "id")));
        on("wechat/mini/qrcode/unlimited", r -> json("url", base + "files/mini-" + Integer.toHexString(r.need("path").hashCode()) + ".png"));

        on("business/product", r -> {
            JsonObject channel = find(arr("channels"), "channel_id", r.s("channel_id"));
            List<String> ids = new ArrayList<>();
            if (!r.s("product_id").isEmpty()) ids.addAll(List.of(r.s("product_id").split(",")));
            long start = (long) (Double.parseDouble(r.s("start_price").isEmpty() ? "0" : r.s("start_price")) * 100);
            long end = r.s("end_price").isEmpty() ? Long.MAX_VALUE : (long) (Double.parseDouble(r.s("end_price")) * 100);
            List<JsonObject> rows = filter(arr("products"), p -> (has(str(p, "product_title"), r.s("product_title")) || has(str(p, "shop_name"), r.s("product_title")))
                    && (r.s("shop_id").isEmpty() || r.s("shop_id").equals(str(p, "shop_id")))
                    && (r.s("platform_id").isEmpty() || r.s("platform_id").equals(str(p, "platform_id")))
                    && (find(arr("platforms"), "platform_name", r.s("source")) == null || r.s("source").equals(str(p, "platform_name")))
                    && (r.s("category_id").isEmpty() || r.s("category_id").equals(str(p, "product_category_id")))
                    && (r.s("cat_id").isEmpty() || r.s("cat_id").equals(str(p, "product_category_id")) || r.s("cat_id").equals("tlj") && num(p, "tlj_discount_amount") > 0)
                    && (channel == null || channel.getAsJsonArray("product_ids").contains(p.get("product_id")))
                    && (ids.isEmpty() || ids.contains(str(p, "product_id")))
                    && num(p, "product_final_price") >= start && num(p, "product_final_price") <= end);
            String[] order = r.s("order").split(",");
            if (!order[0].isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparingLong(p -> num(p, order[0]));
                rows.sort(order.length > 1 && order[1].equals("desc") ? by.reversed() : by);
            }
            return page(rows, r, 10);
        });
        on("business/product/detail", r -> product(r.need("product_id")));
        on("business/product/dataoke", r -> product(r.need("product_id")));
        on("business/product/tblike", r -> product(r.need("product_id")));
        on("business/product/share", r -> {
            JsonObject p = product(r.need("product_id")).deepCopy(), u = r.userOrNull();
            String code = u == null ? str(obj("settings"), "default_invite_code") : inviteCode(u);
            p.addProperty("grow_content", "领券购物还能拿返利，注册填我的邀请码 " + code + "，下载：" + base + "files/invite.html?code=" + code);
            return p;
        });
        on("business/product/text-detail", r -> {
            String text = r.need("text");
            for (JsonObject p : filter(arr("products"), p -> true))
                for (String k : new String[]{"product_origin_link", "product_link", "taobao_coupon_code", "product_title"})
                    if (!str(p, k).isEmpty() && text.contains(str(p, k))) return p;
            throw fail("未识别到商品");
        });
        on("business/product/vogue", r -> {
            List<JsonObject> rows = filter(arr("products"), p -> true);
            rows.sort(Comparator.comparingLong((JsonObject p) -> num(p, "product_volume")).reversed());
            return page(rows, r, 10);
        });
        on("business/product/search/suggestion", r -> {
            List<JsonObject> rows = filter(arr("products"), p -> !r.s("product_title").isEmpty() && has(str(p, "product_title"), r.s("product_title")));
            return new Res(rows.stream().map(p -> str(p, "product_title")).limit(10).toList(), json("product_title", r.s("product_title")), "");
        });
        on("business/product/hot_words", r -> arr("hot_words"));
        on("business/product/favorite", r -> r.method.equals("GET") ? favoriteList(r, "favorites") : r.has("favorite_ids") ? deleteFavorites(r) : toggleFavorite(r, "favorites"));
        on("business/product/favorite/check", r -> json("favorited", find(list(r.user(), "favorites"), "product_id", r.need("product_id")) != null));
        on("business/intl/favorite", r -> r.method.equals("GET") ? favoriteList(r, "haimi_favorites") : toggleFavorite(r, "haimi_favorites"));
        on("business/intl/favorite/check", r -> json("favorited", find(list(r.user(), "haimi_favorites"), "product_id", r.need("product_id")) != null));
        on("business/intl/shop", r -> filter(arr("products"), p -> flag(p, "plan_is_overseas") && (has(str(p, "shop_name"), r.s("keyword")) || has(str(p, "product_title"), r.s("keyword")))));
        on("business/intl/transfer", r -> page(filter(arr("transfers"), t -> has(str(t, "transfer_name"), r.s("transfer_name"))), r, 20));
        on("business/intl/platform/plan/detail", r -> platform(r.need("platform_id")).get("platform_plan"));
        on("business/intl/product/detail", r -> {
            product(r.need("product_id"));
            JsonObject pl = platform(r.need("platform_id")), plan = pl.has("platform_plan") ? pl.getAsJsonObject("platform_plan") : new JsonObject();
            return json("platform_info", json("platform_tags", list(pl, "platform_tags"), "country_icon", str(pl, "country_icon")), "product_coupon_data", list(plan, "platform_coupon"));
        });
        on("business/product/tlj", r -> {
            JsonObject u = r.user(), p = product(r.need("product_id"));
            long amount = num(p, "tlj_discount_amount");
            if (amount <= 0) throw fail("该商品暂不支持礼金");
            if (num(u, "tlj_balance") < amount) throw fail("礼金余额不足");
            addTlj(u, -amount, "use", "创建礼金", json("item_id", str(p, "product_id"), "item_title", str(p, "product_title"), "item_image", str(p, "product_main_picture")));
            return json("tlj_url", convert(u, str(p, "product_link")), "tlj_amount", "" + amount, "commission_amount", r.s("commission_amount").isEmpty() ? str(p, "commission") : r.s("commission_amount"));
        });
        on("business/product/tlj/tljFeedback", r -> ok(null, "已反馈"));
        on("business/product/tlj/activity/share", r -> json("url", convert(r.user(), str(product(r.need("product_id")), "product_link")), "code", inviteCode(r.user())));
        on("business/product/tlj/activity/buy", r -> json("url", convert(r.user(), str(product(r.need("product_id")), "product_link")), "code", ""));
        on("business/activity/zero", r -> json("is_new_comer", r.userOrNull() == null || list(r.userOrNull(), "orders").size() == 0));
        on("business/channel/info", r -> {
            JsonObject c = find(arr("channels"), "channel_id", r.need("channel_id"));
            if (c == null) throw fail("频道不存在");
            return json("channel_id", str(c, "channel_id"), "channel_title", str(c, "channel_title"));
        });

        on("business/transform/parse", r -> {
            JsonObject u = r.user();
            Matcher m = URL.matcher(r.need("target"));
            StringBuilder out = new StringBuilder();
            int n = 0;
            while (m.find()) { m.appendReplacement(out, Matcher.quoteReplacement(convert(u, m.group()))); n++; }
            m.appendTail(out);
            if (n == 0) throw fail("未识别到可转换的链接");
            return new Res(json("content", out.toString()), json("message", "已转换" + n + "个链接"), "");
        });
        on("business/transform/any", r -> {
            JsonObject u = r.user();
            String pid = r.s("product_id").isEmpty() ? r.s("item_id") : r.s("product_id");
            JsonObject p = pid.isEmpty() ? null : find(arr("products"), "product_id", pid);
            String target = p != null ? str(p, "product_link") : r.s("shop_id").isEmpty() ? r.s("target") : str(platform(r.s("shop_id")), "platform_link");
            if (target.isEmpty()) throw fail("无法转换该链接");
            return json("commission_url", convert(u, target), "jd_sdk_original_url", p != null ? str(p, "jd_sdk_original_url") : "", "jd_sdk_trace_id", "", "deep_link", p != null ? str(p, "deep_link") : "");
        });
        on("business/transform/shop", r -> json("commission_url", convert(r.user(), str(product(r.need("product_id")), "shop_link")), "jd_sdk_original_url", "", "jd_sdk_trace_id", "", "deep_link", ""));
        on("business/shop/transform", r -> json("commission_url", convert(r.user(), str(java.util.Optional.ofNullable(find(arr("products"), "shop_id", r.need("shop_id"))).orElseThrow(() -> fail("店铺不存在")), "shop_link")), "jd_sdk_original_url", "", "jd_sdk_trace_id", "", "deep_link", ""));
        on("common/activity/code", r -> {
            for (Map.Entry<String, JsonElement> c : obj("activity_codes").entrySet())
                if (r.s("text").contains(c.getKey())) return json("activity_page", c.getValue().getAsString());
            return json("activity_page", "");
        });
        on("common/url/kz", r -> json("domain", str(obj("settings"), "kz_domain")));

        on("business/platform/hot", r -> filter(arr("platforms"), p -> true).subList(0, Math.min(arr("platforms").size(), Math.max(0, r.i("page_size", 9)))));
        on("business/platform", r -> page(filter(arr("platforms"), p -> (r.s("category_id").isEmpty() || list(p, "category_ids").contains(GSON.toJsonTree(r.s("category_id"))))
                && (has(str(p, "platform_title"), r.s("platform_name")) || has(str(p, "platform_name"), r.s("platform_name")))
                && (r.s("country_id").isEmpty() || r.s("country_id").equals(str(p, "country_id")))), r, 20));
        on("business/platform/category", r -> arr("platform_categories"));
        on("business/platform/detail", r -> platform(r.need("platform_id")));
        on("business/platform/searchable", r -> filter(arr("platforms"), p -> flag(p, "platform_searchable")));
        on("business/platform/empty-tips", r -> obj("shop_empty"));

        on("frontend/layout/index", r -> {
            String screen = r.need("screen");
            JsonElement items = db.getAsJsonObject("layouts").get(screen), share = db.getAsJsonObject("layout_shares").get(screen);
            return new Res(items != null ? items : new JsonArray(), share != null ? share : json("screen_alias", screen), "");
        });
        on("common/version", r -> obj("version"));
        on("common/popup", r -> arr("popups"));
        on("common/content", r -> arr("config"));
        on("common/home/tab", r -> arr("home_tabs"));
        on("common/home/config/act202011", r -> obj("home_active"));
        on("common/share/poster", r -> {
            String code = inviteCode(r.user());
            return json("qr_body", base + "files/invite.html?code=" + code, "background", arr("poster_backgrounds"), "invite_code", code);
        });

        on("common/quest", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : filter(arr("quests"), q -> true)) {
                boolean done = switch (str(q, "check")) {
                    case "sign" -> LocalDate.now().toString().equals(str(signInfo(u), "last_day"));
                    case "alipay" -> flag(prof(u), "bind_alipay");
                    case "order" -> list(u, "orders").size() > 0;
                    case "invite" -> !fans(u, true).isEmpty();
                    default -> false;
                };
                JsonObject copy = q.deepCopy();
                copy.addProperty("is_completed", done);
                out.add(copy);
            }
            return out;
        });
        on("common/quest/daily-bonus", r -> {
            JsonObject s = signInfo(r.user());
            boolean today = LocalDate.now().toString().equals(str(s, "last_day"));
            int days = (int) num(s, "continue_days"), next = today ? days : days + 1;
            List<JsonObject> week = new ArrayList<>();
            for (int i = 1; i <= 7; i++) week.add(json("tlj", "" + signReward(next + i - 1)));
            return json("today_complete", today, "continue_days", days, "notification", flag(s, "notification"),
                    "bounds", json("today", json("tlj", "" + signReward(today ? days - 1 : days)), "next_week", week));
        });
        on("common/quest/daily-bonus/today", r -> {
            JsonObject u = r.user(), s = signInfo(u);
            if (LocalDate.now().toString().equals(str(s, "last_day"))) throw fail("今天已经签到过了");
            long reward = signReward((int) num(s, "continue_days"));
            s.addProperty("continue_days", num(s, "continue_days") + 1);
            s.addProperty("last_day", LocalDate.now().toString());
            addTlj(u, reward, "sign", "签到奖励", null);
            return ok(null, "签到成功，获得" + yuan(reward) + "元礼金");
        });
        on("common/quest/daily-bonus/notification", r -> {
            signInfo(r.user()).addProperty("notification", truthy(r.s("notification")));
            return ok(null, "设置成功");
        });

        on("common/material/tab", r -> arr("material_tabs"));
        on("common/material", r -> page(filter(arr("materials"), m -> true), r, 8));
        on("common/material/v2", r -> {
            List<String> tabs = new ArrayList<>(List.of(r.s("tab_id")));
            for (JsonElement t : arr("material_tabs")) if (r.s("tab_id").equals(str(t.getAsJsonObject(), "tab_id")))
                for (JsonElement c : list(t.getAsJsonObject(), "children")) tabs.add(str(c.getAsJsonObject(), "tab_id"));
            return page(filter(arr("materials"), m -> (r.s("tab_id").isEmpty() || tabs.contains(str(m, "tab_id")))
                    && (has(str(m, "article_title"), r.s("article_title")) || has(str(m, "material_text"), r.s("article_title")))
                    && (has(m.toString(), r.s("tag_name")))
                    && (r.s("platform_id").isEmpty() || r.s("platform_id").equals(str(m.getAsJsonObject("material_data"), "platform_id")))), r, 8);
        });
        on("common/material/article", r -> {
            JsonObject a = find(arr("articles"), "article_id", r.need("material_id"));
            JsonObject m = find(arr("materials"), "material_id", r.s("material_id"));
            if (a != null) return a;
            if (m == null || str(m, "article_url").isEmpty()) throw fail("文章不存在");
            return json("article_id", str(m, "material_id"), "article_title", str(m, "article_title"), "article_sub_title", str(m, "article_subtitle"),
                    "article_main_picture", str(m, "article_cover"), "article_link", str(m, "article_url"), "article_share_count", str(m, "material_share_count"), "article_type", "1");
        });
        on("common/material/shared", r -> {
            JsonObject m = find(arr("materials"), "material_id", r.need("material_id"));
            if (m == null) throw fail("素材不存在");
            m.addProperty("material_share_count", "" + (num(m, "material_share_count") + 1));
            return ok(null, "");
        });

        on("common/college", r -> filter(arr("college_categories"), c -> str(c, "parent_id").isEmpty()).stream()
                .map(c -> collegeGroup(c, truthy(r.s("is_recommend")))).toList());
        on("common/college/category", r -> filter(arr("college_categories"), c -> r.s("category_id").equals(str(c, "parent_id"))).stream().map(c -> collegeGroup(c, false)).toList());
        on("common/college/article", r -> {
            List<String> cats = new ArrayList<>(List.of(r.s("category_id")));
            filter(arr("college_categories"), c -> r.s("category_id").equals(str(c, "parent_id"))).forEach(c -> cats.add(str(c, "category_id")));
            List<JsonObject> rows = filter(arr("articles"), a -> (r.s("category_id").isEmpty() || cats.contains(str(a, "category_id")))
                    && (r.s("site_id").isEmpty() || r.s("site_id").equals(str(a, "site_id")))
                    && (!truthy(r.s("is_recommend")) || flag(a, "is_recommend"))
                    && (has(str(a, "article_title"), r.s("keywords")) || has(str(a, "article_sub_title"), r.s("keywords"))));
            rows.sort(Comparator.comparing((JsonObject a) -> str(a, "publish_time")).reversed());
            return page(rows, r, 10);
        });
        on("common/college/article/share", r -> {
            JsonObject a = find(arr("articles"), "article_id", r.need("article_id"));
            if (a == null) throw fail("文章不存在");
            a.addProperty("article_share_count", "" + (num(a, "article_share_count") + 1));
            return ok(null, "");
        });
    }

    private Res deleteFavorites(Req r) {
        JsonArray favs = list(r.user(), "favorites");
        List<String> ids = List.of(r.need("favorite_ids").split("\\s*,\\s*"));
        int before = favs.size();
        filter(favs, f -> ids.contains(str(f, "favorite_id"))).forEach(favs::remove);
        if (favs.size() == before) throw fail("收藏不存在");
        return ok(null, "已删除");
    }
}
