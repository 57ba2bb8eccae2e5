/*
 * Watches each URL the WebView is about to load and tells a callback whether to close the comment
 * area. It also passes on a GrowingNewsId value when the query starts with that key. It always
 * returns false, so the WebView loads every URL itself. The other overrides only call the
 * WebViewClient defaults.
 */
package com.cyrolix.train.common.base;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebViewClient extends WebViewClient {
    private static final String TAG = "webViewClient";
    /**
     * May stay null; every use of the callback is guarded, so URLs are then only logged.
     */
    private WebViewClientCallBack mClientCallBack;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the text after the last '?' is checked, and only its first key.
        // "detail?GrowingNewsId=42" passes "42" and closes comments.
        // "detail?a=1&GrowingNewsId=42" has key "a" and shows them. A null or empty url triggers
        // no callback.
        if (url != null && url.length() > 0) {
            int i = url.lastIndexOf("?");
            if (i != -1) {
                String newStr = url.substring(i + 1, url.length());
                int j = newStr.indexOf("=");
                if (j != -1) {
                    String keyStr = newStr.substring(0, j);
                    if (keyStr.equals("GrowingNewsId")) {
                        String infor = newStr.substring(j + 1, newStr.length());
                        Log.i(TAG, "shouldOverrideUrlLoading: " + infor);
                        if (mClientCallBack != null) {
//回调通知H5 隐藏评论按钮
                            mClientCallBack.childLinckWebCloseComment(true);
                            // Called after the close notice with everything after the first '=' of
                            // the last query, so "GrowingNewsId=4=2" passes "4=2".
                            mClientCallBack.chilsLinckWebSendNewInfor(infor);
                        }
                    } else {
                        Log.i(TAG, "shouldOverrideUrlLoading: " + newStr);
                        if (mClientCallBack != null) {
                            mClientCallBack.childLinckWebCloseComment(false);
                        }
                    }
                } else {
                    // A query with no '=' at all, such as "detail?x", counts as a non-news link.
                    Log.i(TAG, "shouldOverrideUrlLoading: " + newStr);
                    if (mClientCallBack != null) {
                        mClientCallBack.childLinckWebCloseComment(false);
                    }
//show comment
                }
            } else {
                // A URL without '?' also keeps comments shown.
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (mClientCallBack != null) {
                    mClientCallBack.childLinckWebCloseComment(false);
                }
//show comment
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void setClientCallBack(WebViewClientCallBack clientCallBack) {
        mClientCallBack = clientCallBack;
    }

    /**
     * A news link makes two calls, first close(true) and then the value. Any other non-empty URL
     * makes one call with false.
     */
    public interface WebViewClientCallBack {
        void childLinckWebCloseComment(boolean isClose);

        void chilsLinckWebSendNewInfor(String infor);
    }

}
