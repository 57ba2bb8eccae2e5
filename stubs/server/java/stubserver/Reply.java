/*
 * Stand-in of the app's remote backend. This class: what an endpoint answers when a plain
 * "Data" value is not enough — a failure status, or raw bytes (files).
 */
package stubserver;

import java.nio.charset.StandardCharsets;

public final class Reply {

    /** HTTP status of the answer (200 for every envelope the backend itself produces). */
    final int httpStatus;
    /** ResponseStatus of the envelope. */
    final int status;
    final String message;
    final Object data;
    /** set for a raw answer: no envelope */
    final byte[] raw;
    final String contentType;

    private Reply(int httpStatus, int status, String message, Object data, byte[] raw, String contentType) {
        this.httpStatus = httpStatus;
        this.status = status;
        this.message = message;
        this.data = data;
        this.raw = raw;
        this.contentType = contentType;
    }

    /** ResponseStatus 1 with this Data (what a plain return value of an endpoint means). */
    public static Reply ok(Object data) {
        return new Reply(200, Shared.OK, "", data, null, null);
    }

    /** ResponseStatus 1 with Data and a message. */
    public static Reply ok(Object data, String message) {
        return new Reply(200, Shared.OK, message, data, null, null);
    }

    /** A failure envelope: this ResponseStatus, Data null. */
    public static Reply fail(int status, String message) {
        return new Reply(200, status, message, null, null, null);
    }

    public static Reply fail(int status, String message, Object data) {
        return new Reply(200, status, message, data, null, null);
    }

    /** Raw bytes, no envelope (files). */
    public static Reply raw(int httpStatus, String contentType, byte[] bytes) {
        return new Reply(httpStatus, 0, null, null, bytes, contentType);
    }

    /** An envelope with an HTTP status other than 200 (no such endpoint, a fault of the backend). */
    static Reply httpFail(int httpStatus, int status, String message) {
        return new Reply(httpStatus, status, message, null, null, null);
    }

    public static Reply text(int httpStatus, String text) {
        return raw(httpStatus, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown from anywhere in an endpoint to answer with a failure envelope. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static Failure failure(int status, String message) {
        return new Failure(status, message);
    }
}
