/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseStream (the library is served by no
 * registry). HttpUtils.sendSync returns it: an InputStream over the whole reply body (read before
 * the connection is closed), also reachable through getBaseStream() as the callers do.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseStream extends InputStream {

    private final InputStream baseStream;

    public ResponseStream(byte[] body) {
        this.baseStream = new ByteArrayInputStream(body);
    }

    public InputStream getBaseStream() {
        return baseStream;
    }

    @Override
    public int read() throws IOException {
        return baseStream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return baseStream.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return baseStream.available();
    }

    @Override
    public void close() throws IOException {
        baseStream.close();
    }
}
