/*
 * Shows a teacher's summary of training homework completion for one class, with the list of
 * students behind it. The summary model arrives as a Parcelable extra under WORK_INFO_TYPE and
 * fills the percentage ring and the completed and uncompleted counts. Only once that model is
 * present does the activity ask the presenter for the per-student list, using the organization and
 * class ids held by GlobalTeacherRes. The presenter answers through the TeacherView callback,
 * which feeds the adapter, the empty-state view and the class-size label, and tapping a student
 * opens that student's homework detail screen.
 */
package com.cyrolix.train.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.SuperCircleView;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.teacher.adapter.TrainTeacherJobAccomplishListAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedlistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

public class TrainWorkListActivity extends BaseActivity implements TrainTeacherJobAccomplishListAdapter.onJobCompletedItemListener,View.OnClickListener {

    /**
     * Extra key under which the caller puts a TrainJobComplatedStatisticsModel Parcelable; without
     * it the screen fills no statistics and never requests the student list.
     */
    public static final String WORK_INFO_TYPE="WORK_INFO_TYPE";

    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvWorkInfoPercentage;
    private TextView mTvWorkInfoAttendNum;
    private TextView mTvWorkInfoAbsenceNum;
    private LinearLayout mLlWorkDetailItem;
    private TextView mTvClassChildNum;
    private RecyclerView mRecyclerView;
    private ITeacherPresenter iTeacherPresenter;
    private TrainTeacherJobAccomplishListAdapter jobAccomplishListAdapter;
    private SuperCircleView mCircleWorkInfoView;
    private TrainJobComplatedStatisticsModel trainJobComplatedStatisticsModel;
    /**
     * Empty-state layout, made visible when the statistics model is null or the student list is
     * null or empty.
     */
    private LinearLayout mLlTeachingNoSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_work_list);

        // The order matters: views must exist before any callback writes to them, and the
        // presenter must be built before initData, because initData is what leads to the list
        // request through iTeacherPresenter.
        initView();
        initApiCallBack();
        initData();
    }

    private void initApiCallBack() {

        // Only the completed-list callback is overridden here; the presenter delivers the result
        // of getTrainJobComplateList through it.
        iTeacherPresenter=new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getTrainJobComplateList(ArrayList<TrainJobComplatedlistModel> trainJobComplatedlistModels) {
                initTrainJobComplatedlistModel(trainJobComplatedlistModels);
            }
        });
    }

    private void initTrainJobComplatedlistModel(ArrayList<TrainJobComplatedlistModel> trainJobComplatedlistModels) {
        if(null!=jobAccomplishListAdapter){
            // Null and empty both count as no data, so the empty-state view is shown for either.
            mLlTeachingNoSource.setVisibility(trainJobComplatedlistModels==null||trainJobComplatedlistModels.size()==0?View.VISIBLE:View.GONE);
            if(null!=trainJobComplatedlistModels){
               int size=trainJobComplatedlistModels.size();
                // Skipped for a null list, so the label keeps its previous text; with three
                // students it reads 本班学员(3).
                mTvClassChildNum.setText("本班学员("+size+")");
            }

            jobAccomplishListAdapter.initMDatas(trainJobComplatedlistModels);
        }
    }

    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if(null!=bundle){
            trainJobComplatedStatisticsModel = bundle.getParcelable(WORK_INFO_TYPE);
            if(null!=trainJobComplatedStatisticsModel){
                initTrainJobComplatedStatisticsModel(trainJobComplatedStatisticsModel);
            }
        }
    }

    private void initTrainJobComplatedStatisticsModel(TrainJobComplatedStatisticsModel model) {
        mLlTeachingNoSource.setVisibility(model==null? View.VISIBLE:View.GONE);

        if(null!=model){
           double complatedRate = model.getComplatedRate();
           mTvWorkInfoPercentage.setText(complatedRate+"%");
           // The ring takes degrees, so the rate is read as a percentage and scaled to 360, then
           // truncated by the int cast: 75.0 gives 270, and 33.3 gives 119.88, shown as 119; the
           // text shows the double as concatenated, such as "75.0%".
           mCircleWorkInfoView.setSelect((int)(complatedRate/100*360));

           int complatedCount=model.getComplatedCount();
            mTvWorkInfoAttendNum.setText(complatedCount+"次");

           int unComplatedCount = model.getUnComplatedCount();
           mTvWorkInfoAbsenceNum.setText(unComplatedCount+"次");

            //请求学员完成作业列表
            if(null!=iTeacherPresenter){
                // The list is requested only after statistics are present, with ids from the
                // shared GlobalTeacherRes singleton rather than from the intent.
                iTeacherPresenter.getTrainJobComplateList(GlobalTeacherRes.getInstance().getOrganizationId(),
                        GlobalTeacherRes.getInstance().getClassId());
            }
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("培训作业");

        mCircleWorkInfoView = (SuperCircleView) findViewById(R.id.circle_work_info_view);

        mTvWorkInfoPercentage = (TextView) findViewById(R.id.tv_work_info_percentage);
        mTvWorkInfoAttendNum = (TextView) findViewById(R.id.tv_work_info_attend_num);
        mTvWorkInfoAbsenceNum = (TextView) findViewById(R.id.tv_work_info_absence_num);
        mLlWorkDetailItem = (LinearLayout) findViewById(R.id.ll_work_detail_item);
        mTvClassChildNum = (TextView)findViewById(R.id.tv_class_child_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // A fixed size lets the RecyclerView skip re-measuring itself each time the adapter
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        jobAccomplishListAdapter = new TrainTeacherJobAccomplishListAdapter(this);
        // The activity itself receives item taps, which arrive in jobCompletedItemCallBack.
        jobAccomplishListAdapter.setJobCompletedItemListener(this);
        mRecyclerView.setAdapter(jobAccomplishListAdapter);

        mReReturn.setOnClickListener(this);

        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
    }


    /**
     * Opens the detail screen for the tapped student, passing id and name as string extras under
     * STUDENT_ID_TYPE and STUDENT_NAME_TYPE; a null model is ignored. setFlags replaces any flags
     * on the intent with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the task is
     * reused.
     */
    @Override
    public void jobCompletedItemCallBack(TrainJobComplatedlistModel model) {
        if(null!=model){
            String studentId=model.getStudentId();
            String studentName = model.getStudentName();
            startActivity(new Intent(this,TrainClassStudentJobDetailActivity.class)
                    .putExtra("STUDENT_ID_TYPE",studentId)
                    .putExtra("STUDENT_NAME_TYPE",studentName)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /**
     * Only the back area re_return is registered for clicks, so it is the only case; it closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_return:
                finish();
                break;
        }
    }
}
