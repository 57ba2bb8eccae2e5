/*
 * Shows one training job to a teacher, pages through the job's attached files in a ViewPager, and
 * lets the teacher grade the job with one of three buttons. onCreate binds the views, builds the
 * presenter with its callback, then reads the job model from the intent extras and renders it. A
 * grade click sends an UpdateScoreModel through the presenter. On a successful reply the callback
 * writes the new score into the shared trainJoblistModel, renders the job again, and posts a
 * TYPE_UPDATE_JOB_SCORE event on the default EventBus.
 */
package com.cyrolix.train.teacher;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.ClickUtils;
import com.cyrolix.train.teacher.adapter.TrainJobPageAdapter;
import com.cyrolix.train.teacher.mvp.model.TrainJoblistModel;
import com.cyrolix.train.teacher.mvp.model.UpdateScoreModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TrainJobDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgReturn;

    private RelativeLayout mReReturn;

    private TextView mTvTitle;

    private ViewPager mViewPager;

    private TrainJobPageAdapter pageAdapter;

    //查看下一页
    private TextView mTvPageNext;

    //成绩栏
    private Button mBtnGood;
    private Button mBtnWell;
    private Button mBtnEligible;
    private LinearLayout mLlGradleBar;

    /**
     * Stays null until initData finds extras; the click handlers and the presenter callback each
     * check it before use.
     */
    private TrainJoblistModel trainJoblistModel;

    private ImageView mImgJobGrade;

    /**
     * Intent extra key under which initData reads the Parcelable job model.
     */
    public static final String TRAIN_JOB_LIST_MODEL_TYPE = "TRAIN_JOB_LIST_MODEL_TYPE";

    private ITeacherPresenter iTeacherPresenter;

    private RelativeLayout mReJobGrade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_job_detail);
        // initView must run before initData, because rendering writes to mViewPager and the grade
        // views, which would still be null otherwise.
        initView();
        initApiCallBack();
        initData();
    }

    private void initApiCallBack() {
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void postUpdateTrainJobScore(boolean result, String message, int score) {
                // A failed update is ignored, so the UI is not changed and no event is posted.
                if (result) {
                    if (trainJoblistModel != null) {
                        trainJoblistModel.setScore(score);
                        initTrainJobListModel(trainJoblistModel);
                    }
                    // The event is posted on success even when no model was loaded.
                    EventBus.getDefault().post(new EventData("TYPE_UPDATE_JOB_SCORE"));
                }
            }
        });
    }

    private void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            trainJoblistModel = data.getParcelable(TRAIN_JOB_LIST_MODEL_TYPE);
            initTrainJobListModel(trainJoblistModel);
        }
    }

    /**
     * The parameter shadows the field of the same name; the callback passes the field back in
     * after changing its score.
     */
    private void initTrainJobListModel(TrainJoblistModel trainJoblistModel) {
        if (trainJoblistModel == null) {
            return;
        }
        // When the file list is null or empty, nothing below runs, so the grade bar and the grade
        // badge keep their layout-default visibility.
        List<String> fileList = trainJoblistModel.getFileList();
        if (fileList != null && fileList.size() > 0) {
            // The adapter is built only on the first render, so a re-render after grading keeps
            // the pager and its current page and only updates the grade views.
            if (pageAdapter == null) {
                pageAdapter = new TrainJobPageAdapter(this, (ArrayList<String>) fileList);
                mViewPager.setAdapter(pageAdapter);
            }
            trainJoblistModel.getIsComplated();
            int score = trainJoblistModel.getScore();

            // scores 0..2 are graded; anything from 3 on still needs grading
            if (score < 3) {
                mLlGradleBar.setVisibility(View.GONE);
                mReJobGrade.setVisibility(View.VISIBLE);
            } else {
                mLlGradleBar.setVisibility(View.VISIBLE);
                mReJobGrade.setVisibility(View.GONE);
            }

            // These values match the grade buttons: btn_good posts 0, btn_well posts 1,
            // btn_eligible posts 2. A score of 3 or more leaves the image unchanged.
            if (score == 0) {
                mImgJobGrade.setImageResource(R.mipmap.icon_youxiu);
            } else if (score == 1) {
                mImgJobGrade.setImageResource(R.mipmap.icon_lianghao);
            } else if (score == 2) {
                mImgJobGrade.setImageResource(R.mipmap.icon_hege);
            }
        }
    }

    private void initView() {
        mImgReturn = findViewById(R.id.img_return);
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("作业详情");

        mTvPageNext = findViewById(R.id.tv_page_next);
        mTvPageNext.setText("下一页");

        mViewPager = findViewById(R.id.view_pager);

        mBtnGood = findViewById(R.id.btn_good);
        mBtnGood.setOnClickListener(this);
        mBtnWell = findViewById(R.id.btn_well);
        mBtnWell.setOnClickListener(this);
        mBtnEligible = findViewById(R.id.btn_eligible);
        mBtnEligible.setOnClickListener(this);
        mLlGradleBar = findViewById(R.id.ll_gradle_bar);
        mTvPageNext.setOnClickListener(this);

        mImgJobGrade = findViewById(R.id.img_job_grade);
        mReJobGrade = findViewById(R.id.re_job_grade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                TrainJobDetailActivity.this.finish();
                break;
            case R.id.btn_eligible:
                // The post is skipped when ClickUtils.isFastDoubleClick returns true for this
                // button id, so one quick double tap sends a single request.
                if (!ClickUtils.isFastDoubleClick(R.id.btn_eligible)) {
                    TrainJoblistModel trainJoblistModel = this.trainJoblistModel;
                    if (trainJoblistModel != null) {
                        postUpdateJobScore(trainJoblistModel.getTrainJobId(), 2);
                    }
                }
                break;
            case R.id.btn_good:
                if (!ClickUtils.isFastDoubleClick(R.id.btn_good)) {
                    TrainJoblistModel trainJoblistModel = this.trainJoblistModel;
                    if (trainJoblistModel != null) {
                        postUpdateJobScore(trainJoblistModel.getTrainJobId(), 0);
                    }
                }
                break;
            case R.id.btn_well:
                if (!ClickUtils.isFastDoubleClick(R.id.btn_well)) {
                    TrainJoblistModel trainJoblistModel = this.trainJoblistModel;
                    if (trainJoblistModel != null) {
                        postUpdateJobScore(trainJoblistModel.getTrainJobId(), 1);
                    }
                }
                break;
            case R.id.tv_page_next:
                if (mViewPager != null && pageAdapter != null) {
                    int itemCount = pageAdapter.getCount();
                    // The next index is clamped to the last page; with 3 pages and page 2 showing,
                    // 3 becomes 2, so the pager stays where it is.
                    int currentItem = mViewPager.getCurrentItem() + 1;
                    if(currentItem >= itemCount){
                        currentItem = itemCount - 1;
                    }
                    mViewPager.setCurrentItem(currentItem,true);
                }

                break;
        }
    }

    /**
     * Only builds and sends the request; the local model and the grade views change later, in the
     * TeacherView callback, once the presenter reports success.
     */
    private void postUpdateJobScore(String trainJobId, @IntRange(from = 0, to = 2) int score) {
        if (iTeacherPresenter != null) {
            UpdateScoreModel updateScoreModel = new UpdateScoreModel();
            updateScoreModel.setJobId(trainJobId);
            updateScoreModel.setScore(score);
            iTeacherPresenter.postUpdateTrainJobScore(updateScoreModel);
        }
    }
}
