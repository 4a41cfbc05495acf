// Stand-in (host only, test class path) for the app's servers: the OTT/account server, the VOD REST server, the CMS,
// the media hosts and the billing/ad services. Answers are computed from the request and the files in stubs/data;
// the billing side answers unpaid. The request and answer forms are listed in PROTOCOL.md beside the project brief.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server on 127.0.0.1 and a free port for every address of app/common/AppConfig. Start it with
 * {@link #start(Path)} (tests, start runner) or {@link #main(String[])} (alone).
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final long TOKEN_LIFE_SECONDS = 6 * 3600;
    static final String M3U8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n";
    private static final Pattern ARCHIVE = Pattern.compile("/([^/]+)/archive-(\\d+)-(\\d+)\\.m3u8");

    private static HttpServer server;
    private static ExecutorService executor;
    private static Path dataDir;
    static volatile String base;
    static volatile StubData data;

    /** Paid-until time in epoch seconds per uid; no entry = never paid. Written only by test code (src/test/java/stubserver). */
    static final Map<String, Long> paidUntil = new ConcurrentHashMap<>();
    /** Issued tokens: token -> {uid, expiry in epoch seconds}. */
    private static final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private StubServer() {
    }

    /** Starts the server (or returns the running one for the same data folder); returns "http://127.0.0.1:PORT". */
    public static synchronized String start(Path dir) throws IOException {
        Path abs = dir.toAbsolutePath().normalize();
        if (server != null) {
            if (abs.equals(dataDir)) {
                return base;
            }
            stop();
        }
        data = StubData.load(abs);
        dataDir = abs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StubServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            dataDir = null;
            tokens.clear();
        }
    }


    /** Runs the server alone: java stubserver.StubServer [dataDir]; prints the base URL, stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        System.out.println(start(dir));
        Thread.currentThread().join();
    }

    // ---- account state (billing / licence: unpaid unless a test set it) ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long expireTime(String uid) {
        return paidUntil.getOrDefault(uid, 0L);
    }

    static boolean isPaid(String uid) {
        return expireTime(uid) > now();
    }

    /** A new token for a paid uid, valid for six hours or until the paid time ends. */
    static Object[] issueToken(String uid) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("tk");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        Object[] entry = {uid, Math.min(expireTime(uid), now() + TOKEN_LIFE_SECONDS), sb.toString()};
        tokens.put(sb.toString(), entry);
        return entry;
    }

    /** null when the token is good for uid (any uid when uid is null), else the error text the app handles. */
    static String checkToken(String token, String uid) {
        Object[] entry = token == null ? null : tokens.get(token);
        if (entry == null || (uid != null && !uid.equals(entry[0]))) {
            return "invalid token";
        }
        if (!isPaid((String) entry[0]) || (Long) entry[1] <= now()) {
            return "token has expired";
        }
        return null;
    }

    static String tokenUid(String token) {
        Object[] entry = token == null ? null : tokens.get(token);
        return entry == null ? null : (String) entry[0];
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                JsonElement body = null;
                try {
                    body = GSON.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonElement.class);
                } catch (RuntimeException ignored) {
                    // not JSON: answered below
                }
                if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("header")) {
                    send(ex, 400, null, new byte[0]);
                    return;
                }
                JsonObject answer = PostApi.answer(body.getAsJsonObject());
                if (answer.has(PostApi.RAW_XML)) {
                    send(ex, 200, "text/xml; charset=utf-8", answer.get(PostApi.RAW_XML).getAsString().getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, 200, answer);
                }
                return;
            }
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(ex, 405, null, new byte[0]);
                return;
            }
            if (VodApi.handles(path)) {
                VodApi.Result r = VodApi.answer(path, query);
                if (r.body == null) {
                    send(ex, r.status, null, new byte[0]);
                } else {
                    sendJson(ex, r.status, r.body);
                }
                return;
            }
            if (path.equals("/forcetech/defray")) {
                // ChargeApi (card renewal through the CMS): every card is refused, result 2 = card error.
                send(ex, 200, "text/xml; charset=utf-8",
                        "<chargeResult success=\"0\"><result>2</result></chargeResult>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/subtitle/")) {
                byte[] file = SubtitleArchive.file(path.substring("/subtitle/".length()));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (path.equals("/apk/update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", StubData.APK);
                return;
            }
            if (path.equals("/ad/plain.html")) {
                send(ex, 200, "text/html; charset=utf-8", data.adHtml.getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean known = isKnownStream(path);
            send(ex, known ? 200 : 404, known ? "application/vnd.apple.mpegurl" : null,
                    known ? M3U8.getBytes(StandardCharsets.UTF_8) : new byte[0]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** Live (/live/NAME), VOD (/vod/x/y/FILE, middle segments free) and catch-up (/CHANNEL/archive-TS-DUR.m3u8). */
    static boolean isKnownStream(String path) {
        if (path.startsWith("/live/")) {
            return data.liveStreams.contains(path.substring("/live/".length()));
        }
        String[] seg = path.split("/");
        if (seg.length == 5 && seg[1].equals("vod")) {
            return data.vodFiles.contains(seg[4]);
        }
        Matcher m = ARCHIVE.matcher(path);
        // the app writes the channel's name with '_' for each space
        return m.matches() && data.channelNames.contains(m.group(1).replace('_', ' ')) && Long.parseLong(m.group(3)) > 0;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // a repeated key keeps its last non-empty value (the app may append access-token twice)
            if (!q.containsKey(key) || !value.isEmpty()) {
                q.put(key, value);
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head || body.length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
