// Stand-in for the SDK's own servers (sign-in, billing, config and log servers); they are not rebuilt here.
// One in-memory HTTP server answering from what it is sent. Run: java stubs/server/StandInServer.java [PORT]
package standin;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static class Account {
        String uname, pwd, uid, phone = "", realname = "", device;
        int fcm, adult, regFrom;
    }

    static class Session {
        final String id;
        Account user;
        final Map<String, String> codes = new LinkedHashMap<>(); // phone -> code

        Session(String id) {
            this.id = id;
        }
    }

    static class Order {
        String oi, uid;
        int price;
        boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();     // uname -> account
    private final Map<String, Account> linked = new HashMap<>();             // channel/provider user -> account
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();           // phone -> last code sent
    private final Map<String, Object> initOverrides = new LinkedHashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private String newsUrl;
    private int latestVersionCode = 1;
    private String latestVersionUrl = "";
    private String heartMessage = "";
    private List<String> heartButtons = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18731;
        StandInServer s = start(port);
        System.out.println("StandInServer listening on http://127.0.0.1:" + s.port());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- test-only controls and read access ----

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) {
            o.paid = true;
        }
    }

    public synchronized void setHeartNotice(String message, List<String> buttons) {
        heartMessage = message == null ? "" : message;
        heartButtons = buttons == null ? new ArrayList<>() : new ArrayList<>(buttons);
    }

    public synchronized void setInitSwitch(String key, Object value) {
        initOverrides.put(key, value);
    }

    public synchronized void setNewsUrl(String url) {
        newsUrl = url;
    }

    /** What checkVersion answers: the latest version code and its download URL (at first 1 and ""). */
    public synchronized void setLatestVersion(int versionCode, String url) {
        latestVersionCode = versionCode;
        latestVersionUrl = url;
    }

    public synchronized String lastPhoneCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Requests received whose path (e.g. "/sdk/heart"), form field do or op equals the key, oldest first. */
    public synchronized List<Map<String, String>> requests(String pathOrDo) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : received) {
            if (pathOrDo.equals(r.get("_path")) || pathOrDo.equals(r.get("do")) || pathOrDo.equals(r.get("op"))) {
                out.add(Collections.unmodifiableMap(r));
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = new LinkedHashMap<>();
            f.put("_path", path);
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
            String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            String key = f.containsKey("do") ? " do=" + f.get("do") : f.containsKey("op") ? " op=" + f.get("op") : "";
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + key);
            if (path.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", page(path, f));
                return;
            }
            Object reply;
            synchronized (this) {
                received.add(f);
                reply = answer(ex, path, f, host);
            }
            send(ex, 200, "application/json; charset=utf-8", toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", toJson(err("服务器错误")));
        }
    }

    private Object answer(HttpExchange ex, String path, Map<String, String> f, String host) {
        switch (path) {
            case "/api/base.php":
                return base(f.getOrDefault("do", ""), f, session(ex, f), host);
            case "/api/login.php": {
                String ch = f.getOrDefault("channel_id", "");
                boolean official = ch.equals("1") || ch.equals("67") || ch.equals("68");
                return ok(m("platform", official ? "1" : "0"));
            }
            case "/api/pay.php":
                return pay(f, host);
            case "/api/jh.php":
            case "/api/emulator.php":
                return ok(m("success", 1));
            case "/api/report.php":
                return f.getOrDefault("roleID", "").isEmpty() ? err("角色ID不能为空") : ok(m("success", 1));
            case "/api/errorlog.php":
            case "/api/index.php":
            case "/sdk/up_log/info":
                return ok(m());
            case "/mpsw/getIp.php":
                return ok(m("ipv4", ex.getRemoteAddress().getAddress().getHostAddress(), "ipv6", ""));
            case "/sdk/heart":
                return ok(m("use_heart", 1, "is_sm_pop", heartButtons.isEmpty() ? 0 : 1,
                        "sm_message", heartMessage, "sm_buttons", heartButtons));
            default:
                return err("接口不存在");
        }
    }

    private Object base(String op, Map<String, String> f, Session s, String host) {
        switch (op) {
            case "init": {
                Map<String, Object> info = m("can_normal_login", 1, "can_mobile_login", 1, "can_normal_reg", 1,
                        "check_login_virtual", 0, "virtual_check_type", 1, "check_login_virtual_url", host + "/verify.html",
                        "only_agreement", host + "/agreement.html", "only_privacy", host + "/privacy.html",
                        "can_one_click_login", 0,
                        "privacy_agreement_config", m("status", 1, "privacy_url", host + "/privacy.html"),
                        "heart_time", 30, "use_heart", 1, "heart_message_status", 0, "heart_custom_status", 0,
                        "customMsg_heart_time", 60, "appsInfo_time", 0, "use_check_info", 0);
                info.putAll(initOverrides);
                return ok(info);
            }
            case "news":
                return ok(m("show", newsUrl == null ? 0 : 1, "url", newsUrl == null ? "" : newsUrl));
            case "loginInitConfig": {
                Map<String, Object> r = m("ret", 1, "msg", "");
                r.put("data", m("activity_status", 0,
                        "activity_data", m("status", "0", "sdk_show_type", "0", "url", "", "logo_url_big", "",
                                "logo_url_big_red", "", "logo_url_small", "", "logo_url_small_red", "", "logo_name", "", "type", 0),
                        "work_feedback_status", 0, "work_feedback_url", "",
                        "operation_list", new ArrayList<>(), "menu_list", new ArrayList<>(), "internal_imeis", new ArrayList<>()));
                return r;
            }
            case "get_reg_user": {
                String name;
                do {
                    name = "fd" + digits(6);
                } while (accounts.containsKey(name));
                return ok(m("uname", name, "pwd", password()));
            }
            case "reg": {
                String uname = f.getOrDefault("uname", ""), pwd = f.getOrDefault("pwd", "");
                if (uname.isEmpty() || pwd.isEmpty()) {
                    return err("账号或密码不能为空");
                }
                if (accounts.containsKey(uname)) {
                    return err("该账号已被注册");
                }
                Account a = newAccount(uname, pwd, f);
                a.device = device(f);
                return ok(m("uid", a.uid, "uname", a.uname));
            }
            case "login": {
                Account a = accounts.get(f.getOrDefault("uname", ""));
                String pwd = f.getOrDefault("pwd", "");
                if (a == null || !(a.pwd.equals(pwd) || ("2".equals(f.get("type")) && md5(a.pwd).equalsIgnoreCase(pwd)))) {
                    return err("账号或密码错误");
                }
                return loginReply(s, a);
            }
            case "getuuid": {
                List<Object> lists = new ArrayList<>();
                String device = device(f);
                for (Account a : accounts.values()) {
                    if (device.equals(a.device)) {
                        lists.add(m("u", a.uname, "p", a.pwd));
                    }
                }
                Map<String, Object> r = m("ret", 1, "msg", "");
                r.put("lists", lists);
                return r;
            }
            case "get_login_phone_code":
            case "get_phone_code": {
                String phone = f.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return err("手机号码格式不正确");
                }
                String code = digits(6);
                s.codes.remove(phone);
                s.codes.put(phone, code);
                lastCodes.put(phone, code);
                System.out.println("[stand-in] phone code for " + phone + ": " + code);
                return ok(m());
            }
            case "check_login_phone_code": {
                String phone = takeCode(s, null, f.getOrDefault("code", ""));
                if (phone == null) {
                    return err("验证码错误");
                }
                return loginReply(s, phoneAccount(phone, f));
            }
            case "unlogin":
                s.user = null;
                return ok(m());
            case "extLogin": {
                String ext = f.getOrDefault("extension", "");
                String userId = jsonField(ext, "userID"), token = jsonField(ext, "accessToken");
                if (userId.isEmpty() || token.isEmpty()) {
                    return err("渠道登录参数错误");
                }
                String ch = f.getOrDefault("channel_id", "");
                Account a = linked(f, "ch" + ch + ":" + userId, "ch" + ch + "_" + userId);
                s.user = a;
                return ok(m("uid", a.uid, "username", a.uname, "token", "tk" + md5(a.uid + s.id + random.nextLong()),
                        "sessionid", s.id, "thirdUserID", userId, "thirdUsername", userId,
                        "fcm", a.fcm, "bindPhone", a.phone.isEmpty() ? 0 : 1, "adult", a.adult, "game_reg_from", a.regFrom,
                        "ys_wz_0001", m("login", 1, "ys_wz_0002", a.adult)));
            }
            case "extAuth": {
                String type = f.getOrDefault("loginType", "");
                if (!type.matches("wx|qq|taptap|douyin")) {
                    return err("不支持的登录方式");
                }
                String ext = f.getOrDefault("extension", "");
                String openId = type.equals("taptap") ? jsonField(ext, "kid") : jsonField(ext, "code");
                if (openId.isEmpty()) {
                    return err("授权信息无效");
                }
                Account a = linked(f, type + ":" + openId, null);
                return ok(m("uname", a.uname, "p", a.pwd));
            }
            case "setFcm": {
                Account a = s.user != null ? s.user : accounts.get(f.getOrDefault("uname", ""));
                if (a == null) {
                    return err("请先登录");
                }
                if (f.getOrDefault("truename", "").trim().isEmpty()) {
                    return err("请输入真实姓名");
                }
                LocalDate birth = birthDate(f.getOrDefault("idcard", ""));
                if (birth == null) {
                    return err("身份证号码不正确");
                }
                a.fcm = 1;
                a.realname = f.get("truename").trim();
                a.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
                if (a.adult == 0) {
                    // a minor is verified but told when play is allowed, with the notice's buttons
                    return m("ret", 100002, "msg", "未成年人仅可在规定时段游戏", "info", m("adult", 0, "is_sm_pop", 1,
                            "sm_message", "根据国家规定，未成年人仅可在规定时段游戏", "sm_buttons", List.of("btn_submit_logout", "btn_submit_close_dialog")));
                }
                return ok(m("adult", a.adult, "is_sm_pop", 0, "sm_message", "", "sm_buttons", new ArrayList<>()));
            }
            case "bind_phone": {
                Account a = s.user != null ? s.user : accounts.get(f.getOrDefault("uname", ""));
                if (a == null) {
                    return err("请先登录");
                }
                String phone = f.getOrDefault("phone", "");
                if (takeCode(s, phone, f.getOrDefault("code", "")) == null) {
                    return err("验证码错误");
                }
                Account other = byPhone(phone);
                if (other != null && other != a) {
                    return err("该手机号已绑定其他账号");
                }
                a.phone = phone;
                return ok(m("bindPhone", 1, "phone", phone));
            }
            case "reset_pwd": {
                Account a = accounts.get(f.getOrDefault("uname", ""));
                String phone = f.getOrDefault("phone", ""), pwd = f.getOrDefault("pwd", "");
                if (a == null || phone.isEmpty() || !phone.equals(a.phone)) {
                    return err("账号与手机号不匹配");
                }
                if (takeCode(s, phone, f.getOrDefault("code", "")) == null) {
                    return err("验证码错误");
                }
                if (pwd.isEmpty()) {
                    return err("密码不能为空");
                }
                a.pwd = pwd;
                return ok(m("uname", a.uname));
            }
            case "checkVersion":
                return ok(m("version_code", latestVersionCode, "url", latestVersionUrl));
            case "oneKeyLogin": {
                String token = f.getOrDefault("token", "");
                String phone = token.startsWith("token-") ? token.substring(6) : "";
                if (!phone.matches("1\\d{10}")) {
                    return err("一键登录失败，请使用其他方式登录");
                }
                return loginReply(s, phoneAccount(phone, f));
            }
            default:
                return err("未知接口: " + op);
        }
    }

    private Object pay(Map<String, String> f, String host) {
        String op = f.getOrDefault("op", "");
        if (op.equals("get_oi")) {
            int price;
            try {
                price = Integer.parseInt(f.getOrDefault("oiM", ""));
            } catch (NumberFormatException e) {
                price = 0;
            }
            Map<String, Object> notice = m("is_sm_pop", 0, "sm_message", "", "sm_buttons", new ArrayList<>());
            if (price <= 0) {
                Map<String, Object> r = err("金额错误");
                r.put("info", notice);
                return r;
            }
            Order o = new Order();
            o.oi = "FD" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
            o.price = price;
            o.uid = f.getOrDefault("uri", "");
            orders.put(o.oi, o);
            List<Object> options = new ArrayList<>();
            options.add(m("type", "alipay", "name", "支付宝", "url", host + "/paypage.html?oi=" + o.oi + "&type=alipay"));
            options.add(m("type", "wxpay", "name", "微信支付", "url", host + "/paypage.html?oi=" + o.oi + "&type=wxpay"));
            Map<String, Object> info = m("oi", o.oi, "ntfUrl", host + "/api/pay_notify.php", "data_options", options);
            info.putAll(notice);
            return ok(info);
        }
        if (op.equals("Payquery")) {
            Order o = orders.get(f.getOrDefault("oi", ""));
            if (o == null) {
                return err("订单不存在");
            }
            Map<String, Object> r = ok(m("success", o.paid ? "1" : "0"));
            r.put("msg", o.paid ? "支付成功" : "订单未支付");
            return r;
        }
        return err("未知操作: " + op);
    }

    // ---- state helpers ----

    private Session session(HttpExchange ex, Map<String, String> f) {
        String sid = f.getOrDefault("phpsessid", "");
        if (sid.isEmpty()) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            Matcher mc = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
            sid = mc.find() ? mc.group(1) : "";
        }
        if (sid.isEmpty()) {
            sid = md5("s" + System.nanoTime() + random.nextLong()).substring(0, 26);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        }
        return sessions.computeIfAbsent(sid, Session::new);
    }

    private Account newAccount(String uname, String pwd, Map<String, String> f) {
        Account a = new Account();
        a.uname = uname;
        a.pwd = pwd;
        a.uid = String.valueOf(nextUid++);
        try {
            a.regFrom = Integer.parseInt(f.getOrDefault("appid", "0"));
        } catch (NumberFormatException e) {
            a.regFrom = 0;
        }
        accounts.put(uname, a);
        return a;
    }

    /** The account linked to a channel or provider user, created (random password) on first use. */
    private Account linked(Map<String, String> f, String key, String uname) {
        Account a = linked.get(key);
        if (a == null) {
            String name = uname != null && !accounts.containsKey(uname) ? uname : key.split(":")[0] + "_" + nextUid;
            a = newAccount(name, password(), f);
            linked.put(key, a);
        }
        return a;
    }

    /** The account bound to the phone, created (named after the phone, random password) on first use. */
    private Account phoneAccount(String phone, Map<String, String> f) {
        Account a = byPhone(phone);
        if (a == null) {
            a = newAccount(accounts.containsKey(phone) ? "m" + phone : phone, password(), f);
            a.phone = phone;
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Consumes a code sent in this session (for the given phone, or any phone when null); returns its phone. */
    private String takeCode(Session s, String phone, String code) {
        for (Map.Entry<String, String> e : s.codes.entrySet()) {
            if ((phone == null || phone.equals(e.getKey())) && !code.isEmpty() && code.equals(e.getValue())) {
                s.codes.remove(e.getKey());
                return e.getKey();
            }
        }
        return null;
    }

    private Map<String, Object> loginReply(Session s, Account a) {
        s.user = a;
        Map<String, Object> r = ok(m("uid", a.uid, "uname", a.uname, "fcm", a.fcm, "bindPhone", a.phone.isEmpty() ? 0 : 1,
                "adult", a.adult, "game_reg_from", a.regFrom, "cp_login_callback_type", 1,
                "ys_wz_0001", m("login", 1), "p", a.pwd, "is_sm_pop", 0, "sm_message", "", "sm_buttons", new ArrayList<>()));
        r.put("msg", "登录成功");
        r.put("sessionid", s.id);
        return r;
    }

    private static String device(Map<String, String> f) {
        return f.getOrDefault("device_id", "") + "|" + f.getOrDefault("channel_id", "");
    }

    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.getYear() < 1900 || d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String password() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string field of a flat JSON object such as {"userID":"7","accessToken":"t"}; "" when absent. */
    private static String jsonField(String json, String name) {
        Matcher mc = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return mc.find() ? mc.group(1) : "";
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private String page(String path, Map<String, String> f) {
        String body;
        switch (path) {
            case "/paypage.html":
                Order o;
                synchronized (this) {
                    o = orders.get(f.getOrDefault("oi", ""));
                }
                body = o == null ? "<p>订单不存在</p>" : "<h3>收银台（测试）</h3><p>订单 " + esc(o.oi) + "，金额 " + o.price
                        + " 元，方式 " + esc(f.getOrDefault("type", "")) + "</p><p>此页面不会扣款。</p>"
                        + "<a href=\"/paypage.html?oi=" + esc(o.oi) + "&pay_result=cancel\">取消支付</a>";
                break;
            case "/agreement.html":
                body = "<h3>用户协议</h3><p>测试用用户协议。</p>";
                break;
            case "/privacy.html":
                body = "<h3>隐私政策</h3><p>测试用隐私政策。</p>";
                break;
            default:
                body = "<p>" + esc(path) + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- JSON ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object info) {
        return m("ret", 1, "msg", "ok", "info", info);
    }

    private static Map<String, Object> err(String msg) {
        return m("ret", 0, "msg", msg);
    }

    private static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    private static void writeJson(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) o).size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                writeJson(((List<?>) o).get(i), sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
