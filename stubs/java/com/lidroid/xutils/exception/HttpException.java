/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is served by no
 * registry). Written from the app's callers: thrown by HttpUtils.sendSync and handed to
 * RequestCallBack.onFailure. It carries the HTTP status code of a non-2xx reply, or 0 when the
 * request did not get a reply at all (I/O error, timeout).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * The HTTP status code of the reply, or 0 when no reply was read.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
