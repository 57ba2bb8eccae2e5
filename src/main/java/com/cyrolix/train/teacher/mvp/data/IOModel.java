/*
 * Implements the network contract by passing each call to one HttpUtil instance; JSON posts are
 * wrapped as a UTF-8 string body first.
 */
package com.cyrolix.train.teacher.mvp.data;

import android.content.Context;
import android.text.TextUtils;

import com.cyrolix.train.common.base.HttpUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class IOModel implements IIOModel {
    private Context mContext;
    private final HttpUtil httpUtil;

    public IOModel(Context context) {
        // Keeps the application context instead of the caller's, so the model does not hold a
        // screen's context alive.
        mContext = context.getApplicationContext();
        httpUtil = new HttpUtil();
    }


    @Override
    public void getNetRequest(String apiUrl, RequestCallBack<String> callBack) {
        httpUtil.sendTokenGetAsyncRequest(apiUrl, callBack);
    }

    @Override
    public void postNetNoTokenJsonRequest(String apiUrl, String JsonData, RequestCallBack<String> callBack) {

    }

    @Override
    public void postNetNoJsonRequest(String apiUrl, RequestCallBack<String> callBack) {
        httpUtil.sendToKenPostAsyncRequest(apiUrl, callBack);
    }

    @Override
    public void postNetJsonRequest(final String apiUrl, String JsonData, final RequestCallBack<String> callBack) {
        try {
            // With null or empty JSON nothing is sent and the callback is never invoked, so
            // callers waiting on it get no result.
            if (!TextUtils.isEmpty(JsonData)) {
                final RequestParams params = new RequestParams();
                // The body is encoded as UTF-8; a failure to encode is only printed, and again no
                // callback fires.
                StringEntity entity = new StringEntity(JsonData, "UTF-8");
                params.setBodyEntity(entity);
                httpUtil.sendToKenPostAsyncRequest(apiUrl, params, callBack);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
