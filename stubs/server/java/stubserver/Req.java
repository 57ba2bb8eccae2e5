/*
 * Stand-in of the app's remote backend. This class: one request as an endpoint sees it — the
 * route path (without a signature suffix), decoded query, headers, body (text, JSON, a model,
 * multipart parts), the session of its Auth token, and the store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Req {

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, String> query;
    private final Headers headers;
    private final byte[] body;
    private final Store store;
    private final Sessions.Session session;
    private final Shared.Kind kind;
    private List<Shared.FormPart> parts;

    Req(String method, String host, String path, Map<String, String> query, Headers headers, byte[] body,
        Store store, Sessions.Session session) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.store = store;
        this.session = session;
        this.kind = Shared.kindOf(path);
    }

    public String method() {
        return method;
    }

    /** The host the app addressed (SOFT_URL's, ApiUrl's, FileUrl's or the java. one). */
    public String host() {
        return host;
    }

    /** The decoded path, without the /{appId}/{sign}/{ts} of a signed URL. */
    public String path() {
        return path;
    }

    public Shared.Kind kind() {
        return kind;
    }

    public Store store() {
        return store;
    }

    /** Shortcut for store().common(). */
    public CommonData common() {
        return store.common();
    }

    // ---------------------------------------------------------------- query

    /** A query parameter (name in any case), decoded; null when absent. */
    public String query(String name) {
        return Shared.lookup(query, name);
    }

    public String query(String name, String def) {
        String v = query(name);
        return v == null ? def : v;
    }

    /** A query parameter that must be there and not be empty (else status 2). */
    public String require(String name) {
        String v = query(name);
        if (v == null || v.isEmpty() || v.equals("null")) {
            throw Reply.failure(Shared.BAD_PARAM, "missing parameter " + name);
        }
        return v;
    }

    public int intQuery(String name, int def) {
        String v = query(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Reply.failure(Shared.BAD_PARAM, "parameter " + name + " is not a number: " + v);
        }
    }

    public Map<String, String> queryMap() {
        return Collections.unmodifiableMap(query);
    }

    // ---------------------------------------------------------------- headers, body

    public String header(String name) {
        return headers.getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON; null when the body is empty; status 2 when it is not JSON. */
    public JsonElement json() {
        return Shared.parseJson(text());
    }

    /** The body as a JSON object (status 2 when it is something else). */
    public JsonObject jsonObject() {
        JsonElement e = json();
        if (e == null || !e.isJsonObject()) {
            throw Reply.failure(Shared.BAD_PARAM, "body must be a JSON object");
        }
        return e.getAsJsonObject();
    }

    /** The body parsed by Gson into {@code type} (field names = JSON keys); status 2 on bad JSON. */
    public <T> T body(Class<T> type) {
        JsonElement e = json();
        if (e == null) {
            throw Reply.failure(Shared.BAD_PARAM, "body is empty");
        }
        try {
            return Shared.GSON.fromJson(e, type);
        } catch (JsonSyntaxException ex) {
            throw Reply.failure(Shared.BAD_PARAM, "body does not fit: " + ex.getMessage());
        }
    }

    /** The parts of a multipart/form-data body (parsed leniently). */
    public List<Shared.FormPart> multipart() {
        if (parts == null) {
            parts = Shared.parseMultipart(header("Content-Type"), body);
        }
        return parts;
    }

    /** The multipart part of this name, else the first part with a filename, else null. */
    public Shared.FormPart file(String name) {
        Shared.FormPart any = null;
        for (Shared.FormPart p : multipart()) {
            if (name.equals(p.name)) {
                return p;
            }
            if (any == null && p.filename != null) {
                any = p;
            }
        }
        return any;
    }

    // ---------------------------------------------------------------- session

    /** The session of the request's Auth token, or null when it sent none. */
    public Sessions.Session session() {
        return session;
    }

    /** The logged-in user's id; status 4 when the request has no session. */
    public String userId() {
        if (session == null) {
            throw Reply.failure(Shared.NOT_LOGGED_IN, "not logged in");
        }
        return session.userId;
    }

    /** The logged-in student; status 4 when the request has no student's session. */
    public CommonData.Student student() {
        CommonData.Student s = session == null || session.isTeacher() ? null : store.common().student(session.userId);
        if (s == null) {
            throw Reply.failure(Shared.NOT_LOGGED_IN, "no student logged in");
        }
        return s;
    }

    /** The logged-in teacher; status 4 when the request has no teacher's session. */
    public CommonData.Teacher teacher() {
        CommonData.Teacher t = session == null || !session.isTeacher() ? null : store.common().teacher(session.userId);
        if (t == null) {
            throw Reply.failure(Shared.NOT_LOGGED_IN, "no teacher logged in");
        }
        return t;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : " " + query);
    }
}
