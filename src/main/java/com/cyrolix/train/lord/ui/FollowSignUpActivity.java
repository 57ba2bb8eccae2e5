/*
 * Shows one follow-up batch's details and its class list. The data is fetched for the batch id
 * passed in the intent extras and the stored student id. onCreate builds the views and starts
 * getJoinBatchDetail, whose callback shows a loading dialog, parses the reply and hands the model
 * to setData. setData fills the header texts, feeds the adapter and decides whether joining is
 * allowed. An AppBar offset listener, attached in onResume and removed in onPause, swaps the back
 * icon and title color as the header collapses, and the activity stays registered on EventBus from
 * onCreate to onDestroy so that a sign-up success event reloads the details.
 */
package com.cyrolix.train.lord.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.eyes.Eyes;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.FollowSignUpAdpater;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.BatchClasslistModel;
import com.cyrolix.train.lord.model.JoinBatchModel;
import com.cyrolix.train.scancode.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowSignUpActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FollowSignUpActivity.class.getName();
    /**
     * Key for the intent extra that carries the batch id read in initData.
     */
    public static final String BATCH_ID="batch_id";

    private RecyclerView mRecyclerFollowClass;
    private FollowSignUpAdpater adpater;

    private TextView mTvBatchName;
    private TextView mTvFollowTimeSpan;
    private TextView mTvOpenTime;
    private ImageView mImgReturn;
    private TextView mTvTitle;
    private Toolbar mFollowToolbar;

    /**
     * Null when the intent has no extras, and empty when the extras lack BATCH_ID; either way it
     * is passed unchanged to CourseMethod.getJoinBatchDetail.
     */
    private String batchId;
    private TextView mTvIntro;
    private TextView mTvMore;
    /**
     * Created on the first showLoadingDialog call and reused for every later request, so at most
     * one progress dialog exists per activity.
     */
    private ProgressDialog mDialog;
    //AppBar 偏移监听
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        private static final int COLLAPSED = 1;
        private static final int EXPANDED = 0;
        // Starts at 0, which equals EXPANDED, so the first move past the collapse threshold always
        // applies the collapsed look.
        private int appBarLayoutState;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            // i is the AppBar's vertical offset, zero when fully expanded and negative as it
            // scrolls up, so 170 pixels of travel counts as collapsed. Offsets from 1 to 169
            // change nothing, and the look from the last state stays.
            if (Math.abs(i) >= 170) {

                // The dark icon and title color are set only on the transition into the collapsed
                // state, not on every offset event while collapsed.
                if (appBarLayoutState != COLLAPSED) {
                    appBarLayoutState = COLLAPSED;//修改状态标记为折叠。
                    mImgReturn.setImageResource(R.mipmap.back);
                    mTvTitle.setTextColor(Color.parseColor("#333333"));

                }
            } else if (Math.abs(i) == 0) {
                if (appBarLayoutState != EXPANDED) {
                    appBarLayoutState = EXPANDED;//修改状态标记为展开。
                }
                // Unlike the collapsed branch, these two calls run on every zero-offset event,
                // even when the state was already EXPANDED.
                mImgReturn.setImageResource(R.mipmap.return_white);
                mTvTitle.setTextColor(Color.parseColor("#ffffff"));
            }

        }
    };

    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Full follow time span kept by setData so the "more" link can show it later in
     * showTimeDialog.
     */
    private String times;
    private AppBarLayout mFollowAppbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts so a sign-up success event can trigger a reload;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_follow_sign_up);
        initView();
        initData();
    }

    private void initView() {
        mTvBatchName = (TextView) findViewById(R.id.tv_batch_name);
        mTvFollowTimeSpan = (TextView) findViewById(R.id.tv_follow_time_span);
        mTvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        mRecyclerFollowClass = (RecyclerView) findViewById(R.id.recycler_follow_class);
        mRecyclerFollowClass.setNestedScrollingEnabled(false);
        mImgReturn.setOnClickListener(this);
        mTvTitle.setText("跟岗报名");
        mFollowToolbar = (Toolbar)findViewById(R.id.follow_toolbar);
        mFollowAppbar = (AppBarLayout) findViewById(R.id.follow_appbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        Eyes.setStatusBarColorForCollapsingToolbar(this,mFollowAppbar,collapsingToolbarLayout,mFollowToolbar, Color.WHITE);
        mTvMore =  (TextView)findViewById(R.id.tv_more);
    }

    private void initData() {
        mRecyclerFollowClass.setHasFixedSize(true);
        mRecyclerFollowClass.setLayoutManager(new LinearLayoutManager(this));
        adpater = new FollowSignUpAdpater(this);
        mRecyclerFollowClass.setAdapter(adpater);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // Falls back to an empty string when the extras exist but have no batch id.
            batchId=bundle.getString(BATCH_ID,"");
        }
        // Runs after the adapter is attached because setData passes the class list straight to it.
        getJoinBatchDetail();
    }
    //显示是否查看全部按钮
    private void showCheckAll(final TextView tv_content){
        // post defers the check until the TextView has been laid out, since getLayout returns null
        // before the first layout pass.
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                Layout layout= tv_content.getLayout();
                if(layout!=null){
                    int lineCount=layout.getLineCount();
                    if(lineCount>0){
                        // Only the last line is checked. A positive ellipsis count there means the
                        // text was cut, so the link appears and opens the full times string in a
                        // dialog.
                        if(layout.getEllipsisCount(lineCount-1)>0){//判断是否有行被省略
                            mTvMore.setVisibility(View.VISIBLE);
                            mTvMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTimeDialog(times);
                                }
                            });

                        }else{
                            // INVISIBLE rather than GONE keeps the link's space in the layout when
                            // the text fits.
                            mTvMore.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so the header is not restyled
        // while the screen is hidden.
        mFollowAppbar.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFollowAppbar.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    public void getJoinBatchDetail() {
        String stduentId = LocalRescources.getInstance().getStduentId();
        // With no stored student id no request is made and the views keep whatever they showed
        // before.
        if(stduentId == null){
            return;
        }
        String requestUrl = CourseMethod.getJoinBatchDetail(batchId,stduentId);

        // Nothing is sent when CourseMethod yields a null or empty URL, and then no loading dialog
        // appears.
        if (requestUrl != null && !requestUrl.isEmpty()) {
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendTokenGetAsyncRequest(requestUrl, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Paired with closeLoadingDialog, which both onSuccess and onFailure call.
                    showLoadingDialog("正在加载中……");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        // Status 1 carries the batch JSON in data, status 4 sends the user to the
                        // login prompt through GrowingUtil, and any other status is only logged.
                        if (httpResultModel.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            JoinBatchModel joinBatchModel = gson.fromJson(httpResultModel.getData(), new TypeToken<JoinBatchModel>() {
                            }.getType());
                            if (joinBatchModel != null) {
                                setData(joinBatchModel);
                            }
                        } else if (httpResultModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(FollowSignUpActivity.this);
                        } else {
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }

                    } catch (JsonSyntaxException e) {
                        // Malformed JSON or a missing field in the reply ends in a generic error
                        // toast instead of a crash; the dialog was already closed at the top of
                        // the try.
                        e.printStackTrace();
                        ToastUtils.toastErrorMsg(FollowSignUpActivity.this);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.toastErrorMsg(FollowSignUpActivity.this);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.toastErrorMsg(FollowSignUpActivity.this);
                    closeLoadingDialog();
                }
            });
        }

    }

    private void showTimeDialog(String content) {
        MyAlertDialog myAlertDialog = new MyAlertDialog();
        AlertDialog alertDialog = myAlertDialog.showAlertNotNegativeDialog(this
                , "跟岗周期", content, "确定", new DialogInterface.OnClickListener() {
                    // The handler does nothing itself; the button only acknowledges the text.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        // Touching outside the dialog also closes it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    private void setData(JoinBatchModel batchModel) {
        mTvBatchName.setText(batchModel.getBatchName());
        times = batchModel.getFollowTimespan();
        mTvFollowTimeSpan.setText("跟岗周期："+batchModel.getFollowTimespan());
        // Status 0 shows the open time as when grabbing starts and status 1 as grabbing in
        // progress; any other status leaves the previous text in place.
        if(batchModel.getBatchStatus()==0){
            mTvOpenTime.setText(batchModel.getOpenTime()+" 开始抢课");
        }else if(batchModel.getBatchStatus()==1){
            mTvOpenTime.setText(batchModel.getOpenTime()+" 实践跟岗抢课中…");
        }
        mTvIntro.setText(batchModel.getIntro());
        // The check runs against the follow time span view, so only that view's truncation decides
        // whether the "more" link appears.
        showCheckAll(mTvFollowTimeSpan);
        // With a null or empty class list the adapter gets no models, and its join flag is left as
        // it was.
        if (batchModel.getBatchClassList() != null&&batchModel.getBatchClassList().size()>0) {
            if(adpater!=null){
                adpater.addModels(batchModel.getBatchClassList());
            }
            //设置是否允许报名
            boolean isall=true;
            for (BatchClasslistModel batchClassListModel:batchModel.getBatchClassList()){
                if(batchClassListModel.getIsStart()==0||batchClassListModel.getIsJoin()==1){
                    isall=false;
                    break;
                }
            }
            if(batchModel.getBatchStatus()!=1){
                isall=false;
            }
            if(adpater != null) {
                adpater.setIsAllowJoin(isall);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.img_return){
            finish();
        }
    }

    @Override
    public void showLoadingDialog(@NonNull String s) {
        // Skipped while the activity is finishing, so no dialog is shown on a window that is going
        // away.
        if(!isFinishing()) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
            }
            // Style, flags and message are set on every call, so a reused dialog shows the new
            // text. The back key can cancel it, but touching outside cannot.
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(s);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    @Override
    public void closeLoadingDialog() {
        // No dismiss is attempted while the activity is finishing.
        if(!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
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
        // Only a MessageEvent whose type equals the ordinal of E_Eventbus_Type.报名成功 triggers a
        // reload; all other types are ignored.
        if (messageEvent.getType() == E_Eventbus_Type.报名成功.ordinal()) {
            getJoinBatchDetail();//刷新界面
        }
    }
}
