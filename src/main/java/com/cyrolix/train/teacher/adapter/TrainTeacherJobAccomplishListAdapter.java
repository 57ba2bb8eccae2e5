/*
 * Shows each student's homework completion as a RecyclerView list of TrainJobComplatedlistModel
 * items. A row shows the student name and a completed-over-total count. Tapping its detail view
 * passes the model to an optional onJobCompletedItemListener, which only rows bound after it is
 * set will use.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedlistModel;

/***
 *  作业完成情况
 */
public class TrainTeacherJobAccomplishListAdapter extends BaseAdapter<TrainJobComplatedlistModel, TrainTeacherJobAccomplishListAdapter.ViewHolder> {
    /**
     * May stay null. It is checked when rows are bound, not when they are clicked.
     */
    private onJobCompletedItemListener jobCompletedItemListener;

    public void setJobCompletedItemListener(onJobCompletedItemListener jobCompletedItemListener) {
        this.jobCompletedItemListener = jobCompletedItemListener;
    }

    public TrainTeacherJobAccomplishListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_job_accomplish_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final TrainJobComplatedlistModel model) {
        String studentName = model.getStudentName();

        // A null or empty student name becomes blank text.
        holder.mTvStudentName.setText(!TextUtils.isEmpty(studentName) ? model.getStudentName() : "");

        int jobCount = model.getJobCount();
        int complatedCount = model.getComplatedCount();

        // With 3 completed out of 5 assigned, for example, the text reads 作业完成  (3/5). The counts
        // are shown as given and are not checked against each other.
        holder.mTvJobAccomplishStatus.setText("作业完成  (" + complatedCount + "/" + jobCount + ")");

        if (jobCompletedItemListener != null) {
            // Only the detail view is clickable. The captured final model ties the callback to
            // this row's student.
            holder.mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jobCompletedItemListener.jobCompletedItemCallBack(model);
                }
            });
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        /**
         * 学员名称
         */
        TextView mTvStudentName;
        /**
         * 作业完成情况
         */
        TextView mTvJobAccomplishStatus;
        /**
         * 详情
         */
        TextView mTvDetail;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvStudentName = (TextView) this.view.findViewById(R.id.tv_student_name);
            mTvJobAccomplishStatus = (TextView) this.view.findViewById(R.id.tv_job_accomplish_status);
            mTvDetail = (TextView) this.view.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Receives the homework record of the row whose detail view was tapped.
     */
    public interface onJobCompletedItemListener {
        void jobCompletedItemCallBack(TrainJobComplatedlistModel model);
    }
}
