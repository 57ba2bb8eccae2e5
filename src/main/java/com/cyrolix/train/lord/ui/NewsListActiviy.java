/*
 * Lists comment messages for the stored student, driven by an array of message ids passed in the
 * intent extras. initData posts those ids to update their status and, only when the array is
 * non-empty, sets up the adapter and loads page 0 sized to the id count. getNewsListModels is the
 * single fetch path used by the first load, pull-to-refresh, the adapter's loadingHistoryMore
 * callback and load-more. pageNum and pageSize are shared between these calls, and the isLoadMore
 * flag decides whether a reply replaces or extends the list. closeRefresh ends whichever
 * SmartRefreshLayout animation is active.
 */
package com.cyrolix.train.lord.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.NewsListAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.CommentMessageModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表界面
 */
public class NewsListActiviy extends ToolBarRetrunActivity implements OnRefreshListener, OnLoadmoreListener, NewsListAdapter.LoadingMoreInterface {
    private static final String TAG = NewsListActiviy.class.getName();
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecyclerviewNews;

    private NewsListAdapter mNewsListAdapter;

    private TextView mTxtNullInfor;

    /**
     * Zero-based page sent to the server. Load-more increments it before a request and rolls it
     * back when that request fails.
     */
    private int pageNum = 0;//页码索引

    /**
     * Starts at 20, becomes the id count in initData and returns to 20 on refresh; load-more
     * requests use whatever value it holds.
     */
    private int pageSize = 20;//每页条数

    private static final String PAGE_COUNT = "20";
    /**
     * Extra key for the String array of message ids.
     */
    public static final String MESSAGE_ID_ARR = "MESSAGE_ID_ARR";

    private int messageNum;//消息数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        initView();
        initData();

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String[] stringArr =bundle.getStringArray(MESSAGE_ID_ARR);
            // A missing or empty array leaves mNewsListAdapter null, so nothing loads, and later
            // handlers skip adapter work through their null checks.
            if(stringArr!=null&&stringArr.length>0) {
                // The status update runs independently of the list fetch; its reply only decides
                // whether an EventBus event is posted.
                postIgnoreMessage(stringArr);
                this.messageNum = stringArr.length;

                mRecyclerviewNews.setHasFixedSize(true);
                mRecyclerviewNews.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerviewNews.addItemDecoration(new MyItemDecoration(0, 10));//设置间隔
                mNewsListAdapter = new NewsListAdapter(this);
                mNewsListAdapter.setInterface(this);
                mRecyclerviewNews.setAdapter(mNewsListAdapter);
                // The first page is sized to the number of ids. For example, 5 ids request page 0
                // with 5 items.
                pageSize = stringArr.length;
                getNewsListModels(pageNum+"", stringArr.length, false);
            }
        }

    }

    private void postIgnoreMessage(String[] stringArr) {
        if (stringArr != null && stringArr.length > 0) {
            Gson gson = new Gson();
            // Gson turns the id array into a JSON array of strings, which becomes the UTF-8
            // request body.
            String json = gson.toJson(stringArr);
            RequestParams params = new RequestParams();
            StringEntity entity;
            try {
                entity = new StringEntity(json, "UTF-8");
                params.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String requestUrl = DiscussMethod.postUpdateCommentMessageStatus();
            if (requestUrl != null && !requestUrl.isEmpty()) {//url不为空

                HttpUtil httpUtil = new HttpUtil();
                httpUtil.sendSignPostAsyncRequest(requestUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (httpResultModel.getResponseStatus() == 1) {
                                String result = httpResultModel.getData().toString();
                                // Only a data value whose string form is "true" posts
                                // TYPE_IGNORE_MESSAGE for other subscribers; any other value is
                                // dropped without notice.
                                if(result.equals("true")) {
                                    EventBus.getDefault().post(new EventData<String>("TYPE_IGNORE_MESSAGE"));
                                }
                            } else {
                                Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                            }

                        } catch (JsonSyntaxException e) {
                            // Parse and null errors here are only printed; the user sees no toast
                            // for this request.
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure of the status update is only logged.
                        Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
                    }
                });
            }


        }
    }

    private void initView() {

        if (mTxtTitle != null) {
            // mTxtTitle comes from ToolBarRetrunActivity. The activity title is used when set;
            // otherwise the fixed list title is shown.
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "消息列表");
        }
        mRecyclerviewNews = (RecyclerView) findViewById(R.id.recyclerview_news);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnLoadmoreListener(this);
        mSmartRefresh.setOnRefreshListener(this);

        mTxtNullInfor = (TextView) findViewById(R.id.txt_null_infor);

    }

    public void getNewsListModels(String pagesIndex, int pageCount, final boolean isLoadMore) {
        String stduentId = LocalRescources.getInstance().getStduentId();
        // With a null or empty student id the refresh or load-more animation is ended and no
        // request is sent, so the spinner does not hang.
        if (stduentId == null || stduentId.isEmpty()) {
            closeRefresh();
            return;
        }

        String requestUrl = DiscussMethod.getCommentMessageList(stduentId, pagesIndex, pageCount + "");
        if (requestUrl != null && !requestUrl.isEmpty()) {
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignGetAsyncRequest(requestUrl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Closed before parsing, so a reply that throws below still ends the
                        // animation.
                        closeRefresh();

                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            ArrayList<CommentMessageModel> modelArr = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<CommentMessageModel>>() {
                            }.getType());
                            // A first load or refresh replaces the list. An empty result clears
                            // existing items and shows the empty-info view, but only when an
                            // adapter exists.
                            if (!isLoadMore) {
                                //初始加载或刷新
                                if (modelArr != null && modelArr.size()!=0) {

                                    mTxtNullInfor.setVisibility(View.GONE);
                                    initCommentMessageModels(modelArr);

                                } else {

                                    ToastUtils.toastMsg("暂无数据");
                                    if (mNewsListAdapter!=null) {
                                        if (mNewsListAdapter.getItemCount() > 0) {
                                            mNewsListAdapter.clear();
                                        }
                                        mTxtNullInfor.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                //加载更多
                                mTxtNullInfor.setVisibility(View.GONE);
                                // An empty load-more page keeps the existing items and only
                                // changes the adapter's loading status text to the end-of-list
                                // message.
                                if (modelArr != null && modelArr.size()!=0) {

                                    addCommentMessageModels(modelArr);
                                } else {

                                    ToastUtils.toastMsg("没有更多数据");
                                    if(mNewsListAdapter!=null) {
                                        mNewsListAdapter.changeLoadingStatus("我是有底线的~");
                                    }
                                }
                            }
                        } else if (httpResultModel.getResponseStatus() == 4) {
                            // Status 4 sends the user to the login prompt; any other status toasts
                            // the server's error message and logs the data.
                            GrowingUtil.getInstance().isPromptGoLogin(NewsListActiviy.this);
                        } else {
                            ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }

                    } catch (JsonSyntaxException e) {
                        if (isLoadMore) {
                            // Rolling pageNum back makes the next load-more ask for the same page
                            // again.
                            pageNum--;
                        }
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        if (isLoadMore) {
                            pageNum--;
                        }
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    closeRefresh();
                    if (isLoadMore) {
                        // Same rollback as for parse errors, so a failed load-more page is retried
                        // next time.
                        pageNum--;
                    }
                    Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
                }
            });
        }


    }


    private void addCommentMessageModels(ArrayList<CommentMessageModel> models) {
        if (mNewsListAdapter != null) {
            mNewsListAdapter.addCommentMessageModels(models);
        }

    }

    private void initCommentMessageModels(ArrayList<CommentMessageModel> models) {
        if (mNewsListAdapter != null) {
            mNewsListAdapter.initCommentMessageModels(models);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //加载更多数据
        if (mNewsListAdapter != null) {
            // One is taken off the adapter's count before comparing. Only when 20 or more remain
            // is the next page requested; otherwise the animation just stops. Example: 21 items
            // give 20, so pageNum goes from 0 to 1 and page 1 is requested with pageSize items.
            int count = mNewsListAdapter.getItemCount() - 1;
            if (count >= 20) {//判断是否加载更多
                pageNum++;
                getNewsListModels(pageNum + "", pageSize, true);
            } else {
                closeRefresh();
            }
        } else {
            closeRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts at page 0 with 20 items and replaces the list, even when initData sized
        // the first page to the id count.
        pageNum = 0;
        pageSize = 20;
        getNewsListModels(pageNum + "", 20, false);
    }

    //关闭刷新或加载更多状态
    private void closeRefresh() {
        // Each finish call is made only for the state that is actually active, so one method
        // serves both refresh and load-more endings.
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks GrowingUtil to close its dialog when this screen is destroyed.
        GrowingUtil.getInstance().closeDialog();
    }

    @Override
    public void loadingHistoryMore(View view) {
        // Same reset as onRefresh: the adapter's loadingHistoryMore callback reloads page 0 with
        // 20 items and replaces the list.
        pageNum=0;
        pageSize=20;
        getNewsListModels(pageNum + "", 20, false);
    }
}
