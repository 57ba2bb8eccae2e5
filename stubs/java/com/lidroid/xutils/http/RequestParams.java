/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (the library is served by no
 * registry). Written from the app's callers: request headers (addHeader), a body entity
 * (setBodyEntity with org.apache.http's StringEntity) and streamed file parts
 * (addBodyParameter(name, InputStream, length, fileName)), which make the body a real
 * multipart/form-data entity. A body entity set with setBodyEntity wins over file parts.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<FilePart> fileParts = new ArrayList<FilePart>();
    private HttpEntity bodyEntity;

    public RequestParams() {
    }

    /**
     * Adds a request header. The same name added again replaces the earlier value when sent.
     */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * Adds a file part read from stream (length bytes, or to its end when length is negative),
     * sent as application/octet-stream under the form field name with the given file name.
     */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
        fileParts.add(new FilePart(name, stream, length, fileName));
    }

    /**
     * The headers in the order they were added, each as {name, value}.
     */
    public List<String[]> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    /**
     * The body to send: the entity set with setBodyEntity, else a multipart/form-data entity of
     * the file parts, else null (no body).
     */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParts.isEmpty()) {
            return new MultipartEntity(fileParts);
        }
        return null;
    }

    private static final class FilePart {
        final String name;
        final InputStream stream;
        final long length;
        final String fileName;

        FilePart(String name, InputStream stream, long length, String fileName) {
            this.name = name;
            this.stream = stream;
            this.length = length;
            this.fileName = fileName;
        }
    }

    /**
     * multipart/form-data body (RFC 7578) of the file parts, written straight from their streams.
     */
    private static final class MultipartEntity extends AbstractHttpEntity {
        private static final Charset UTF_8 = Charset.forName("UTF-8");
        private final List<FilePart> parts;
        private final String boundary;

        MultipartEntity(List<FilePart> parts) {
            this.parts = new ArrayList<FilePart>(parts);
            this.boundary = "----xUtilsBoundary" + UUID.randomUUID().toString().replace("-", "");
            setContentType("multipart/form-data; boundary=" + boundary);
            setChunked(getContentLength() < 0);
        }

        private byte[] partHead(FilePart part) {
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(escape(part.name)).append('"');
            if (part.fileName != null) {
                sb.append("; filename=\"").append(escape(part.fileName)).append('"');
            }
            sb.append("\r\n");
            sb.append("Content-Type: application/octet-stream\r\n");
            sb.append("Content-Transfer-Encoding: binary\r\n");
            sb.append("\r\n");
            return sb.toString().getBytes(UTF_8);
        }

        private byte[] tail() {
            return ("--" + boundary + "--\r\n").getBytes(UTF_8);
        }

        private static String escape(String s) {
            return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public long getContentLength() {
            long total = 0;
            for (FilePart part : parts) {
                if (part.length < 0) {
                    return -1;
                }
                total += partHead(part).length + part.length + 2;
            }
            return total + tail().length;
        }

        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("multipart body is written with writeTo");
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (FilePart part : parts) {
                out.write(partHead(part));
                long left = part.length;
                while (left != 0) {
                    int want = left < 0 ? buffer.length : (int) Math.min(buffer.length, left);
                    int n = part.stream.read(buffer, 0, want);
                    if (n < 0) {
                        if (left > 0) {
                            throw new IOException("file part '" + part.name + "' ended " + left + " bytes early");
                        }
                        break;
                    }
                    out.write(buffer, 0, n);
                    if (left > 0) {
                        left -= n;
                    }
                }
                part.stream.close();
                out.write("\r\n".getBytes(UTF_8));
            }
            out.write(tail());
            out.flush();
        }

        @Override
        public boolean isStreaming() {
            return true;
        }
    }
}
