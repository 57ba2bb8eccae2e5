/*
 * Stand-in of the app's remote backend (its .NET API, its Java API and its file server), which
 * can't be had here. One small HTTP server, started by tests in-process on a free port or on its
 * own by main(port). The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so every host name in the app stays as it is: requests arrive in
 * absolute form and are answered by path, whatever the host (SoftMethod.SOFT_URL, the ApiUrl and
 * FileUrl handed out by GetSoftInfoById, the derived "java." host).
 *
 * The frame checks what every endpoint needs: the signature of signed URLs (/{appId}/{sign}/{ts}
 * as HttpSign computes it; else status 7), the Auth token (unknown, or missing where one is
 * needed: status 4), and answers in the envelope of the path: /api/... {"Data","ErrorMessage",
 * "ResponseStatus"}, /NotToken, /jStudent, /jTeacher {"data","errorMessage","responseStatus"}.
 * The endpoints live in parts (see PARTS); the data in the Store, loaded from /seed.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Every part of the backend, one line each. A new part: its class, and a line here. */
    static List<Part> parts() {
        return Arrays.<Part>asList(
                new LoginPart(),   // soft info, server time, SMS codes, login, WeChat, identity check, tokens
                new FilePart(),    // chunked and whole uploads, video convert tasks, GET of stored files
                new CoursePart(),  // course tab: classes, courses, sign-in codes, reminders, notices, papers, follow practice
                new DiscussPart(),  // topics, albums, blogs, templates, comments, praises, collects
                new PersonalPart(), // contacts, profile, counts, points, rankings, feedback
                new PersonalPartJobs(), // training jobs and return jobs with their files
                new TeacherPart()      // teacher: classes, attendance, timetable, class students, jobs and grades
        );
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Routes routes = new Routes();
    private final Store store;
    private final LogBook log;

    private BackendServer(HttpServer http, Store store, LogBook log) {
        this.http = http;
        this.store = store;
        this.log = log;
        for (Part p : parts()) {
            p.register(routes);
        }
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
    }

    /** Starts on this port of 127.0.0.1 (0 = a free port) with the seed /seed.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, BackendServer.class.getResourceAsStream("/seed.json"));
    }

    /** Starts with another seed (a JSON object of the same form as /seed.json). */
    public static BackendServer start(int port, InputStream seed) throws IOException {
        LogBook log = new LogBook();
        Store store = new Store(Store.readSeed(seed), log);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, store, log);
        http.start();
        log.info("backend stand-in listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        log.info("answers for http://api.service.example/ (SOFT_URL), ApiUrl " + store.apiUrl()
                + ", its java. host, FileUrl " + store.fileUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log.info("backend stand-in stopped");
    }

    /** All its data: seed data by part, files, sessions. */
    public Store store() {
        return store;
    }

    /** Its log: requests, SMS codes sent (log().lastSmsCode(phone)). */
    public LogBook log() {
        return log;
    }

    public Routes routes() {
        return routes;
    }

    /** Makes this JVM's HttpURLConnection go through this server (the http.proxy* properties). */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /**
     * Publishes a newer version: GetSoftInfoById then offers it to an app whose versionCode is
     * below {@code versionNum} (the seed's entry is the app's own version, so none is offered).
     */
    public void offerNewVersion(int versionNum, String versionName) {
        synchronized (store.lock()) {
            store.common().soft.newVersion.versionNum = versionNum;
            store.common().soft.newVersion.versionName = versionName;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String rawPath = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String rawQuery = uri.getRawQuery();
        String path = Shared.decodePath(rawPath);
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            } else if (host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = Shared.readAll(in);
        }
        Shared.Kind kind = Shared.kindOf(path);
        Reply reply;
        try {
            reply = answer(ex, method, host, rawPath, path, rawQuery, body);
        } catch (Reply.Failure f) {
            reply = Reply.fail(f.status, f.getMessage());
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            log.info("FAULT in " + method + " " + path + ": " + sw);
            reply = kind == Shared.Kind.FILE ? Reply.text(500, "server error: " + e)
                    : Reply.httpFail(500, Shared.SERVER_ERROR, "server error: " + e);
        }
        send(ex, method, kind, reply);
        log.request(new LogBook.Request(method, host, rawPath, rawQuery == null ? "" : Shared.decode(rawQuery),
                reply.httpStatus, reply.raw != null ? -1 : reply.status));
    }

    private Reply answer(HttpExchange ex, String method, String host, String rawPath, String path, String rawQuery,
                         byte[] body) throws Exception {
        Routes.Route route = routes.find(method, path);
        String routePath = path;
        String[] signature = null; // appId, sign, ts
        String unsignedRawPath = null;
        if (route == null) {
            // a signed URL: the route's path + /{appId}/{sign}/{ts}
            String[] seg = rawPath.split("/", -1);
            if (seg.length > 4) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < seg.length - 3; i++) {
                    sb.append('/').append(seg[i]);
                }
                String stripped = Shared.decodePath(sb.toString());
                Routes.Route r = routes.find(method, stripped);
                if (r != null) {
                    route = r;
                    routePath = stripped;
                    unsignedRawPath = sb.toString();
                    signature = new String[]{seg[seg.length - 3], seg[seg.length - 2], seg[seg.length - 1]};
                }
            }
        }
        Shared.Kind kind = Shared.kindOf(path);
        if (route == null) {
            if (kind == Shared.Kind.FILE && (method.equals("GET") || method.equals("HEAD")) && routes.filesEndpoint() != null) {
                Req req = new Req(method, host, path, Shared.parseQuery(rawQuery), ex.getRequestHeaders(), body, store, null);
                synchronized (store.lock()) {
                    return asReply(routes.filesEndpoint().handle(req));
                }
            }
            String what = routes.knows(path) ? "method " + method + " not allowed for " + path : "no endpoint " + method + " " + path;
            return kind == Shared.Kind.FILE ? Reply.text(404, what) : Reply.httpFail(404, Shared.SERVER_ERROR, what);
        }
        if (signature != null) {
            checkSignature(unsignedRawPath, rawQuery, signature);
        } else if (route.isSigned()) {
            return Reply.fail(Shared.BAD_SIGN, "the URL must be signed: .../{appId}/{sign}/{timestamp}");
        }
        String token = ex.getRequestHeaders().getFirst("Auth");
        Sessions.Session session = null;
        if (token != null && !token.trim().isEmpty()) {
            session = store.sessions().find(token);
            if (session == null) {
                return Reply.fail(Shared.NOT_LOGGED_IN, "token unknown or expired, log in again");
            }
        } else if (route.needsToken()) {
            return Reply.fail(Shared.NOT_LOGGED_IN, "no Auth token, log in first");
        }
        Req req = new Req(method, host, routePath, Shared.parseQuery(rawQuery), ex.getRequestHeaders(), body, store, session);
        synchronized (store.lock()) {
            return asReply(route.endpoint.handle(req));
        }
    }

    private static Reply asReply(Object o) {
        return o instanceof Reply ? (Reply) o : Reply.ok(o);
    }

    /** App id and MD5 signature as HttpSign makes them (over the URL with an empty sign segment). */
    private void checkSignature(String unsignedRawPath, String rawQuery, String[] signature) {
        CommonData.Soft soft = store.common().soft;
        String appId = Shared.decode(signature[0]);
        if (!appId.equals(soft.appId)) {
            throw Reply.failure(Shared.INVALID_CLIENT, "unknown appId " + appId);
        }
        String expected = Shared.sign(soft.secretKey, unsignedRawPath + "/" + signature[0] + "//" + signature[2], rawQuery);
        if (expected == null || !expected.equalsIgnoreCase(signature[1])) {
            throw Reply.failure(Shared.BAD_SIGN, "signature does not match");
        }
    }

    private static void send(HttpExchange ex, String method, Shared.Kind kind, Reply reply) throws IOException {
        byte[] bytes;
        String type;
        if (reply.raw != null) {
            bytes = reply.raw;
            type = reply.contentType;
        } else {
            Shared.Kind k = kind == Shared.Kind.FILE ? Shared.Kind.NET : kind;
            bytes = Shared.envelope(k, reply.data, reply.message, reply.status).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(reply.httpStatus, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(reply.httpStatus, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts on the port given as the first argument (default 8800) and runs until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8800;
        final BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
