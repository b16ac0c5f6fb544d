// Stand-in for the parking operator's server: every call the app makes, answered from in-memory state,
// plus the order WebSocket and the guide-map images. Start: java stub.server.ParkingServer [port]
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One port serves both protocols: a front socket reads each connection's request head and relays the
 * connection to the JDK HttpServer or, for "Upgrade: websocket", to Java-WebSocket's server, both
 * listening on loopback ports of their own. State is in memory; every call is handled under one lock.
 */
public class ParkingServer {
    private static final String[] NAMES = {"", "已预订", "", "停车中", "待支付", "已支付", "已完成", "已取消", "支付中"};

    static class Group { String code, name, address, lng, lat, ruleDesc; int reserveTime, freeMin, first, perHour; }
    static class Space { String id, number, lockType; Group group; boolean fault; }
    static class User { String id, infoId, phone, clientId; final List<String> plates = new ArrayList<>(); }
    static class Coupon { String id, remarks; User user; BigDecimal fee, threshold; long start, end; boolean used; }
    static class Order {
        String id, plate, reserveId; User user; Space space; int status; long created, rb, re, pb, pe;
        final List<Coupon> discounts = new ArrayList<>();
    }

    private final List<Group> groups = new ArrayList<>();
    private final List<Space> spaces = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JSONObject> repairs = new ArrayList<>();
    private final List<String> faults = Arrays.asList("车位锁无法降下", "车位锁无法升起", "车位被他人占用", "二维码无法识别", "其它故障");
    private final Random random = new Random();
    private int seq = 10000;
    private ServerSocket front;
    private HttpServer http;
    private WebSocketServer ws;
    private ExecutorService pool;

    /** Starts on the port (0 = a free one) with freshly seeded state. */
    public static ParkingServer start(int port) {
        ParkingServer s = new ParkingServer();
        s.seed();
        try {
            s.open(port);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
            ws.stop(1000);
        } catch (IOException | InterruptedException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code printed for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Gives the phone's user count more coupons with no threshold, worth 1, 2, ... yuan. */
    public synchronized void giveCoupons(String phone, int count) {
        User u = account(phone);
        for (int i = 1; i <= count; i++) coupon(u, i, 0, "停车券");
    }

    /** A user's state (ids, clientId, plates, coupons, orders, repair reports), or null for an unknown phone. */
    public synchronized JSONObject userState(String phone) {
        User u = users.get(phone);
        if (u == null) return null;
        List<JSONObject> cs = new ArrayList<>(), os = new ArrayList<>(), rs = new ArrayList<>();
        for (Coupon c : coupons) if (c.user == u) cs.add(obj("discountId", c.id, "discountFee", c.fee, "threshold", c.threshold, "used", c.used));
        for (Order o : orders) if (o.user == u) os.add(obj("orderId", o.id, "orderStatus", o.status, "spaceNumber", o.space.number,
                "groupCode", o.space.group.code, "plate", o.plate, "sumFee", fees(o)[0], "payFee", fees(o)[4]));
        for (JSONObject r : repairs) if (u.id.equals(r.get("userId"))) rs.add(r);
        return obj("userId", u.id, "userInfoId", u.infoId, "phoneNumber", u.phone, "clientId", u.clientId, "plates", new ArrayList<>(u.plates),
                "coupons", cs, "orders", os, "repairs", rs);
    }

    public static void main(String[] args) throws InterruptedException {
        ParkingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Parking server stand-in on http://127.0.0.1:" + s.port() + " (app: -Dparking.server=http://127.0.0.1:" + s.port() + ")");
        Thread.currentThread().join();
    }

    // ---- seed ----

    private void seed() {
        Group g1 = group("G1", "中心广场停车场", "示例市东城区中心大道1号", "116.397428", "39.909230", 30, 15, 5, 3);
        Group g2 = group("G2", "科技园停车场", "示例市海淀区科技路8号", "116.430000", "39.930000", 60, 0, 6, 4);
        Group g3 = group("G3", "火车站停车场", "示例市丰台区站前街2号", "116.480000", "39.870000", 15, 0, 10, 5);
        space(g1, "101", "100101", "2", false);
        space(g1, "102", "100102", "2", false);
        space(g1, "103", "100103", "1", true);
        space(g2, "201", "200201", "1", false);
        space(g2, "202", "200202", "1", false);
        space(g3, "301", "300301", "2", true);
        space(g3, "302", "300302", "2", false);
        long now = now();
        User a = account("13900000001"), b = account("13900000002");
        a.plates.add("京A12345");
        b.plates.add("京B54321");
        newOrder(a, space("302"), "京A12345", 3).pb = now - 30 * 60000;
        Order r = newOrder(b, space("202"), "京B54321", 1);
        r.rb = now;
        r.re = now + 60 * 60000;
    }

    private Group group(String code, String name, String address, String lng, String lat, int reserveTime, int freeMin, int first, int perHour) {
        Group g = new Group();
        g.code = code; g.name = name; g.address = address; g.lng = lng; g.lat = lat;
        g.reserveTime = reserveTime; g.freeMin = freeMin; g.first = first; g.perHour = perHour;
        g.ruleDesc = (freeMin > 0 ? freeMin + "分钟内免费，" : "") + "首小时" + first + "元，之后每小时" + perHour + "元";
        groups.add(g);
        return g;
    }

    private void space(Group g, String id, String number, String lockType, boolean fault) {
        Space s = new Space();
        s.group = g; s.id = id; s.number = number; s.lockType = lockType; s.fault = fault;
        spaces.add(s);
    }

    /** The user of a phone, made on first use with three coupons. */
    private User account(String phone) {
        User u = users.get(phone);
        if (u != null) return u;
        u = new User();
        u.phone = phone;
        u.id = String.valueOf(++seq);
        u.infoId = "UI" + u.id;
        users.put(phone, u);
        coupon(u, 5, 0, "新用户专享");
        coupon(u, 10, 0, "停车通用券");
        coupon(u, 20, 50, "满50元可用");
        return u;
    }

    private void coupon(User u, long fee, long threshold, String remarks) {
        Coupon c = new Coupon();
        c.id = "D" + ++seq; c.user = u; c.fee = money(fee); c.threshold = money(threshold); c.remarks = remarks;
        c.start = now() - 86400000L;
        c.end = now() + 30 * 86400000L;
        coupons.add(c);
    }

    private Order newOrder(User u, Space s, String plate, int status) {
        Order o = new Order();
        o.id = String.valueOf(++seq); o.user = u; o.space = s; o.plate = plate; o.status = status; o.created = now();
        orders.add(o);
        return o;
    }

    // ---- the calls ----

    private JSONObject call(String call, String token, JSONObject q) {
        for (Order o : orders) {
            // An overdue reservation ends by itself; the held time is billed.
            if (o.status == 1 && now() > o.re) settle(o, 7);
        }
        switch (call) {
            case "login/sendMess": {
                String phone = q.getString("phoneNumber");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码有误");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                // The code is only printed to standard output, and no SMS is sent; a caller reads
                // it from the console or through lastCode.
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                return ok(obj("phoneNumber", phone));
            }
            case "login/welcome": {
                String phone = q.getString("phoneNumber");
                if (phone == null || !Objects.equals(codes.get(phone), q.getString("loginCode"))) return fail("验证码错误");
                User u = account(phone);
                u.clientId = q.getString("clientId");
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, u);
                return ok(obj("token", t, "userId", u.id, "userInfoId", u.infoId));
            }
            case "parkingGroup/nearby":
                return ok(nearby(q));
        }
        User u = token == null ? null : tokens.get(token);
        // "Not logged in" still reaches the page's own handler, so it carries an empty result of the
        // call's shape.
        if (u == null) return answer("401", "请先登录", call.equals("order/getOneOrderDetail") ? obj("orderSnapshot", obj(), "sumFee", "0.00") : obj());
        Order o = null;
        for (Order x : orders) if (x.user == u && x.id.equals(q.getString("orderId"))) o = x;
        Order open = null;
        for (Order x : orders) if (x.user == u && (x.status == 1 || x.status == 3 || x.status == 4 || x.status == 8)) open = x;
        switch (call) {
            case "userInfo/getLicenseHistory":
                return ok(obj("history", u.plates));
            case "userInfo/updateLicenseHistory": {
                String add = q.getString("newCarNumber"), del = q.getString("oldCarNumber");
                if (add != null && !add.trim().isEmpty()) {
                    if (u.plates.contains(add)) return fail("该车牌已添加");
                    if (u.plates.size() >= 5) return fail("最多只能添加5个车牌");
                    u.plates.add(add);
                } else if (del == null || !u.plates.remove(del)) {
                    return fail("车牌不存在");
                }
                return ok(obj("history", u.plates));
            }
            case "userInfo/accountCancel":
                if (open != null) return fail("您有未完成的订单，暂不能注销");
                users.remove(u.phone);
                tokens.values().removeIf(x -> x == u);
                return ok(obj("userId", u.id));
            case "discount/getErrorDiscount": {
                List<JSONObject> list = new ArrayList<>();
                for (Coupon c : coupons) if (c.user == u && !c.used && c.end > now()) list.add(coupon(c));
                return ok(page(list, q));
            }
            case "reserve/checkUnfinishedOrder/false":
                return ok(open == null ? obj() : obj("orderId", open.id, "unfinishOrderStatus", open.status));
            case "stopCar/scan": {
                Space s = null;
                for (Space x : spaces) if (("mid" + x.id).equals(q.getString("qrCode")) || x.number.equals(q.getString("plateNumber"))) s = x;
                if (s == null) return fail("车位不存在，请核对车位编号或二维码");
                if (open != null) return answer("0", "您有未完成的订单", obj("businessCode", "5", "orderId", open.id, "unfinishOrderStatus", open.status));
                if (s.fault) return answer("0", "车位锁故障，请换一个车位", obj("businessCode", "4"));
                Order occ = occupant(s);
                if (occ != null) return answer("0", occ.status == 3 ? "该车位已被占用" : "该车位已被他人预订", obj("businessCode", occ.status == 3 ? "2" : "3"));
                return ok(obj("businessCode", "1", "parkingSpacesId", s.id, "positionNumber", s.number, "parkSpaceStatus", "空闲",
                        "parkLotName", s.group.name, "lockType", s.lockType, "history", u.plates,
                        "parkingGroup", obj("groupCode", s.group.code, "groupName", s.group.name, "ruleDesc", s.group.ruleDesc)));
            }
            case "stopCar/park": {
                Space s = space(q.getString("parkingSpacesId"));
                String plate = q.getString("plateNumber");
                String err = s == null ? "车位不存在" : open != null ? "您有未完成的订单" : s.fault ? "车位锁故障，请换一个车位"
                        : occupant(s) != null ? "该车位已被占用" : plate == null || plate.trim().isEmpty() ? "车牌号不能为空" : null;
                if (err != null) return fail(err);
                o = newOrder(u, s, plate, 3);
                o.pb = o.created;
                return ok(obj("businessCode", "300", "orderId", o.id));
            }
            case "reserve/newReserve": {
                if (open != null) return ok(obj("businessCode", "309", "businessMsg", "您有未完成的订单", "unfinishedOrderId", open.id, "unfinishOrderStatus", open.status));
                Group g = null;
                for (Group x : groups) if (x.code.equals(q.getString("lockPositionCode"))) g = x;
                if (g == null) return ok(obj("businessCode", "304", "businessMsg", "停车场不存在"));
                String plate = q.getString("licensePlate");
                if (plate == null || plate.trim().isEmpty()) return ok(obj("businessCode", "303", "businessMsg", "车牌号不能为空"));
                Space s = null;
                for (Space x : spaces) if (s == null && x.group == g && !x.fault && occupant(x) == null) s = x;
                if (s == null) return ok(obj("businessCode", "302", "businessMsg", "该停车场暂无空闲车位"));
                int minutes = q.getIntValue("reseveTime") > 0 ? q.getIntValue("reseveTime") : g.reserveTime;
                o = newOrder(u, s, plate, 1);
                o.rb = o.created;
                o.re = o.rb + minutes * 60000L;
                o.reserveId = "R" + o.id;
                return ok(obj("businessCode", "200", "orderId", o.id, "reseveTime", minutes,
                        "reserveInfo", obj("reserveId", o.reserveId, "endTime", time(o.re), "reserveRemarks", s.number),
                        "parkingLot", obj("parkingLotName", g.name, "groupCode", g.code),
                        "parkingSpaces", obj("parkingSpacesNum", s.number, "gdLng", g.lng, "gdLat", g.lat),
                        "lockInfo", obj("lockType", s.lockType)));
            }
            case "order/getOneOrderDetail":
                return o == null ? fail("订单不存在") : ok(detail(o));
            case "stopCar/start":
                if (o == null || o.status != 1) return answer("1", "操作失败", obj("businessMsg", o == null ? "订单不存在" : "订单不是预订状态"));
                o.re = o.pb = now();
                o.status = 3;
                changed(o);
                return ok(obj("businessCode", "300", "orderId", o.id));
            case "stopCar/leave":
                if (o == null || o.status != 3) return ok(obj("businessCode", "302", "businessMsg", o == null ? "订单不存在" : "订单不在停车中"));
                o.pe = now();
                settle(o, 6);
                return ok(obj("businessCode", "300", "businessMsg", o.status == 4 ? "离场成功，请支付停车费用" : "离场成功", "orderStatus", o.status));
            case "reserve/cancelReserve":
                if (o == null || o.status != 1) return ok(obj("businessCode", "302", "businessMsg", o == null ? "订单不存在" : "订单不是预订状态"));
                o.re = now();
                settle(o, 7);
                return ok(obj("businessCode", o.status == 7 ? "300" : "301", "businessMsg", o.status == 7 ? "预订已取消" : "预订已取消，请支付预订费用", "orderStatus", o.status));
            case "order/currentOrder": {
                List<JSONObject> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order x = orders.get(i);
                    if (x.user == u) list.add(obj("orderId", x.id, "createTime", time(x.created), "orderStatus", NAMES[x.status], "statusVaule", x.status,
                            "parkingLotName", x.space.group.name, "unitCountText", "¥" + fees(x)[4].toPlainString()));
                }
                return ok(page(list, q));
            }
            case "order/deleteOrder":
                if (o == null) return fail("订单不存在");
                if (o.status != 5 && o.status != 6 && o.status != 7) return fail("进行中的订单不能删除");
                orders.remove(o);
                return ok(obj("orderId", o.id));
            case "payInfo/getFinalPay": {
                if (o == null) return fail("订单不存在");
                BigDecimal[] f = fees(o);
                return ok(obj("orderId", o.id, "fee", f[4], "parkingAddress", o.space.group.name, "parkingSpaces", obj("parkingSpacesNum", o.space.number),
                        "licenseNum", o.plate, "stopFee", o.pb == 0 ? null : f[2].toPlainString(), "reserveFee", o.rb == 0 ? null : f[1].toPlainString(),
                        "discountFee", o.discounts.isEmpty() ? null : f[3], "orderStatus", o.status));
            }
            case "wechat/pay":
            case "alipay/pay":
                return pay(u, o, q, call.startsWith("wechat"));
            case "fault/faultList": {
                List<JSONObject> list = new ArrayList<>();
                for (String t : faults) list.add(obj("cText", t));
                return ok(obj("faultList", list));
            }
            case "repair/add": {
                String desc = q.getString("problemDesc");
                if (desc == null || desc.trim().isEmpty()) return fail("请填写故障描述");
                JSONObject r = obj("repairId", String.valueOf(++seq), "userId", u.id, "problemDesc", desc,
                        "parkingSpacesId", q.getString("parkingSpacesId"), "createTime", time(now()));
                repairs.add(r);
                return ok(obj("repairId", r.get("repairId")));
            }
            default:
                return null;
        }
    }

    private JSONObject nearby(JSONObject q) {
        String kw = q.getString("keyWord");
        Double lng = num(q.getString("lng")), lat = num(q.getString("lat"));
        int range = q.getIntValue("range");
        List<JSONObject> list = new ArrayList<>();
        for (Group g : groups) {
            BigDecimal d = null;
            if (lng != null && lat != null) {
                double dx = (Double.parseDouble(g.lng) - lng) * 111.32 * Math.cos(Math.toRadians(lat)), dy = (Double.parseDouble(g.lat) - lat) * 110.57;
                d = BigDecimal.valueOf(Math.sqrt(dx * dx + dy * dy)).setScale(2, RoundingMode.HALF_UP);
            }
            boolean hit = kw != null && !kw.trim().isEmpty() ? g.name.contains(kw.trim()) || g.address.contains(kw.trim())
                    : d == null || range <= 0 || d.doubleValue() <= range;
            int free = 0;
            for (Space s : spaces) if (s.group == g && !s.fault && occupant(s) == null) free++;
            if (hit) list.add(obj("groupCode", g.code, "groupName", g.name, "address", g.address, "distance", d, "freeCount", free,
                    "reserveTime", g.reserveTime, "ruleDesc", g.ruleDesc, "gdLng", g.lng, "gdLat", g.lat));
        }
        if (lng != null && lat != null) list.sort(Comparator.comparing(x -> x.getBigDecimal("distance")));
        return obj("groupList", list);
    }

    private JSONObject pay(User u, Order o, JSONObject q, boolean wechat) {
        if (o == null) return answer("1", "订单不存在", obj("result", "1"));
        if (o.status == 5 || o.status == 6) return answer("2", "订单已支付", obj("orderId", o.id));
        if (o.status != 4 && o.status != 8) return answer("1", "订单当前不能支付", obj("result", "1"));
        BigDecimal sum = fees(o)[0], left = sum;
        List<Coupon> use = new ArrayList<>();
        JSONArray params = q.getJSONArray("discountParams");
        for (Object p : params == null ? new JSONArray() : params) {
            for (Coupon c : coupons) {
                if (c.user == u && !c.used && c.end > now() && c.threshold.compareTo(sum) <= 0 && !use.contains(c)
                        && c.id.equals(((JSONObject) p).getString("discountId"))) {
                    use.add(c);
                    left = left.subtract(c.fee);
                }
            }
        }
        if (left.signum() <= 0) {
            for (Coupon c : use) c.used = true;
            o.discounts.addAll(use);
            o.status = 6;
            changed(o);
            return answer("2", "支付成功", obj("orderId", o.id));
        }
        o.status = 8;
        changed(o);
        String nonce = Long.toHexString(random.nextLong()), pay = "PAY" + o.id + "_" + ++seq;
        // The WeChat fields are fixed values, and the sign is only the upper-case hex of the Java
        // hashCode of the pay id and nonce. A WeChat Pay order's sign is instead computed over its
        // parameters with the merchant key. Likewise, the Alipay string has no sign or sign_type
        // field, which a real Alipay order string carries.
        JSONObject r = wechat
                ? obj("appid", "wxstubappid", "partnerid", "1900000001", "prepayid", "wx" + pay, "noncestr", nonce,
                "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay", "sign", Integer.toHexString((pay + nonce).hashCode()).toUpperCase())
                : obj("tradeNo", "app_id=stub&out_trade_no=" + pay + "&total_amount=" + left.toPlainString());
        return ok(obj("orderId", o.id, "fee", left, "result", r));
    }

    private JSONObject detail(Order o) {
        BigDecimal[] f = fees(o);
        Group g = o.space.group;
        List<JSONObject> uses = new ArrayList<>();
        for (Coupon c : o.discounts) uses.add(coupon(c));
        BigDecimal sum = f[0];
        boolean hasDiscount = false;
        for (Coupon c : coupons) hasDiscount |= o.status == 4 && c.user == o.user && !c.used && c.end > now() && c.threshold.compareTo(sum) <= 0;
        long parked = spans(o)[1];
        return obj("orderId", o.id, "orderStatus", o.status, "orderStatusName", NAMES[o.status], "licenseNum", o.plate, "createTime", time(o.created),
                "reserveBegin", time(o.rb), "reserveEnd", time(o.re), "parkingBegin", time(o.pb), "parkingEnd", time(o.pe),
                "parkingTime", o.pb == 0 ? null : String.format("%02d:%02d", parked / 3600000, parked / 60000 % 60),
                "sumFee", sum.toPlainString(), "totalFee", (o.status == 5 || o.status == 6 ? f[4] : sum).toPlainString(),
                "reserveFee", f[1].toPlainString(), "parkingFee", f[2].toPlainString(), "hasDiscount", hasDiscount, "leveFlag", o.status == 3,
                "discountUses", uses,
                "orderSnapshot", obj("groupCode", g.code, "groupName", g.name, "address", g.address, "parkingSpacesNum", o.space.number,
                        "backup1", g.code, "gdLng", g.lng, "gdLat", g.lat, "ruleDesc", g.ruleDesc));
    }

    /** Ends a reservation or a stay: unpaid (4) when a fee is owed, else the given state. */
    private void settle(Order o, int free) {
        o.status = 4;
        if (fees(o)[0].signum() == 0) o.status = free;
        changed(o);
    }

    /** Reserved and parked milliseconds; a live part runs to now. */
    private long[] spans(Order o) {
        long now = now();
        return new long[]{o.rb == 0 ? 0 : (o.status == 1 ? now : o.re) - o.rb, o.pb == 0 ? 0 : (o.status == 3 ? now : o.pe) - o.pb};
    }

    /** {sum, reserve share, parking share, coupons used, owed}: the group's rule over the whole time, split by time share. */
    private BigDecimal[] fees(Order o) {
        long[] s = spans(o);
        long all = s[0] + s[1], min = (all + 59999) / 60000;
        Group g = o.space.group;
        BigDecimal sum = money(min == 0 || min <= g.freeMin ? 0 : g.first + g.perHour * ((min + 59) / 60 - 1));
        BigDecimal reserve = all == 0 ? sum : sum.multiply(BigDecimal.valueOf(s[0])).divide(BigDecimal.valueOf(all), 2, RoundingMode.HALF_UP);
        BigDecimal used = money(0);
        for (Coupon c : o.discounts) used = used.add(c.fee);
        return new BigDecimal[]{sum, reserve, sum.subtract(reserve), used, sum.subtract(used).max(money(0))};
    }

    private Order occupant(Space s) {
        for (Order o : orders) if (o.space == s && (o.status == 1 || o.status == 3)) return o;
        return null;
    }

    private Space space(String id) {
        for (Space s : spaces) if (s.id.equals(id)) return s;
        return null;
    }

    private void changed(Order o) {
        for (WebSocket c : ws.getConnections()) if (o.id.equals(c.getAttachment()) && c.isOpen()) c.send("onShow");
    }

    private static JSONObject coupon(Coupon c) {
        return obj("discountId", c.id, "discountFee", c.fee, "threshold", c.threshold, "startTime", time(c.start), "endTime", time(c.end), "remarks", c.remarks);
    }

    private static JSONObject page(List<JSONObject> all, JSONObject q) {
        int no = Math.max(1, q.getIntValue("pageNo")), size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 10;
        int from = Math.min(all.size(), (no - 1) * size);
        return obj("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size(), "pageNo", no, "pageSize", size);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject answer(String code, String message, JSONObject result) {
        return obj("result_code", code, "result_message", message, "result", result);
    }

    private static JSONObject ok(JSONObject result) {
        return answer("0", "成功", result);
    }

    private static JSONObject fail(String message) {
        return answer("1", message, null);
    }

    private static BigDecimal money(long yuan) {
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP);
    }

    private static Double num(String s) {
        return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
    }

    private static String time(long ms) {
        return ms == 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Wall time through java.util.Date, which a Robolectric sandbox leaves unchanged. */
    private static long now() {
        return new Date().getTime();
    }

    // ---- transport ----

    private void open(int port) throws IOException, InterruptedException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "parking-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        CountDownLatch up = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket c, ClientHandshake h) {
                // .../orderWebSocket/android/{orderId}: the connection listens to that order.
                String d = h.getResourceDescriptor();
                c.setAttachment(d.substring(d.lastIndexOf('/') + 1));
            }

            @Override
            public void onClose(WebSocket c, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket c, String message) {
            }

            @Override
            public void onError(WebSocket c, Exception e) {
            }

            @Override
            public void onStart() {
                up.countDown();
            }
        };
        ws.setDaemon(true);
        ws.setReuseAddr(true);
        ws.start();
        up.await(10, TimeUnit.SECONDS);
        front = new ServerSocket(port);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> relay(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Reads the request head, then joins the connection to the WebSocket or the HTTP server. */
    private void relay(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] head = new byte[16384];
            int n = 0;
            while (n < 4 || head[n - 4] != '\r' || head[n - 3] != '\n' || head[n - 2] != '\r' || head[n - 1] != '\n') {
                int c = in.read();
                if (c < 0 || n == head.length) throw new IOException("no request head");
                head[n++] = (byte) c;
            }
            boolean upgrade = new String(head, 0, n, StandardCharsets.ISO_8859_1).toLowerCase().contains("upgrade: websocket");
            Socket b = new Socket(InetAddress.getLoopbackAddress(), upgrade ? ws.getPort() : http.getAddress().getPort());
            b.getOutputStream().write(head, 0, n);
            pool.execute(() -> pump(b, s, true));
            pump(s, b, false);
        } catch (IOException e) {
            close(s);
        }
    }

    private static void pump(Socket from, Socket to, boolean closeBoth) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            if (!closeBoth) {
                to.shutdownOutput();
                return;
            }
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json;charset=utf-8";
        int img = path.indexOf("/positionFile/map/");
        if (img >= 0) {
            body = image(path.substring(img + 18));
            type = "image/png";
        } else {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject q = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            String token = null, cookie = ex.getRequestHeaders().getFirst("Cookie");
            for (String c : cookie == null ? new String[0] : cookie.split(";")) if (c.trim().startsWith("token=")) token = c.trim().substring(6);
            String[] seg = path.split("/", 3);
            JSONObject a;
            synchronized (this) {
                a = call(seg.length > 2 ? seg[2] : "", token, q);
            }
            body = a == null ? null : JSON.toJSONString(a).getBytes(StandardCharsets.UTF_8);
        }
        int code = 200;
        if (body == null) {
            code = 404;
            type = "text/plain";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** group/{groupCode}.png, parking|real/{groupCode}_{spaceNumber}.png: a solid placeholder, null when unknown. */
    private synchronized byte[] image(String name) throws IOException {
        String[] p = name.split("/");
        if (p.length != 2 || !p[1].endsWith(".png")) return null;
        String key = p[1].substring(0, p[1].length() - 4);
        boolean known = false;
        if (p[0].equals("group")) {
            for (Group g : groups) known |= g.code.equals(key);
        } else if (p[0].equals("parking") || p[0].equals("real")) {
            for (Space s : spaces) known |= (s.group.code + "_" + s.number).equals(key);
        }
        if (!known) return null;
        int w = 320, h = 200;
        int[] px = new int[w * h];
        Arrays.fill(px, p[0].equals("group") ? 0x3F7FBF : p[0].equals("parking") ? 0x4CAF50 : 0xFF9800);
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        im.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}
