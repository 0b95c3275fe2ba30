/*
 * Replacement for the mall's backend, which can't be had here: one small HTTP server that answers
 * the app's names (api.mall.example, api.shop.example, api.store.example; https on 443 and plain
 * http on 80) and AMap's place search (POST /v3/place/around and /v3/place/text, as AMap's v3
 * web service does). It keeps real state in memory (users, SMS codes, tokens, profiles,
 * addresses, favourites, orders, messages, feedback, uploads) and serves the catalogue from the
 * data files beside it. Every answer is HTTP 200 with a JSON err, as the app expects; err 404 means
 * a bad, absent or revoked token. It sends no SMS: it keeps the code it issued and logs it.
 *
 * Start: in-process with MallServer.start() (the tests do), or on its own (README) with
 *   mvn -q compile exec:java -Dexec.mainClass=backend.MallServer
 * The app's names must point at this machine (the hosts file beside this file) and the app must
 * trust server.p12 (see the README).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MallServer {

    static final String BASE = "https://api.mall.example/";
    /** The delivery area: a circle around the store. */
    static final double STORE_LAT = 30.2741, STORE_LNG = 120.1551, AREA_KM = 20;
    static final long CODE_TTL = 10 * 60 * 1000, CODE_INTERVAL = 60 * 1000;

    static Path data = Paths.get(System.getProperty("mall.data", "stubs/backend/data"));
    static Path uploads;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Object LOCK = new Object();

    static final Map<Long, User> users = new HashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<String, Code> codes = new HashMap<>();
    static final Map<Long, Order> orders = new LinkedHashMap<>();
    static final List<Map<String, Object>> favourites = new ArrayList<>();
    static final List<Map<String, String>> reviews = new ArrayList<>();
    static final List<Map<String, String>> submissions = new ArrayList<>();
    static long nextId = 1000;

    static class User {
        long userid;
        String mobile, password, openid, RealName = "", Sex = "男", birthday = "", UserFace = "";
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static class Code {
        String code;
        long issued;
    }

    static class Order {
        long id, userid;
        int status = 1; // 1 to pay, 2 to ship, 3 to receive, 4 to review, 5 done
        double total;
        List<Map<String, Object>> items = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            data = Paths.get(args[0]);
        }
        start();
        System.out.println("mall backend on 127.0.0.1:80 and :443, data " + data.toAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts both listeners once per JVM. */
    public static void start() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("mall.server.started") != null) {
                return;
            }
            uploads = Files.createTempDirectory("mall-uploads");
            InetAddress local = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(data.resolveSibling("server.p12").toFile())) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", MallServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "mall-backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            System.setProperty("mall.server.started", "true");
        }
    }

    /**
     * Holds every answer back until release(), as a slow network would; the tests use it to let a
     * screen draw before its data arrives. Kept in a system property, which every class loader of
     * the JVM shares.
     */
    public static void hold() {
        System.setProperty("mall.server.held", "true");
    }

    public static void release() {
        System.clearProperty("mall.server.held");
    }

    /** Requests being answered now, counted across every class loader of the JVM. */
    static AtomicInteger inFlight() {
        return (AtomicInteger) System.getProperties().computeIfAbsent("mall.server.inflight", key -> new AtomicInteger());
    }

    /** Whether an answer is still being written. */
    public static boolean busy() {
        return inFlight().get() > 0;
    }

    /**
     * The code last sent to this mobile for this purpose (101 register, 102 reset, 103 login), as
     * the phone would receive it; published in a system property, which every class loader shares.
     */
    public static String lastCode(String mobile, String modelId) {
        return System.getProperty("mall.sms." + mobile + "/" + modelId);
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) throws IOException {
        inFlight().incrementAndGet();
        try {
            while (System.getProperty("mall.server.held") != null) Thread.sleep(5);
            String path = ex.getRequestURI().getPath().substring(1).trim();
            Map<String, String> p = params(ex);
            Object answer;
            synchronized (LOCK) {
                answer = route(path, p, ex);
            }
            if (answer instanceof byte[]) {
                send(ex, 200, type(path), (byte[]) answer);
            } else if (answer == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", "{\"err\":500,\"msg\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            inFlight().decrementAndGet();
        }
    }

    static Object route(String path, Map<String, String> p, HttpExchange ex) throws IOException {
        if (path.startsWith("v3/place/")) {
            return Places.search(path.endsWith("around"), p);
        }
        if (path.equals("Ajaxs.html")) return sendCode(p);
        if (path.equals("appUserlogin")) return login(p);
        if (path.equals("appRegResult.html")) return register(p);
        if (path.equals("getpassword.html")) return resetPassword(p);
        if (path.equals("songdasj.html")) return sendTime(p.get("mapmark"));
        if (path.equals("ali_tongbu.html")) return payResult(p);
        if (path.equals("payinc/alipay.aspx") || path.equals("appinc/alipay_app.html")) return payment(p.get("OrderID"));
        if (path.startsWith("showsku/")) return skus(path);
        switch (path) {
            case "getuserinfo.html": case "userface.html": case "apprating.html": case "cpzijian":
            case "appform.html": case "favoritetf.html": case "favorite.html": case "useraddress.html":
            case "user_msg": case "loginout.html": case "getordernum.html": case "logincheck.html":
            case "msglist.html": case "appinc/dingdan_tijiao.html": case "appinc/dingdan_shouhuo.html":
                User user = user(p.get("token"));
                if (user == null) {
                    return err(404, "登录过期");
                }
                return userRoute(path, p, user);
            default:
                return file(path);
        }
    }

    static Object userRoute(String path, Map<String, String> p, User user) throws IOException {
        switch (path) {
            case "getuserinfo.html":
                if ("edit".equals(p.get("act"))) {
                    user.RealName = p.getOrDefault("RealName", "");
                    user.Sex = p.getOrDefault("Sex", "男");
                    user.birthday = p.getOrDefault("birthday", "");
                    return ok("保存成功");
                }
                Map<String, Object> info = ok("");
                info.put("userinfo", userInfo(user));
                return info;
            case "userface.html":
                if (!p.containsKey("face")) return err(1, "请选择头像");
                user.UserFace = p.get("face");
                Map<String, Object> face = ok("头像上传成功");
                face.put("picurl", user.UserFace);
                return face;
            case "apprating.html": return review(user, p);
            case "cpzijian":
                if (blank(p.get("ProductName")) || blank(p.get("mark"))) return err(1, "请填写商品名称和推荐理由");
                submissions.add(withUser(user, p));
                return ok("提交成功");
            case "appform.html":
                if (blank(p.get("ks_content"))) return err(1, "请输入反馈内容");
                submissions.add(withUser(user, p));
                return ok("感谢您的反馈，我们会尽快处理！");
            case "favoritetf.html":
                for (Map<String, Object> f : favourites) {
                    if (f.get("userid").equals(user.userid) && f.get("InfoID").equals(p.get("InfoID"))) {
                        Map<String, Object> yes = err(200, "已收藏");
                        yes.put("id", f.get("id"));
                        return yes;
                    }
                }
                return ok("未收藏");
            case "favorite.html": return favourite(user, p);
            case "useraddress.html": return Addresses.handle(user, p);
            case "user_msg": return Messages.channels(user);
            case "msglist.html": return Messages.list(user, p.get("cid"));
            case "loginout.html":
                tokens.remove(p.get("token"));
                return ok("退出成功");
            case "logincheck.html": return ok("");
            case "getordernum.html":
                Map<String, Object> counts = ok("");
                String[] keys = {"daifukuan", "daifahuo", "daishouhuo", "daipingjia"};
                for (int i = 0; i < keys.length; i++) {
                    int n = 0;
                    for (Order o : orders.values()) if (o.userid == user.userid && o.status == i + 1) n++;
                    counts.put(keys[i], n);
                }
                return counts;
            case "appinc/dingdan_tijiao.html": return Orders.create(user, p);
            default: return Orders.receive(user, p.get("OrderID"));
        }
    }

    // ---------------------------------------------------------------- accounts

    static Object sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String modelId = p.getOrDefault("modelId", "");
        if (!mobile.matches("1[3-9]\\d{9}")) return err(1, "手机号格式不正确");
        if (!modelId.matches("10[123]")) return err(1, "参数错误");
        User existing = byMobile(mobile);
        if (modelId.equals("101") && existing != null) return err(2, "该手机号已注册");
        if (modelId.equals("102") && existing == null) return err(2, "该手机号未注册");
        Code last = codes.get(mobile + "/" + modelId);
        if (last != null && System.currentTimeMillis() - last.issued < CODE_INTERVAL) {
            return err(3, "验证码发送过于频繁，请稍后再试");
        }
        Code code = new Code();
        code.code = String.format("%06d", RANDOM.nextInt(1000000));
        code.issued = System.currentTimeMillis();
        codes.put(mobile + "/" + modelId, code);
        System.out.println("[mall backend] SMS not sent: code " + code.code + " for " + mobile + " (purpose " + modelId + ")");
        System.setProperty("mall.sms." + mobile + "/" + modelId, code.code);
        return ok("验证码发送成功");
    }

    /** Takes the code if it is the one issued for this mobile and purpose and still fresh. */
    static boolean useCode(String mobile, String modelId, String given) {
        Code code = codes.get(mobile + "/" + modelId);
        if (code == null || given == null || !code.code.equals(given.trim())
                || System.currentTimeMillis() - code.issued > CODE_TTL) {
            return false;
        }
        codes.remove(mobile + "/" + modelId);
        return true;
    }

    static Object login(Map<String, String> p) {
        User user;
        if (p.containsKey("weixinstr")) {
            // WeChat's code stands for the WeChat account here: the exchange with WeChat can't be had.
            JsonObject resp = JsonParser.parseString(p.get("weixinstr")).getAsJsonObject();
            String code = resp.has("code") ? resp.get("code").getAsString() : "";
            if (code.isEmpty()) return err(1, "微信授权失败");
            user = null;
            for (User u : users.values()) if (code.equals(u.openid)) user = u;
            if (user == null) {
                user = newUser("");
                user.openid = code;
            }
        } else {
            String mobile = p.getOrDefault("Mobile", "");
            if (!useCode(mobile, "103", p.get("MobileCode"))) return err(1, "验证码错误或已过期");
            user = byMobile(mobile);
            if (user == null) user = newUser(mobile);
        }
        Map<String, Object> answer = ok("登录成功");
        answer.put("token", newToken(user));
        return answer;
    }

    static Object register(Map<String, String> p) {
        String mobile = p.getOrDefault("Mobile", "");
        if (byMobile(mobile) != null) return err(2, "该手机号已注册");
        String password = p.getOrDefault("PassWord", "");
        if (password.length() < 6 || password.length() > 19) return err(1, "密码为6-19位");
        if (!useCode(mobile, "101", p.get("MobileCode"))) return err(1, "验证码错误或已过期");
        User user = newUser(mobile);
        user.password = password;
        Map<String, Object> answer = ok("注册成功");
        answer.put("token", newToken(user));
        return answer;
    }

    static Object resetPassword(Map<String, String> p) {
        String mobile = p.getOrDefault("Mobile", "");
        User user = byMobile(mobile);
        if (user == null) return err(2, "该手机号未注册");
        String password = p.getOrDefault("PassWord", "");
        if (password.length() < 6 || password.length() > 19) return err(1, "密码为6-19位");
        if (!useCode(mobile, "102", p.get("MobileCode"))) return err(1, "验证码错误或已过期");
        user.password = password;
        tokens.values().removeIf(id -> id == user.userid);
        return ok("密码修改成功");
    }

    static User newUser(String mobile) {
        User user = new User();
        user.userid = ++nextId;
        user.mobile = mobile;
        users.put(user.userid, user);
        Messages.add(user, "2", "新人优惠券", "注册即送10元无门槛优惠券", "优惠券已放入您的账户",
                BASE + "appinc/youhuiquan.html");
        return user;
    }

    static String newToken(User user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), user.userid);
        return token.toString();
    }

    static User user(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    static Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userid", user.userid);
        info.put("UserName", user.mobile);
        info.put("Mobile", user.mobile);
        info.put("RealName", user.RealName);
        info.put("Sex", user.Sex);
        info.put("birthday", user.birthday);
        info.put("UserFace", user.UserFace);
        return info;
    }

    // ---------------------------------------------------------------- shop

    static Object favourite(User user, Map<String, String> p) {
        if ("add".equals(p.get("act"))) {
            for (Map<String, Object> f : favourites) {
                if (f.get("userid").equals(user.userid) && f.get("InfoID").equals(p.get("InfoID"))) {
                    Map<String, Object> again = ok("收藏成功");
                    again.put("id", f.get("id"));
                    return again;
                }
            }
            Map<String, Object> f = new HashMap<>();
            f.put("id", ++nextId);
            f.put("userid", user.userid);
            f.put("InfoID", p.get("InfoID"));
            f.put("Channelid", p.get("Channelid"));
            favourites.add(f);
            Map<String, Object> added = ok("收藏成功");
            added.put("id", f.get("id"));
            return added;
        }
        boolean removed = favourites.removeIf(f -> f.get("userid").equals(user.userid)
                && String.valueOf(f.get("id")).equals(p.get("id")));
        return removed ? ok("已取消收藏") : err(1, "收藏不存在");
    }

    static Object review(User user, Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().length() < 5) return err(1, "评价内容不能少于5个字");
        for (Order o : orders.values()) {
            if (o.userid != user.userid || o.status != 4) continue;
            for (Map<String, Object> item : o.items) {
                if (String.valueOf(item.get("itemId")).equals(p.get("item_id")) && item.get("reviewed") == null) {
                    item.put("reviewed", true);
                    Map<String, String> r = withUser(user, p);
                    r.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    reviews.add(r);
                    boolean all = true;
                    for (Map<String, Object> i : o.items) all &= i.get("reviewed") != null;
                    if (all) o.status = 5;
                    return ok("评价成功");
                }
            }
        }
        return err(1, "没有待评价的商品");
    }

    /** The product's SKUs from its data file, with its latest review and count. */
    static Object skus(String path) throws IOException {
        Path file = data.resolve(path);
        if (!Files.isRegularFile(file)) return null;
        JsonObject skus = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        String infoId = path.substring("showsku/".length());
        JsonObject pinglun = skus.getAsJsonObject("pinglun");
        for (Map<String, String> r : reviews) {
            if (!infoId.equals(r.get("InfoID"))) continue;
            User author = users.get(Long.parseLong(r.get("userid")));
            pinglun.addProperty("plnum", pinglun.get("plnum").getAsInt() + 1);
            pinglun.addProperty("username", author.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            pinglun.addProperty("userface", author.UserFace);
            pinglun.addProperty("plcontent", r.get("content"));
            pinglun.addProperty("pltime", r.get("time"));
            pinglun.addProperty("morepinglun", BASE + "appinc/pinglun.html?id=" + infoId);
        }
        return skus;
    }

    static Object sendTime(String mapmark) {
        Map<String, Object> answer = ok("");
        answer.put("ico", BASE + "images/pic3.png");
        double[] point = lngLat(mapmark);
        if (point == null || (point[0] == 0 && point[1] == 0)) {
            answer.put("msg", "无法获取位置信息");
        } else {
            double km = km(point[1], point[0], STORE_LAT, STORE_LNG);
            answer.put("msg", km > AREA_KM ? "超出配送范围" : "预计" + (30 + Math.round(km * 3)) + "分钟送达");
        }
        return answer;
    }

    static Object payment(String orderId) {
        Order order = orders.get(parseLong(orderId));
        if (order == null || order.status != 1) return err(1, "订单不存在或已支付");
        String biz = "{\"out_trade_no\":\"" + order.id + "\",\"total_amount\":\"" + String.format("%.2f", order.total)
                + "\",\"subject\":\"商城订单" + order.id + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String content = "app_id=mall&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
        Map<String, Object> answer = ok("");
        // Alipay's app payment expects sign to be a base64 SHA256withRSA signature made with the
        // merchant's private key, matching sign_type RSA2; here sign is the plain SHA-256 hex
        // digest of the content string, although sign_type still says RSA2.
        answer.put("data", content + "&sign=" + sha256(content));
        return answer;
    }

    static Object payResult(Map<String, String> p) {
        Order order = orders.get(parseLong(p.get("orderID")));
        if (order != null && order.status == 1 && "9000".equals(p.get("resultStatus"))) {
            order.status = 2;
            Messages.add(users.get(order.userid), "1", "订单支付成功", "订单" + order.id + "已支付，等待发货",
                    "共" + order.items.size() + "件商品", BASE + "appinc/dingdan_info.html?id=" + order.id);
        }
        return ok("");
    }

    // ---------------------------------------------------------------- files and helpers

    static Object file(String path) throws IOException {
        Path file = data.resolve(path).normalize();
        if (path.startsWith("upload/")) file = uploads.resolve(path.substring("upload/".length())).normalize();
        if (file.startsWith(data) || file.startsWith(uploads)) {
            if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        }
        if (path.endsWith(".html") || path.endsWith(".aspx")) {
            return ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>" + path
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".html") || path.endsWith(".aspx")) return "text/html; charset=utf-8";
        return "application/json; charset=utf-8";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query, form and multipart fields; an uploaded file becomes the URL it is served at. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static String saveUpload(String name, byte[] content) throws IOException {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = (++nextId) + ext;
        Files.write(uploads.resolve(stored), content);
        return BASE + "upload/" + stored;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, Object> ok(String msg) {
        return err(0, msg);
    }

    static Map<String, Object> err(int err, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", err);
        answer.put("msg", msg);
        return answer;
    }

    static Map<String, String> withUser(User user, Map<String, String> p) {
        Map<String, String> record = new HashMap<>(p);
        record.put("userid", String.valueOf(user.userid));
        return record;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** "lng,lat" as {lng, lat}; null when it isn't two numbers. */
    static double[] lngLat(String mark) {
        try {
            String[] parts = mark.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
