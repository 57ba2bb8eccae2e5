/*
 * Stand-in of the app's remote backend. This class: its log — what it did, every request, and
 * the SMS texts it would have sent (there is no SMS gateway here: the code goes to the log,
 * where a tester or a test reads it).
 */
package stubserver;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LogBook {

    private static final int KEEP = 5000;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    /** One SMS the backend "sent". */
    public static final class Sms {
        public final String phone;
        public final String code;
        public final String codeId;
        public final String text;
        public final long time;

        Sms(String phone, String code, String codeId, String text) {
            this.phone = phone;
            this.code = code;
            this.codeId = codeId;
            this.text = text;
            this.time = System.currentTimeMillis();
        }
    }

    /** One request and how it was answered. */
    public static final class Request {
        public final String method;
        public final String host;
        /** the path as sent (with a signature suffix if there was one) */
        public final String path;
        /** decoded query, "" if none */
        public final String query;
        public final int httpStatus;
        /** ResponseStatus of the envelope, -1 for files */
        public final int status;

        Request(String method, String host, String path, String query, int httpStatus, int status) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.httpStatus = httpStatus;
            this.status = status;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + " -> " + httpStatus
                    + (status >= 0 ? " status " + status : "");
        }
    }

    private final LinkedList<String> lines = new LinkedList<>();
    private final LinkedList<Request> requests = new LinkedList<>();
    private final List<Sms> sms = new ArrayList<>();
    /** print every line to stdout as well */
    private volatile boolean echo = true;

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public synchronized void info(String line) {
        String l = TIME.format(LocalTime.now()) + " " + line;
        lines.add(l);
        if (lines.size() > KEEP) {
            lines.removeFirst();
        }
        if (echo) {
            System.out.println("[backend] " + l);
        }
    }

    synchronized void request(Request r) {
        requests.add(r);
        if (requests.size() > KEEP) {
            requests.removeFirst();
        }
        info(r.toString());
    }

    public synchronized void sms(String phone, String code, String codeId, String text) {
        sms.add(new Sms(phone, code, codeId, text));
        info("SMS to " + phone + ": " + text + " (codeId " + codeId + ")");
    }

    /** The code of the last SMS sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = lastSms(phone);
        return s == null ? null : s.code;
    }

    public synchronized Sms lastSms(String phone) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).phone.equals(phone)) {
                return sms.get(i);
            }
        }
        return null;
    }

    public synchronized List<Sms> sms() {
        return new ArrayList<>(sms);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path contains this text (any case), e.g. "/api/Login/RefreshToken". */
    public synchronized List<Request> requests(String pathPart) {
        List<Request> l = new ArrayList<>();
        String p = pathPart.toLowerCase();
        for (Request r : requests) {
            if (r.path.toLowerCase().contains(p)) {
                l.add(r);
            }
        }
        return l;
    }
}
