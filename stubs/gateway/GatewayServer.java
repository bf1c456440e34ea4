package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the shop API gateway: a small HTTP server on 127.0.0.1 that answers every API the
 * app calls (POST /{api}/{version}, form parameters, the signed-in user in the x-user-id header),
 * computing each answer from gateway-data.json beside it and keeping each user's follow, cart,
 * coupon, collect, draw, mission and task state in memory. Image paths "img/NAME.png" in the
 * data are handed out as URLs of this server, which serves each as a small PNG of one solid
 * colour. Start: {@code mvn -B compile exec:java} (README); the port is the one of the setting
 * config_gateway_url in src/main/res/values/settings.xml.
 */
public class GatewayServer {


    private final HttpServer server;
    private final JsonObject data;
    private final String base;
    private final Set<String> follows = new HashSet<>();
    private final Set<String> done = new HashSet<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public GatewayServer(int port) throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream("gateway-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            for (JsonElement user : shop.getAsJsonObject().getAsJsonArray("followers")) {
                follows.add(user.getAsString() + "|" + str(shop.getAsJsonObject(), "sellerId"));
            }
        }
        server.createContext("/", this::handle);
    }

    public GatewayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return base;
    }

    /**
     * The requests received so far, as "api?param=value&..." with the parameters sorted.
     */
    public List<String> getRequests() {
        return requests;
    }

    public static void main(String[] args) throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : "src/main/res/values/settings.xml")), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("name=\"config_gateway_url\">http://127\\.0\\.0\\.1:(\\d+)").matcher(settings);
        if (!matcher.find()) {
            throw new IllegalStateException("config_gateway_url has no port on 127.0.0.1");
        }
        GatewayServer gateway = new GatewayServer(Integer.parseInt(matcher.group(1))).start();
        System.out.println("gateway stand-in serving " + gateway.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Map<String, String> params = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            int slash = path.lastIndexOf('/');
            String api = slash > 0 ? path.substring(0, slash) : path;
            StringBuilder query = new StringBuilder(api).append('?');
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                query.append(query.charAt(query.length() - 1) == '?' ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            requests.add(query.toString());
            JsonObject answer = new JsonObject();
            try {
                JsonElement result = answer(api, params, exchange.getRequestHeaders().getFirst("x-user-id"));
                answer.addProperty("code", 200);
                answer.add("data", expand(result));
            } catch (ApiError e) {
                answer.addProperty("code", 400);
                answer.addProperty("errorCode", e.code);
                answer.addProperty("msg", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static String user(String userId) throws ApiError {
        if (userId == null || userId.isEmpty()) {
            throw new ApiError("FAIL_SYS_SESSION_EXPIRED", "请先登录");
        }
        return userId;
    }

    private synchronized JsonElement answer(String api, Map<String, String> p, String userId) throws ApiError {
        switch (api) {
            case "mtop.taobao.garvotra.shop.getHomePage":
                return homePage(shop(p.get("sellerId"), p.get("shopId")), userId);
            case "mtop.taobao.garvotra.shop.getQueryCondition": {
                JsonObject shop = shop(p.get("sellerId"), p.get("shopId"));
                JsonObject result = new JsonObject();
                result.add("categoryList", shop.get("categoryList"));
                result.add("sortList", data.get("sortList"));
                return result;
            }
            case "mtop.taobao.garvotra.shop.queryShopItem":
                return queryShopItem(p);
            case "mtop.taobao.garvotra.tvtaosearchservice.getbyq2":
                return searchPreSale(p);
            case "mtop.trade.queryBag": {
                int count = 0;
                for (JsonElement item : data.getAsJsonArray("carts")) {
                    if (str(item.getAsJsonObject(), "userId").equals(user(userId))) {
                        count += item.getAsJsonObject().get("quantity").getAsInt();
                    }
                }
                JsonObject fields = new JsonObject();
                fields.addProperty("value", count);
                return wrap("data", wrap("allItemv2_1", wrap("fields", fields)));
            }
            case "mtop.taobao.garvotra.hermes.follow.autoFollowShop":
                follows.add(user(userId) + "|" + shop(p.get("sellerId"), null).get("sellerId").getAsString());
                return wrap("follows", new JsonPrimitive(true));
            case "mtop.taobao.weitao.follow.remove": {
                JsonObject shop = shop(p.get("followedId"), p.get("followedId"));
                if (!follows.remove(user(userId) + "|" + str(shop, "sellerId"))) {
                    throw new ApiError("NOT_FOLLOWED", "未关注该店铺");
                }
                return wrap("unfollows", new JsonPrimitive(true));
            }
            case "mtop.taobao.weitao.follow.isFollowed":
                return wrap("isFollow", new JsonPrimitive(follows.contains(user(userId) + "|" + shop(p.get("sellerId"), null).get("sellerId").getAsString())));
            case "mtop.taobao.garvotra.shop.getCustomPage":
                return customPage(p);
            case "mtop.taobao.garvotra.hermes.coupon.applyCoupon":
                if (!done.add("coupon|" + user(userId) + "|" + new TreeMap<>(p))) {
                    throw new ApiError("COUPON_ALREADY_APPLIED", "您已领取过该优惠券");
                }
                return new JsonObject();
            case "mtop.taobao.garvotra.benefit.draw": {
                boolean first = done.add("draw|" + user(userId) + "|" + p.get("drawReqUri"));
                JsonObject result = new JsonObject();
                result.addProperty("drawSuccess", first);
                result.addProperty("resultMsg", first ? "领取成功" : "已经领取过了");
                return result;
            }
            case "mtop.taobao.mercury.addcollect":
                if (!done.add("collect|" + user(userId))) {
                    throw new ApiError("ALREADY_COLLECT", "已经收藏过了");
                }
                return new JsonObject();
            case "mtop.taobao.tvtao.taoke.getSafeId":
                return wrap("safeId", new JsonPrimitive(safeId(p.get("sellerId") + "|" + p.get("shopId") + "|" + p.get("bizCode"))));
            case "mtop.taobao.garvotra.dafuweng.completeMission":
                for (JsonElement mission : data.getAsJsonArray("missions")) {
                    JsonObject m = mission.getAsJsonObject();
                    if (str(m, "activityId").equals(p.get("activityId")) && str(m, "missionId").equals(p.get("missionId"))) {
                        if (!done.add("mission|" + user(userId) + "|" + p.get("activityId") + "|" + p.get("missionId"))) {
                            throw new ApiError("MISSION_ALREADY_DONE", "任务已完成");
                        }
                        return wrap("completed", new JsonPrimitive(true));
                    }
                }
                throw new ApiError("MISSION_NOT_FOUND", "任务不存在");
            case "mtop.garvotra.dreamcity.task.list": {
                JsonArray tasks = new JsonArray();
                for (JsonElement task : data.getAsJsonArray("tasks")) {
                    JsonObject t = task.getAsJsonObject();
                    if (str(t, "userId").equals(user(userId)) && str(t, "sdk").equals(p.get("sdk"))
                            && !done.contains("task|" + userId + "|" + str(t, "taskId"))) {
                        tasks.add(t);
                    }
                }
                return wrap("tasks", tasks);
            }
            case "mtop.garvotra.dreamcity.task.finish":
                for (JsonElement task : data.getAsJsonArray("tasks")) {
                    JsonObject t = task.getAsJsonObject();
                    if (str(t, "userId").equals(user(userId)) && str(t, "taskId").equals(p.get("taskId"))) {
                        if (!done.add("task|" + userId + "|" + str(t, "taskId"))) {
                            throw new ApiError("TASK_ALREADY_FINISHED", "任务已完成");
                        }
                        return wrap("finished", new JsonPrimitive(true));
                    }
                }
                throw new ApiError("TASK_NOT_FOUND", "任务不存在");
            default:
                throw new ApiError("FAIL_SYS_API_NOT_FOUNDED", "API不存在: " + api);
        }
    }

    /**
     * Whether the user finished a city-game task, completed a mission ("activityId|missionId") or
     * follows a seller; for tests and checks of a run.
     */
    public synchronized boolean isDone(String kind, String userId, String key) {
        return kind.equals("follow") ? follows.contains(userId + "|" + key) : done.contains(kind + "|" + userId + "|" + key);
    }

    private JsonObject shop(String sellerId, String shopId) throws ApiError {
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            JsonObject s = shop.getAsJsonObject();
            if (str(s, "sellerId").equals(sellerId) || str(s, "shopId").equals(shopId)) {
                return s;
            }
        }
        throw new ApiError("SHOP_NOT_FOUND", "店铺不存在");
    }

    private JsonObject homePage(JsonObject shop, String userId) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"shopId", "sellerId", "shopName", "shopLogo", "bgImage", "bizLogo", "rankTitle", "rankImage", "fansNum"}) {
            info.add(key, shop.get(key));
        }
        info.addProperty("isFollow", userId != null && follows.contains(userId + "|" + str(shop, "sellerId")));
        JsonArray tabs = new JsonArray();
        for (JsonElement tab : shop.getAsJsonArray("tabs")) {
            JsonObject t = tab.getAsJsonObject().deepCopy();
            if (t.has("cards")) {
                JsonObject page = new JsonObject();
                page.addProperty("container", expand(t.remove("cards")).toString());
                page.addProperty("hasFloor", false);
                t.add("page", page);
            }
            tabs.add(t);
        }
        JsonObject result = new JsonObject();
        result.add("focusTab", shop.get("focusTab"));
        result.add("shopInfo", info);
        result.add("tabs", tabs);
        return result;
    }

    private static int num(Map<String, String> p, String key, int defaultValue) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private JsonObject queryShopItem(Map<String, String> p) throws ApiError {
        String sellerId = shop(p.get("sellerId"), p.get("shopId")).get("sellerId").getAsString();
        String categoryId = p.get("categoryId");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("goods")) {
            JsonObject g = item.getAsJsonObject();
            if (str(g, "sellerId").equals(sellerId) && !g.has("preSale")
                    && (categoryId == null || categoryId.isEmpty() || str(g, "categoryId").equals(categoryId))) {
                goods.add(g);
            }
        }
        sort(goods, p.get("sortKey"));
        int pageNo = Math.max(1, num(p, "pageNo", 1));
        int pageSize = Math.max(1, num(p, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (JsonObject g : page(goods, pageNo, pageSize)) {
            JsonObject base = new JsonObject();
            for (String key : new String[]{"itemId", "shopId", "title", "pictureUrl", "titleTag", "totalSold"}) {
                base.add(key, g.get(key));
            }
            base.addProperty("displayStrPrice", String.format("%.2f", g.get("price").getAsDouble()));
            JsonObject entry = wrap("base", base);
            if (g.has("coupon")) {
                entry.add("cashback", coupon(g));
            }
            list.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasNextPage", pageNo * pageSize < goods.size());
        result.add("list", list);
        return result;
    }

    private static List<JsonObject> page(List<JsonObject> goods, int page, int size) {
        return goods.subList(Math.min(goods.size(), (page - 1) * size), Math.min(goods.size(), page * size));
    }

    private static JsonObject coupon(JsonObject goods) {
        JsonObject coupon = new JsonObject();
        coupon.add("coupon", goods.get("coupon"));
        coupon.add("couponFullMessage", goods.get("couponFullMessage"));
        return coupon;
    }

    private static void sort(List<JsonObject> goods, String sortKey) {
        Comparator<JsonObject> comparator = null;
        if ("hotsell".equals(sortKey) || "sales".equals(sortKey)) {
            comparator = Comparator.comparingInt((JsonObject g) -> g.get("totalSold").getAsInt()).reversed();
        } else if ("oldstarts".equals(sortKey) || "new".equals(sortKey)) {
            comparator = Comparator.comparing((JsonObject g) -> str(g, "starts")).reversed();
        } else if ("bid".equals(sortKey) || "price:asc".equals(sortKey)) {
            comparator = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
        } else if ("_bid".equals(sortKey) || "price:des".equals(sortKey)) {
            comparator = Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()).reversed();
        } else if ("ordercost".equals(sortKey)) {
            comparator = Comparator.comparingInt((JsonObject g) -> g.get("collectCount").getAsInt()).reversed();
        }
        if (comparator != null) {
            Collections.sort(goods, comparator);
        }
    }

    private JsonObject searchPreSale(Map<String, String> p) {
        JsonObject sortexts = p.get("sortexts") != null ? JsonParser.parseString(p.get("sortexts")).getAsJsonObject() : new JsonObject();
        String sellerId = str(sortexts, "sellerId");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("goods")) {
            JsonObject g = item.getAsJsonObject();
            if (g.has("preSale") && (sellerId.isEmpty() || str(g, "sellerId").equals(sellerId))) {
                goods.add(g);
            }
        }
        sort(goods, str(sortexts, "sort"));
        int page = Math.max(1, num(p, "s", 1));
        int size = Math.max(1, num(p, "n", 20));
        JsonArray items = new JsonArray();
        for (JsonObject g : page(goods, page, size)) {
            JsonObject item = new JsonObject();
            item.add("itemId", g.get("itemId"));
            item.add("shopId", g.get("shopId"));
            item.add("title", g.get("title"));
            item.addProperty("price", String.format("%.2f", g.get("price").getAsDouble()));
            item.add("paySold", g.get("totalSold"));
            item.add("imgUrl", g.get("pictureUrl"));
            item.add("tagPicUrl", g.get("titleTag"));
            JsonObject entry = wrap("garvoTraSearchItemDO", item);
            if (g.has("coupon")) {
                entry.add("itemTagDO", coupon(g));
            }
            items.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasNextPage", page * size < goods.size());
        result.add("searchAndTagItems", items);
        return result;
    }

    private JsonObject customPage(Map<String, String> p) throws ApiError {
        for (JsonElement page : data.getAsJsonArray("customPages")) {
            JsonObject c = page.getAsJsonObject();
            if (str(c, "sellerId").equals(p.get("sellerId")) && str(c, "pageId").equals(p.get("pageId"))) {
                JsonArray cards = c.getAsJsonArray("cards");
                int start = Math.max(1, num(p, "start", 1));
                int count = Math.max(1, num(p, "count", 4));
                JsonArray part = new JsonArray();
                for (int i = (start - 1) * count; i < Math.min(cards.size(), start * count); i++) {
                    part.add(cards.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("container", expand(part).toString());
                result.add("bgPic", c.get("bgPic"));
                result.add("bgColor", c.get("bgColor"));
                result.addProperty("hasNextPage", start * count < cards.size());
                return result;
            }
        }
        throw new ApiError("PAGE_NOT_FOUND", "页面不存在");
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * A copy with each "img/..." string turned into this server's URL of that image.
     */
    private JsonElement expand(JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("img/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(expand(e));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), expand(e.getValue()));
            }
            return copy;
        }
        return element;
    }

    private static String safeId(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("tk");
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 16x16 PNG of one solid colour, picked from the image's name.
     */
    static byte[] png(String name) throws IOException {
        int hash = name.hashCode();
        byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) {
                deflater.write(0);
                for (int x = 0; x < 16; x++) {
                    deflater.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
