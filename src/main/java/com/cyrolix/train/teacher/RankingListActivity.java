/*
 * Shows the student ranking for the current term. onCreate binds the views and creates the
 * adapter. It then builds the presenter with a TeacherView whose one override receives the ranking
 * list. Finally it requests the list using the term id held in GlobalTeacherRes. This order
 * matters: initData does nothing if the presenter does not yet exist, and the callback does
 * nothing without the adapter. When the list arrives, the empty-state layout is shown for a null
 * or empty list and hidden otherwise.
 */
package com.cyrolix.train.teacher;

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
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.teacher.adapter.TrainStudentRankListAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;

import java.util.ArrayList;

/**
 * 学员排行榜
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgReturn;
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlTeachingNoSource;
    private ITeacherPresenter iTeacherPresenter;
    private TrainStudentRankListAdapter trainStudentRankListAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_ranking_list);
        // The adapter and empty-state view must exist before any result can arrive, and the
        // presenter must exist before initData requests the list.
        initView();
        initApiCallBack();
        initData();
    }

    private void initData() {
        if (iTeacherPresenter != null) {
            String termId = GlobalTeacherRes.getInstance().getTermId();
            iTeacherPresenter.getStudentRankList(termId);
        }
    }

    private void initApiCallBack() {
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getStudentRankList(ArrayList<StudentScoreModel> mDatas) {
                initStudentScoreModel(mDatas);
            }
        });
    }

    private void initStudentScoreModel(ArrayList<StudentScoreModel> mDatas) {
        if (trainStudentRankListAdapter != null) {
            // A null list and an empty list both show the empty-state view; the adapter still
            // receives the list in both cases.
            mLlTeachingNoSource.setVisibility(mDatas != null && mDatas.size() != 0 ? View.GONE : View.VISIBLE);
            trainStudentRankListAdapter.initMDatas(mDatas);
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        // The whole return area, not just its icon, closes the screen.
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("学员排行榜");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Fixed size means the RecyclerView's own dimensions do not change when the adapter's
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainStudentRankListAdapter = new TrainStudentRankListAdapter(this);
        mRecyclerView.setAdapter(trainStudentRankListAdapter);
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
}
