/*
 * Shows one student's follow-post attendance record for a single batch. The caller passes the
 * student id, batch id and student name as string extras; initData reads them, sets the title and
 * asks the presenter for the batch detail. The presenter answers through getFollowBatchDetail,
 * which fills the class name, follow period and introduction texts and hands the sign list to the
 * adapter.
 */
package com.cyrolix.train.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.lord.model.FollowBatchDetailModel;
import com.cyrolix.train.lord.model.FollowSignModel;
import com.cyrolix.train.teacher.adapter.TrainWidthPostCheckBatchListAdapter;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

public class WithPostBatchDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the launching intent's extras; WithPostCheckActivity fills all three when a student
     * row is tapped.
     */
    public static final String STUDENT_ID = "STUDENT_ID";
    public static final String BATCH_ID = "BATCH_ID";
    public static final String STUDENT_NAME = "STUDENT_NAME";
    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvClassName;
    private TextView mTvWidthPostCycle;
    private TextView mTvClassIntro;
    private RecyclerView mRecyclerView;
    private ITeacherPresenter iTeacherPresenter;
    private TrainWidthPostCheckBatchListAdapter trainWidthPostCheckBatchListAdapter;
    private String studentName;
    private String studentId;
    private String batchId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_with_post_batch_detail);

        // initView runs before initData and the presenter is built before initData, because
        // initData both writes the title and issues the request.
        initView();
        initApiCallBack();
        initData();
    }

    private void initApiCallBack() {

        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getFollowBatchDetail(FollowBatchDetailModel followBatchDetailModel) {
                initFollowBatchDetailModel(followBatchDetailModel);
            }
        });
    }

    /**
     * A null model leaves every view as it was. Each empty field is shown as an empty string
     * rather than a bare label, so an empty intro gives "" instead of "特色介绍：".
     */
    private void initFollowBatchDetailModel(FollowBatchDetailModel followBatchDetailModel) {
        if(null!=followBatchDetailModel){
            String className = followBatchDetailModel.getClassName();
            mTvClassName.setText(TextUtils.isEmpty(className)?"":className);

            String followTimespan = followBatchDetailModel.getFollowTimespan();
            mTvWidthPostCycle.setText(TextUtils.isEmpty(followTimespan)?"":"跟岗周期："+followTimespan);

            String intro = followBatchDetailModel.getIntro();
            mTvClassIntro.setText(TextUtils.isEmpty(intro)?"":"特色介绍："+intro);

            ArrayList<FollowSignModel> signList = followBatchDetailModel.getSignList();

            if(null!=trainWidthPostCheckBatchListAdapter){
                trainWidthPostCheckBatchListAdapter.initMDatas(signList);
            }
        }
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){
            // Missing keys fall back to "", so the presenter is still called, just with empty
            // strings.
            studentId = bundle.getString(STUDENT_ID, "");
            studentName = bundle.getString(STUDENT_NAME, "");
            // An empty name gives just 考勤; otherwise the name is put in front of it.
            mTvTitle.setText(TextUtils.isEmpty(studentName)?"考勤":studentName+"考勤");

            batchId = bundle.getString(BATCH_ID, "");

            if(null!=iTeacherPresenter){
                iTeacherPresenter.getFollowBatchDetail(batchId,studentId);
            }

        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // studentName has not been read from the intent yet at this point, so this sets the 考勤
        // fallback, which initData then overwrites.
        mTvTitle.setText(TextUtils.isEmpty(studentName)?"考勤":studentName+"考勤");

        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mTvWidthPostCycle = (TextView) findViewById(R.id.tv_width_post_cycle);
        mTvClassIntro = (TextView) findViewById(R.id.tv_class_intro);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new MyItemDecoration(0,1));

        trainWidthPostCheckBatchListAdapter = new TrainWidthPostCheckBatchListAdapter(this);
        mRecyclerView.setAdapter(trainWidthPostCheckBatchListAdapter);
    }

    /**
     * Only the back area is registered for clicks; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.re_return:
                finish();
                break;
        }
    }
}
