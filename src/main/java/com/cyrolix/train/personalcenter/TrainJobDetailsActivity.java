/*
 * Shows one assignment type for a term: its name, intro, completion count and term name in a
 * collapsing header, plus the list of submitted jobs. The term and job type ids come from Intent
 * extras, and the student id comes from LocalRescources. Tapping an item opens a popup with edit
 * and delete; edit opens AddJobActivity with the tapped model, while delete asks for confirmation
 * first. A successful delete posts an EventBus event and reloads this screen, and upload or edit
 * events from elsewhere also trigger a reload. An AppBarLayout offset listener, attached only
 * between onResume and onPause, swaps the return icon as the header collapses and expands.
 */
package com.cyrolix.train.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.ShowLoadingDialog;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.eyes.Eyes;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PopupWorkDialogUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.personalcenter.adapter.DetailsJobAdpater;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.JTrainjobModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.personalcenter.model.TrainJobDetailsModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own views, to adapter item taps, and to the popup's edit and delete choices.
 */
public class TrainJobDetailsActivity extends BaseActivity implements View.OnClickListener, DetailsJobAdpater.ItemClickListener, PopupWorkDialogUtil.ItemClickListener {
    /**
     * Extra keys under which a caller passes the ids; initData reads TERM_ID and JOB_TYPE_ID.
     */
    public static final String TERM_ID = "term_id";
    public static final String JOB_TYPE_ID = "job_type_id";
    public static final String TRAIN_JOB_ID = "train_job_id";
    private ImageView mImgReturn;
    private TextView mTvTypeName;
    private TextView mTvPeriodName;
    private TextView mTvCompletionNumber;
    private TextView mTvInfo;
    private RecyclerView mRecyclerView;
    private DetailsJobAdpater adpater;
    private ShowLoadingDialog mDialog;
    private ImageView mImgAdd;
    private String termId;
    private String jobTypeId;
    /**
     * Set true in the first details request's onStart and never set back in this class. As a
     * result, only the first load shows mDialog, and reloads after events or a delete run without
     * it.
     */
    private boolean isRefresh;
    private LinearLayout mLlEmpty;
    /**
     * Holds the last successfully parsed details. The img_add click reads its dic name and term
     * name.
     */
    private TrainJobDetailsModel mDetailsModel;
    /**
     * The item last tapped in the list. Both edit and delete act on this model.
     */
    private JTrainjobModel mTrainjobModel;
    private Toolbar mFollowToolbar;
    private AppBarLayout mFollowAppbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.job_info);
        initView();
        initData();
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mTvTypeName = (TextView) findViewById(R.id.tv_type_name);
        mTvPeriodName = (TextView) findViewById(R.id.tv_period_name);
        mTvCompletionNumber = (TextView) findViewById(R.id.tv_completion_number);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mImgAdd = (ImageView) findViewById(R.id.img_add);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        // Hidden until the first response decides between the empty view and the list.
        mLlEmpty.setVisibility(View.GONE);
        mFollowToolbar = (Toolbar) findViewById(R.id.follow_toolbar);
        mFollowAppbar = (AppBarLayout) findViewById(R.id.follow_appbar);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        Eyes.setStatusBarColorForCollapsingToolbar(this, mFollowAppbar, collapsingToolbarLayout, mFollowToolbar, Color.WHITE);
        //禁止惯性滑动
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //通过addOnOffsetChangedListener监听器监听AppbarLayout的滑动事件
        mFollowAppbar.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFollowAppbar.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    /**
     * Tracks header state in appBarLayoutState. An offset of 140 px or more (absolute value)
     * counts as collapsed and swaps in the back icon once, guarded by the state check. An offset
     * of exactly 0 counts as expanded and restores the white icon. Offsets from 1 to 139 change
     * nothing. For example, -150 gives COLLAPSED and the back icon, -60 leaves everything
     * unchanged, and 0 gives EXPANDED and return_white.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        private static final int EXPANDED = 0;
        private static final int COLLAPSED = 1;

        // Starts at 0, which equals EXPANDED, so the first collapse always switches the icon.
        private int appBarLayoutState;

        /**
         * @param verticalOffset ：是垂直偏移量.
         */
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            Log.d("appBarLayout", "verticalOffset==" + verticalOffset + "---appBarLayoutState==" + appBarLayoutState);
            //垂直滑动偏移量达到140时视为COLLAPSED状态
            if (Math.abs(verticalOffset) >= 140) {
                //折叠的时候切换返回图标
                if (appBarLayoutState != COLLAPSED) {
                    appBarLayoutState = COLLAPSED;
                    mImgReturn.setImageResource(R.mipmap.back);
                }
                //展开状态的时候还原白色返回图标
            } else if (Math.abs(verticalOffset) == EXPANDED) {
                if (appBarLayoutState != EXPANDED) {
                    appBarLayoutState = EXPANDED;
                }
                // Set on every callback with offset 0, not only on the change of state as in the
                // collapsed branch.
                mImgReturn.setImageResource(R.mipmap.return_white);
            }
        }
    };

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        adpater = new DetailsJobAdpater(this);
        adpater.setItemClickListener(this);
        mRecyclerView.setAdapter(adpater);
        mDialog = new ShowLoadingDialog(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, termId and jobTypeId stay null. With extras but a missing key, they
        // default to an empty string. Either value is passed on into the request URL.
        if (extras != null) {
            termId = extras.getString(TERM_ID, "");
            jobTypeId = extras.getString(JOB_TYPE_ID, "");
        }
        mImgAdd.setOnClickListener(this);
        mImgReturn.setOnClickListener(this);
        getSelectIdTrainJobDetails();
    }

    /**
     * Sends a POST for the details of this term and job type. A response status of 1 updates the
     * header and list, 4 prompts for login, and any other status shows a toast. An empty URL sends
     * nothing.
     */
    public void getSelectIdTrainJobDetails() {
        String studentId = LocalRescources.getInstance().getStduentId();
        String url = PersonalMethod.getSelectIdTrainJobDetails(termId, jobTypeId, studentId);
        if (url == null || url.isEmpty())
            return;
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isRefresh) {
                    isRefresh = true;
                    if (mDialog != null)
                        mDialog.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    if (mDialog != null)
                        mDialog.closeLoadingDialog();
                    HttpResultModel result = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                    if (result.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        TrainJobDetailsModel model = gson.fromJson(result.getData(), new TypeToken<TrainJobDetailsModel>() {
                        }.getType());
                        if (model != null) {
                            mDetailsModel = model;
                            // A non-empty job list hides the add button and shows the list. An
                            // empty or null list shows llEmpty and the add button instead.
                            if (model.getJTrainjob() != null && model.getJTrainjob().size() > 0) {
                                mLlEmpty.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                //如果已完成无法添加
                                mImgAdd.setVisibility(View.GONE);
                                if (adpater != null)
                                    adpater.addModels(model.getJTrainjob());
                            } else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mImgAdd.setVisibility(View.VISIBLE);
                            }

                            mTvTypeName.setText(model.getDicName());
                            mTvInfo.setText(model.getIntro());
                            // The count is appended to a fixed suffix; for example, a sum of 5
                            // shows "5人完成".
                            mTvCompletionNumber.setText(model.getSum() + "人完成");

                            mTvPeriodName.setText(model.getTermName());
                        }


                    } else if (result.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TrainJobDetailsActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                if (mDialog != null)
                    mDialog.closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_add:
                Intent intent = new Intent(TrainJobDetailsActivity.this, AddJobActivity.class);
                // img_add is made visible only in the empty-list branch, which runs after
                // mDetailsModel has been assigned from the same response.
                intent.putExtra("job_name", mDetailsModel.getDicName());
                intent.putExtra("term_name", mDetailsModel.getTermName());
                intent.putExtra("job_type_id", jobTypeId);
                // SINGLE_TOP keeps an AddJobActivity already at the top of the stack from being
                // started a second time on top of itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MessageEvent messageEvent) {
        // Only upload and edit completion are handled here; after a delete, deleteStudentJobId
        // reloads this screen itself.
        if (messageEvent.getType() == E_Eventbus_Type.上传培训作业完成.ordinal()
                || messageEvent.getType() == E_Eventbus_Type.编辑培训作业完成.ordinal()) {
            getSelectIdTrainJobDetails();
        }
    }

    /**
     * Stores the tapped model before showing the popup, so that a later edit or delete choice
     * knows which job to act on. The popup is anchored to the tapped row, shows that student's
     * photo and name, and reports the choice back to this activity.
     */
    @Override
    public void itemClick(JTrainjobModel itemModel, LinearLayout llItem) {
        mTrainjobModel = itemModel;
        PopupWorkDialogUtil.getInstance()._show(TrainJobDetailsActivity.this, llItem);
        PopupWorkDialogUtil.getInstance().setModel(itemModel.getHeadPhoto(), itemModel.getStudentName());
        PopupWorkDialogUtil.getInstance().setOnItemClickListener(this);
    }

    @Override
    public void itemDelClick() {
        PopupWorkDialogUtil.getInstance()._close();
        showDelDialog();
    }

    @Override
    public void itemEditClick() {
        PopupWorkDialogUtil.getInstance()._close();
        Intent intent = new Intent(TrainJobDetailsActivity.this, AddJobActivity.class);
        Bundle bundle = new Bundle();
        // The edit path passes the whole model as a Parcelable with is_edit set to true. The add
        // path in onClick passes only job_name, term_name and job_type_id.
        bundle.putParcelable("j_train_job_model", mTrainjobModel);
        bundle.putString("job_type_id", jobTypeId);
        bundle.putBoolean("is_edit", true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /***
     * 删除
     */
    private void showDelDialog() {
        // Asks for confirmation only. The delete request is sent from the dialog's positive
        // button.
        new MyAlertDialog().showAlertDialog(TrainJobDetailsActivity.this, "", "确认要删除该作业吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteStudentJobId();
            }
        }).show();
    }

    /**
     * Sends the selected job's score, the literal "1" and its id. It does nothing when no item has
     * been tapped yet or when the URL comes back empty.
     */
    public void deleteStudentJobId() {
        if (mTrainjobModel == null) {
            return;
        }
        String url = PersonalMethod.deleteStudentJobId(mTrainjobModel.getScore(), "1", mTrainjobModel.getId());
        if (url == null || url.isEmpty()) {
            return;
        }
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("正在删除");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeLoadingDialog();
                    HttpResultModel result = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                    if (result.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        MsgModel model = gson.fromJson(result.getData(), new TypeToken<MsgModel>() {
                        }.getType());
                        // When isB() is true, it shows a toast, posts 删除作业成功 on EventBus so
                        // TrainJobActivity reloads, and reloads this screen. Otherwise it shows
                        // the server's message.
                        if (model.isB()) {
                            ToastUtils.toastMsg("删除成功");
                            //刷新界面
                            MessageEvent eventBusModel = new MessageEvent();
                            eventBusModel.setType(E_Eventbus_Type.删除作业成功.ordinal());
                            EventBus.getDefault().post(eventBusModel);
                            getSelectIdTrainJobDetails();
                        } else
                            ToastUtils.toastMsg(model.getMsg());

                    } else if (result.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TrainJobDetailsActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
            }
        });
    }

}
