/*
 * Shows a full-screen web preview of a dynamic album template and lets the user either apply it to
 * an existing album or go on to pick photos with it. The launching intent's extras supply the
 * preview URL, album and template identifiers, the replace flag and any images already chosen.
 * onCreate sets up the WebView, its clients and the extras, and the bottom button and return
 * button appear once loading reaches 100. In replace mode the button sends the template change to
 * the server and, on success, posts an EventBus event and closes every collected activity.
 * Otherwise it opens photo selection, whose EventBus replies replace the held image list, and
 * lifecycle calls mute or resume the page's audio and release the WebView.
 */
package com.cyrolix.train.lord;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.DefaultWebViewClient;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.ActivityCollector;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.method.DynamicAlbumMethod;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 动态相册模板的选择
 */

public class DynamicWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read in initData: DYNAMIC_ID gives dynamicId, which is sent to the server in
     * replace mode and forwarded as the photo screen's "template_Id" extra, and LINK_URL is the
     * page loaded into the WebView.
     */
    public static final String DYNAMIC_ID = "dynamic_id";
    public static final String LINK_URL = "link_url";

    /**
     * When absent, ALBUM_ID, TEMPLATE_ID and TEMPLATE_NAME fall back to an empty string and
     * FORM_REPLACE_TEMPLATE to false; IMAGE_MODELS must hold an ArrayList of PhoneImageModel or
     * nothing.
     */
    public static final String ALBUM_ID = "album_id";
    public static final String TEMPLATE_ID = "template_id";
    public static final String TEMPLATE_NAME = "template_name";
    public static final String FORM_REPLACE_TEMPLATE = "form_replace_template";
    public static final String IMAGE_MODELS = "image_models";

    private ImageView mReturn;
    private Button btnStart;

    private LinearLayout llButton;

    private ProgressBar mProgressBar;
    private WebView webView;
    private String dynamicId;
    private String templateId;
    private String templateName;
    private boolean isReplace;//是否为更换模板
    /**
     * Passed on to photo selection on each tap and replaced by type 6 EventBus events, so a later
     * tap forwards the latest selection.
     */
    private ArrayList<PhoneImageModel> mPhoneImageModels;


    private String mLinkUrl;
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Being collected lets ActivityCollector.finishAll close this screen along with the others
        // once a template change succeeds.
        ActivityCollector.addActivity(this);    //加入Activity队列

        // Paired with unregister in onDestroy; without it onMainEventBus would never receive
        // photo-selection results.
        EventBus.getDefault().register(this);

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_web);
        // initViews runs first because initData and the WebView callbacks use the views it looks
        // up.
        initViews();
        initData();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.dynamic_web_content_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.dynamic_web_progress);
        llButton = (LinearLayout) findViewById(R.id.ll_dynamic_web_bottom);

        mReturn = (ImageView) findViewById(R.id.dynamic_web_return);
        btnStart = (Button) findViewById(R.id.btn_dynamic_web_start);

        //设置监听
        mReturn.setOnClickListener(this);
        btnStart.setOnClickListener(this);

    }

    private void initData() {

        // KITKAT and later get the full settings with caching; older devices get a minimal set
        // that disables the cache.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)//API 19以上的使用
            initWebViewSettings(webView);
        else
            initWebSettings();

        // Both clients are set before loadUrl below, so the first load already reports progress
        // and goes through DefaultWebViewClient.
        initWebViewClient();
        initWebChromeClient();

        Bundle bundle = getIntent().getExtras();

        // With no extras nothing is loaded, the button keeps its layout text and isReplace stays
        // false, so a tap opens photo selection with null fields.
        if(bundle!=null){

            dynamicId = bundle.getString(DYNAMIC_ID);
            mLinkUrl = bundle.getString(LINK_URL);

            albumId = bundle.getString(ALBUM_ID,"");
            templateId = bundle.getString(TEMPLATE_ID,"");
            templateName = bundle.getString(TEMPLATE_NAME,"");
            isReplace = bundle.getBoolean(FORM_REPLACE_TEMPLATE,false);
            // The cast expects an ArrayList; the field stays null when the extra is missing.
            mPhoneImageModels = (ArrayList<PhoneImageModel>) bundle.getSerializable(IMAGE_MODELS);

            //加载模板预览的Url
            webView.loadUrl(mLinkUrl);

            // The same button has two labels: in replace mode it confirms the change, otherwise it
            // starts an album with this template.
            if(isReplace)
                btnStart.setText("确定");
            else
                btnStart.setText("用这个做");

        }

    }
    /**
     * 设置WebSettings
     * @param webView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebViewSettings(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        webView.requestFocusFromTouch();    //支持获取手势焦点，输入用户名，密码或其他
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setJavaScriptEnabled(true);  //支持js
        mWebSettings.setPluginState(WebSettings.PluginState.ON);    //支持插件

        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        mWebSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // supportMultipleWindows only reads the current value; the next call is what turns the
        // option on.
        mWebSettings.supportMultipleWindows();  //多窗口
        mWebSettings.setSupportMultipleWindows(true);   //多窗口

        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAppCacheEnabled(true);
        // App cache files go under the app's private cache directory.
        mWebSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());

        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setNeedInitialFocus(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }

        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        mWebSettings.setSavePassword(false);    //不保存密码
        // Also called from initWebSettings, so both setup paths drop the same interfaces.
        removeJavascriptInterface(webView);
    }

    /**
     * 设置WebSettings
     */
    private void initWebSettings() {

        WebSettings mWebSettings = webView.getSettings();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        // Older devices always fetch from the network, unlike LOAD_DEFAULT on the other path.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);    //DOM storage API
        mWebSettings.setSavePassword(false);
        removeJavascriptInterface(webView);

    }

    /**
     * 防止恶意漏洞攻击
     *
     * @param mLoadWebView
     */
    private void removeJavascriptInterface(WebView mLoadWebView) {
        // Removes any objects registered under these three names, so page script cannot reach them
        // through the WebView.
        mLoadWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mLoadWebView.removeJavascriptInterface("accessibility");
        mLoadWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     *设置WebClient,防止有跳转，打开其他的APP
     */
    private void initWebViewClient() {
        if (webView!=null){
            DefaultWebViewClient webClient = new DefaultWebViewClient();
            webView.setWebViewClient(webClient);
        }

    }

    /**
     *设置WebChromeClient
     */
    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; only the value 100 hides the bar and reveals the
                // bottom bar and return button.
                mProgressBar.setProgress(newProgress);
                if(newProgress==100){
                    mProgressBar.setVisibility(View.GONE);
                    llButton.setVisibility(View.VISIBLE);//加载完毕才显示底部按钮
                    mReturn.setVisibility(View.VISIBLE);//加载完毕才显示返回按钮
                }

                super.onProgressChanged(view, newProgress);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.dynamic_web_return :    //返回键

                finish();

                break;

            case R.id.btn_dynamic_web_start :

                // Builds the request URL from albumId and dynamicId and sends it; nothing changes
                // on screen until the server answers.
                if(isReplace){

                    String url = DynamicAlbumMethod.updateDynamicAlbumTemplate(albumId,dynamicId);
                    updateDynamicAlbumTemplate(url);

                }
                else{ //去选择照片

                    // dynamicId travels under "template_Id" and the images under "SEL_PHOTO";
                    // SINGLE_TOP reuses the selection screen if it is already on top.
                    Intent selIntent = new Intent(DynamicWebActivity.this, PhoneSelectImageActivity.class);
                    selIntent.putExtra("template_Id",dynamicId);
                    selIntent.putExtra("template_name",templateName);
                    selIntent.putExtra("from_dynamic_album",true);
                    selIntent.putExtra("SEL_PHOTO", mPhoneImageModels);
                    selIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(selIntent);
                }

                break;
        }
    }

    private void updateDynamicAlbumTemplate(String url) {

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The trimmed body is parsed: status 1 is success, 4 prompts login, and any other
                // status shows the server's error message.
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model.getResponseStatus() == 1) {

                    // Status 1 acts only when data is exactly "true"; any other data leaves the
                    // screen open without a message.
                    if (model.getData() != null
                            && !model.getData().isEmpty()
                            && model.getData().equals("true")) {

                        //EventBus 更换动态相册的模板
                        EventBusModel eventBusModel = new EventBusModel();
                        // Type 5 tells subscribers the album's template changed; finishAll then
                        // closes the collected activities, and finish closes this one.
                        eventBusModel.setType(5);
                        EventBus.getDefault().post(eventBusModel);
                        ToastUtils.toastMsg("更换模板成功");
                        ActivityCollector.finishAll();
                        finish();
                    }

                } else if (model.getResponseStatus() == 4){

                    GrowingUtil.getInstance().isPromptGoLogin(DynamicWebActivity.this);

                } else {
                    ToastUtils.toastMsg(model.getErrorMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows a generic error toast and leaves the screen open.
                ToastUtils.toastErrorMsg();
            }


        });
    }

    @Override
    public void onPause() {
        // The javascript: URL runs in the current page and has an effect only if that page defines
        // a global audio object with cutoff.
        super.onPause();
        //通知页面停止播放声音
        webView.loadUrl("javascript:audio.cutoff(true)");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the mute from onPause when the screen is visible again.
        webView.loadUrl("javascript:audio.cutoff(false)");
    }

    /**
     * MAIN mode delivers on the UI thread, the same thread onClick reads mPhoneImageModels on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel model){

        // Events of any other type are ignored here.
        if(model.getType() == 6){ //选择照片的回调

            mPhoneImageModels = model.getModels();//更新已选择照片的集合

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();  //加载的URL有js的播放或者有flash插件，需销毁
        mPhoneImageModels = null;
        EventBus.getDefault().unregister(this);
        // Closes the dialog held by GrowingUtil before the activity goes away.
        GrowingUtil.getInstance().closeDialog();
    }
}
