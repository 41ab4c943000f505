// Stand-in for the app's shop server (util/Urls): state in memory, seeded from a JSON data file.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves the app's interface from memory on a loopback HttpServer bound to a free port. start
 * parses the JSON data file, adds any missing top-level arrays, and begins serving. handle is
 * synchronized, so only one request at a time reads or changes data. Paths outside the interface
 * prefix are served as files from the data file's folder. Interface paths name a call followed by
 * key/value segments, and these are merged with the query and then the form body, with later
 * values overwriting earlier ones. Each call answers with an errorCode/errorMsg/info object: an
 * unknown name gives 404, and a runtime error while answering gives code 1. Lists are paged ten
 * per page, and the server writes nothing back to the file.
 */
public class ShopServer {
    private static final String API = "/index.php/UserInterface/";
    private static final int PAGE = 10;

    public final JSONObject data;
    private final File dir;
    private final HttpServer server;
    private final Random random = new Random();

    private ShopServer(File dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (String k : new String[] {"shops", "categories", "commodities", "ads", "users", "orders", "feedbacks"})
            if (data.getJSONArray(k) == null) data.put(k, new JSONArray());
        dir = dataFile.getAbsoluteFile().getParentFile().getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static ShopServer start(File dataFile) throws IOException {
        ShopServer s = new ShopServer(dataFile);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(API)) {
                File f = new File(dir, path).getCanonicalFile();
                if (f.getPath().startsWith(dir.getPath() + File.separator) && f.isFile()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                } else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            // "getOrders/queryId/1/userid/2/p/1": the name, then key/value pairs
            String[] seg = path.substring(API.length()).split("/");
            Map<String, String> p = new HashMap<>();
            for (int i = 1; i + 1 < seg.length; i += 2) p.put(seg[i], seg[i + 1]);
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject a;
            try {
                a = answer(seg[0], p);
            } catch (RuntimeException e) {
                a = reply(1, "参数有误", null);
            }
            byte[] b = JSON.toJSONString(a == null ? reply(1, "接口不存在", null) : a,
                    SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            send(ex, a == null ? 404 : 200, "application/json;charset=utf-8", b);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String name, Map<String, String> p) {
        switch (name) {
            case "sendConde": {
                String phone = p.get("userphone");
                if (blank(phone)) return reply(1, "请输入手机号！", null);
                String code = String.format("%06d", random.nextInt(1000000));
                System.out.println("[SMS] " + phone.trim() + " 验证码 " + code);
                return reply(0, "验证码已发送", code);
            }
            case "login": {
                String phone = p.get("userphone");
                if (blank(phone)) return reply(1, "请输入手机号！", null);
                JSONObject u = find("users", "user_phone", phone.trim());
                if (u == null) {
                    u = new JSONObject();
                    u.put("user_id", nextId("users", "user_id"));
                    u.put("user_phone", phone.trim());
                    u.put("user_name", "");
                    u.put("user_sex", 0);
                    u.put("user_address", "");
                    data.getJSONArray("users").add(u);
                }
                return reply(0, "登录成功", u);
            }
            case "getShops": {
                double lng = Double.parseDouble(p.get("lng")), lat = Double.parseDouble(p.get("lat"));
                double k = Math.cos(Math.toRadians(lat));
                List<JSONObject> l = list("shops");
                l.sort(Comparator.comparingDouble(s -> Math.pow((s.getDoubleValue("shop_lng") - lng) * k, 2)
                        + Math.pow(s.getDoubleValue("shop_lat") - lat, 2)));
                return reply(0, "", page(l, p));
            }
            case "getCT":
                return reply(0, "", data.getJSONArray("categories"));
            case "getCommodity": {
                int ctype = blank(p.get("ctype")) ? 0 : Integer.parseInt(p.get("ctype"));
                String cname = p.get("cname");
                List<JSONObject> l = list("commodities");
                l.removeIf(c -> !String.valueOf(c.get("shop_id")).equals(p.get("shopid"))
                        || ctype != 0 && c.getIntValue("ct_id") != ctype
                        || cname != null && !String.valueOf(c.get("commodity_name")).contains(cname.trim()));
                return reply(0, "", page(l, p));
            }
            case "sendOrder":
                return sendOrder(p);
            case "getOrders": {
                int q = Integer.parseInt(p.get("queryId"));
                if (q < 1 || q > 4) return reply(1, "查询类型有误", null);
                List<JSONObject> l = list("orders");
                l.removeIf(o -> {
                    int s = o.getIntValue("order_state");
                    return !String.valueOf(o.get("user_id")).equals(p.get("userid"))
                            || !(q == 1 ? s == 0 : q == 2 ? s == 1 || s == 2 : s == q);
                });
                l.sort(Comparator.comparing((JSONObject o) -> o.getString("order_sendtime"), Comparator.nullsFirst(Comparator.naturalOrder()))
                        .thenComparingInt(o -> o.getIntValue("order_id")).reversed());
                return reply(0, "", page(l, p));
            }
            case "confirmOrder": {
                JSONObject o = find("orders", "order_id", p.get("orderid"));
                if (o == null) return reply(1, "订单不存在", null);
                if (o.getIntValue("order_state") != 2) return reply(1, "该订单不在配送中，不能确认收货", null);
                o.put("order_state", 3);
                return reply(0, "已确认收货", o);
            }
            case "updateAddress": {
                JSONObject u = find("users", "user_id", p.get("uid"));
                if (u == null) return reply(1, "用户不存在", null);
                u.put("user_name", p.get("name"));
                u.put("user_address", p.get("address"));
                u.put("user_sex", blank(p.get("sex")) ? 0 : Integer.parseInt(p.get("sex")));
                return reply(0, "修改成功", u);
            }
            case "addFeedback": {
                if (blank(p.get("fb_message"))) return reply(1, "请输入反馈信息！", null);
                JSONObject f = new JSONObject();
                for (String k : new String[] {"uid", "username", "userphone", "fb_message"}) f.put(k, p.get(k));
                f.put("fb_time", now());
                data.getJSONArray("feedbacks").add(f);
                return reply(0, "反馈成功，感谢您的支持！", null);
            }
            case "getAds":
                return reply(0, "", data.getJSONArray("ads"));
            default:
                return null;
        }
    }

    private JSONObject sendOrder(Map<String, String> p) {
        JSONObject u = find("users", "user_id", p.get("userid"));
        if (u == null) return reply(1, "用户不存在", null);
        JSONObject shop = find("shops", "shop_id", p.get("shopid"));
        if (shop == null) return reply(1, "店铺不存在", null);
        if (blank(p.get("orderstr"))) return reply(1, "订单中没有商品", null);
        JSONArray items = new JSONArray();
        BigDecimal total = blank(p.get("psf")) ? BigDecimal.ZERO : new BigDecimal(p.get("psf").trim());
        int number = 0;
        for (String item : p.get("orderstr").split(";")) {
            String[] ic = item.split("\\|");
            JSONObject c = ic.length == 2 ? find("commodities", "commodity_id", ic[0].trim()) : null;
            if (c == null || !String.valueOf(c.get("shop_id")).equals(String.valueOf(shop.get("shop_id"))))
                return reply(1, "商品不存在", null);
            int n = Integer.parseInt(ic[1].trim());
            if (n < 1) return reply(1, "商品数量有误", null);
            JSONObject oc = new JSONObject();
            oc.put("oc_cid", c.get("commodity_id"));
            oc.put("oc_number", n);
            oc.put("oc_cimg", c.getString("commodity_img"));
            items.add(oc);
            number += n;
            total = total.add(c.getBigDecimal("commodity_price").multiply(BigDecimal.valueOf(n)));
        }
        JSONObject o = new JSONObject();
        o.put("order_id", nextId("orders", "order_id"));
        o.put("user_id", u.get("user_id"));
        o.put("shop_id", shop.get("shop_id"));
        o.put("shop_sname", shop.getString("shop_sname"));
        o.put("order_state", 0);
        o.put("order_sendtime", now());
        o.put("order_number", number);
        o.put("order_allprice", total);
        o.put("order_commoditys", items);
        data.getJSONArray("orders").add(o);
        return reply(0, "下单成功", o);
    }

    private JSONObject page(List<JSONObject> l, Map<String, String> p) {
        int n = blank(p.get("p")) ? 1 : Math.max(1, Integer.parseInt(p.get("p")));
        JSONObject info = new JSONObject();
        // at least one page, so that the app's "page == count" stops paging an empty list
        info.put("page", Math.max(1, (l.size() + PAGE - 1) / PAGE));
        info.put("list", new JSONArray(new ArrayList<Object>(
                l.subList(Math.min(l.size(), (n - 1) * PAGE), Math.min(l.size(), n * PAGE)))));
        return info;
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : data.getJSONArray(name)) l.add((JSONObject) o);
        return l;
    }

    private JSONObject find(String name, String key, String value) {
        for (JSONObject o : list(name))
            if (value != null && value.equals(String.valueOf(o.get(key)))) return o;
        return null;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JSONObject o : list(name)) max = Math.max(max, o.getIntValue(key));
        return max + 1;
    }

    private static JSONObject reply(int code, String msg, Object info) {
        JSONObject r = new JSONObject();
        r.put("errorCode", code);
        r.put("errorMsg", msg);
        r.put("info", info);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void form(String s, Map<String, String> p) {
        if (blank(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }
}
