/*
 * Shows who praised a topic. onCreate binds the list and pull-to-refresh views, then reads the
 * topic id from the Intent extras. Only when the id is present does it set up the RecyclerView and
 * its adapter and fetch the list. The fetch is an async signed GET whose callback branches on the
 * envelope's status code. On success it hands a non-empty PraiseModel list to the adapter and puts
 * the count in the toolbar title, and pull-to-refresh repeats the same fetch for the stored id.
 */
package com.cyrolix.train.lord.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.TopicPraiseListAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.PraiseModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * ClassName: TopicPraiseListActivity
 * Description: 话题点赞列表
 */
public class TopicPraiseListActivity extends ToolBarRetrunActivity implements OnRefreshListener {

    private static String TAG = TopicPraiseListActivity.class.getName();
    /**
     * Intent extra key for the topic id; initData reads mObjectId from it, and without it the
     * screen stays empty and refresh does nothing.
     */
    public static final String TYPE_TOPIC_OBJIECT_ID = "TYPE_TOPIC_OBJECT_ID";
    private RecyclerView mRecyclerviewTopicPraise;
    private TopicPraiseListAdapter mPraiseListAdapter;
    /**
     * Set once in initData and reused by onRefresh; stays null when the extra is missing.
     */
    private String mObjectId;

    private SmartRefreshLayout mSmartRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_praise);
        initView();
        initData();
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mObjectId = bundle.getString(TYPE_TOPIC_OBJIECT_ID);
            // The list is only configured and loaded when an id arrived; otherwise the
            // RecyclerView keeps no adapter or layout manager.
            if (mObjectId != null) {
                mRecyclerviewTopicPraise.setHasFixedSize(true);
                mRecyclerviewTopicPraise.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerviewTopicPraise.addItemDecoration(new MyItemDecoration(0, 3));
                mPraiseListAdapter = new TopicPraiseListAdapter();
                mRecyclerviewTopicPraise.setAdapter(mPraiseListAdapter);
                getTopicPraiseList(mObjectId);
            }
        }
    }

    /**
     * 输入有效的ObjectId，从服务器获取PraiseModels
     *
     * @param objectId
     */
    private void getTopicPraiseList(String objectId) {
        // A null or empty id, or an empty URL from DiscussMethod.getPraiseList, ends the call with
        // no request and no message.
        if (objectId != null && !objectId.isEmpty()) {
            String reallyRechargeUrl = DiscussMethod.getPraiseList(objectId);

            if (reallyRechargeUrl != null && !reallyRechargeUrl.isEmpty()) {
                HttpUtil httpUtil = new HttpUtil();
                httpUtil.sendSignGetAsyncRequest(reallyRechargeUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HttpResultModel httpResultModel = null;
                        try {
                            httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            // Status 1 means success with the data list, 4 is handled as expired
                            // authorization, and any other value shows the server's error message.
                            if (httpResultModel.getResponseStatus() == 1) {

                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic type, so Gson
                                // builds PraiseModel elements rather than generic maps.
                                ArrayList<PraiseModel> models = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<PraiseModel>>() {
                                }.getType());
                                // A null or empty list leaves the adapter untouched, so rows from
                                // an earlier load stay visible.
                                if (models != null && models.size() > 0) {

                                    initpraiseModels(models);
                                }
                            } else if (httpResultModel.getResponseStatus() == 4) {

                                // 授权过期
                                GrowingUtil.getInstance().isPromptGoLogin(TopicPraiseListActivity.this);

                            } else {
                                ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                                Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Network failures are only logged, with no message shown.
                        Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                    }
                });
            }
        }
    }

    private void initpraiseModels(ArrayList<PraiseModel> models) {

        if (mPraiseListAdapter != null) {

            mPraiseListAdapter.initModels(models);

            if (mTxtTitle != null) {
                // The title shows the number of praise entries; for example, 12 models give
                // "12人觉得赞".
                mTxtTitle.setText(models.size() + "人觉得赞");
            }
        }
    }


    private void initView() {
        mRecyclerviewTopicPraise = (RecyclerView) findViewById(R.id.recyclerview_topic_praise);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator is closed at once rather than after the response, so the spinner
        // does not wait on the network call.
        closeRefresh();
        if (mObjectId != null) {
            getTopicPraiseList(mObjectId);
        }
    }

    /**
     * Finishes whichever of the refresh or load-more animations is running; calling it while
     * neither runs changes nothing.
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
