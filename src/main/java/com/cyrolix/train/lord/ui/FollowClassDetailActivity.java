/*
 * Shows one practice class's details fetched from the server and lets the student join that class.
 * onCreate binds the views, reads the class id, batch id and join flag from the intent extras,
 * then calls getFollowClassDetail; its callback parses the response envelope and then a
 * FollowClassModel, and setData renders it. Tapping the join row opens a confirmation dialog, and
 * joinFollowClass posts the request and maps the returned code to a toast. It then reloads the
 * details and, on success, posts an EventBus event. classId, batchId, isAllowJoin and isRefresh
 * are shared state that both network paths read or change.
 */
package com.cyrolix.train.lord.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.FollowClassDetailAdpater;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.FollowClassModel;
import com.cyrolix.train.lord.model.JoinFollowClassModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/***
 * 跟岗实践 班级详情
 */
public class FollowClassDetailActivity extends ToolBarRetrunActivity implements OnRefreshListener, View.OnClickListener {

    /**
     * View references are filled in by initView, which must run after setContentView.
     */
    private TextView mTvDetailClassName;
    private TextView mTvClassLimitCount;
    private TextView mTvClassIntro;
    private TextView mTvClassJoinCount;
    private RecyclerView mRecyclerClassDetail;
    private SmartRefreshLayout mSmartRefresh;
    private TextView mTvRemainCount;
    private LinearLayout mLlJoin;
    private LinearLayout llEmpty;

    private FollowClassDetailAdpater adpater;
    private String classId;
    private String batchId;//批次Id
    /**
     * Extra keys callers use to pass the join flag, class id and batch id to this screen.
     */
    public static final String IS_ALLOW_JOIN = "is_allow_join";
    public static final String CLASS_ID = "class_id";
    public static final String BATCH_ID = "batch_id";
    /**
     * Set to true by pull-to-refresh and never reset here, so after the first pull every later
     * load skips the loading dialog.
     */
    private boolean isRefresh;
    /**
     * Starts from the intent extra, or false when there are no extras. Join results 1, 2 and 3 set
     * it to false. It drives the join row's selected and enabled state and guards onClick.
     */
    private boolean isAllowJoin;//是否允许报名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views in it.
        setContentView(R.layout.activity_follow_class_detail);
        initView();
        initData();
    }

    private void initView() {
        mTvDetailClassName = (TextView) findViewById(R.id.tv_detail_class_name);
        mTvClassLimitCount = (TextView) findViewById(R.id.tv_class_limit_count);
        mTvClassIntro = (TextView) findViewById(R.id.tv_class_intro);
        mTvClassJoinCount = (TextView) findViewById(R.id.tv_class_join_count);
        mRecyclerClassDetail = (RecyclerView) findViewById(R.id.recycler_class_detail);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(this);
        mTvRemainCount = (TextView) findViewById(R.id.tv_remain_count);
        mLlJoin = (LinearLayout) findViewById(R.id.ll_join);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        mLlJoin.setOnClickListener(this);
        // mTxtTitle is not declared in this class, so it comes from the toolbar base activity.
        mTxtTitle.setText("班级详情");
    }

    private void initData() {
        // The adapter is attached before the first request so setData always has a target for the
        // student list.
        mRecyclerClassDetail.setHasFixedSize(true);
        mRecyclerClassDetail.setLayoutManager(new LinearLayoutManager(this));
        adpater = new FollowClassDetailAdpater(this);
        mRecyclerClassDetail.setAdapter(adpater);

        // With no extras, classId and batchId stay null and those nulls go into
        // CourseMethod.getFollowClassDetail.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getString(CLASS_ID, "");
            batchId = bundle.getString(BATCH_ID, "");
            isAllowJoin = bundle.getBoolean(IS_ALLOW_JOIN, false);
        }
        // The button state is applied from the extra right away, before any data arrives. setData
        // applies it again after each load.
        if (isAllowJoin) {
            mLlJoin.setSelected(true);
            mLlJoin.setEnabled(true);
        } else {
            mLlJoin.setSelected(false);
            mLlJoin.setEnabled(false);
        }
        getFollowClassDetail();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Marks this load as a refresh so onStart does not put a modal dialog over the pull
        // indicator.
        isRefresh = true;
        getFollowClassDetail();
    }

    /**
     * Stops whichever indicator is running. Both the success and failure callbacks call it so the
     * spinner never hangs after a response.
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

    /**
     * 获取班级详情列表
     */
    public void getFollowClassDetail() {
        String method = CourseMethod.getFollowClassDetail(batchId, classId);
        // When no URL is built, no request is sent and a running refresh indicator is left
        // running.
        if (method != null && !method.isEmpty()) {
            HttpUtil httpUtil = new HttpUtil();
            RequestCallBack callback = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Only the first load shows the modal dialog; refreshes rely on the pull
                    // indicator.
                    if (!isRefresh) {
                        showLoadingDialog("正在加载中……");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null result or a malformed data payload ends up in the catches below,
                    // which log it and show a failure toast. The detail views then keep their
                    // previous content.
                    try {
                        // Both indicators are closed before parsing, so they close even when
                        // parsing throws.
                        closeLoadingDialog();
                        closeRefresh();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        // Status 1 means success, status 4 prompts the user to log in again, and
                        // any other status shows a failure toast.
                        if (httpResultModel.getResponseStatus() == 1) {
                            Type type = new TypeToken<FollowClassModel>() {
                            }.getType();
                            // The data field holds a JSON string that is parsed into
                            // FollowClassModel. A null model leaves the views unchanged.
                            FollowClassModel model = new Gson().fromJson(httpResultModel.getData(), type);
                            if (model != null) {
                                setData(model);
                            }
                        } else if (httpResultModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(FollowClassDetailActivity.this);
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
                    // Transport-level failure: shows the generic error toast and clears both
                    // indicators.
                    ToastUtils.toastErrorMsg();
                    closeLoadingDialog();
                    closeRefresh();
                }
            };
            httpUtil.sendTokenGetAsyncRequest(method, callback);
        }
    }

    private void setData(FollowClassModel model) {
        mTvDetailClassName.setText(model.getClassName());
        // For example, a limit count of 30 renders as "课程名额：30人".
        mTvClassLimitCount.setText("课程名额：" + model.getLimitCount() + "人");
        mTvClassIntro.setText(model.getIntro());
        // The join count badge is shown only for counts above zero; zero or negative hides it.
        if (model.getJoinCount() > 0) {
            mTvClassJoinCount.setText(model.getJoinCount() + "");
            mTvClassJoinCount.setVisibility(View.VISIBLE);
        } else {
            mTvClassJoinCount.setVisibility(View.GONE);
        }
        // For example, a remain count of 5 renders as "（剩余5人）".
        mTvRemainCount.setText("（剩余" + model.getRemainCount() + "人）");
        // A null or empty student list shows the empty placeholder and hides the list.
        if (model.getJoinStudentList() != null && model.getJoinStudentList().size() > 0) {
            llEmpty.setVisibility(View.GONE);
            mRecyclerClassDetail.setVisibility(View.VISIBLE);
            if (adpater != null) {
                adpater.addModels(model.getJoinStudentList());
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            mRecyclerClassDetail.setVisibility(View.GONE);
        }

        // Reapplied on every load, so when a join result clears isAllowJoin, the reload that
        // follows disables the button.
        if (isAllowJoin) {
            mLlJoin.setSelected(true);
            mLlJoin.setEnabled(true);
        } else {
            mLlJoin.setSelected(false);
            mLlJoin.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_join) {//立即报名
            // The flag is checked again on click as well as through the disabled state.
            if (isAllowJoin) {
                showJoinDialog();
            }
        }
    }

    private void showJoinDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog();
        // The join request is sent only when the user presses the confirm button; the message
        // warns that the choice cannot be changed afterwards.
        alertDialog.showAlertDialog(FollowClassDetailActivity.this, "", "确认报名后不可修改，您确认要报名此班级进行跟岗实践", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                joinFollowClass();
            }
        })
                .show();
    }

    private void joinFollowClass() {
        try {
            JoinFollowClassModel model = new JoinFollowClassModel();
            // A fresh random UUID is used as the join id on every attempt, so two taps send two
            // different ids.
            model.setJoinId(UUID.randomUUID().toString());
            model.setStudentId(LocalRescources.getInstance().getStduentId());
            model.setClassId(classId);
            model.setBatchId(batchId);
            String entity = new Gson().toJson(model);
            RequestParams params = new RequestParams();
            // The model is sent as a UTF-8 JSON body. The encoding exception is caught at the end
            // of the method, and then no request is sent.
            params.setBodyEntity(new StringEntity(entity, "UTF-8"));
            String method = CourseMethod.joinFollowClass();
            // Returns silently when no URL is built, without a dialog or a toast.
            if (method == null || method.isEmpty()) {
                return;
            }
            HttpUtil httpUtil = new HttpUtil();
            RequestCallBack callback = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // Unlike the detail load, this always shows the loading dialog, whatever
                    // isRefresh holds.
                    showLoadingDialog("加载中");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus() == 1) {
                            // The data field is a result code string. A null value makes the
                            // switch throw a NullPointerException, which the catch below only
                            // logs. A code outside 0–4 matches no case, so it shows no toast and
                            // triggers no reload.
                            String data = httpResultModel.getData();
                            //0 报名失败   1 抢到了   2 无报名名额  3  重复报名  4 没有抢到
                            switch (data) {
                                case "0":
                                    ToastUtils.toastMsg("报名失败");
                                    getFollowClassDetail();
                                    break;
                                case "1":
                                    ToastUtils.toastMsg("报名成功");
                                    // The flag is cleared before the reload so setData disables
                                    // the join row. For example, code "1" shows "报名成功", disables
                                    // the row, reloads the details and posts the event.
                                    isAllowJoin = false;
                                    getFollowClassDetail();
                                    MessageEvent event = new MessageEvent();
                                    // The event type is the ordinal of the 报名成功 constant.
                                    // Subscribers on the default EventBus compare against that
                                    // number.
                                    event.setType(E_Eventbus_Type.报名成功.ordinal());
                                    EventBus.getDefault().post(event);
                                    break;
                                case "2":
                                    ToastUtils.toastMsg("已报满");
                                    // A full class or a repeat join also disables further
                                    // attempts. Codes "0" and "4" leave isAllowJoin unchanged, so
                                    // the user can try again.
                                    isAllowJoin = false;
                                    getFollowClassDetail();
                                    break;
                                case "3":
                                    ToastUtils.toastMsg("重复报名");
                                    isAllowJoin = false;
                                    getFollowClassDetail();
                                    break;
                                case "4":
                                    ToastUtils.toastMsg("未抢到");
                                    getFollowClassDetail();
                                    break;
                            }
                        } else if (httpResultModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(FollowClassDetailActivity.this);
                        } else {
                            ToastUtils.toastMsg("提交数据失败");
                        }
                    } catch (JsonSyntaxException e) {
                        // Parse errors here are only logged; no toast is shown, unlike in the
                        // detail load.
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoadingDialog();
                    ToastUtils.toastErrorMsg();
                }
            };
            // The request is sent as an asynchronous POST carrying the user's token; the callbacks
            // above handle the result.
            httpUtil.sendToKenPostAsyncRequest(method, params, callback);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only logged; nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}
