package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the lending backend that the app calls (Default.ip, "mapp/..." paths), which
 * can't be had. A small working replacement on the JDK HttpServer, bound to 127.0.0.1: it routes
 * by exact (case-sensitive) path, reads parameters from the query string and from an
 * application/x-www-form-urlencoded body, and answers every request with HTTP 200 and a JSON
 * object holding status, message and resultCode (HTML for two pages, PNG for images), computed
 * from the in-memory {@link Store}. The area route files register the paths.
 */
public final class StubServer {

    /** One request's parameters; "null" text and absent keys both read as null. */
    public static final class Req {
        final String path;
        final Map<String, String> p;

        Req(String path, Map<String, String> p) {
            this.path = path;
            this.p = p;
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? null : v;
        }

        /** Trimmed text, "" when absent. */
        public String t(String k) {
            String v = s(k);
            return v == null ? "" : v.trim();
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(t(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A plain decimal amount, or null when absent or not a number. */
        public Double d(String k) {
            String v = t(k);
            if (!v.matches("\\d+(\\.\\d+)?")) {
                return null;
            }
            return Double.valueOf(v);
        }
    }

    /** What a route answers when it is not JSON. */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        public static Raw html(String s) {
            return new Raw(s.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    /** Thrown by a route to answer a business failure. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JSONObject body;

        Fail(JSONObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    public interface Route {
        Object handle(Req q) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String base;

    private StubServer() {
    }

    public static void route(String path, Route r) {
        ROUTES.put(path, r);
    }

    /** The server's own base URL, "http://127.0.0.1:port/". */
    public static String base() {
        return base;
    }

    public static String url(String rel) {
        return base + rel;
    }

    /** Puts the base URL into stored HTML that names "{base}". */
    public static String abs(String html) {
        return html.replace("{base}", base);
    }

    public static JSONObject ok(String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", 1);
            o.put("message", message);
            o.put("resultCode", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static Fail fail(String message) {
        return fail(0, message);
    }

    public static Fail fail(int resultCode, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", 0);
            o.put("message", message);
            o.put("resultCode", resultCode);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Fail(o);
    }

    /** The user named by uid whose current token is app_token (auth rule of the API). */
    public static Store.User auth(Req q) {
        Store.User u = Store.users.get(q.i("uid", 0));
        String token = q.s("app_token");
        if (u == null || token == null || token.isEmpty()) {
            throw fail(3, "请先登录");
        }
        if (!token.equals(u.token)) {
            throw fail(12, "您的账号已在其他设备登录，请重新登录");
        }
        return u;
    }

    /** For the calls that send only uid. */
    public static Store.User uidOnly(Req q) {
        Store.User u = Store.users.get(q.i("uid", 0));
        if (u == null) {
            throw fail(3, "请先登录");
        }
        return u;
    }

    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            doStart(port, false);
        }
    }

    private static void doStart(int port, boolean daemon) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new Handler());
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(daemon);
            return t;
        }));
        base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        AccountRoutes.register();
        ProductRoutes.register();
        MoneyRoutes.register();
        RewardRoutes.register();
        DiscoverRoutes.register();
        s.start();
        server = s;
    }

    /**
     * Starts the server once per JVM on a free port and points the app's ddyt.ip at it. Its
     * threads are daemons (started from a daemon thread), so a test JVM can end.
     */
    public static synchronized String startOnce() {
        if (server == null) {
            final Exception[] err = new Exception[1];
            Thread t = new Thread(() -> {
                try {
                    doStart(0, true);
                } catch (Exception e) {
                    err[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (err[0] != null || server == null) {
                throw new IllegalStateException("stub server did not start", err[0]);
            }
        }
        System.setProperty("ddyt.ip", base);
        return base;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println(base);
    }

    /** While set, every request gets HTTP 500, as from a backend that is down. */
    public static volatile boolean down;

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            if (down) {
                ex.sendResponseHeaders(500, 4);
                ex.getResponseBody().write("down".getBytes(StandardCharsets.UTF_8));
                ex.close();
                return;
            }
            Object out;
            try {
                String path = ex.getRequestURI().getRawPath();
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                Map<String, String> params = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), false, params);
                byte[] body = readAll(ex.getRequestBody());
                String ctype = ex.getRequestHeaders().getFirst("Content-Type");
                if (body.length > 0 && (ctype == null || ctype.contains("x-www-form-urlencoded"))) {
                    parse(new String(body, StandardCharsets.UTF_8), true, params);
                }
                Req q = new Req(path, params);
                synchronized (Store.class) {
                    try {
                        Route r = ROUTES.get(path);
                        if (r != null) {
                            out = r.handle(q);
                        } else if (path.startsWith("img/") || path.startsWith("upload/")) {
                            out = image(path);
                        } else {
                            out = fail("接口不存在").body;
                        }
                    } catch (Fail f) {
                        out = f.body;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("服务器错误：" + e).body;
            }
            byte[] bytes;
            String type;
            if (out instanceof Raw) {
                bytes = ((Raw) out).body;
                type = ((Raw) out).type;
            } else {
                bytes = out.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /**
     * Splits a=b&c=d (a trailing & is fine). Query values arrive unencoded, so only valid %XX
     * escapes are decoded there and '+' stays '+'; in a form body '+' is a space.
     */
    static void parse(String s, boolean form, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, form), decode(v, form));
        }
    }

    private static String decode(String s, boolean form) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && form) {
                b.write(' ');
            } else {
                byte[] cb = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    cb = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                b.write(cb, 0, cb.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- images ---------------------------------------------------------------------------

    private static final Map<String, byte[]> PNG_CACHE = new HashMap<>();
    private static final int[] COLOURS = {
            0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};

    /** img/NAME.png: a solid placeholder; upload/avatar/UID-VER.png: an uploaded avatar. */
    private static Object image(String path) {
        if (path.startsWith("upload/avatar/")) {
            String name = path.substring("upload/avatar/".length());
            int dash = name.indexOf('-');
            int uid = -1;
            try {
                uid = Integer.parseInt(dash < 0 ? "" : name.substring(0, dash));
            } catch (NumberFormatException ignored) {
                // falls through to the placeholder
            }
            Store.User u = Store.users.get(uid);
            if (u != null && u.avatar != null) {
                return new Raw(u.avatar, u.avatarType);
            }
        }
        byte[] png = PNG_CACHE.get(path);
        if (png == null) {
            int colour = COLOURS[Math.abs(path.hashCode() % COLOURS.length)];
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.startsWith("banner")) {
                png = png(320, 120, colour);
            } else if (name.startsWith("hd_")) {
                png = png(480, 320, colour);
            } else {
                png = png(96, 96, colour);
            }
            PNG_CACHE.put(path, png);
        }
        return new Raw(png, "image/png");
    }

    /** A solid RGB PNG built in code. */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(row);
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) {
                z.write(buf, 0, def.deflate(buf));
            }
            def.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
