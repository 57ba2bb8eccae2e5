/*
 * Shows a web page inside a WebView. onCreate inflates the layout, sets the view up through
 * initWebView, then reads the address and title extras and starts the load. The two client objects
 * share the progress bar and the hasTitle flag with the activity. The view client shows the bar
 * when a page starts and hides it when the page finishes. The chrome client feeds the bar its
 * percentage and puts the page title in the toolbar only when no title extra was given. The
 * lifecycle overrides and Back pass on to the WebView.
 */
package com.cyrolix.train.common.html;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;

/**
 * Shows a web page under the return toolbar. The address comes in the extra TYPE_URL_PATH (or
 * TYPE_UYL_PATH, the key the links in course texts use), the title in TYPE_URL_TITLE; without a
 * title the page's own title is shown. Links open in the same view, and Back goes back through
 * the visited pages before it closes the screen.
 */
public class WebInformationActivity extends ToolBarRetrunActivity {
    public static final String TYPE_URL_PATH = "TYPE_URL_PATH";
    public static final String TYPE_UYL_PATH = "TYPE_UYL_PATH";
    public static final String TYPE_URL_TITLE = "TYPE_URL_TITLE";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_information);
        mWebView = (WebView) findViewById(R.id.web_information_view);
        mProgressBar = (ProgressBar) findViewById(R.id.web_information_progress);
        // Settings and clients are applied before loadUrl so that the first page already runs with
        // them.
        initWebView();

        String url = getIntent().getStringExtra(TYPE_URL_PATH);
        if (TextUtils.isEmpty(url)) {
            // The second key is read only when the first is missing or empty, so when both are
            // given TYPE_URL_PATH wins.
            url = getIntent().getStringExtra(TYPE_UYL_PATH);
        }
        String title = getIntent().getStringExtra(TYPE_URL_TITLE);
        // Decided once here; onReceivedTitle reads it on every page to leave a given title in
        // place.
        hasTitle = !TextUtils.isEmpty(title);
        mTxtTitle.setText(hasTitle ? title : "");
        // Without an address nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // file: addresses are not loaded in this view.
        settings.setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only web links stay in this view; other schemes (tel:, mailto:) are not opened.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hiding at 100 repeats onPageFinished; either callback may come first, and both
                // leave the bar gone.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!hasTitle && title != null) {
                    mTxtTitle.setText(title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity stays open while the view still has
        // history to go back through.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any load still running, then releases the WebView before the activity itself is
        // torn down.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
