/*
 * Shows one album in a full-screen WebView, with a bottom bar for praise, collect, comments and
 * sharing, plus an edit menu shown only to the album's owner. onCreate registers with EventBus,
 * binds the views and sets up the WebView. Unless the extras say an upload is in progress, it then
 * sends two GET requests: one fills mAlbumListModel, the counters and the page URL, and the other
 * fills mAddDynamicAlbumModel for the edit screen. Praise and collect change the model and labels
 * before their POST is sent, restore the earlier state if the request fails or is rejected, and
 * post the confirmed change as an EventBusModel. A popup shows batch upload progress; it opens one
 * second after creation or when the edit screen returns, and certain incoming events close it and
 * reload the album.
 */
package com.cyrolix.train.lord;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.melvelor.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.DefaultWebViewClient;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.html.AndroidJavaScriptObject;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.onekeyshare.OnekeyShare;
import com.cyrolix.train.common.utils.ActivityCollector;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.method.DynamicAlbumMethod;
import com.cyrolix.train.lord.model.AddDynamicAlbumModel;
import com.cyrolix.train.lord.model.DynamicAlbumModel;
import com.cyrolix.train.lord.ui.DynamicAlbumTemplateListActivity;
import com.cyrolix.train.studentBlog.BlogCommentActivity;
import com.cyrolix.train.upload.HttpUploadManage;
import com.cyrolix.train.upload.UpdateInterface;
import com.cyrolix.train.upload.model.BatchUploadFileModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动感影集的详情activity
 */
public class DynamicAlbumInfoActivity extends Activity implements View.OnClickListener{
    /**
     * Keys for the intent extras read in initData and, for the first three, in onActivityResult;
     * the same constants are used when the edit screen sends its result back.
     */
    public static final String ALBUM_ID="album_id";
    public static final String UPLOAD_COUNT="upload_count";
    public static final String IS_UPLOAD="is_upload";
    public static final String COMMENT_POSITON="comment_positon";

    private TextView tvGoodNum,tvCommentNum,tvStateEdit,tvShare,tvEdit,tvCollect,tvReplace,tvDel,tvUploadNum;
    private WebView mWebView;
    private RelativeLayout rtDynamicBottom;
    private ProgressBar mProgressBar;
    private ImageView imgReturn;
    private DynamicAlbumModel mAlbumListModel;
    private String albumId;
    /**
     * Set by events 16 and 13 and cleared in onResume; when true, the chrome client calls
     * audio.cutoff(true) once the reloaded page reaches 100%.
     */
    private boolean isComment ;
    private int mPostion;


    private LinearLayout llEditMenu;

    /**
     * Starts from the is_upload extra and is cleared by showPopwindow and closePopwindow, so the
     * delayed handler opens the popup at most once per flag set.
     */
    private boolean isUpload;
    /**
     * Total file count shown as the denominator of the first progress label.
     */
    private int uploadCount;
    private LinearLayout llWaiting;
    /**
     * Inflated without a parent and used as the content of mPopupWindow; tvUploadNum belongs to
     * this view, not to the activity layout.
     */
    private View waitView;
    private PopupWindow mPopupWindow;


    /**
     * Created lazily by showDialog and reused for every later album load.
     */
    private SweetAlertDialog pDialog;
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag are requested before super.onCreate and
        // setContentView, because requestWindowFeature must run before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy. This subscriber also receives the EventBusModel posts this
        // activity sends after praise, collect or delete.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dynamic_album_info);
        // initView must run first, because initData's WebView setup and callbacks use mWebView,
        // mProgressBar and the text views it binds.
        initView();
        initData();
        // One second later the handler reads isUpload, which initData has just taken from the
        // extras, and opens the upload popup if it is set.
        popupHandler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the page's audio.cutoff with true while the activity is in the background;
        // onResume passes false.
        mWebView.loadUrl("javascript:audio.cutoff(true)");
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.loadUrl("javascript:audio.cutoff(false)");
        // Cleared so that an ordinary later load does not call cutoff(true); events 16 and 13 set
        // it again before they reload.
        isComment = false;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds every view and registers this activity as their click listener. The praise label
        // gets its listener only after album data arrives in getDynamicAlbumInfo.
        mWebView = (WebView) findViewById(R.id.dynamic_album_info_content_wv);
        tvGoodNum = (TextView) findViewById(R.id.tv_dynamic_photo_like);
        tvCommentNum = (TextView) findViewById(R.id.tv_dynamic_photo_comment);
        tvStateEdit = (TextView)findViewById(R.id.tv_dynamic_photo_state_edit);
        tvShare = (TextView) findViewById(R.id.tv_dynamic_photo_share);
        imgReturn = (ImageView) findViewById(R.id.dynamic_album_info_return);
        rtDynamicBottom = (RelativeLayout) findViewById(R.id.ll_dynamic_album_info_bottom);
        mProgressBar = (ProgressBar) findViewById(R.id.dynamic_album_info_progress);

        llEditMenu = (LinearLayout)findViewById(R.id.ll_dynamic_album_edit);
        tvReplace = (TextView) findViewById(R.id.tv_dynamic_album_replace);
        tvEdit = (TextView)findViewById(R.id.tv_dynamic_album_edit);
        tvDel = (TextView)findViewById(R.id.tv_dynamic_album_del);

        llWaiting = (LinearLayout)findViewById(R.id.ll_waiting);
        tvCollect = (TextView)findViewById(R.id.tv_dynamic_photo_collect);

        waitView = View.inflate(this,R.layout.upload_dynamic_album_wait,null);
        tvUploadNum = (TextView)waitView.findViewById(R.id.tv_upload_dynamic_wait);

        tvStateEdit.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        imgReturn.setOnClickListener(this);

        tvReplace.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDel.setOnClickListener(this);

        tvCommentNum.setOnClickListener(this);

        // Stays hidden until the chrome client reports 100% progress.
        rtDynamicBottom.setVisibility(View.GONE);
        // onClick has an empty branch for llWaiting, so while the overlay is visible it takes taps
        // that would otherwise reach the views beneath it.
        llWaiting.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
    }

    /**
     * 初始化WEbView
     */
    private AddDynamicAlbumModel mAddDynamicAlbumModel = null;
    /**
     * Sets up sharing and the WebView, then reads the four extras. When is_upload is false, both
     * album requests start now. When it is true, nothing is fetched here, and the album is loaded
     * later by an event such as type 8 or 7. With no extras at all, albumId stays null and no
     * request is sent.
     */
    private void initData() {
        ShareSDK.initSDK(getApplicationContext());

        // Devices at API 19 or later get the fuller setup with wide viewport and single-column
        // layout; older ones get a shorter setup that also enables DOM storage.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            initWebViewSettings(mWebView);
        } else{
            initWebSettings();
        }
        // The page client and the chrome client are set at every API level, after the settings are
        // in place.
        initWebViewClient();
        initWebChromeClient();
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            albumId = mBundle.getString(ALBUM_ID,"");
            uploadCount = mBundle.getInt(UPLOAD_COUNT,0);
            isUpload = mBundle.getBoolean(IS_UPLOAD,false);
            mPostion = mBundle.getInt(COMMENT_POSITON);
            if(!isUpload){
                // This request fills the visible counters and loads the page. The next one fetches
                // the model the edit screen needs, and the two responses may arrive in either
                // order.
                String url = DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId);
                getDynamicAlbumInfo(url);

                String url1 = DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId);
                getDynamicAlbumInfoForUpdate(url1);
            }

        }

    }

    /**
     * 安卓4.4以上版本的方法
     * @param webView
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a user tap; the guard is needed because the method
            // exists only from API 17.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setJavaScriptEnabled(true);
        //以下代码主要是让js有权限操作原生
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");//安卓的接口
        // Runs after growingjs is added, so these three bridge names are not reachable from page
        // scripts while growingjs stays registered.
        removeJavascriptInterface(webView);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        //设置支持广视角
        settings.setLoadWithOverviewMode(true);
        //设置单行显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置多窗口
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(true);
        //获取初始焦点
        settings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setNeedInitialFocus(true);
        //默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        //安卓取消保存密码
        settings.setSavePassword(false);
    }


    /**
     * 安卓4.4以下版本的方法
     */
    private void initWebSettings() {
        // Used below API 19. It enables JavaScript and DOM storage and registers the same
        // growingjs bridge as the fuller setup.
        WebSettings settings = mWebView.getSettings();
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        mWebView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");//安卓的接口
        removeJavascriptInterface(mWebView);
    }

    /**
     * 删除有漏洞的接口
     */
    private void removeJavascriptInterface(WebView webView) {
        // Removing a name that was never added has no effect, so these calls can run on any
        // device.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * WEBClient
     */
    private void initWebViewClient(){
        // The null check only matters if this runs before initView; in the present call order
        // mWebView is already bound.
        if(mWebView != null){
            DefaultWebViewClient webViewClient = new DefaultWebViewClient();
            mWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Feeds page-load progress into the progress bar. At 100 it hides the bar, shows the bottom
     * bar and, if an event set isComment, silences audio on the freshly loaded page.
     */
    private void initWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if(newProgress == 100){
                    mProgressBar.setVisibility(View.GONE);
                    rtDynamicBottom.setVisibility(View.VISIBLE);
                    if(isComment){
                        mWebView.loadUrl("javascript:audio.cutoff(true)");
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }



    /**
     * 请求数据
     * @param url
     */
    private void getDynamicAlbumInfo(String url){
        // Loads the album for display, with the progress dialog open from onStart until a response
        // arrives. On status 1 the JSON data replaces mAlbumListModel, and the counters and icons
        // are refreshed from it. Status 4 triggers the login prompt, and any other status shows
        // the server's error message.
        HttpUtil util = new HttpUtil();
        util.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                closeDialog();
                String content = info.result.trim().toString();
                if(content != null){
                    HttpResultModel mHttpModel = HttpResultInfo.strToHttpResultModel(content);
                    if(mHttpModel != null){
                        if(mHttpModel.getResponseStatus() == 1){
                            Gson gson = new Gson();
                            DynamicAlbumModel bean = gson.fromJson(mHttpModel.getData(),new TypeToken<DynamicAlbumModel>() {}.getType());
                            if(bean != null){
                                mAlbumListModel = bean;
                                // Counts are turned into strings by concatenation because
                                // setText(int) would treat the number as a resource id.
                                tvCommentNum.setText(""+bean.getCommentNum());
                                tvGoodNum.setText(""+bean.getPraiseNum());
                                tvCollect.setText(""+bean.getCollectCount());
                                // isNetworkUrl accepts only http and https, so a missing or empty
                                // link leaves the WebView unloaded.
                                if(URLUtil.isNetworkUrl(bean.getLinkUrl())){
                                    mWebView.loadUrl(bean.getLinkUrl());
                                }

                                // Owners see the edit toggle in place of the collect button;
                                // everyone else sees collect.
                                if(bean.getIsSelf()){
                                    tvStateEdit.setVisibility(View.VISIBLE);
                                    tvCollect.setVisibility(View.GONE);
                                }else{
                                    tvStateEdit.setVisibility(View.GONE);
                                    tvCollect.setVisibility(View.VISIBLE);
                                }

                                if(bean.getIsPraised()){
                                    setGoodIconSuccess();
                                }else{
                                    setFailIconGood();
                                }

                                // The praise listener is attached only here, after mAlbumListModel
                                // is set, because addGood reads the model directly.
                                tvGoodNum.setOnClickListener(DynamicAlbumInfoActivity.this);

                                if(bean.getIsCollected()){
                                    setCollectIconSuccess();
                                }else{
                                    setFailIconCollect();
                                }

                                tvCollect.setOnClickListener(DynamicAlbumInfoActivity.this);


                            }
                        }else if(mHttpModel.getResponseStatus() == 4){
                            GrowingUtil.getInstance().isPromptGoLogin(DynamicAlbumInfoActivity.this);
                        }else{
                            String msg = mHttpModel.getErrorMessage();
                            ToastUtils.toastMsg(msg);
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });
    }

    /**
     * Builds the dialog once and reuses it later. Both isFinishing checks stop a dialog from being
     * created or shown on a window that is closing.
     */
    private void showDialog() {
        if(!this.isFinishing()){
            if (pDialog == null) {
                pDialog = new SweetAlertDialog(DynamicAlbumInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
                pDialog.setContentText("正在加载...");
                pDialog.setCanceledOnTouchOutside(false);
            }
        }
        if(!this.isFinishing()) {
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing, so onDestroy and both
     * request callbacks can call it unconditionally.
     */
    private void closeDialog() {
        {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
    /**
     * Request code for the edit screen; onActivityResult acts only on results carrying it.
     */
    private final int IS_EDIT_ALBUM = 1;
    @Override
    public void onClick(View v) {
        // Share, like and comment also collapse the owner's edit menu, and the state-edit button
        // toggles it.
        switch (v.getId()){
            case R.id.dynamic_album_info_return:
                finish();
                break;
            case R.id.tv_dynamic_photo_share:
                shareBlog();
                if(llEditMenu.getVisibility() == View.VISIBLE){
                    llEditMenu.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_dynamic_photo_like:
                addGood();
                if(llEditMenu.getVisibility() == View.VISIBLE){
                    llEditMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dynamic_photo_collect:
                addCollect();

                break;
            case R.id.tv_dynamic_photo_state_edit:
                if(llEditMenu.getVisibility() == View.VISIBLE){
                    llEditMenu.setVisibility(View.GONE);
                }else{
                    llEditMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_dynamic_photo_comment:
                Intent intent = new Intent(this,BlogCommentActivity.class);
                // OBJECT_ID and COMMENT_NUM tell the comment screen which album it belongs to and
                // the current comment count.
                intent.putExtra("OBJECT_ID",mAlbumListModel.getAlbumId());
                intent.putExtra(BlogCommentActivity.COMMENT_NUM, mAlbumListModel.getCommentNum());
                startActivity(intent);
                if(llEditMenu.getVisibility() == View.VISIBLE){
                    llEditMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dynamic_album_replace:
                Intent mIntent = new Intent(this,DynamicAlbumTemplateListActivity.class);
                mIntent.putExtra("album_id",mAlbumListModel.getAlbumId());
                mIntent.putExtra("template_id",mAlbumListModel.getTemplateId());
                mIntent.putExtra("form_replace_template",true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                llEditMenu.setVisibility(View.GONE);
                startActivity(mIntent);
                break;
            case R.id.tv_dynamic_album_edit:
                // The two models come from separate requests. Editing needs the album id plus the
                // full AddDynamicAlbumModel and its term id, so the button shows an error toast
                // until both have arrived.
                if(mAlbumListModel == null || mAddDynamicAlbumModel == null){
                    ToastUtils.toastErrorMsg();
                    break;
                }
                Intent editIntent = new Intent(this,AddDynamicAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("album_id",mAlbumListModel.getAlbumId());
                bundle.putBoolean("from_edit",true);
                bundle.putSerializable("add_dynamic_model",mAddDynamicAlbumModel);
                bundle.putSerializable("term_id",mAddDynamicAlbumModel.getTermId());
                editIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                editIntent.putExtras(bundle);
                // Started for result so that a cancelled return can carry upload state back into
                // onActivityResult.
                startActivityForResult(editIntent,IS_EDIT_ALBUM);
                llEditMenu.setVisibility(View.GONE);
                break;
            case R.id.tv_dynamic_album_del:
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                // The delete request is sent only from the confirm button's callback; the menu
                // closes whether or not the user confirms.
                myAlertDialog.showAlertDialog(this,"","确认删除动感影集？","确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = DynamicAlbumMethod.delDynamicAlbum(LocalRescources.getInstance().getStduentId(),mAlbumListModel.getAlbumId());
                        delDynamicAlbum(url);
                    }
                }).show();
                llEditMenu.setVisibility(View.GONE);
                break;
            case R.id.ll_waiting:

                break;
        }
    }

    /**
     * 关于点赞操作
     */
    protected void addGood() {
        // The label stays disabled until the request answers, so a second tap cannot send an
        // overlapping request. The UI flips before sending: not praised with 5 praises becomes
        // praised with 6, and a failure then calls setGoodFail(false), which returns it to 5 and
        // not praised.
        tvGoodNum.setEnabled(false);
        boolean isgood = mAlbumListModel.getIsPraised();
        String url;
        // isgood holds the state before the click, so each callback can restore it.
        if (isgood != true) {
            setGoodSuccess();
            url = DiscussMethod.postPraise(LocalRescources.getInstance().getStduentId(),albumId);
        } else {
            setFailGood();
            url = DiscussMethod.postCancelPraise(LocalRescources.getInstance().getStduentId(),albumId);
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                tvGoodNum.setEnabled(true);
                HttpResultModel mHttpModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                if (mHttpModel.getResponseStatus() == 1) {
                    if(mHttpModel.getData() != null && !mHttpModel.getData().isEmpty()){
                        // Only the data "true" counts as confirmation. The broadcast carries type
                        // 10, the album id, and the praised flag and count already updated on the
                        // model.
                        if(mHttpModel.getData().equals("true")){
                            EventBusModel model = new EventBusModel();
                            model.setType(10);
                            model.setId(albumId);
                            model.setGoodOrCollect(mAlbumListModel.getIsPraised());
                            model.setNum(mAlbumListModel.getPraiseNum());
                            EventBus.getDefault().post(model);
                        }
                        else {
                            // Any other non-empty data puts back the state from before the click.
                            setGoodFail(isgood);
                        }

                    }

                } else if (mHttpModel.getResponseStatus() == 4) {
                    GrowingUtil.getInstance().isPromptGoLogin(DynamicAlbumInfoActivity.this);
                } else {
                    String msg = mHttpModel.getErrorMessage();
                    ToastUtils.toastMsg(msg);
                    setGoodFail(isgood);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                tvGoodNum.setEnabled(true);
                setGoodFail(isgood);
            }
        });
    }
    /**
     * Undoes the earlier change: a failed praise (isgood false) goes back through setFailGood, and
     * a failed cancel goes back through setGoodSuccess.
     */
    private void setGoodFail(boolean isgood) {
        if(isgood != true){
            setFailGood();
        }else{
            setGoodSuccess();
        }
    }
    /**
     * Same rule as setGoodFail, applied to the collect state.
     */
    private void setCollectFail(boolean isgood) {
        if(isgood == true){
            setCollectSuccess();
        }else{
            setFailCollect();
        }
    }

    /**
     *收藏
     */
    protected void addCollect(){
        // Works the same way as addGood, but for the collected flag and the collect count; a
        // confirmed change posts type 9 instead of 10.
        tvCollect.setEnabled(false);
        boolean isCollect = mAlbumListModel.getIsCollected();
        String url;
        if(isCollect){
            setFailCollect();
            url = DiscussMethod.postCancelCollect(LocalRescources.getInstance().getStduentId(),albumId);
        }else{
            setCollectSuccess();
            url = DiscussMethod.postCollect(LocalRescources.getInstance().getStduentId(),albumId);
        }
        HttpUtil util = new HttpUtil();
        util.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                tvCollect.setEnabled(true);
                // The response is parsed without a null check on the result model, unlike the
                // album info request.
                HttpResultModel mHttpModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                if(mHttpModel.getResponseStatus() == 1){
                    if(mHttpModel.getData() != null && !mHttpModel.getData().isEmpty()){
                        if(mHttpModel.getData().equals("true")){
                            //发送状态
                            EventBusModel model = new EventBusModel();
                            model.setType(9);
                            model.setId(albumId);
                            model.setGoodOrCollect(mAlbumListModel.getIsCollected());
                            model.setNum(mAlbumListModel.getCollectCount());
                            EventBus.getDefault().post(model);
                        }else{
                            setCollectFail(isCollect);
                        }
                    }
                }else if(mHttpModel.getResponseStatus() == 4){
                    GrowingUtil.getInstance().isPromptGoLogin(DynamicAlbumInfoActivity.this);
                }else{
                    String msg = mHttpModel.getErrorMessage();
                    ToastUtils.toastMsg(msg);
                    setCollectFail(isCollect);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                tvCollect.setEnabled(true);
                setCollectFail(isCollect);
            }
        });
    }

    /**
     * Changes the model and the label together, so the counter always shows the model's count.
     */
    private void setGoodSuccess() {
        mAlbumListModel.setIsPraised(true);
        mAlbumListModel.setPraiseNum(mAlbumListModel.getPraiseNum()+1);
        tvGoodNum.setText(""+mAlbumListModel.getPraiseNum());
        setGoodIconSuccess();
    }

    /**
     * The count never goes below zero: from 1, 1-1 is not above 0, so it becomes 0; from 0 it
     * stays 0 instead of becoming -1.
     */
    private void setFailGood() {
        mAlbumListModel.setIsPraised(false);
        if(mAlbumListModel.getPraiseNum()-1>0)
            mAlbumListModel.setPraiseNum(mAlbumListModel.getPraiseNum()-1);
        else mAlbumListModel.setPraiseNum(0);
        tvGoodNum.setText(""+mAlbumListModel.getPraiseNum());
        setFailIconGood();
    }
    /**
     * setCompoundDrawables draws a drawable only with the bounds it already has, so they are set
     * to its minimum size first.
     */
    private void setGoodIconSuccess() {
        Drawable goodDrawable = this.getResources().getDrawable(com.cyrolix.train.R.mipmap.blog_like_pre);
        goodDrawable.setBounds(0, 0, goodDrawable.getMinimumWidth(), goodDrawable.getMinimumHeight());
        tvGoodNum.setCompoundDrawables(goodDrawable, null, null, null);
    }
    private void setFailIconGood() {
        Drawable goodDrawable = this.getResources().getDrawable(com.cyrolix.train.R.mipmap.dynamic_like);
        goodDrawable.setBounds(0, 0, goodDrawable.getMinimumWidth(), goodDrawable.getMinimumHeight());
        tvGoodNum.setCompoundDrawables(goodDrawable, null, null, null);
    }
    /**
     * Raises the collect count by one on the model and refreshes the label and icon.
     */
    private void setCollectSuccess() {
        mAlbumListModel.setIsCollected(true);
        mAlbumListModel.setCollectCount(mAlbumListModel.getCollectCount()+1);
        tvCollect.setText(""+mAlbumListModel.getCollectCount());
        setCollectIconSuccess();
    }

    /**
     * Uses the same zero floor as setFailGood, here for the collect count.
     */
    private void setFailCollect() {
        mAlbumListModel.setIsCollected(false);
        if(mAlbumListModel.getCollectCount()-1>0)
            mAlbumListModel.setCollectCount(mAlbumListModel.getCollectCount()-1);
        else
            mAlbumListModel.setCollectCount(0);
        tvCollect.setText(""+mAlbumListModel.getCollectCount());
        setFailIconCollect();
    }
    private void setCollectIconSuccess() {
        Drawable collectDrawable = this.getResources().getDrawable(R.mipmap.blog_collect_pre);
        collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(collectDrawable,  null, null, null);
    }
    private void setFailIconCollect() {
        Drawable collectDrawable = this.getResources().getDrawable(R.mipmap.dynamic_collect);
        collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(collectDrawable,  null, null, null);
    }



    /**
     * 删除动感影集的请求
     * @param url
     */
    private void delDynamicAlbum(String url){
        // Sends the delete POST. Only status 1 with the data "true" posts a type 11 event with the
        // album id, shows a toast and finishes the activity; every other outcome leaves the screen
        // open.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                HttpResultModel mHttpModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                if(mHttpModel.getResponseStatus() == 1){
                    if(mHttpModel.getData() != null && !mHttpModel.getData().isEmpty()){
                        if(mHttpModel.getData().equals("true")){
                            EventBusModel model = new EventBusModel();
                            model.setType(11);
                            model.setId(albumId);
                            EventBus.getDefault().post(model);
                            ToastUtils.toastMsg("删除成功");
                            finish();
                        }
                    }
                }else if(mHttpModel.getResponseStatus() == 4){
                    GrowingUtil.getInstance().isPromptGoLogin(DynamicAlbumInfoActivity.this);
                }else{
                    String msg = mHttpModel.getErrorMessage();
                    ToastUtils.toastMsg(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
            }
        });
    }


    /**
     * 分享
     */
    private void shareBlog() {
        // Builds a one-key share from the album name, cover image and link, replacing each null
        // field with an empty string. Share errors are ignored without a message.
        String title = mAlbumListModel.getAlbumName();
        String imgUrl = mAlbumListModel.getCoverImg();
        String comment = mAlbumListModel.getAlbumName();
        String url = mAlbumListModel.getLinkUrl();
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.toastMsg("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.toastMsg("取消分享");
            }
        });
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title == null ? "":title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url == null ? "" : url);
        // 分享的文字内容
        oks.setText(comment == null ? "":comment);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imgUrl == null || imgUrl.isEmpty() ? "" : imgUrl);
        // 分享的链接
        oks.setUrl(url == null ? "" : url);
        // site是分享此内容的网站名称
        oks.setSite("国培幼教版");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 加载更新的接口
     */
    private void getDynamicAlbumInfoForUpdate(String url) {
        // Fetches the editable form of the album without showing a dialog. On status 1 it stores
        // the parsed AddDynamicAlbumModel for the edit button; any other outcome keeps the
        // previous value, which may still be null.
        HttpUtil util = new HttpUtil();
        util.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String content = info.result.trim().toString();
                if(content != null){
                    HttpResultModel mHttpModel = HttpResultInfo.strToHttpResultModel(content);
                    if(mHttpModel != null){
                        if(mHttpModel.getResponseStatus() == 1){
                            Gson gson = new Gson();
                            AddDynamicAlbumModel bean = gson.fromJson(mHttpModel.getData(),new TypeToken<AddDynamicAlbumModel>() {}.getType());
                            if(bean != null){
                                mAddDynamicAlbumModel = bean;
                            }
                        }

                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * 多图上传弹出框
     */
    private void showPopwindow() {
        // Creates the full-screen popup once, shows it over the WebView along with the llWaiting
        // overlay, and clears isUpload. The label starts at 1 of uploadCount, and each upload
        // callback then recomputes it from the batch entry for its key.
        if (!isFinishing()){
            if (mPopupWindow == null) {
                mPopupWindow = setPopWindow(waitView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if(!isFinishing() && mPopupWindow != null && !mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
                llWaiting.setVisibility(View.VISIBLE);
            }
            isUpload =false;
            tvUploadNum.setText("正在上传图片…1/"+uploadCount);

            HttpUploadManage.getIntence(DynamicAlbumInfoActivity.this).setInterface(new UpdateInterface() {
                @Override
                public void updateUi(String key, UploadFileModel uploadFileModel) {
                    // Label updates are skipped once the activity is finishing.
                    if (!isFinishing()){
                        BatchUploadFileModel bathModel = HttpUploadManage.getIntence(DynamicAlbumInfoActivity.this).uploadList.get(key);
                        if(bathModel != null){
                            int allCount = bathModel.getUploadCount();
                            // With an upload count of 5 and a current upload count of 3, index is
                            // 2 and the label reads 2/5.
                            int index = allCount - bathModel.getCurrentUploadCount();
                            tvUploadNum.setText("正在上传图片…" + index + "/" + allCount);
                        }
                    }

                }
            });
        }
    }

    /**
     * Message 0 is sent once, from onCreate, with a one-second delay; the popup opens only if
     * isUpload is still set and the activity is not finishing.
     */
    private Handler popupHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if(isUpload && !isFinishing()) {
                    showPopwindow();
                }
            }
        }
    };

    /**
     * Acts only on a cancelled result from the edit screen. Its extras replace albumId,
     * uploadCount and isUpload, and a true isUpload opens the progress popup at once.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == IS_EDIT_ALBUM && resultCode == RESULT_CANCELED){
            if(data != null){
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    albumId = bundle.getString(DynamicAlbumInfoActivity.ALBUM_ID,"");
                    uploadCount = bundle.getInt(DynamicAlbumInfoActivity.UPLOAD_COUNT,0);
                    isUpload = bundle.getBoolean(DynamicAlbumInfoActivity.IS_UPLOAD,false);
                    if(isUpload && !isFinishing()){
                        showPopwindow();
                    }
                }
            }
        }
    }
    /**
     * Nulls the popup so that showPopwindow builds a new one next time. isUpload and the overlay
     * are reset even when no popup was showing.
     */
    private void closePopwindow() {
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        isUpload = false;
        llWaiting.setVisibility(View.GONE);
    }

    /**
     * showPopwindow passes MATCH_PARENT for both sizes, so the popup covers the screen. It is
     * focusable but not touchable, and its background is an empty BitmapDrawable.
     */
    private PopupWindow setPopWindow(View layout,int width, int height ) {

        PopupWindow popWindow = new PopupWindow(layout,width,height);
        popWindow.setTouchable(false);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.update();
        return popWindow;
    }
    /**
     * After unregistering from EventBus, it dismisses the dialog and the popup, then destroys the
     * WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        closeDialog();
        closePopwindow();
        mWebView.destroy();
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * Runs on the main thread, so it updates views directly. Types 8, 5, 13 and 7 reload both
     * album requests, while 16 reloads only the display data. Types 8 and 7 also close the upload
     * popup, 16 and 13 set isComment, and 7 additionally calls ActivityCollector.finishAll. Any
     * other type, including 9, 10 and 11 posted by this activity, matches no case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel model) {
        switch (model.getType()){
            case 8:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId));
                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                closePopwindow();
                break;
            case 16:
                String urlEvent = DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId);
                getDynamicAlbumInfo(urlEvent);
                isComment =true;
                break;
            case 13:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId));

                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));

                isComment =true;
                break;
            case 5:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId));

                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                break;

            case 7:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(LocalRescources.getInstance().getStduentId(),albumId));

                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                closePopwindow();
                ActivityCollector.finishAll();
                break;

        }
    }
}
