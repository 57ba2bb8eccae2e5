package com.cyrolix.train.common.html;

import android.content.Context;

/**
 * The object the app's web pages (blogs, dynamic albums, templates) get as the JavaScript
 * interface "growingjs". It keeps the screen that shows the page. No page-side calls are known
 * from the app, so it offers no @JavascriptInterface method yet.
 */
public class AndroidJavaScriptObject {
    private final Context mContext;

    public AndroidJavaScriptObject(Context context) {
        mContext = context;
    }
}
