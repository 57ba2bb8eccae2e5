/*
 * Turns a raw xUtils string response into a business result: the body is parsed with
 * HttpResultInfo.strJToHttpResultModel, status 1 passes the data to onXSuccess, and any other
 * status shows a mapped message and then calls onFailure with the server's error text. Subclasses
 * supply onXSuccess and may override the failure hooks. Toasts appear only when the callback is
 * built with a context; the no-argument constructor makes every message silent.
 */
package com.cyrolix.train.teacher.mvp.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class XJRequestCallBack extends RequestCallBack<String> {

    private Context mContext;

    public XJRequestCallBack(Context context) {
        this.mContext = context;
    }

    public XJRequestCallBack() {
    }

    public abstract void onXSuccess(String result);


    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            // An empty body or a null parsed model ends here with neither success nor failure
            // called.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                HttpResultModel httpResultModel = HttpResultInfo.strJToHttpResultModel(responseInfo.result);
                if (httpResultModel != null) {
                    if (httpResultModel.getResponseStatus() == 1) {
                        onXSuccess(httpResultModel.getData());
                    } else {
                        onXNetErrorInformation(httpResultModel.getResponseStatus());
                        // For a non-1 status both hooks run, so with a context two toasts show:
                        // the mapped one and the server's message.
                        onFailure(null, httpResultModel.getErrorMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch also covers exceptions thrown inside a subclass's onXSuccess, which then
            // reach onFailure as the exception's text.
            onFailure(null, e.toString());
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        try {
            if (mContext != null) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onXNetErrorInformation(int errorType) {
        if (mContext != null) {
            // Maps status 0 and 2 to 8 to fixed messages; 1 and any unlisted code show nothing.
            switch (errorType) {
                case 0:
                    Toast.makeText(mContext, "服务器发生错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(mContext, "访问超时", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mContext, "未登录", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(mContext, "登陆超时", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(mContext, "无效客户端", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(mContext, "签名无效", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(mContext, "Post类型错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }
}
