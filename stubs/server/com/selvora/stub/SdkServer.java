/*
 * Stand-in for the SDK's backend: accounts, sign-in, real-name, anti-addiction, phone codes, notice,
 * service, billing, roles, reward activity. Answers come from the request and in-memory state.
 * Billing answers every order unpaid unless a test's own call (setOrdersPaid) says so.
 */
package com.selvora.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The server on 127.0.0.1, one per class loader; the class lock guards its state. */
public final class SdkServer {
    private static final String MAIN = "check_verified|notice_show|notice_img|service_qq|service_phone|report_pay"
            + "|report_min_price|reward_level";
    private static final String NEED_LOGIN = "user/(realname.*|anti_addiction|bind_phone|logout)|pay/order|role/submit";
    private static final Random RND = new Random();
    private static final Map<String, Object> CONFIG = new HashMap<>();
    private static final Map<String, Account> USERS = new HashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>(); // sessionid -> name
    private static final Map<String, String> PHONES = new HashMap<>(); // sessionid -> phone
    private static final Map<String, String> CODES = new HashMap<>(); // phone -> last code
    private static final Map<String, List<String>> HISTORY = new HashMap<>(); // device -> names
    private static final Map<String, Map<String, String>> FORMS = new HashMap<>();
    private static boolean ordersPaid;
    private static int nextId;
    private static SdkServer running;

    static {
        reset();
    }

    private static final class Account {
        final int id = nextId++;
        final String name, pwd;
        final Set<Integer> rewardedLevels = new HashSet<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        String phone, birthday;
        Map<String, String> role;
        boolean pending; // a reward waits to be claimed

        Account(String name, String pwd, String device) {
            this.name = name;
            this.pwd = pwd;
            USERS.put(name, this);
            remember(device, name);
        }
    }

    /** Starts the server once; a later call returns the running one. */
    public static synchronized SdkServer start(int port) {
        if (running != null) return running;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.setExecutor(Executors.newFixedThreadPool(4, SdkServer::daemon));
            http.createContext("/", SdkServer::handle);
            // Started from a daemon thread, the dispatcher thread is a daemon too.
            Thread t = daemon(http::start);
            t.start();
            t.join();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return running = new SdkServer();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    /** Forgets all state and sets the game config back to its defaults. */
    public static synchronized void reset() {
        for (Map<?, ?> m : List.of(USERS, SESSIONS, PHONES, CODES, HISTORY, FORMS, CONFIG)) m.clear();
        ordersPaid = false;
        nextId = 10001;
        CONFIG.putAll(Map.of("check_verified", 0, "notice_show", 0, "notice_img", "{base}/static/notice.html",
                "service_qq", "800012345", "service_phone", "400-800-1234", "report_pay", true,
                "report_min_price", 1, "reward_level", 10, "wx_gzh_name", "Selvora游戏",
                "wx_gzh_qrcode", "{base}/static/gzh_qrcode.png"));
        CONFIG.putAll(Map.of("hide_mail", false, "hide_gift", false, "mail_url", "{base}/static/mail.html",
                "gift_url", "{base}/static/gift.html", "is_show_bpdialog", false, "is_hour_show_bpdialog", false,
                "show_bpdialog_limit_time", 24, "hide_window", false));
    }

    /** Sets a game config value (null removes it); other than main keys go into login's extra. */
    public static synchronized void config(String key, Object value) {
        CONFIG.compute(key, (k, old) -> value);
    }

    /** Only a test's own call: from then on new orders answer paid (default false). */
    public static synchronized void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    /** The last code sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** The last parameters (form or query) received on the path, or null. */
    public static synchronized Map<String, String> lastForm(String path) {
        return FORMS.get(path);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        Object out;
        try {
            out = route(path, p, ex.getRequestHeaders().getFirst("Host"));
        } catch (RuntimeException e) {
            out = err("服务器错误 " + e);
        }
        boolean html = out instanceof String;
        Object ret = out instanceof Map<?, ?> m ? m.get(m.containsKey("ret") ? "ret" : "code") : "page";
        System.out.println("[server] " + path + " " + p.getOrDefault("action", "") + " -> " + ret);
        byte[] b = (html ? out : new Gson().toJson(out)).toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + ";charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** The answer to a request: a JSON map, or the text of a page. */
    private static synchronized Object route(String path, Map<String, String> p, String host) {
        FORMS.put(path, p);
        String page = path.replaceAll("^/static/|[^\\w.-]", "");
        if (path.startsWith("/static/")) return page(page, page);
        path = path.replaceAll("^/api/|\\.php$", "");
        String base = "http://" + host, sid = p.get("sessionid"), dev = p.get("device_id"), code = p.get("code");
        String u = p.getOrDefault("uname", ""), pw = p.getOrDefault("pwd", ""), ph = p.getOrDefault("phone", "");
        String id = p.getOrDefault("id_card", "");
        Account me = USERS.get(SESSIONS.get(sid)), a = USERS.get(u);
        if (path.matches(NEED_LOGIN) && me == null) return err("请先登录");
        switch (path) {
            case "notice":
                return ok("show", num(CONFIG.get("notice_show")), "img", cfg("notice_img", base));
            case "user/guest":
                do u = String.format("yj%06d", RND.nextInt(1_000_000)); while (USERS.containsKey(u));
                return ok("uname", u, "pwd", new Account(u, UUID.randomUUID().toString().substring(0, 8), dev).pwd);
            case "user/history":
                return ok("data", HISTORY.getOrDefault(dev, List.of()).stream()
                        .map(n -> map("name", n, "password", USERS.get(n).pwd)).toList());
            case "user/login":
                if (u.isEmpty() || pw.isEmpty()) return err("账号或密码不能为空");
                if (a == null || !a.pwd.equals(pw)) return err(a == null ? "账号不存在" : "密码错误");
                SESSIONS.put(sid = UUID.randomUUID().toString(), u);
                remember(dev, u);
                Map<String, Object> extra = new LinkedHashMap<>();
                for (String k : CONFIG.keySet()) if (!k.matches(MAIN)) extra.put(k, cfg(k, base));
                return ok("msg", "登录成功", "uname", u, "sessionid", sid,
                        "check_verified", num(CONFIG.get("check_verified")), "bindPhone", a.phone == null ? 0 : 1,
                        "yearOfBirth", a.birthday == null ? null : a.birthday.substring(0, 4), "extra", extra);
            case "user/register":
                if (!ph.isEmpty() && (code == null || !code.equals(CODES.get(ph)))) return err("验证码错误");
                if (!ph.isEmpty()) u = ph;
                if (u.length() < 4 || pw.length() < 6) return err("账号至少4位，密码至少6位");
                if (USERS.containsKey(u)) return err("账号已存在");
                new Account(u, pw, dev).phone = ph.isEmpty() ? null : ph;
                return ok("msg", "注册成功");
            case "user/token":
                Map<?, ?> d = new Gson().fromJson(p.get("data"), Map.class);
                a = d == null ? null : USERS.get(d.get("uname"));
                if (a == null || !a.name.equals(SESSIONS.get(String.valueOf(d.get("sessionid"))))) return err("登录已失效");
                return ok("data", map("userID", "" + a.id, "username", a.name, "token", UUID.randomUUID().toString()));
            case "user/realname_state":
                int v = me.birthday == null ? 0 : 1;
                return ok("data", map("isVerified", v, "loginLimitTime", v, "brithday", v == 1 ? me.birthday : ""));
            case "user/realname":
                if (p.getOrDefault("real_name", "").isEmpty()) return err("姓名不能为空");
                if (!id.matches("\\d{17}[\\dXx]") || age(id.substring(6, 14)) < 0) return err("身份证号码错误");
                me.birthday = id.substring(6, 14);
                return ok("msg", "实名认证成功");
            case "user/anti_addiction":
                return age(p.get("birthday")) >= 18 ? ok("data", 0)
                        : map("ret", 0, "msg", "您是未成年人，当前为防沉迷限制时段，无法进入游戏", "data", 1);
            case "user/send_code":
                if (!ph.matches("1\\d{10}")) return err("手机号码格式错误");
                CODES.put(ph, code = String.format("%06d", RND.nextInt(1_000_000)));
                if (me != null) PHONES.put(sid, ph);
                System.out.println("[SMS] " + ph + " " + code);
                return ok("msg", "验证码已发送");
            case "user/bind_phone":
                ph = PHONES.get(sid);
                if (ph == null || !CODES.get(ph).equals(code)) return err("验证码错误");
                me.phone = PHONES.remove(sid);
                return ok("msg", "绑定成功");
            case "service_contact":
                return ok("data", map("qq", cfg("service_qq", base), "phone", cfg("service_phone", base),
                        "url", base + "/static/service.html"));
            case "user/logout":
                SESSIONS.remove(sid);
                PHONES.remove(sid);
                return ok("msg", "已退出登录");
            case "pay/order":
                int price = num(p.get("price"));
                if (price <= 0 || num(p.get("buy_num")) <= 0) return err("订单参数错误");
                me.orders.add(map("id", me.orders.size() + 1, "price", price, "paid", ordersPaid));
                return ok("msg", ordersPaid ? "支付成功" : "订单未支付", "data", ordersPaid ? 1 : 0);
            case "role/submit":
                me.role = p;
                return ok();
            case "pay/report_level":
                return a == null ? map("code", 1, "msg", "账号不存在") : map("code", 0, "data", map(
                        "isUploadPayData", Boolean.TRUE.equals(CONFIG.get("report_pay")),
                        "isUploadPayDataWithMoney", num(p.get("price")) >= num(CONFIG.get("report_min_price"))));
            case "reward_activity/start":
                return reward(p, host);
            case "reward_activity/wallet":
                return wallet(p);
            default:
                return err("接口不存在");
        }
    }

    /** The reward activity: index, has_receive, submit_reward_advance; all signed. */
    private static Map<String, Object> reward(Map<String, String> p, String host) {
        String user = p.get("user_name"), action = p.getOrDefault("action", "");
        String how = action.equals("submit_reward_advance") ? p.getOrDefault("do", "") : action;
        Account a = USERS.get(user);
        String sign = md5(p.get("game_id") + user + p.get("time") + "SIGN_KEY_PLACEHOLDER");
        if (!sign.equals(p.get("sign"))) return err("签名错误");
        if (a == null) return err("账号不存在");
        if (how.isEmpty()) {
            return ok("data", p.getOrDefault("role_id", "").isEmpty() ? map("isAllow", 0, "msg", "请先进入游戏创建角色")
                    : map("isAllow", 1, "index", "selvora://" + host + "/api/reward_activity/wallet.php", "msg", ""));
        }
        if (how.equals("has_receive")) return ok("data", a.pending ? 1 : 0);
        if (how.equals("level_up")) {
            int need = num(CONFIG.get("reward_level")), level = num(p.get("role_level"));
            if (level < need) return err("角色达到" + need + "级后可领取奖励");
            if (a.rewardedLevels.add(level)) a.pending = true;
            return ok("data", a.pending ? 1 : 0);
        }
        if (!how.equals("pay")) return err("参数错误");
        for (Map<String, Object> o : a.orders) {
            if (o.get("paid") == Boolean.TRUE && o.putIfAbsent("rewarded", true) == null) {
                a.pending = true;
                return ok("data", 1);
            }
        }
        return err("暂无可领取的奖励");
    }

    /** The wallet page for the SDK's WebView; action=claim clears the pending reward. */
    private static String wallet(Map<String, String> p) {
        String name = p.getOrDefault("uname", ""), u = URLEncoder.encode(name, UTF_8);
        String b = "<button onclick=\"window.AndroidWalletJS.";
        Account a = USERS.get(name);
        if (a != null && "claim".equals(p.get("action"))) a.pending = false;
        return page("钱包", "<p id=u>" + u + "</p>奖励" + (a != null && a.pending ? "待领" : "无")
                + "<a href=\"?action=claim&uname=" + u + "\">领取</a>" + b
                + "copyString(u.textContent,'uname')\">复制</button>" + b + "realnameAuth()\">实名</button>" + b
                + "updateInfo(0)\">手机</button><script>function back(){return 1}</script>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><meta charset=\"utf-8\"><title>" + title + "</title>" + body;
    }

    private static void remember(String device, String name) {
        List<String> h = HISTORY.computeIfAbsent(device, k -> new ArrayList<>());
        h.remove(name);
        h.add(0, name);
    }

    /** A config value, {base} made the request's address. */
    private static Object cfg(String key, String base) {
        Object v = CONFIG.get(key);
        return v instanceof String ? ((String) v).replace("{base}", base) : v;
    }

    private static int num(Object v) {
        try {
            return (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whole years since a yyyyMMdd date; -1 when it is no such date. */
    private static int age(String s) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE).until(LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A JSON answer: ret 1 and the key, value pairs. */
    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("ret", 1);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> err(String msg) {
        return map("ret", 0, "msg", msg);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : q == null || q.isEmpty() ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
        }
        return m;
    }
}
