/*
 * Stand-in of the app's remote backend. This class: the table of endpoints, by method and path
 * (paths compare without regard to case, as the .NET side routes; the host does not matter).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Routes {

    /** One registered endpoint and what the frame checks before calling it. */
    public static final class Route {
        public final String method;
        public final String path;
        final Endpoint endpoint;
        private boolean signed;
        private Boolean token;

        Route(String method, String path, Endpoint endpoint) {
            this.method = method;
            this.path = path;
            this.endpoint = endpoint;
        }

        /**
         * The URL must end in /{appId}/{sign}/{ts} with a matching signature (the app's
         * sendOldSign* requests and UploadFile). Unless token() is also called, no Auth header
         * is required (one that is sent is still checked).
         */
        public Route signed() {
            signed = true;
            if (token == null) {
                token = false;
            }
            return this;
        }

        /** The Auth header must carry a token this backend issued (else status 4). */
        public Route token() {
            token = true;
            return this;
        }

        /** No Auth header needed (one that is sent is still checked). */
        public Route open() {
            token = false;
            return this;
        }

        public boolean isSigned() {
            return signed;
        }

        /** Default: /api, /jStudent and /jTeacher need a token; /NotToken and files do not. */
        public boolean needsToken() {
            if (token != null) {
                return token;
            }
            String p = path.toLowerCase(Locale.ROOT);
            return p.startsWith("/api/") || p.startsWith("/jstudent/") || p.startsWith("/jteacher/");
        }

        @Override
        public String toString() {
            return method + " " + path + (signed ? " (signed)" : "") + (needsToken() ? " (token)" : "");
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private Endpoint files;

    public Route get(String path, Endpoint e) {
        return add("GET", path, e);
    }

    public Route post(String path, Endpoint e) {
        return add("POST", path, e);
    }

    public Route delete(String path, Endpoint e) {
        return add("DELETE", path, e);
    }

    public Route put(String path, Endpoint e) {
        return add("PUT", path, e);
    }

    /** Any method. */
    public Route any(String path, Endpoint e) {
        return add("*", path, e);
    }

    /** The answer to GET/HEAD of a path outside /api, /NotToken, /jStudent, /jTeacher. */
    public void files(Endpoint e) {
        if (files != null) {
            throw new IllegalStateException("file handler registered twice");
        }
        files = e;
    }

    private Route add(String method, String path, Endpoint e) {
        String p = path.startsWith("/") ? path : "/" + path;
        String key = key(method, p);
        if (routes.containsKey(key)) {
            throw new IllegalStateException("registered twice: " + method + " " + p);
        }
        Route r = new Route(method, p, e);
        routes.put(key, r);
        return r;
    }

    private static String key(String method, String path) {
        return method + " " + path.toLowerCase(Locale.ROOT);
    }

    /** The route for this method and (decoded) path, or null. */
    public Route find(String method, String path) {
        Route r = routes.get(key(method.toUpperCase(Locale.ROOT), path));
        if (r == null && method.equalsIgnoreCase("HEAD")) {
            r = routes.get(key("GET", path));
        }
        if (r == null) {
            r = routes.get(key("*", path));
        }
        return r;
    }

    /** True when some method is registered for this path. */
    public boolean knows(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        for (Route r : routes.values()) {
            if (r.path.toLowerCase(Locale.ROOT).equals(p)) {
                return true;
            }
        }
        return false;
    }

    Endpoint filesEndpoint() {
        return files;
    }

    public List<Route> all() {
        return Collections.unmodifiableList(new ArrayList<>(routes.values()));
    }
}
