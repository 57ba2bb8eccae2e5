/*
 * Lets the user preview blog templates in a WebView and save the chosen one to the server.
 * onCreate sets up the toolbar, WebView and a horizontal template strip. The blog comes either
 * from a passed BlogDetailModel or from a detail request; either path loads the blog URL and then
 * requests the template list. Tapping a template reloads the page with that template's style and
 * records its id in templateId. The confirm button posts blogId and templateId. The
 * isSelectTemplate flag decides whether the page's audio is turned on (after a tap, on resume,
 * after loads); onPause always turns it off.
 */
package com.cyrolix.train.studentBlog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.html.AndroidJavaScriptObject;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.prompt.dialog.LoadingDilaog;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.studentBlog.adapter.SelcetTemplateAdapter;
import com.cyrolix.train.studentBlog.method.MindMethod;
import com.cyrolix.train.studentBlog.model.BlogDetailModel;
import com.cyrolix.train.studentBlog.model.BlogTemplateModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择模板
 */

public class SelectTemplateActivity extends ToolBarRetrunActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData; BLOG_ID's value is also used literally when opening
     * ClassBlogInfoActivity after a save.
     */
    public static final String BLOG_ID = "blog_id";
    public static final String BLOG_DETAIL_MODEL = "blog_detail_model";
    public static final String IS_FROM_BLOG_INFO = "is_from_blog_info";
    public static final String BLOG_URL = "blog_url";
    private String blogId;
    private WebView webView;
    private SelcetTemplateAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private LoadingDilaog pDialog;
    private BlogDetailModel mBlogDetailModel = null;
    private boolean isFirst = true;
    private String blogUrl;
    private boolean isFromBlogInfo;
    /**
     * Template id sent on confirm: first taken from the blog detail, then replaced by a tap or by
     * the first-template fallback in getBlogTemplateList.
     */
    private String templateId;
    /**
     * Set to true only by a template tap; from then on playMusic replaces stopMusic in onResume
     * and after loads.
     */
    private boolean isSelectTemplate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        initViews();
        initData();
    }

    private void initViews() {
        // mTxtTitle and mLlEdit are inherited toolbar fields and are null-checked before use.
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(20);
            mTxtTitle.setText("选择模板");
        }
        if (mLlEdit != null) {
            // Replaces whatever the toolbar edit area held with a centred "确定" label; clicks land
            // on the container, which onClick matches by R.id.ll_edit.
            mLlEdit.removeAllViews();
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            mLlEdit.addView(textView);
            textView.setText("确定");
            textView.setGravity(Gravity.CENTER);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }

        webView = (WebView) findViewById(R.id.select_template_html_content_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.select_template_progress);
        mRecyclerView = (RecyclerView) findViewById(R.id.select_template_recyclerview);
    }

    private void initData() {
        // API 19 and up get the full settings; older devices get a reduced set with no caching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initWebViewSettings(webView);
        } else {
            initWebSettings();
        }
        initWebChromeClient();
        initWebViewClient();
        mAdapter = new SelcetTemplateAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            isFromBlogInfo = bundleExtra.getBoolean(IS_FROM_BLOG_INFO, false);

            // isSelectTemplate still holds its initial false here, so this path sends stopMusic.
            if (isSelectTemplate) {
                playMusic();
            } else {
                stopMusic();
            }
            // Read with get() and a cast, so a non-String value under this key throws
            // ClassCastException.
            blogId = (String) bundleExtra.get(BLOG_ID);
            // Defaults to "" when absent; replaced by the model's URL in the branch below or later
            // by getBlogDetail.
            blogUrl = bundleExtra.getString(BLOG_URL, "");
            mBlogDetailModel = (BlogDetailModel) bundleExtra.getSerializable(BLOG_DETAIL_MODEL);
            // With a passed model, no detail request is made; without one, the detail is fetched
            // by blog id and student id, and the template list is requested only after it returns.
            if (mBlogDetailModel != null) {
                blogUrl = mBlogDetailModel.getBlogUrl();
                templateId = mBlogDetailModel.getTemplateId();
                webView.loadUrl(mBlogDetailModel.getBlogUrl());
                getBlogTemplateList(mBlogDetailModel.getTemplateId());
            } else {
                String url = MindMethod.getBlogDetail(blogId, LocalRescources.getInstance().getStduentId());
                getBlogDetail(url);
            }

            // The dialog opens only when extras exist; it is closed by the first request callback
            // that finishes.
            showDialog();
        }

        mAdapter.setOnClickListener(new SelcetTemplateAdapter.onTemplateClickListener() {
            @Override
            public void templateClick(int position, BlogTemplateModel model) {
                //跳转到模板对应url
                webView.loadUrl(blogUrl + "?tmpl=" + model.getTemplateStyleName());

                // Passes the chosen id and its list position to the adapter; templateId is updated
                // so the confirm button saves this choice.
                mAdapter.changeModel(model.getId(), position);
                templateId = model.getId();

                // The page is told to play before the flag flips; the flag makes later resumes and
                // reloads keep playing.
                playMusic();
                isSelectTemplate = true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_edit) {
            showDialog();
            // Uses whatever templateId holds now, which is null if neither the detail nor a tap or
            // fallback has set it.
            String url = MindMethod.updateBlogTemplate(blogId, templateId);
            updateBlogTemplate(url);
        }
    }

    /**
     * Turns on JavaScript, media autoplay, pinch zoom without on-screen controls, wide viewport,
     * DOM storage, database and app cache under the app cache dir.
     */
    private void initWebViewSettings(WebView mWebView) {
        WebSettings mWebSettings = mWebView.getSettings();
        // 支持获取手势焦点
        mWebView.requestFocusFromTouch();
        // 自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWebSettings.setJavaScriptEnabled(true);
        // Exposes an AndroidJavaScriptObject to page scripts under the name "growingjs".
        mWebView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        // 移除js接口
        removeJavascriptInterface(mWebView);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true); // 设置出现缩放工具
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false); //设置不使用内建缩放工具
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.supportMultipleWindows();
        mWebSettings.setSupportMultipleWindows(true);

        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认使用缓存
        // 支持本地缓存
        String dir = mWebView.getContext().getCacheDir().getAbsolutePath();
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAppCachePath(dir);
        // Web加载文件
        mWebSettings.setAllowFileAccess(true);
        // 设置焦点
        mWebSettings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setSavePassword(false);

    }

    /**
     * this will give the version
     * of phone lower than 4.4
     */
    private void initWebSettings() {
        WebSettings mWebSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // android 4.2 以上可以使用这个方法 自动播放视频
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSavePassword(false);
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        // 移除js接口
        removeJavascriptInterface(webView);
    }

    /**
     * Removes three interface names from the WebView; a name that was never added is simply
     * ignored.
     */
    private void removeJavascriptInterface(WebView mWebView) {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void initWebViewClient() {
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the blog's host stay in this WebView; any other link goes to an
                    // external app via ACTION_VIEW, and if none can handle it an error toast is
                    // shown.
                    if (isBlogHost(url)) {
                        view.loadUrl(url);
                        return false;
                    }
                    // 其他站点的链接交给系统浏览器打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.toastErrorMsg();
                    }
                    return true;
                }

            });
        }
    }

    private boolean isBlogHost(String url) {
        if (blogUrl == null || url == null) {
            return false;
        }
        String blogHost = Uri.parse(blogUrl).getHost();
        return blogHost != null && blogHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar follows each load's progress and is hidden once a load reaches 100.
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * Signed GET for the blog detail. On status 1 it parses the data into a BlogDetailModel and
     * sets blogUrl before requesting the template list, because that list's fallback builds its
     * URL from blogUrl.
     */
    private void getBlogDetail(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the dialog as soon as any response arrives, even though the template
                // request still follows.
                closeDialog();
                String strResult = responseInfo.result.trim().toString();
                if (strResult != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strResult);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            BlogDetailModel detailModel = new Gson().fromJson(resultModel.getData(), new TypeToken<BlogDetailModel>() {
                            }.getType());
                            blogUrl = detailModel.getBlogUrl();
                            templateId = detailModel.getTemplateId();
                            webView.loadUrl(detailModel.getBlogUrl());
                            getBlogTemplateList(detailModel.getTemplateId());

                            if (isSelectTemplate) {
                                playMusic();
                            } else {
                                stopMusic();
                            }
                        } else {
                            // Any status other than 1 leaves the page blank and shows no message.
                            closeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });
    }

    /**
     * mTemplateId is the blog's current template id. When it is null, the first template is
     * loaded, highlighted at position 0 and stored in templateId. An empty or null list adds
     * nothing and leaves templateId unchanged.
     */
    private void getBlogTemplateList(final String mTemplateId) {
        String URL = MindMethod.getBlogTemplateList();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String strResult = responseInfo.result.trim().toString();
                if (strResult != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strResult);
                    if (resultModel != null) {
                        if (resultModel.getResponseStatus() == 1) {
                            ArrayList<BlogTemplateModel> templateModels = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<BlogTemplateModel>>() {
                            }.getType());
                            if (templateModels != null && templateModels.size() > 0) {
                                // Gives the adapter the full list together with the current id.
                                mAdapter.addModels(templateModels, mTemplateId);
                                if (mTemplateId == null) {
                                    BlogTemplateModel blogTemplateModel = templateModels.get(0);
                                    webView.loadUrl(blogUrl + "?tmpl=" + blogTemplateModel.getTemplateStyleName());
                                    mAdapter.changeModel(blogTemplateModel.getId(), 0);
                                    templateId = blogTemplateModel.getId();
                                }

                                if (isSelectTemplate) {
                                    playMusic();
                                } else {
                                    stopMusic();
                                }
                            }
                        } else {
                            closeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    private void showDialog() {
        if (!isFinishing() && pDialog == null) {
            pDialog = new LoadingDilaog(this, R.style.dialogP);
        }
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Signed POST with no body. A save succeeds only when the status is 1 and the data is the
     * string "true". From the blog info page, it posts an EventBusModel of type 19 and shows a
     * toast; otherwise it opens ClassBlogInfoActivity as single-top with the blog id. Both success
     * paths finish this screen; any other result just closes the dialog.
     */
    protected void updateBlogTemplate(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        closeDialog();

                        if (isFromBlogInfo) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setType(19);
                            EventBus.getDefault().post(eventBusModel);
                            ToastUtils.toastMsg("保存模版成功");
                        } else {
                            Intent intent = new Intent(SelectTemplateActivity.this, ClassBlogInfoActivity.class);
                            intent.putExtra("blog_id", blogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeDialog();
                ToastUtils.toastErrorMsg();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the window goes away, then releases the WebView.
        closeDialog();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is turned off whenever the screen leaves the foreground; onResume restores it from
        // isSelectTemplate.
        stopMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSelectTemplate) {
            playMusic();
        } else {
            stopMusic();
        }
    }

    private void playMusic() {
        // Runs a javascript: URL calling audio.cutoff on the loaded page, so it has effect only if
        // that page defines a global audio object.
        webView.loadUrl("javascript:audio.cutoff(false)");
    }

    private void stopMusic() {
        webView.loadUrl("javascript:audio.cutoff(true)");
    }

}
