/*
 * Signs URLs and sends a whole file through the xUtils HttpUtils client. Signing inserts three
 * path segments after the original path: the app id, a signature and a timestamp. The original
 * query is kept after them. HttpSign computes the signature over the same URL with an empty
 * signature segment, so the string is built twice. The instance method posts the model's full
 * bytes with an Auth header, while the static method only returns the signed URL.
 */
package com.cyrolix.train.common.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvelor.common.UploadFileModel;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.common.base.LocalRescources;

import java.io.ByteArrayInputStream;

public class xUtilsUpload {
    com.lidroid.xutils.HttpUtils httpUpload = new com.lidroid.xutils.HttpUtils();
    UploadFileModel mFile;
    com.lidroid.xutils.http.callback.RequestCallBack<String> mCallBack;

    public xUtilsUpload(UploadFileModel file, com.lidroid.xutils.http.callback.RequestCallBack<String> callBack) {
        this.mFile = file;
        this.mCallBack = callBack;
    }

    public void xUtilsUploadFile() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        String SOFT_URL = mFile.getUploadUrl();
        String APPID = HttpSign.getAppId(com.cyrolix.train.common.base.BaseAppliaction.context);
        // The soft time is parsed without a null check, so a missing value throws
        // NumberFormatException here, unlike in splicingApiSignUrl.
        long SOFT_TIME = Long.parseLong(HttpSign.getSoftTime(com.cyrolix.train.common.base.BaseAppliaction.context));
        long currtTime = System.currentTimeMillis();
        // The timestamp is the stored offset plus the device clock: an offset of -2000 with a
        // clock of 1000000 gives 998000.
        long timeSpan = SOFT_TIME + currtTime;

        Uri uri = Uri.parse(SOFT_URL);

        StringBuffer url = new StringBuffer();

        //scheme
        url.append(uri.getScheme());
        url.append("://");

        //encodedAuthority
        url.append(uri.getEncodedAuthority());

        //encodedPath
        url.append(uri.getEncodedPath());

        url.append("/");
        url.append(APPID);

        String sign = "";
        url.append("/");
        url.append(sign);

        //timestamp
        url.append("/");
        url.append(timeSpan);

        //query
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            // The encoded query is copied as is, so escapes are not re-encoded. Any fragment of
            // the original URL is not carried over.
            url.append("?");
            url.append(uri.getEncodedQuery());
        }
        //get sign
        sign = HttpSign.getSign(url.toString(), com.cyrolix.train.common.base.BaseAppliaction.context);

        // Same layout as the signed string, with the computed signature in the segment before the
        // timestamp.
        StringBuffer urlString = new StringBuffer();
        urlString.append(uri.getScheme());
        urlString.append("://");
        urlString.append(uri.getEncodedAuthority());
        urlString.append(uri.getEncodedPath());
        urlString.append("/");
        urlString.append(APPID);
        urlString.append("/");
        urlString.append(sign);
        urlString.append("/");
        urlString.append(timeSpan);

        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            urlString.append("?");
            urlString.append(uri.getEncodedQuery());
        }

        // The whole file goes in the part named file, with an empty content type.
        params.addBodyParameter("file", new ByteArrayInputStream(mFile.getFileByte()), mFile.getFileByte().length, "");
        String Auth = LocalRescources.getInstance().getAccessToken();
        // An empty token throws NullPointerException before the request is sent.
        if (TextUtils.isEmpty(Auth)){
            throw new NullPointerException("获取Token 失败");
        }
        params.addHeader("Auth", Auth);
        httpUpload.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                urlString.toString(),
                params,
                mCallBack);
    }

    public static String splicingApiSignUrl(String orignUrl, Context context) {
        // Null input returns an empty string. A missing soft time also returns an empty string,
        // after starting HttpSign.getTimespanAsyncTask, so that call yields no signed URL.
        if (orignUrl == null) {
            return "";
        }
        String APPID = HttpSign.getAppId(context);
        String t = HttpSign.getSoftTime(context);
        if (t == null || t.isEmpty()) {
            HttpSign.getTimespanAsyncTask(context);
            return "";
        }
        long SOFT_TIME = Long.parseLong(t);
        long currtTime = System.currentTimeMillis();
        long timeSpan = SOFT_TIME + currtTime;
        Uri uri = Uri.parse(orignUrl);
        StringBuffer url = new StringBuffer();
        url.append(uri.getScheme());
        url.append("://");
        url.append(uri.getEncodedAuthority());
        url.append(uri.getEncodedPath());
        url.append("/");
        url.append(APPID);
        String sign = "";
        url.append("/");
        url.append(sign);
        url.append("/");
        url.append(timeSpan);
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            url.append("?");
            url.append(uri.getEncodedQuery());
        }

        //get sign
        sign = HttpSign.getSign(url.toString(), context);

        StringBuffer urlString = new StringBuffer();
        urlString.append(uri.getScheme());
        urlString.append("://");
        urlString.append(uri.getEncodedAuthority());
        urlString.append(uri.getEncodedPath());
        urlString.append("/");
        urlString.append(APPID);
        urlString.append("/");
        urlString.append(sign);
        urlString.append("/");
        urlString.append(timeSpan);

        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            urlString.append("?");
            urlString.append(uri.getEncodedQuery());
        }
        return urlString.toString();
    }
}
