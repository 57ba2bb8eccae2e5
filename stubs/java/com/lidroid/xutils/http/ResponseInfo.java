/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (the library is served by no
 * registry). The app reads only the public field result: the reply body, decoded as a String.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
