/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (the library is served by
 * no registry). HttpUtils calls each method on the main looper: onStart before the request goes
 * out, onLoading while a body is uploaded (isUploading true), then either onSuccess with the reply
 * or onFailure with an HttpException and its message.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
