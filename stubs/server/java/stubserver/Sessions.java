/*
 * Stand-in of the app's remote backend. This class: the access tokens it has issued (at login,
 * identity check and token refresh); the Auth header of a request is looked up here.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Sessions {

    public static final String STUDENT = "student";
    public static final String TEACHER = "teacher";

    /** One issued token and whose it is. */
    public static final class Session {
        public final String token;
        public final String userId;
        /** {@link #STUDENT} or {@link #TEACHER} */
        public final String userType;
        public final long issuedAt;

        Session(String token, String userId, String userType) {
            this.token = token;
            this.userId = userId;
            this.userType = userType;
            this.issuedAt = System.currentTimeMillis();
        }

        public boolean isTeacher() {
            return TEACHER.equals(userType);
        }

        @Override
        public String toString() {
            return userType + " " + userId;
        }
    }

    private final Map<String, Session> byToken = new LinkedHashMap<>();

    public synchronized Session issue(String userId, String userType) {
        Session s = new Session(Shared.newToken(), userId, userType);
        byToken.put(s.token, s);
        return s;
    }

    /** The session of this token, or null (also for null/empty). */
    public synchronized Session find(String token) {
        return token == null ? null : byToken.get(token.trim());
    }

    /** Replaces a known token with a new one for the same user; null when the token is unknown. */
    public synchronized Session refresh(String oldToken) {
        Session old = find(oldToken);
        if (old == null) {
            return null;
        }
        byToken.remove(old.token);
        return issue(old.userId, old.userType);
    }

    public synchronized boolean revoke(String token) {
        return token != null && byToken.remove(token) != null;
    }

    /** Ends every session of this user; returns how many there were. */
    public synchronized int revokeUser(String userId) {
        int n = 0;
        for (Iterator<Session> it = byToken.values().iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(userId)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public synchronized List<Session> of(String userId) {
        List<Session> l = new ArrayList<>();
        for (Session s : byToken.values()) {
            if (s.userId.equals(userId)) {
                l.add(s);
            }
        }
        return l;
    }

    public synchronized List<Session> all() {
        return new ArrayList<>(byToken.values());
    }
}
