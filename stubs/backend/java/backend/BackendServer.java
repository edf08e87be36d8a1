package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the wallet app's backend server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that answers the app's JSON requests (login, user info, face-verify type, shop,
 * recommended goods, create order, friend list) from its own data file, data.json beside it,
 * held in memory while it runs. It checks what it is sent and picks each answer code by a
 * condition on its data. Run alone: java -cp ... backend.BackendServer [port].
 */
public class BackendServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final JSONArray orders = new JSONArray();

    public BackendServer(int port) throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(read(in));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobile/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening: " + backend.url());
    }

    /** The address to set as UrlConstants.SERVER_IP. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile";
    }

    public JSONObject data() {
        return data;
    }

    public JSONArray orders() {
        return orders;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject answer;
            synchronized (this) {
                JSONObject user = sessions.get(exchange.getRequestHeaders().getFirst("token"));
                switch (path.substring(path.lastIndexOf('/') + 1)) {
                    case "login":
                        answer = login(request);
                        break;
                    case "baiduFaceVerifyType":
                        answer = new JSONObject(data.getJSONObject("face").toString()).put("respCode", "000");
                        break;
                    default:
                        answer = user == null ? fail("999", "登录已失效，请重新登录") : withUser(path, request, user);
                }
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            body = fail("400", "请求有误：" + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject withUser(String path, JSONObject request, JSONObject user) throws JSONException {
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "userInfo":
                if (!request.optString("merId").equals(user.getString("merId"))) {
                    return fail("999", "登录已失效，请重新登录");
                }
                return new JSONObject(user.getJSONObject("info").toString()).put("respCode", "000");
            case "kbuserInfo":
                if (request.has("friendId")) {
                    // A friend's (applyType 2) first shop, for buying from it.
                    JSONObject friend = friend(user, request.getString("friendId"));
                    if (friend == null || friend.getInt("applyType") != 2) {
                        return fail("0019", "对方还不是您的好友");
                    }
                    JSONObject shop = shop(new JSONObject(), friend.getString("friendId"));
                    return shop.has("goodList") ? shop : fail("003", "好友还没有店铺");
                }
                return shop(request, user.getString("merId"));
            case "goodsRecommend":
                return recommend(request);
            case "createkbTran":
                return createOrder(request, user);
            case "friendList":
                JSONArray list = new JSONArray();
                for (JSONObject friend : each(data.getJSONArray("friends"))) {
                    if (friend.getString("merId").equals(user.getString("merId"))) {
                        list.put(new JSONObject(friend.toString()));
                    }
                }
                return ok().put("friendList", list);
            default:
                return fail("404", "未知请求");
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "phone", request.optString("loginName"));
        if (user == null) {
            return fail("001", "用户不存在");
        }
        if (!md5(user.getString("password")).equals(request.optString("loginPwd"))) {
            return fail("002", "密码错误");
        }
        if (user.optBoolean("cancelled")) {
            return fail("130", "账号已注销");
        }
        // A device other than the registered one: with a face type the face check follows.
        String imei = user.optString("imei");
        if (!imei.isEmpty() && !imei.equals(request.optString("IMEI"))) {
            return user.optString("faceType").isEmpty() ? fail("110", "设备已更换") : fail("120", "请进行人脸识别");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return ok().put("merId", user.getString("merId")).put("token", token)
                .put("aesKey", md5(token).substring(0, 16)).put("realName", user.getString("realName"))
                .put("roleType", user.getString("roleType")).put("isAuthentication", user.getString("isAuthentication"))
                .put("newsInfo", data.getJSONArray("news"));
    }

    private JSONObject shop(JSONObject request, String merId) throws JSONException {
        JSONArray others = new JSONArray();
        JSONObject shop = null;
        for (JSONObject item : each(data.getJSONArray("shops"))) {
            if (item.getString("merId").equals(merId)) {
                others.put(new JSONObject().put("merkblistId", item.getString("merkbId")).putOpt("merkblistName", item.opt("merName")));
                if (shop == null && (request.optString("merkbId").isEmpty() || item.getString("merkbId").equals(request.optString("merkbId")))) {
                    shop = item;
                }
            }
        }
        if (others.length() == 0) {
            return ok().put("merkbStatus", "-3");
        }
        if (shop == null) {
            return fail("003", "店铺不存在");
        }
        JSONObject answer = ok();
        for (String key : new String[]{"merkbId", "merkbStatus", "merName", "merBrief", "merkblogo", "merMsg", "merMsgId", "kbOpenurl"}) {
            answer.putOpt(key, shop.opt(key));
        }
        JSONArray merkbList = new JSONArray();
        for (JSONObject item : each(others)) {
            if (!item.getString("merkblistId").equals(shop.getString("merkbId"))) {
                merkbList.put(item);
            }
        }
        return answer.put("goodList", goods(shop, null)).put("merkbList", merkbList);
    }

    private JSONObject recommend(JSONObject request) throws JSONException {
        JSONObject shop = find(data.getJSONArray("shops"), "merkbId", request.optString("merkbId"));
        if (shop == null || find(shop.getJSONArray("goods"), "goodId", request.optString("goodId")) == null) {
            return fail("004", "商品不存在");
        }
        return ok().put("isTran", shop.getString("isTran")).put("isShowTranType", shop.getString("isShowTranType"))
                .put("goodList", goods(shop, request.getString("goodId")));
    }

    private JSONObject createOrder(JSONObject request, JSONObject user) throws JSONException {
        JSONObject shop = find(data.getJSONArray("shops"), "merkbId", request.optString("merkbId"));
        JSONObject good = shop == null ? null : find(shop.getJSONArray("goods"), "goodId", request.optString("goodId"));
        if (good == null) {
            return fail("004", "商品不存在");
        }
        int quantity;
        double goodAmt;
        double orderAmt;
        try {
            quantity = Integer.parseInt(request.getString("goodQuantity"));
            goodAmt = Double.parseDouble(request.getString("goodAmt"));
            orderAmt = Double.parseDouble(request.getString("orderAmt"));
        } catch (NumberFormatException e) {
            return fail("0011", "订单数据有误");
        }
        boolean receive = request.optString("orderType").equals("receive");
        if (quantity < 1 || quantity > 99) {
            return fail("0011", "商品数量须在1到99之间");
        }
        // The owner may set a receive order's unit price from 100 to 100000; else it is the good's.
        boolean priceOk = goodAmt == good.getDouble("goodAmt") || (receive && goodAmt >= 100 && goodAmt <= 100000);
        if (!priceOk || Math.abs(goodAmt * quantity - orderAmt) > 0.005) {
            return fail("0012", "订单金额有误");
        }
        if (receive != shop.getString("merId").equals(user.getString("merId"))) {
            return fail("0013", receive ? "只能为自己的店铺收款" : "不能购买自己店铺的商品");
        }
        JSONObject friend = friend(user, request.optString("friendId"));
        if (friend == null || friend.getInt("applyType") != 2) {
            return fail("0019", "对方还不是您的好友");
        }
        if (good.getString("onShelf").equals("0")) {
            return fail("0021", "该商品已下架");
        }
        if (!shop.getString("merkbStatus").equals("1") && !shop.getString("merkbStatus").equals("3")) {
            return fail("0022", "店铺当前状态不能交易");
        }
        if (!receive && orderAmt > 1000 && !user.getJSONObject("info").optString("creditRatingType").equals("1")) {
            return fail("0020", "单笔超过1000元需先开通征信");
        }
        double today = orderAmt;
        for (JSONObject order : each(orders)) {
            today += order.getString("merkbId").equals(shop.getString("merkbId")) ? order.getDouble("orderAmt") : 0;
        }
        if (today > shop.getDouble("dayLimit")) {
            return fail("0023", "已超出店铺单日收款限额");
        }
        String number = "KB" + (100001 + orders.length());
        orders.put(new JSONObject(request.toString()).put("chitchatTrand", number).put("merId", user.getString("merId")));
        return ok().put("chitchatTrand", number).put("type", shop.getString("c2c"));
    }

    private JSONObject friend(JSONObject user, String friendId) throws JSONException {
        for (JSONObject item : each(data.getJSONArray("friends"))) {
            if (item.getString("merId").equals(user.getString("merId")) && item.getString("friendId").equals(friendId)) {
                return item;
            }
        }
        return null;
    }

    private static JSONArray goods(JSONObject shop, String except) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject good : each(shop.getJSONArray("goods"))) {
            if (!good.getString("goodId").equals(except)) {
                list.put(good);
            }
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject item : each(array)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Iterable<JSONObject> each(final JSONArray array) {
        return () -> new Iterator<JSONObject>() {
            private int i;

            @Override
            public boolean hasNext() {
                return i < array.length();
            }

            @Override
            public JSONObject next() {
                return array.optJSONObject(i++);
            }
        };
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("respCode", "000");
    }

    private static JSONObject fail(String code, String desc) {
        try {
            return new JSONObject().put("respCode", code).put("respDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
