// Stand-in for the shop's backend, which can't be had here: a small working server on the JDK's
// HttpServer (loopback, a free port) that answers the paths Global posts to, with in-memory state
// seeded from seed.json. Only tests and the start run it.
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The shop server. Each domain class registers its paths with {@link #on}; a handler gets the
 * request's params and a {@link Session} and returns the envelope (a JSONObject) or, for a web
 * page, an HTML String. Handlers run one at a time, so they may change the state freely.
 */
public class ShopServer {

    public interface Handler {
        Object handle(Map<String, String> params, Session session) throws Exception;
    }

    /** Thrown by a handler: the reply is the failure envelope with msg. */
    public static class Fail extends RuntimeException {
        final int result;

        public Fail(String msg) {
            this(2, msg);
        }

        Fail(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    /** One request: its params, the member who asks (found by useroid and guid) and the server. */
    public static class Session {
        public final ShopServer server;
        public final Map<String, String> params;

        Session(ShopServer server, Map<String, String> params) {
            this.server = server;
            this.params = params;
        }

        /** The param's value, "" when it is missing. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int intP(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The member who asks, or null. */
        public JSONObject memberOrNull() {
            JSONObject u = server.find("users", "useroid", p("useroid"));
            return u != null && u.getString("guid").equals(p("guid")) ? u : null;
        }

        /** The member who asks; fails with result -2 (log in again) when there is none. */
        public JSONObject member() {
            JSONObject u = memberOrNull();
            if (u == null) {
                throw new Fail(-2, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    private static final Map<String, String> smsCodes = new HashMap<String, String>();

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /** All data: the seed's lists (users, shops, goods...), changed by the handlers. */
    public final JSONObject state;
    private HttpServer http;
    private String baseUrl;
    private int ids = 1000;

    public ShopServer() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            state = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AccountHandlers.register(this);
        ShopHandlers.register(this);
        CartHandlers.register(this);
        OrderHandlers.register(this);
        WalletHandlers.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on the loopback address at a free port and returns the base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + http.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to tel (what the user would read on the phone). */
    public static String smsCode(String tel) {
        synchronized (smsCodes) {
            return smsCodes.get(tel);
        }
    }

    static void sendSms(String tel, String code) {
        synchronized (smsCodes) {
            smsCodes.put(tel, code);
        }
        System.out.println("SMS to " + tel + ": " + code);
    }

    /** Checks and uses up the SMS code sent to tel. */
    static void useSmsCode(String tel, String code) {
        synchronized (smsCodes) {
            if (code.isEmpty() || !code.equals(smsCodes.get(tel))) {
                throw new Fail("短信验证码错误");
            }
            smsCodes.remove(tel);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("img/")) {
            body = image(path);
            type = "image/png";
        } else if (path.startsWith("files/")) {
            body = new byte[64 * 1024];
            type = "application/octet-stream";
        } else {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Object reply;
            Handler h = handlers.get(path);
            // While the state says "maintenance", every call is answered 2 with resultcode -99.
            if (state.getBooleanValue("maintenance")) {
                reply = envelope(2, "系统维护中，请稍后再试");
                ((JSONObject) reply).put("resultcode", -99);
            } else if (h == null) {
                status = 404;
                reply = envelope(0, "unknown path: " + path);
            } else {
                try {
                    synchronized (this) {
                        reply = h.handle(params, new Session(this, params));
                    }
                } catch (Fail f) {
                    reply = envelope(f.result, f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = envelope(0, String.valueOf(e));
                }
            }
            if (reply instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // Files (e.g. the app update under files/) are placeholders: 64 KB of zeros.

    /** A placeholder picture for any image path: one solid colour taken from the name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) + 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // Envelopes

    static JSONObject envelope(int result, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        if (result == 2) {
            o.put("resultcode", 0);
        }
        o.put("msg", msg);
        return o;
    }

    public static JSONObject ok(String msg, Object data) {
        JSONObject o = envelope(1, msg);
        o.put("data", data);
        return o;
    }

    public static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    // State helpers

    /** The state's list of that name (created empty when the seed has none). */
    public JSONArray list(String name) {
        JSONArray a = state.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            state.put(name, a);
        }
        return a;
    }

    /** The first record of the list whose key equals value, or null. */
    public JSONObject find(String list, String key, String value) {
        for (Object o : list(list)) {
            JSONObject r = (JSONObject) o;
            if (value != null && value.equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    public synchronized String nextId() {
        return String.valueOf(++ids);
    }

    /** Page (from 1) of size rows of the list; a page below 1 gives the whole list. */
    public static JSONArray page(JSONArray all, int page, int size) {
        if (page < 1) {
            return all;
        }
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    /** A URL on this server for a path such as "/img/x.png"; full URLs are kept. */
    public String url(String path) {
        return path.startsWith("/") ? baseUrl + path : path;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
