// Stand-in for the SDK's backend (its base_url API, the config_url pConfig file, the policy pages
// and the pay pages), on a loopback port. Users, SMS codes, tokens and orders live in memory; every
// POST must carry the sign that HttpHelper makes with the app's key.
package com.sytevo.standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sytevo.sdk.config.Config;
import com.sytevo.sdk.util.CryptogramUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final int PORT = 18765;
    /** The apps this backend knows, by app id: their signing keys. */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("10001", "standin-app-key-10001");
    /** pConfig of app 10001: the market amount reported for each purchase amount R<yuan>. */
    private static final String P_CONFIG = "{\"R6\":\"6\",\"R30\":\"28\",\"R68\":\"60\"}";

    private static HttpServer sServer;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Long> USER_BY_IDENTITY = new HashMap<>();
    private static final Map<Long, JSONObject> USERS = new HashMap<>();
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static long sNextUserId = 100000;

    /** Starts the server once; a port already held by a running instance counts as started. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        try {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            log("port " + PORT + " is in use, taking it as the running backend");
            return;
        }
        sServer.setExecutor(Executors.newFixedThreadPool(4));
        sServer.createContext("/", BackendServer::handle);
        sServer.start();
        log("listening on http://127.0.0.1:" + PORT);
    }

    private static void log(String message) {
        System.out.println("[Backend] " + message);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                handleGet(exchange, path);
                return;
            }
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            if (path.startsWith("/shushu/")) {
                log("analytics " + body);
                send(exchange, 200, "application/json", "{\"code\":0}");
                return;
            }
            JSONObject answer;
            synchronized (BackendServer.class) {
                answer = checkSign(body) ? handlePost(path, body) : error(401, "sign error");
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (Exception e) {
            log(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void handleGet(HttpExchange exchange, String path) throws Exception {
        if (path.startsWith("/policy/")) {
            String title = path.endsWith("agreement.html") ? "User agreement" : "Privacy policy";
            send(exchange, 200, "text/html", "<html><body><h1>" + title + "</h1><p>" + title
                    + " of FarmMatch: what the game keeps and why.</p></body></html>");
        } else if (path.equals("/config/p_10001.json")) {
            send(exchange, 200, "application/octet-stream", encrypt(P_CONFIG));
        } else if (path.startsWith("/pay/h5/") && ORDERS.containsKey(path.substring(8))) {
            JSONObject order = ORDERS.get(path.substring(8));
            String link = order.getInt("payType") == 2
                    ? "alipays://platformapi/startapp?orderId=" + order.getString("orderId")
                    : "weixin://wap/pay?prepayid=" + order.getString("orderId");
            send(exchange, 200, "text/html", "<html><body><p>" + order.getString("productName") + " ¥"
                    + order.getString("amount") + "</p><a href=\"" + link + "\">pay</a></body></html>");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static JSONObject handlePost(String path, JSONObject body) throws Exception {
        switch (path) {
            case "/sdk-user/sms/sendCode": {
                String phone = body.optString("phone");
                if (!phone.matches("^1[23456789]\\d{9}$")) {
                    return error(400, "手机号码格式错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(phone, code);
                log("SMS to " + phone + ": your login code is " + code);
                return ok(null);
            }
            case "/sdk-user/login/phone": {
                String phone = body.optString("phone");
                String expected = SMS_CODES.get(phone);
                if (expected == null || !expected.equals(body.optString("code"))) {
                    return error(403, "验证码错误");
                }
                SMS_CODES.remove(phone);
                return login("phone:" + phone, 1);
            }
            case "/sdk-user/login/oneKey":
                return login("onekey:" + body.getString("thirdToken"), 2);
            case "/sdk-user/login/wechat":
                return login("wechat:" + body.getString("wechatCode"), 3);
            case "/sdk-user/login/taptap":
                return login("taptap:" + body.getString("kid"), 4);
            case "/sdk-user/login/auto": {
                JSONObject user = USERS.get(body.optLong("userId"));
                if (user == null || !user.getString("token").equals(body.optString("token"))) {
                    return error(403, "登录已失效");
                }
                return issueToken(user, 0);
            }
            case "/sdk-user/idcard/verified": {
                JSONObject user = USERS.get(body.optLong("userId"));
                if (user == null) {
                    return error(404, "用户不存在");
                }
                String name = body.optString("realName");
                if (name.length() < 2 || name.length() > 18 || !isIdCard(body.optString("idCard"))) {
                    return error(400, "姓名或身份证号不正确");
                }
                user.put("realVerifiedFlag", 1);
                log("user " + user.getLong("userId") + " verified");
                return ok(null);
            }
            case "/sdk-order/create/order": {
                JSONObject user = USERS.get(body.optLong("userId"));
                if (user == null) {
                    return error(404, "用户不存在");
                }
                String orderId = UUID.randomUUID().toString().replace("-", "");
                JSONObject order = new JSONObject().put("orderId", orderId)
                        .put("userId", user.getLong("userId"))
                        .put("amount", body.optString("amount"))
                        .put("productName", body.optString("productName"))
                        .put("payType", body.optInt("payType"))
                        .put("gameOrderId", body.optString("gameOrderId"));
                ORDERS.put(orderId, order);
                log("order " + order);
                String h5Url = "http://127.0.0.1:" + PORT + "/pay/h5/" + orderId;
                return ok(new JSONObject().put("orderId", orderId)
                        .put("channelEx", new JSONObject().put("h5Url", h5Url)));
            }
            case "/sdk-log/behavior/report":
                log("behavior " + body);
                return ok(null);
            default:
                return error(404, "no such api: " + path);
        }
    }

    private static JSONObject login(String identity, int accountType) throws Exception {
        Long userId = USER_BY_IDENTITY.get(identity);
        if (userId == null) {
            userId = sNextUserId++;
            USER_BY_IDENTITY.put(identity, userId);
            USERS.put(userId, new JSONObject().put("userId", userId).put("username", "玩家" + userId)
                    .put("accountType", accountType).put("realVerifiedFlag", 0).put("token", ""));
            log("new user " + userId + " for " + identity);
            return issueToken(USERS.get(userId), 1);
        }
        return issueToken(USERS.get(userId), 0);
    }

    private static JSONObject issueToken(JSONObject user, int firstLoginFlag) throws Exception {
        user.put("token", UUID.randomUUID().toString());
        JSONObject data = new JSONObject(user.toString()).put("firstLoginFlag", firstLoginFlag);
        return ok(data);
    }

    /** 17 digits and a check character, by the weights and table of the resident ID number. */
    static boolean isIdCard(String id) {
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean checkSign(JSONObject body) throws Exception {
        String appKey = APP_KEYS.get(body.optString("appId"));
        if (appKey == null || !body.has("sign")) {
            return false;
        }
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(body.get(key));
        }
        return CryptogramUtils.md5(sb + appKey).equals(body.getString("sign"));
    }

    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Config.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject answer = new JSONObject().put("code", 200).put("message", "success");
        return data == null ? answer : answer.put("data", data);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
