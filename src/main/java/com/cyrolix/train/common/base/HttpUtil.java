/*
 * Sends asynchronous GET, POST and DELETE requests through one xUtils HttpUtils instance with a 15
 * s timeout. The plain methods send the URL as given, and the OldSign methods first rewrite it
 * through HttpSign.splicingNoSecretKeySignUrl. The Token methods, and the Sign methods that
 * delegate to them, attach an Auth header taken from LocalRescources. When the token is empty, the
 * thrown exception is caught and delivered to the callback's onFailure through reportFailure.
 */
package com.cyrolix.train.common.base;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 类 描 述 :网络请求基础类
 */
public class HttpUtil {
    private HttpUtils httpUtils;

    /**
     * Milliseconds: 15 * 1000 = 15,000.
     */
    private final int DEFAULT_CONN_TIMEOUT = 15 * 1000;

    public HttpUtil() {
        httpUtils = new HttpUtils(DEFAULT_CONN_TIMEOUT);
        // Cached responses expire after 1 * 1000 = 1,000 ms, which limits how long a repeated
        // request can be served from the cache.
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
    }

    /**
     * post异步请求
     *
     * @param url
     * @param params
     * @param requestCallBack
     */
    public void sendPostAsyncRequest(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        // A null params object is sent as is, without the JSON header.
        if (params != null) {
            params.addHeader("Content-Type", "application/json");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * get异步请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendGetAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallBack);
    }

    /**
     * get异步请求 老签名规则,无sessionKey
     *
     * @param url
     * @param requestCallBack
     */
    public void sendOldSignNoSecretKeyGetAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        // If no clock offset is stored yet, the signed URL is an empty string. That empty string
        // is what gets sent while HttpSign fetches the server time.
        String signUrl = getSignNoSecretKeyUrl(url);
        httpUtils.send(HttpRequest.HttpMethod.GET, signUrl, requestCallBack);
    }

    /**
     * post异步请求 老签名规则,无sessionKey
     *
     * @param url
     * @param params
     * @param requestCallBack
     */
    public void sendOldSignNoSecretKeyPostAsyncRequest(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        if (params != null) {
            params.addHeader("Content-Type", "application/json");
        }
        String signUrl = getSignNoSecretKeyUrl(url);
        httpUtils.send(HttpRequest.HttpMethod.POST, signUrl, params, requestCallBack);
    }

    /**
     * get异步请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendSignGetAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        // Despite the name, this adds no URL signature; it only attaches the Auth token.
        sendTokenGetAsyncRequest(url, requestCallBack);
    }

    /**
     * post异步请求
     *
     * @param url
     * @param params
     * @param requestCallBack
     */
    public void sendSignPostAsyncRequest(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        sendToKenPostAsyncRequest(url, params, requestCallBack);
    }

    /**
     * delete异步请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendSignDeleteAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        sendToKenDelAsyncRequest(url, requestCallBack);
    }


    /**
     * 没有参数的请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendSignPostNoParamsAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        sendToKenPostAsyncRequest(url, requestCallBack);
    }

    /**
     * 拿到老签名规则 url(无SessionKey)
     *
     * @param url 原始url
     * @return
     */
    public String getSignNoSecretKeyUrl(String url) {
        // The application context is used so that the app id and offset come from the same
        // preferences that the HttpSign constructor filled.
        return HttpSign.splicingNoSecretKeySignUrl(url, BaseAppliaction.context);
    }

    /**
     * get异步请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendTokenGetAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        try {
            RequestParams params = new RequestParams();
            String token = LocalRescources.getInstance().getAccessToken();
            // An empty token is turned into an exception so the catch below reports it to the
            // callback instead of sending the request.
            if (TextUtils.isEmpty(token) == true) {
                throw new NullPointerException("获取Token 失败");
            }
            params.addHeader("Auth", token); //token
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, requestCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(requestCallBack, e);
        }
    }

    /**
     * post异步请求
     *
     * @param url
     * @param params
     * @param requestCallBack
     */
    public void sendToKenPostAsyncRequest(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
        try {
            // With null params, no token is read and neither the JSON header nor the Auth header
            // is added before sending.
            if (params != null) {
                params.addHeader("Content-Type", "application/json");
                String token = LocalRescources.getInstance().getAccessToken();
                if (TextUtils.isEmpty(token) == true) {
                    throw new NullPointerException("获取Token 失败");
                }
                params.addHeader("Auth", token); //token
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
        } catch (NullPointerException e) {
            e.printStackTrace();
            reportFailure(requestCallBack, e);
        }
    }

    /**
     * post异步请求
     *
     * @param url
     * @param requestCallBack
     */
    public void sendToKenPostAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        try {
            // This overload builds its own params, so the Content-Type and Auth headers are always
            // set, unlike the overload that takes params.
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            String token = LocalRescources.getInstance().getAccessToken();
            if (TextUtils.isEmpty(token) == true) {
                throw new NullPointerException("获取Token 失败");
            }
            params.addHeader("Auth", token); //token
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
        } catch (NullPointerException e) {
            e.printStackTrace();
            reportFailure(requestCallBack, e);
        }
    }

    /**
     * delete异步请求
     * @param url
     * @param requestCallBack
     */
    public void sendToKenDelAsyncRequest(String url, RequestCallBack<String> requestCallBack) {
        try {
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            String token = LocalRescources.getInstance().getAccessToken();
            if (TextUtils.isEmpty(token) == true) {
                throw new NullPointerException("获取Token 失败");
            }
            params.addHeader("Auth", token); //token
            httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, requestCallBack);
        } catch (NullPointerException e) {
            e.printStackTrace();
            reportFailure(requestCallBack, e);
        }
    }

    /** A request that could not be sent reaches its callback as a failure. */
    private static void reportFailure(RequestCallBack<String> requestCallBack, Exception e) {
        // Without a callback, the failure appears only in the printStackTrace output of the
        // calling method.
        if (requestCallBack != null) {
            requestCallBack.onFailure(new HttpException(e), e.getMessage());
        }
    }
}
