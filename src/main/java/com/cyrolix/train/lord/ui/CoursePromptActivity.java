/*
 * Shows a paged list of course notices fetched over HTTP, with pull-to-refresh and load-more. On
 * creation it subscribes to EventBus, binds the views, attaches the adapter and requests the first
 * page. Two fields carry state between requests: startNum, the start value sent with each request,
 * and mItemSize, the size of the last non-empty page, which decides whether load-more may fire.
 * Refresh and a TYPE_CHANGE_DATE event restart at zero, while load-more advances by one and steps
 * back if its request fails.
 */
package com.cyrolix.train.lord.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.customize.EmptyRecyclerView;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.CoursePromptAdapter;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.NoticelistModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePromptActivity extends ToolBarRetrunActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = CoursePromptActivity.class.getName();
    private CoursePromptAdapter mPromptAdapter;

    /**
     * Reset to 0 on refresh or a date-change event, raised by one per load-more, and lowered by
     * one when a load-more request fails or its response cannot be parsed, so the next attempt
     * asks for the same page again.
     */
    private int startNum = 0;
    /**
     * Sent with every request as the page size; onLoadmore compares against the literal 20, not
     * this field.
     */
    private int onePageNum = 20;


    private TextView mTxtNull;
    private ImageView mImgNull;
    private RelativeLayout mReNull;

    /**
     * Starts at 0, so load-more does nothing until a page arrives; an empty refresh leaves it
     * unchanged.
     */
    private int mItemSize;

    private SmartRefreshLayout mSmartRefresh;
    private EmptyRecyclerView mRecyclerviewPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_prompt);
        // Paired with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    private void initData() {
        mRecyclerviewPrompt.setHasFixedSize(true);
        mRecyclerviewPrompt.setLayoutManager(new LinearLayoutManager(this));
        mPromptAdapter = new CoursePromptAdapter(this);
        mRecyclerviewPrompt.setAdapter(mPromptAdapter);
        // First load is a non-load-more request at start 0.
        getPrompt(false, startNum + "", onePageNum + "");
    }

    private void getPrompt(final boolean isLoadMore, String startNum, String onePageNum) {

        String mCourseId = LocalRescources.getInstance().getSelClassId();
        String mAccount = LocalRescources.getInstance().getStduentId();

        // No request goes out unless both ids and the built URL are non-null.
        if (mCourseId == null || mAccount == null) {
            return;
        }

        String mURL = CourseMethod.getNoticeList(mCourseId, mAccount, startNum, onePageNum);
        if (mURL == null) {
            return;
        }

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(mURL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Closed first so the spinner stops whatever status the server returns.
                    closeRefresh();
                    String mContent = responseInfo.result.trim();
                    HttpResultModel mModel = HttpResultInfo.strToHttpResultModel(mContent);
                    // Status 1 carries the notice array, status 4 leads to the login prompt, and
                    // any other status is only logged.
                    if (mModel.getResponseStatus() == 1) {
                        Gson mGson = new Gson();
                        // Malformed JSON in the data field throws JsonSyntaxException, handled
                        // below.
                        ArrayList<NoticelistModel> resultModels = mGson.fromJson(mModel.getData(), new TypeToken<ArrayList<NoticelistModel>>() {
                        }.getType());

                        // An empty or null page leaves the adapter untouched. During load-more it
                        // shows a toast instead. The empty view shows while the list has no notice.
                        mRecyclerviewPrompt.setEmptyView(mReNull);
                        if (resultModels != null && resultModels.size() > 0) {
                            if (isLoadMore) {
                                changeMessgeModels(resultModels);
                            } else {
                                initMessageModels(resultModels);
                            }
                        } else {
                            if (isLoadMore) {
                                // Zeroing stops further load-more until a refresh brings a page of
                                // at least 20 items.
                                mItemSize = 0;
                                ToastUtils.toastMsg("没有更多数据");
                            }
                        }
                    } else if (mModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(CoursePromptActivity.this);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + mModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    if (isLoadMore) {
                        CoursePromptActivity.this.startNum--;
                    }
                    closeRefresh();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    if (isLoadMore) {
                        CoursePromptActivity.this.startNum--;
                    }
                    e.printStackTrace();
                    closeRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                if (isLoadMore) {
                    CoursePromptActivity.this.startNum--;
                }
                closeRefresh();
            }
        });
    }

    /**
     * Delivered on the main thread, so the request and view updates start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDataRefresh(EventData event) {
        if (event == null) {
            return;
        }
        // Only this event type reloads from the first page; other types are ignored.
        if (event.getEventType().equals("TYPE_CHANGE_DATE")) {
            startNum = 0;
            getPrompt(false, startNum + "", onePageNum + "");
        }
    }

    /**
     * Load-more path: records the page size for onLoadmore and passes the page to the adapter's
     * addChangeModels.
     */
    private void changeMessgeModels(ArrayList<NoticelistModel> mMessageModels) {
        mItemSize = mMessageModels.size();
        if (mPromptAdapter != null) {
            mPromptAdapter.addChangeModels(mMessageModels);
        }
    }

    /**
     * Refresh path: records the page size and passes the page to addModels.
     */
    private void initMessageModels(ArrayList<NoticelistModel> mMessageModels) {
        mItemSize = mMessageModels.size();
        if (mPromptAdapter != null) {
            mPromptAdapter.addModels(mMessageModels);
        }
    }

    private void initView() {

        if (mTxtTitle != null) {
            // Falls back to the literal title when the activity has none.
            String mTile = getTitle() != null ? getTitle().toString() : "通知公告";
            mTxtTitle.setText(mTile);
        }

        mRecyclerviewPrompt = (EmptyRecyclerView) findViewById(R.id.recyclerview_prompt);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // The activity itself handles both gestures through onLoadmore and onRefresh.
        mSmartRefresh.setOnLoadmoreListener(this);
        mSmartRefresh.setOnRefreshListener(this);
        mImgNull = (ImageView) findViewById(R.id.img_null);
        mImgNull.setImageResource(R.mipmap.notice);
        mTxtNull = (TextView) findViewById(R.id.txt_null);
        mTxtNull.setText("空空如也");
        // Attached as the recycler's empty view on every status-1 response.
        mReNull = (RelativeLayout) findViewById(R.id.re_null);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: last page had 20 items, so startNum goes from 0 to 1 and a request is sent;
        // with 7 items the spinner is just closed and nothing is requested.
        if (mItemSize >= 20) {
            startNum++;
            getPrompt(true, startNum + "", onePageNum + "");
        } else {
            closeRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts paging from the first page.
        startNum = 0;
        getPrompt(false, startNum + "", onePageNum + "");
    }

    /**
     * Stops whichever of the refresh or load-more animations is running; called after every
     * outcome of a request.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

}
