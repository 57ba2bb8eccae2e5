/*
 * Shows the follow-study detail for one batch class of the current student and lets the title
 * switch between the batches the student joined. Loading runs in two steps. First,
 * getMyJoinFollowBatchList fetches the batches for the selected term, stores them in
 * mBatchClassModels and settles batchClassId on the intent's value or on the first batch. Then
 * getFollowBatchDetail fetches that batch, and setData fills the header and the sign list. Tapping
 * the title opens FollowBatchDialog over the stored batches, and a MessageEvent of the 选择批次 type
 * sets a new batchClassId and reloads the detail. Pull-to-refresh repeats both steps, and
 * load-more is turned off.
 */
package com.cyrolix.train.lord.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.FollowBatchDialog;
import com.cyrolix.train.lord.adapter.FollowBatchDetailAdpater;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.BatchClassModel;
import com.cyrolix.train.lord.model.FollowBatchDetailModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批次跟踪学习详情
 */
public class FollowBatchDetailActivity extends ToolBarRetrunActivity implements View.OnClickListener, OnRefreshListener {
    private TextView mTvClassName, mTvFollowTimeSpan, mTvFollowIntro;
    private RecyclerView mRecyclerSignList;
    private SmartRefreshLayout mSmartRefresh;
    private FollowBatchDetailAdpater adpater;
    private View viewLine;
    private LinearLayout llEmpty;
    //批次列表
    private ArrayList<BatchClassModel> mBatchClassModels;

    //是否刷新操作
    private boolean isRefresh;

    /**
     * Batch class whose detail is shown. It comes from the intent, else from the first batch in
     * the list, and is replaced by each selection event. It is an empty string when the bundle
     * lacks the key.
     */
    private String batchClassId;

    /**
     * One ProgressDialog, reused by every showLoadingDialog call.
     */
    private ProgressDialog mDialog;
    /**
     * Kept so that a second title tap while the dialog is showing does not open another one.
     */
    private FollowBatchDialog batchDialog;

    //数据传递key--批次班级编号
    public static final String BATCH_CLASS_ID = "batch_class_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for EventBus before loading. onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_follow_batch_detail);
        initView();
        initData();
    }

    private void initView() {
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mTvFollowTimeSpan = (TextView) findViewById(R.id.tv_follow_time_span);
        mTvFollowIntro = (TextView) findViewById(R.id.tv_follow_intro);
        mRecyclerSignList = (RecyclerView) findViewById(R.id.recycler_sign_list);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        viewLine = findViewById(R.id.view_line);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        mSmartRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used here. closeRefresh still ends a load animation if one is
        // running.
        mSmartRefresh.setEnableLoadmore(false);
        // The toolbar title doubles as the batch picker that onClick handles.
        mTxtTitle.setOnClickListener(this);
    }

    private void initData() {
        mRecyclerSignList.setHasFixedSize(true);
        mRecyclerSignList.setLayoutManager(new LinearLayoutManager(this));
        adpater = new FollowBatchDetailAdpater(this);
        mRecyclerSignList.setAdapter(adpater);
        mBatchClassModels = new ArrayList<BatchClassModel>();
        //嵌套在scrollerview中取消滚动，
        mRecyclerSignList.setNestedScrollingEnabled(false);

        //获取传递的班级编号
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            batchClassId = mBundle.getString(BATCH_CLASS_ID, "");
        }
        // The detail request is not started here. It follows from the list response once
        // batchClassId is settled.
        getMyJoinFollowBatchList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title:
                // Opens nothing until the batch list has loaded with at least one entry. Each tap
                // builds a new dialog and passes it the current batchClassId.
                if (batchDialog == null || !batchDialog.isShowing()) {
                    if (mBatchClassModels != null && mBatchClassModels.size() > 0) {
                        batchDialog = new FollowBatchDialog(FollowBatchDetailActivity.this, R.style.MyDialogStyle, mBatchClassModels);
                        batchDialog.setSelBatchClassId(batchClassId);
                        batchDialog.show();
                        batchDialog.setCanceledOnTouchOutside(true);
                    }
                }
                break;
        }
    }

    //获取跟踪学习详情
    public void getFollowBatchDetail() {
        // Returns without a request when no student id is stored or no URL can be built.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null) {
            return;
        }
        String url = CourseMethod.getFollowBatchDetail(batchClassId,studentId);
        if (url == null || url.isEmpty()) {
            return;
        }
        // Called from the list callback and from a batch selection event. Its callbacks close the
        // dialog and the refresh that the list request left open.
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Covers malformed JSON and a null result or model. Either way the error is logged
                // and a failure toast is shown.
                try {
                    closeLoadingDialog();
                    closeRefresh();
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (model.getResponseStatus() == 1) {
                        FollowBatchDetailModel detailModel = new Gson().fromJson(model.getData(), new TypeToken<FollowBatchDetailModel>() {
                        }.getType());
                        // A null detail leaves the previous content on screen.
                        if (detailModel!=null)
                            setData(detailModel);
                    } else if (model.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(FollowBatchDetailActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("获取数据失败");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
                closeRefresh();
            }
        });
    }

    //获取我参加的跟踪学习批次列表
    public void getMyJoinFollowBatchList() {
        String studentId = LocalRescources.getInstance().getStduentId();
        //获取学年学期id
        String termId = LocalRescources.getInstance().getSelTermId();
        if (studentId == null) {
            return;
        }
        String url = CourseMethod.getMyJoinFollowBatchList(termId,studentId);
        if (url == null || url.isEmpty()) {
            return;
        }

        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only when isRefresh is false. During a pull-to-refresh only
                // the refresh header is visible.
                if (!isRefresh){
                    showLoadingDialog("正在加载中……");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (model.getResponseStatus() == 1) {
                        ArrayList<BatchClassModel> classModels = new Gson().fromJson(model.getData(), new TypeToken<ArrayList<BatchClassModel>>() {
                        }.getType());
                        // A non-empty list replaces the stored batches, so the title dialog lists
                        // the latest response.
                        if (classModels != null && classModels.size() > 0) {
                            mBatchClassModels.clear();
                            mBatchClassModels.addAll(classModels);

                            // An id from the intent or from an earlier selection is kept. Its
                            // batch name goes into the title only if the list contains it, but the
                            // detail is requested with that id either way. Without an id, the
                            // first batch is chosen.
                            if (!TextUtils.isEmpty(batchClassId)) {
                                for (BatchClassModel classModel : classModels) {
                                    if (batchClassId.equals(classModel.getBatchClassId())) {
                                        mTxtTitle.setText(classModel.getBatchName());
                                        mImgDownRown.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            } else {
                                BatchClassModel classModel=classModels.get(0);
                                batchClassId=classModel.getBatchClassId();
                                mTxtTitle.setText(classModel.getBatchName());
                                mImgDownRown.setVisibility(View.VISIBLE);
                            }

                            // On this path the dialog and the refresh stay open, and the detail
                            // callbacks close them.
                            getFollowBatchDetail();

                            mRecyclerSignList.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            viewLine.setVisibility(View.VISIBLE);
                        }else{
                            // An empty or null list shows the empty view and closes the dialog and
                            // the refresh here, because no detail request follows.
                            mRecyclerSignList.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.GONE);
                            closeLoadingDialog();
                            closeRefresh();
                        }
                    } else if (model.getResponseStatus() == 4) {
                        closeLoadingDialog();
                        closeRefresh();
                        GrowingUtil.getInstance().isPromptGoLogin(FollowBatchDetailActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                        closeLoadingDialog();
                        closeRefresh();
                    }
                } catch (JsonSyntaxException e) {
                    // Parse and null errors in the list response only log and close the dialog and
                    // the refresh. No toast is shown.
                    e.printStackTrace();
                    closeLoadingDialog();
                    closeRefresh();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    closeLoadingDialog();
                    closeRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
                closeRefresh();
            }
        });
    }

    /**
     * Fills the header texts and replaces the title with the detail's batch name. The sign list
     * goes to the adapter, or the empty view is shown when the list is null or empty. Callers drop
     * a null detail before calling this.
     */
    private void setData(FollowBatchDetailModel detailModel) {
        mTvClassName.setText(detailModel.getClassName());
        // The label is joined with the server's timespan string as it is, with no formatting.
        mTvFollowTimeSpan.setText("跟岗日期："+detailModel.getFollowTimespan());
        mTvFollowIntro.setText(detailModel.getIntro());
        mTxtTitle.setText(detailModel.getBatchName());

        if (detailModel.getSignList() != null && detailModel.getSignList().size() > 0) {
            mRecyclerSignList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            if (adpater != null) {
                adpater.addModels(detailModel.getSignList());
            }
        } else {
            mRecyclerSignList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads from the batch list, so a changed list or batch name is picked up before the
        // detail is fetched.
        isRefresh = true;
        getMyJoinFollowBatchList();
    }

    /**
     * Finishes only the animations that are active, so every result path can call it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        // Compares against the enum's ordinal, so the sender has to put that ordinal in the event
        // type. The event's name goes straight into the title before the detail reloads.
        if (messageEvent.getType() == E_Eventbus_Type.选择批次.ordinal()) {
            batchClassId=messageEvent.getId();
            mTxtTitle.setText(messageEvent.getName());
            mImgDownRown.setVisibility(View.VISIBLE);
            getFollowBatchDetail();
        }
    }

    //显示加载dialog
    @Override
    public void showLoadingDialog(@NonNull String msg) {
        // Skipped while the activity is finishing, so no dialog is shown for a closing screen.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and set up again on each call. It can be cancelled with back
        // but not by touching outside it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(msg);
        mDialog.setCancelable(true);
        mDialog.show();
    }

    //关闭dialog
    @Override
    public void closeLoadingDialog() {
        // Does nothing while the activity is finishing or before any dialog has been created.
        if (isFinishing()) {
            return;
        }
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
    }
}
