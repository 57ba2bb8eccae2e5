/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils, the HTTP client of the library (which is
 * served by no registry). Written from the app's callers:
 * - send(method, url, [params,] callBack) runs the request on a worker thread (a pool of three, as
 *   the library has) and calls the callback on the main looper: onStart first, onLoading while a
 *   body is uploaded, then onSuccess with the reply body as a String in ResponseInfo.result for a
 *   2xx status, or onFailure with an HttpException that carries the status code (0 when no reply
 *   came: I/O error, timeout) and the reason phrase or error text as the message.
 * - sendSync(method, url, [params]) runs on the caller's thread and returns the body as a
 *   ResponseStream, throwing HttpException as above.
 * Requests go through java.net.HttpURLConnection, so the JVM's standard proxy settings
 * (http.proxyHost / http.proxyPort) apply. Headers come from RequestParams (the same name set twice
 * sends the last value); the body is RequestParams' entity, whose Content-Type is sent unless a
 * Content-Type header was added.
 * The GET cache: configCurrentHttpCacheExpiry keeps its value but nothing is cached; every request
 * goes to the server. No caller relies on a cached answer, and a reply cached for the expiry
 * (1 s in HttpUtil, the library's default of 60 s elsewhere) would hide a change the user has just
 * made from a list reloaded right after it.
 * Test-facing: getPendingCount() tells how many send() calls have not yet delivered their last
 * callback, so a test can idle the main looper until it is 0.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    /** The library's default timeout, for connecting and for reading. */
    private static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;
    /** The library's default GET cache expiry. */
    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;
    /** Shortest time between two onLoading calls, except the last one. */
    private static final long LOADING_RATE = 200;

    private static final AtomicInteger pending = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xUtils-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final int connTimeout;
    private long currentHttpCacheExpiry = DEFAULT_CACHE_EXPIRY;

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * Kept, not applied: see the note at the top of this file.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        pending.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException failure = null;
                String failureMsg = null;
                String body = null;
                try {
                    Reply reply = execute(method, url, params, callBack, main);
                    if (reply.status >= 200 && reply.status < 300) {
                        body = reply.text();
                    } else {
                        failureMsg = reply.reason;
                        failure = new HttpException(reply.status, failureMsg);
                    }
                } catch (IOException e) {
                    failureMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                    failure = new HttpException(e);
                } catch (RuntimeException e) {
                    failureMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                    failure = new HttpException(e);
                }
                final HttpException error = failure;
                final String errorMsg = failureMsg;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            if (callBack != null) {
                                if (error == null) {
                                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                                } else {
                                    callBack.onFailure(error, errorMsg);
                                }
                            }
                        } finally {
                            pending.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        if (url == null) {
            throw new HttpException("url may not be null");
        }
        Reply reply;
        try {
            reply = execute(method, url, params, null, null);
        } catch (IOException e) {
            throw new HttpException(e);
        }
        if (reply.status < 200 || reply.status >= 300) {
            throw new HttpException(reply.status, reply.reason);
        }
        return new ResponseStream(reply.body);
    }

    /**
     * How many send() calls have not yet delivered their last callback (test-facing).
     */
    public static int getPendingCount() {
        return pending.get();
    }

    private Reply execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                          final RequestCallBack<?> callBack, final Handler main) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(method.toString());
            boolean hasContentType = false;
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.setRequestProperty(header[0], header[1]);
                    if ("Content-Type".equalsIgnoreCase(header[0])) {
                        hasContentType = true;
                    }
                }
            }
            HttpEntity entity = params == null ? null : params.getEntity();
            if (method == HttpRequest.HttpMethod.GET) {
                entity = null; // a GET carries no body
            }
            if (entity != null) {
                Header type = entity.getContentType();
                if (!hasContentType && type != null) {
                    conn.setRequestProperty("Content-Type", type.getValue());
                }
                final long total = entity.getContentLength();
                conn.setDoOutput(true);
                if (total >= 0) {
                    conn.setFixedLengthStreamingMode(total);
                } else {
                    conn.setChunkedStreamingMode(8192);
                }
                OutputStream out = conn.getOutputStream();
                if (callBack != null && main != null) {
                    out = new ProgressOutputStream(out, total, callBack, main);
                }
                entity.writeTo(out);
                out.close();
            } else if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            }
            int status = conn.getResponseCode();
            String reason = conn.getResponseMessage();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = readAll(in);
            return new Reply(status, reason != null ? reason : String.valueOf(status), body,
                    charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The charset named in a Content-Type value, or UTF-8 (the library's default). */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static final class Reply {
        final int status;
        final String reason;
        final byte[] body;
        final Charset charset;

        Reply(int status, String reason, byte[] body, Charset charset) {
            this.status = status;
            this.reason = reason;
            this.body = body;
            this.charset = charset;
        }

        String text() {
            return new String(body, charset);
        }
    }

    /** Counts the bytes of an uploaded body and reports them to onLoading on the main looper. */
    private static final class ProgressOutputStream extends FilterOutputStream {
        private final long total;
        private final RequestCallBack<?> callBack;
        private final Handler main;
        private long current;
        private long lastReport;

        ProgressOutputStream(OutputStream out, long total, RequestCallBack<?> callBack, Handler main) {
            super(out);
            this.total = total;
            this.callBack = callBack;
            this.main = main;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            advance(1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            advance(len);
        }

        private void advance(long n) {
            current += n;
            long now = System.currentTimeMillis();
            boolean done = total >= 0 && current >= total;
            if (done || now - lastReport >= LOADING_RATE) {
                lastReport = now;
                final long at = current;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, at, true);
                    }
                });
            }
        }
    }
}
