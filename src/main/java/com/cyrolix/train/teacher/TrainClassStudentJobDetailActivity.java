/*
 * Lists one student's assignments for the current term, opens an assignment's detail screen and
 * deletes assignments after confirmation. The student id and name come from intent extras.
 * initData reads them and requests the list with the organization id and term id from
 * GlobalTeacherRes. The activity subscribes to the default EventBus between onCreate and
 * onDestroy, and a "TYPE_UPDATE_JOB_SCORE" event reruns initData to reload the list. Deletion is
 * confirmed in a dialog and sent through the presenter. On success the item is removed from the
 * adapter by its id instead of reloading the list.
 */
package com.cyrolix.train.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.teacher.adapter.TrainClassStudentJobDetailAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.TrainJoblistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择学生作业
 */
public class TrainClassStudentJobDetailActivity extends BaseActivity implements View.OnClickListener, TrainClassStudentJobDetailAdapter.onStudentJobDetailListener {
    public static final String STUDENT_ID_TYPE = "STUDENT_ID_TYPE";
    public static final String STUDENT_NAME_TYPE = "STUDENT_NAME_TYPE";
    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlTeachingNoSource;
    private TrainClassStudentJobDetailAdapter trainClassStudentJobDetailAdapter;
    private ITeacherPresenter iTeacherPresenter;
    private String studentId;//学生id
    private String studentName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so score-update events reach this screen
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_student_job_detail);
        initView();
        initApiCallBack();
        initData();
    }

    /**
     * Runs on the main thread, so the reload it triggers may touch views directly; event types
     * other than the one handled are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneEventMainThread(EventData event) {
        if (event == null) return;
        String eventType = event.getEventType();
        switch (eventType) {
            case "TYPE_UPDATE_JOB_SCORE":
                // The reload re-reads the same intent extras, so it queries the same student
                // again.
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString(STUDENT_ID_TYPE, "");
            studentName = bundle.getString(STUDENT_NAME_TYPE, "");
            // With an empty name the title keeps its layout text.
            if (!TextUtils.isEmpty(studentName)) {
                mTvTitle.setText(studentName + "作业");
            }
            // No request is made for an empty or missing student id, so the list stays empty.
            if (!TextUtils.isEmpty(studentId) && iTeacherPresenter != null) {
                String orgId = GlobalTeacherRes.getInstance().getOrganizationId();
                String termId = GlobalTeacherRes.getInstance().getTermId();//学期id
                iTeacherPresenter.getTrainJobList(orgId, termId, studentId);
            }
        }
    }

    private void initApiCallBack() {
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {

            @Override//作业列表
            public void getTrainJobList(ArrayList<TrainJoblistModel> modelArrayList) {
                initTrainJoblistModel(modelArrayList);
            }

            @Override//删除作业
            public void postDeleteTrainJobId(boolean isSuccess, String trainJobId) {
                // A failed delete shows nothing and leaves the list unchanged.
                if (isSuccess) {
                    ToastUtils.toastMsg("删除成功");
                    if (trainClassStudentJobDetailAdapter != null) {
                        // Removes the row locally by id, then sets the empty-state view from the
                        // count that remains, e.g. deleting the only row shows it.
                        trainClassStudentJobDetailAdapter.delItem(trainJobId);
                        if (trainClassStudentJobDetailAdapter.getItemCount() == 0) {
                            mLlTeachingNoSource.setVisibility(View.VISIBLE);
                        } else {
                            mLlTeachingNoSource.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initTrainJoblistModel(ArrayList<TrainJoblistModel> modelArrayList) {
        // A null or empty list shows the empty-state view; the adapter receives the list either
        // way.
        mLlTeachingNoSource.setVisibility(modelArrayList != null && modelArrayList.size() != 0 ? View.GONE : View.VISIBLE);
        if (trainClassStudentJobDetailAdapter != null) {
            trainClassStudentJobDetailAdapter.initMDatas(modelArrayList);
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainClassStudentJobDetailAdapter = new TrainClassStudentJobDetailAdapter(this);
        trainClassStudentJobDetailAdapter.setStudentJobDetailListener(this);
        mRecyclerView.setAdapter(trainClassStudentJobDetailAdapter);
        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
        }
    }

    //item点击查看改项的作业详情
    @Override
    public void studentJobDetailCallBack(TrainJoblistModel trainJoblistModel) {
        if (trainJoblistModel != null) {
            Bundle bundle = new Bundle();
            // The model travels as a Parcelable under "TRAIN_JOB_LIST_MODEL_TYPE", so the detail
            // screen has to read that same key.
            bundle.putParcelable("TRAIN_JOB_LIST_MODEL_TYPE", trainJoblistModel);
            startActivity(new Intent(this, TrainJobDetailActivity.class)
                    .putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

    }

    //删除
    @Override
    public void studentJobDetailEdit(TrainJoblistModel trainJoblistModel) {
        if (trainJoblistModel != null) {
            // The id is captured for the dialog callback and comes back in postDeleteTrainJobId to
            // pick the row to remove.
            String trainJobId = trainJoblistModel.getTrainJobId();
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showAlertDialog(this, "提示：", "是否删除该作业?",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (iTeacherPresenter != null) {
                                // The result returns through postDeleteTrainJobId in the
                                // TeacherView set up in initApiCallBack.
                                iTeacherPresenter.postDeleteTrainJobId(trainJobId);
                            }
                        }
                    }).show();
        }
    }
}
