/*
 * Shows one blog document. It reads the blog id from the launching intent, fetches the detail with
 * a signed GET, loads the returned page URL into a WebView and fills a bottom bar with like,
 * collect and comment counts. Like and collect taps send signed POSTs. On success they change the
 * cached BlogDetailModel in place, redraw the bar and post the new state on EventBus for other
 * screens. Owners get a popup with edit, template and delete actions, and edit hands over the
 * AddBlogModel fetched right after the detail arrives. Reply, comment-delete and template events
 * reload the detail through Handler message 2, and pause and resume switch the page audio off and
 * on through injected JavaScript.
 */
package com.cyrolix.train.studentBlog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.DefaultWebViewClient;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.html.AndroidJavaScriptObject;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.onekeyshare.OnekeyShare;
import com.cyrolix.train.common.prompt.popwindow.DefaultPopupWindow;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.studentBlog.method.MindMethod;
import com.cyrolix.train.studentBlog.model.AddBlogModel;
import com.cyrolix.train.studentBlog.model.BlogDetailModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文档详情页
 */
public class ClassBlogInfoActivity extends ToolBarRetrunActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initData. Without BLOG_ID the activity configures the WebView but
     * never requests the detail.
     */
    public static final String BLOG_ID = "blog_id";//文档ID
    public static final String IS_MYSELF = "is_myself";//是否是我自己个人文档
    public static final String BLOG_INDEX = "blog_index";//文档位置
    public static final String TYPE_TOPIC_MODEL = "TYPE_TOPIC_MODEL";
    private String blogId;                 //文档ID
    private WebView webView;               //文档网页对象
    private ProgressBar mProgressBar;      //网页加载进度对象
    /**
     * mTxtAddGood and mTxtCollection carry both the count text and the state icon drawn by
     * initTopicModel.
     */
    private TextView mTxtAddGood, tvCommentCount, mTxtOneLine, mTxtCollection;//赞，评论,几个月前，收藏图标对象
    private TextView mTvCommentCount;
    private RelativeLayout mReComment, mReAddGood, mReCollection, mReShare;//评论，赞，收藏点击对象
    private LinearLayout mLayoutBottom;
    /**
     * Null until the first detail response is parsed in setInfo. The praise, collect, share and
     * template paths check it before use, and the praise and collect callbacks change its flags
     * and counts in place.
     */
    private BlogDetailModel mBlogDetailModel = null; //话题对象实体类
    private boolean isMyself;//自己文档需要多的编辑功能块
    /**
     * Message 2 on this handler reloads the detail for the current blogId, and every EventBus
     * refresh request goes through it.
     */
    private Handler mHandler = new MyHandler(this);
    private int mCommentNum;
    private DefaultPopupWindow pop;
    /**
     * Filled later by getBlogForUpdate, which setInfo starts after the detail arrives, so the edit
     * button can read it before that second response has come back.
     */
    private AddBlogModel mAddBlogModel = null;
    private int blogIndex;
    private String TemplateId;
    /**
     * Created once by showDialog and reused for later shows; closeDialog only dismisses it.
     */
    private SweetAlertDialog pDialog;
    private static final String TAG = ClassBlogInfoActivity.class.getName();
    /**
     * Set by comment-count event 13 and cleared in onResume. While it is true, a page that
     * finishes loading gets its audio cut off.
     */
    private boolean isComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts so events posted during loading are delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_blog_info);
        // initView must run first, because initData configures webView and toggles the edit icon
        // that initView builds.
        initView();
        initData();
    }

    private void initData() {
        // The share SDK is initialised here so shareBlog can show its panel later.
        ShareSDK.initSDK(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            blogId = bundle.getString(BLOG_ID);
            // API 19 and above get the fuller settings with LOAD_DEFAULT caching. Older devices
            // get the shorter set with caching off.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                initWebViewSettings(webView);
            } else {
                initWebSettings();
            }
            // The clients are installed before getBlogDetail calls loadUrl, so the first load
            // already reports progress to the bar.
            initWebViewClient();
            initWebChromeClient();
            blogIndex = bundle.getInt(BLOG_INDEX);
            //自己的文档显示编辑按钮，别人的则设置为不可见
            isMyself = bundle.getBoolean(IS_MYSELF, false);
            // Only the owner's view shows the edit icon. INVISIBLE keeps its space in the toolbar,
            // so the layout does not shift.
            if (isMyself) {
                mLlEdit.setVisibility(View.VISIBLE);
            } else {
                mLlEdit.setVisibility(View.INVISIBLE);
            }
            // The loading dialog is shown only when a request will be sent. getBlogDetail closes
            // it on its empty-id exits and on any response.
            if (blogId != null) {
                showDialog();
                getBlogDetail(blogId);//获取文档详情，加载网页
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click in this screen lands here: the edit icon, the four popup items and the four
        // bottom-bar buttons.
        switch (view.getId()) {
            case R.id.ll_blog_bg://空白背景点击事件
                if (pop != null) {
                    pop.dismiss();
                }
                break;
            case R.id.ll_edit://编辑popwindow按钮点击事件
                if (pop != null) {
                    // Opens the full-screen popup, anchored to the tapped view and the toolbar
                    // title.
                    pop.showNougatApp(view, mTxtTitle);
                }
                break;
            case R.id.txt_blog_delete://删除按钮点击事件
                if (pop != null) {
                    pop.dismiss();
                }
                new MyAlertDialog().showAlertDialog(ClassBlogInfoActivity.this, "", "确认删除该图文？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The delete URL is built from the blog id and the stored student id only
                        // after the user confirms.
                        delBlog(MindMethod.delBlog(blogId, LocalRescources.getInstance().getStduentId()));
                    }
                }).show();
                break;
            case R.id.txt_blog_edit://编辑按钮点击事件
                if (pop != null) {
                    pop.dismiss();
                }
                Intent intent = new Intent(this, EditMindActivity.class);//带参数跳转编辑黑板
                // When the detail has loaded, the edit screen receives mAddBlogModel under
                // Blog_Detail_Model. Otherwise it gets only the id and loads the data itself.
                if (mBlogDetailModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Blog_Detail_Model", mAddBlogModel);
                    intent.putExtras(bundle);
                } else {
                    //详情未加载时只传blogId过去，进行网络请求
                    intent.putExtra(BLOG_ID, blogId);
                }
                intent.putExtra("is_form_edit", true);
                // SINGLE_TOP reuses an editor already at the top of the stack instead of stacking
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.txt_blog_templet://模版按钮点击事件
                if (pop != null) {
                    pop.dismiss();
                }
                Intent topicTwo = new Intent(this, SelectTemplateActivity.class);
                if (mBlogDetailModel != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("blog_detail_model", mBlogDetailModel);
                    topicTwo.putExtras(bundle2);
                }
                // The template screen always gets the id, and gets the serialized detail too when
                // one has loaded.
                topicTwo.putExtra(BLOG_ID, blogId);
                topicTwo.putExtra("is_from_blog_info", true);
                topicTwo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(topicTwo);
                break;
            case R.id.re_add_good:
                if (mBlogDetailModel != null) {
                    // The button stays disabled until the request callback re-enables it, so a
                    // quick second tap cannot send another request built from the same, now stale,
                    // isPraised value.
                    mReAddGood.setEnabled(false);
                    postPraised(mBlogDetailModel.isIsPraised(), blogId);
                }
                break;
            case R.id.re_collection:
                if (mBlogDetailModel != null) {
                    // Disabled for the same reason as the like button, until postCollected's
                    // callback re-enables it.
                    mReCollection.setEnabled(false);
                    postCollected(mBlogDetailModel.isIsCollected(), blogId);
                }
                break;
            case R.id.re_comment:
                Intent intent1 = new Intent(this, BlogCommentActivity.class);//此处对象ID 传mBlogDetailModel.getId()
                intent1.putExtra("OBJECT_ID", mBlogDetailModel.getId());
                intent1.putExtra(BlogCommentActivity.COMMENT_NUM, mBlogDetailModel.getCommentNum());
                startActivity(intent1);
                break;
            case R.id.re_share:
                if (mBlogDetailModel != null) {
                    shareBlog();
                }
                break;
        }
    }

    // 点击赞之后
    private void postPraised(final boolean isPraised, String id) {
        // The current praised state picks the endpoint. For example, isPraised true calls the
        // cancel URL and isPraised false calls the add URL.
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (stduentId == null || stduentId.isEmpty()) {
            return;
        }
        if (id == null || id.isEmpty()) {
            return;
        }
        String emprestUrl;
        if (isPraised) {
            //取消赞
            emprestUrl = DiscussMethod.postCancelPraise(stduentId, id);
        } else {
            //点赞
            emprestUrl = DiscussMethod.postPraise(stduentId, id);
        }
        if (emprestUrl == null || emprestUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignPostNoParamsAsyncRequest(emprestUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Re-enabled before parsing, so the button comes back even if parsing throws
                    // one of the caught exceptions.
                    mReAddGood.setEnabled(true);
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 is handled as success and status 4 prompts a login. Any other
                    // status is only logged.
                    if (model.getResponseStatus() == 1) {
                        // Local state changes only when the data field is the literal string
                        // "true".
                        if (model.getData().equals("true")) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setId(blogId);
                            // Type 10 events carry the blog id, the new liked flag and the updated
                            // count for screens that list this blog.
                            eventBusModel.setType(10);
                            if (!isPraised) {//点赞成功，状态变为已赞，数字加 1
                                mBlogDetailModel.setIsPraised(true);
                                mBlogDetailModel.setPraiseNum(mBlogDetailModel.getPraiseNum() + 1);
                                eventBusModel.setGoodOrCollect(true);
                                eventBusModel.setNum(mBlogDetailModel.getPraiseNum());
                            } else {
                                mBlogDetailModel.setIsPraised(false);
                                // The count never goes below zero. For example, 5 becomes 4, while
                                // 0 stays 0.
                                mBlogDetailModel.setPraiseNum(mBlogDetailModel.getPraiseNum() != 0 ? mBlogDetailModel.getPraiseNum() - 1 : 0);
                                eventBusModel.setGoodOrCollect(false);
                                eventBusModel.setNum(mBlogDetailModel.getPraiseNum());
                            }
                            EventBus.getDefault().post(eventBusModel);
                            // Redraws the bar from the changed model so the icon and number match
                            // the server.
                            initTopicModel(mBlogDetailModel);
                        }
                    } else if (model.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(ClassBlogInfoActivity.this);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + model.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mReAddGood.setEnabled(true);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    // 点击收藏之后
    private void postCollected(final boolean isCollected, String id) {
        // Same flow as postPraised: the current collected state picks the cancel or add URL.
        String staffId = LocalRescources.getInstance().getStduentId();
        if (staffId == null || staffId.isEmpty()) {
            return;
        }
        if (id == null || id.isEmpty()) {
            return;
        }
        String url;
        if (isCollected) {
            url = DiscussMethod.postCancelCollect(staffId, id);
        } else {
            url = DiscussMethod.postCollect(staffId, id);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    mReCollection.setEnabled(true);
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (model.getResponseStatus() == 1) {
                        if (model.getData().equals("true")) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setId(blogId);
                            // Collect changes are posted as type 9 with the id, the new flag and
                            // the new count.
                            eventBusModel.setType(9);
                            if (!isCollected) {
                                mBlogDetailModel.setIsCollected(true);
                                mBlogDetailModel.setCollectCount(mBlogDetailModel.getCollectCount() + 1);
                                eventBusModel.setNum(mBlogDetailModel.getCollectCount());
                                eventBusModel.setGoodOrCollect(true);
                            } else {
                                mBlogDetailModel.setIsCollected(false);
                                // Clamped at zero like the like count. For example, 1 becomes 0,
                                // and 0 stays 0.
                                mBlogDetailModel.setCollectCount(mBlogDetailModel.getCollectCount() != 0 ? mBlogDetailModel.getCollectCount() - 1 : 0);
                                eventBusModel.setNum(mBlogDetailModel.getCollectCount());
                                eventBusModel.setGoodOrCollect(false);
                            }
                            EventBus.getDefault().post(eventBusModel);
                            initTopicModel(mBlogDetailModel);
                        }
                    } else if (model.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(ClassBlogInfoActivity.this);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + model.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mReCollection.setEnabled(true);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    //   分享文档功能
    private void shareBlog() {
        // The share text repeats the title. Each null field is replaced by an empty string before
        // it is passed to OnekeyShare.
        String title = mBlogDetailModel.getTitle();
        String imageUrl = mBlogDetailModel.getCoverImg();
        String contentText = mBlogDetailModel.getTitle();
        String blogUrl = mBlogDetailModel.getBlogUrl();
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(title != null ? title : "");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(blogUrl != null ? blogUrl : "");
        // text是分享文本
        oks.setText(contentText != null ? contentText : "");
        // imageUrl是图片的网络路径
        oks.setImageUrl(imageUrl == null || imageUrl.isEmpty() ? "" : imageUrl);
        // url是分享的链接
        oks.setUrl(blogUrl == null ? "" : blogUrl);
        // site是分享此内容的网站名称
        oks.setSite("在培训");
        // 启动分享GUI
        oks.show(this);
    }

    //初始化控件方法
    private void initView() {
        // The edit icon is built in code and added to mLlEdit, which then sends its clicks to
        // onClick.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imgView = new ImageView(this);
        imgView.setImageResource(R.mipmap.dynamic_edit);
        mLlEdit.addView(imgView, layoutParams);
        mLlEdit.setGravity(Gravity.CENTER);
        mLlEdit.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.class_blog_html_content_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.class_blog_progress);
        mLayoutBottom = (LinearLayout) findViewById(R.id.ll_class_blog_good_and_comment);
        // The bottom bar stays hidden until initTopicModel shows it once detail data exists.
        mLayoutBottom.setVisibility(View.GONE);
        //赞，评论，赞图标对象
        mReAddGood = (RelativeLayout) findViewById(R.id.re_add_good);
        mTxtAddGood = (TextView) findViewById(R.id.txt_add_good);
        mReComment = (RelativeLayout) findViewById(R.id.re_comment);
        mReShare = (RelativeLayout) findViewById(R.id.re_share);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        if (mReAddGood != null) {
            mReAddGood.setOnClickListener(this);
        }
        mReShare.setOnClickListener(this);
        mReComment.setOnClickListener(this);
        //收藏
        mReCollection = (RelativeLayout) findViewById(R.id.re_collection);
        mReCollection.setOnClickListener(this);

        //The content of the popWindows
        View view = View.inflate(this, R.layout.activity_blog_popwindow, null);
        TextView txtTemplet = (TextView) view.findViewById(R.id.txt_blog_templet);
        TextView txtEdit = (TextView) view.findViewById(R.id.txt_blog_edit);
        TextView txtDelete = (TextView) view.findViewById(R.id.txt_blog_delete);
        View llBg = view.findViewById(R.id.ll_blog_bg);
        pop = new DefaultPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtDelete.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        txtTemplet.setOnClickListener(this);
        llBg.setOnClickListener(this);
        mTxtCollection = (TextView) findViewById(R.id.txt_collection);
        mTxtOneLine = (TextView) findViewById(R.id.txt_one_line);
        mReAddGood.setOnClickListener(this);
    }

    // 已点赞 默认加载点赞 文档
    private void changeGoodNum() {
        // Shows one more than the stored count and disables the button. For example, a praiseNum
        // of 4 is shown as 赞(5) with the selected icon.
        if (mBlogDetailModel != null) {
            int addOne = mBlogDetailModel.getPraiseNum() + 1;
            mTxtAddGood.setText("赞(" + addOne + ")");
            mReAddGood.setEnabled(false);
            mTxtAddGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.babyedu_good_selected), null, null, null);
        }
    }

    //API 19 及以上版本时调用
    private void initWebViewSettings(WebView webView) {
        // Turns on JavaScript, DOM storage and database storage, and app cache in the app's cache
        // directory, while turning off file access from pages.
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setJavaScriptEnabled(true);
        // Page scripts reach AndroidJavaScriptObject under the name growingjs. The call right
        // after it removes the WebView's built-in bridge names.
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        this.removeJavascriptInterface(webView);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Wide viewport, overview mode and single-column layout fit the page to the screen width.
        // Zoom stays possible, with the on-screen controls hidden.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        String appCachePath = webView.getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setNeedInitialFocus(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSavePassword(false);
    }

    //API 19 以下版本时使用
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Older devices load with caching off, unlike the LOAD_DEFAULT mode used on API 19 and
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebView属性，能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // The file-URL access setters exist only from API 16, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //给WebView添加一个与JavaScript交互的接口
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        this.removeJavascriptInterface(webView);
    }

    // 防止 android 底层的js 安全漏洞方法
    private void removeJavascriptInterface(WebView webView) {
        // Removes bridge names that some older system WebViews register by themselves. Removing a
        // name that is not present has no effect.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    // 初始化加载网页的控制器
    private void initWebViewClient() {
        if (webView != null) {
            DefaultWebViewClient defaultWebViewClient = new DefaultWebViewClient();
            webView.setWebViewClient(defaultWebViewClient);
        }
    }

    //初始化加载网页进度条控制器对象
    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            // 当Load的时候，会返回当前的Progress（newProgress），根据这个newProgress的值来设置进度条的进度
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress runs from 0 to 100. At 100 the bar is hidden for good, and after a
                // comment-count update the page's global audio object is told to cut off.
                mProgressBar.setProgress(newProgress);  //加载Progress不断变化
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    if (isComment) {
                        //音频暂停
                        webView.loadUrl("javascript:audio.cutoff(true)");
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    // 获取文档样式详情 网络请求
    private void getBlogDetail(String blogId) {
        // Both empty-input exits close the loading dialog that initData or a refresh may have
        // shown.
        if (blogId == null || blogId.isEmpty()) {
            closeDialog();
            return;
        }
        String staffId = LocalRescources.getInstance().getStduentId();
        if (staffId == null || staffId.isEmpty()) {
            closeDialog();
            return;
        }
        // The URL combines the blog id and the student id, so the response can include this user's
        // liked and collected flags.
        final String blogDetailUrl = MindMethod.getBlogDetail(blogId, staffId);
        if (blogDetailUrl == null || blogDetailUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignGetAsyncRequest(blogDetailUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closed on any reply, before parsing, so a bad body cannot leave the dialog up.
                closeDialog();
                //解码服务端返回的数据
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                    if (model != null) {
                        if (model.getResponseStatus() == 1) {
                            // The data field is a JSON string that Gson turns into the detail
                            // model. Parse errors are not caught here.
                            BlogDetailModel blogDetailModel = new Gson().fromJson(model.getData(), new TypeToken<BlogDetailModel>() {
                            }.getType());
                            if (blogDetailModel != null) {
                                // The page loads first and setInfo then caches the model. Each
                                // refresh through message 2 reloads the page and replaces the
                                // cached model.
                                webView.loadUrl(blogDetailModel.getBlogUrl());
                                setInfo(blogDetailModel);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows the generic error toast and leaves any earlier model in
                // place.
                ToastUtils.toastErrorMsg();
                closeDialog();
            }
        });

    }

    // 获取编辑文档所需的数据
    private void getBlogForUpdate(String templateUrl) {
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignGetAsyncRequest(templateUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // This callback also closes the dialog. It runs after the detail callback, so it
                // usually closes a dialog that is already dismissed.
                closeDialog();
                //解码服务端返回的数据
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                    if (model != null) {
                        if (model.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            // Stored for the edit button. On failure or a non-1 status the earlier
                            // value, possibly null, stays.
                            mAddBlogModel = gson.fromJson(model.getData(), new TypeToken<AddBlogModel>() {
                            }.getType());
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

    private void initTopicModel(@NonNull BlogDetailModel topicModel) {
        if (topicModel == null) {
            return;
        }
        // Makes the bar visible on first call. Each later call redraws it from the model passed
        // in.
        mLayoutBottom.setVisibility(View.VISIBLE);
        int collectCount = topicModel.getCollectCount();//收藏
        int commentCount = topicModel.getCommentNum();//评论
        int topicGoodCount = topicModel.getPraiseNum();//赞
        boolean isPraised = topicModel.isIsPraised(), isCollected = topicModel.isIsCollected();
        // On the user's own blog the collect button and the separator line are hidden.
        mReCollection.setVisibility(topicModel.isIsSelf() ? View.GONE : View.VISIBLE);
        mTxtOneLine.setVisibility(topicModel.isIsSelf() ? View.GONE : View.VISIBLE);
        mTxtCollection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable((isCollected ? R.mipmap.blog_collect_pre : R.mipmap.blog_collect)), null, null, null);
        // A zero count shows no text, and any other count gets two leading spaces. For example, 0
        // shows "" and 3 shows "  3".
        mTxtCollection.setText(collectCount == 0 ? "" : "  " + collectCount);
        tvCommentCount.setText(commentCount == 0 ? "" : "  " + commentCount);
        mTxtAddGood.setText(topicGoodCount == 0 ? "" : "  " + topicGoodCount);
        // The like icon follows the isPraised flag, in the same way as the collect icon above.
        mTxtAddGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isPraised ?
                R.mipmap.blog_like_pre : R.mipmap.blog_like), null, null, null);
    }

    //设置文档Title，数据请求
    private void setInfo(BlogDetailModel blogDetailModel) {
        // Cached first, because later clicks, both toggle callbacks and the edit flow all read
        // this field.
        mBlogDetailModel = blogDetailModel;
        String blogTitle = blogDetailModel.getTitle();
        // Falls back to 文章详情 when the server sends no title.
        mTxtTitle.setText(blogTitle == null ? "文章详情" : blogTitle);
        // Starts the second request for the editable data. Its result arrives later in
        // mAddBlogModel.
        String templateUrl = MindMethod.getBlogForUpdate(blogId);
        getBlogForUpdate(templateUrl);
        //设置底部赞、收藏、评论数
        initTopicModel(blogDetailModel);
    }

    //删除文档
    private void delBlog(String delBlogUrl) {
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignDeleteAsyncRequest(delBlogUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解码服务端返回的数据
                boolean flag;
                // The activity closes only for status 1 with data "true". It first posts a type 12
                // event with the id so list screens can drop the blog, then shows a toast.
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        flag = model.getData().equals("true");
                        if (flag) {
                            EventBusModel busModel = new EventBusModel();
                            busModel.setId(blogId);
                            busModel.setType(12);
                            EventBus.getDefault().post(busModel);
                            ToastUtils.toastMsg("删除成功");
                            ClassBlogInfoActivity.this.finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    //开启dialog
    private void showDialog() {
        // The dialog is built lazily once, with a green progress bar, and every later call reuses
        // it.
        if (!ClassBlogInfoActivity.this.isFinishing() && pDialog == null) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
            pDialog.setContentText("正在加载...");
            pDialog.setCanceledOnTouchOutside(false);
        }
        pDialog.show();
    }

    //关闭dialog
    private void closeDialog() {
        // Skipped while finishing, so nothing is dismissed from a window that is going away.
        if (!ClassBlogInfoActivity.this.isFinishing() && pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Keeps the activity through a weak reference and dispatches on msg.what. Only 2 does
     * anything: it reloads the detail with the activity's current blogId.
     */
    private class MyHandler extends Handler {

        private WeakReference<Context> mReference;

        public MyHandler(Context context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassBlogInfoActivity activity = (ClassBlogInfoActivity) mReference.get();
            switch (msg.what) {
                case 2:
                    activity.getBlogDetail(blogId);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView to release its resources, closes any dialog held by GrowingUtil and
        // stops EventBus delivery.
        webView.destroy();
        GrowingUtil.getInstance().closeDialog();
        EventBus.getDefault().unregister(this);
    }

    // 接收评论相关事件，刷新详情或评论数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel event) {
        // Types 18 and 19 reload the whole detail. Type 13 updates only the comment count and
        // marks that audio should stay cut off.
        switch (event.getType()) {
            case 18:
                //回复成功时候
                mHandler.sendEmptyMessage(2);
                break;
            case 19://删除评论
                mHandler.sendEmptyMessage(2);
                break;
            case 13://更新评论数

                // The raw number is written here without initTopicModel's spacing or zero rule.
                // For example, 0 shows "0" here but "" there.
                tvCommentCount.setText(event.getNum() + "");
                if (mBlogDetailModel != null) mBlogDetailModel.setCommentNum(event.getNum());
                isComment = true;
                break;
        }
    }

    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    // 接收选择模版事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> event) {
        // When the template-selection event matches, the detail is reloaded so the page shows the
        // new template.
        if (event.getEventType() == "TYPE_SEL_BLOG_TEMPLATE") {
            //选择模版成功
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the page's audio object to stop while the screen is not visible.
        webView.loadUrl("javascript:audio.cutoff(true)");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets page audio play again on return and clears the comment flag, so later page loads do
        // not cut the audio off.
        webView.loadUrl("javascript:audio.cutoff(false)");
        isComment = false;
    }
}
