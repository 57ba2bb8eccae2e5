/*
 * Binds each attendance record to one list row showing the student's name, an attended or absent
 * status, and a detail link. Rows come from the generic BaseAdapter, and this class supplies
 * holder creation and per-row binding. A registered item listener receives the row's model when
 * that row's detail text is tapped.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.teacher.mvp.model.FollowAttendlistModel;

/**
 * 岗上签到详情列表adapter
 */
public class TrainWidthPostCheckListAdapter extends BaseAdapter<FollowAttendlistModel, TrainWidthPostCheckListAdapter.ViewHolder> {

    public TrainWidthPostCheckListAdapter(Context context) {
        super(context);
    }


    /**
     * Read at bind time, so it must be set before rows are bound for their detail links to
     * respond.
     */
    private OnTrainWidthPostCheckItemListener onTrainWidthPostCheckItemListener;

    public void setOnTrainWidthPostCheckItemListener(OnTrainWidthPostCheckItemListener onTrainWidthPostCheckItemListener) {
        this.onTrainWidthPostCheckItemListener = onTrainWidthPostCheckItemListener;
    }

    public interface OnTrainWidthPostCheckItemListener {
        void trainWidthPostCheckItemCallBack(FollowAttendlistModel model);
    }

    @Override
    protected  ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the parent's layout params apply while RecyclerView
        // stays in charge of adding the view.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_with_post_check_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder( ViewHolder holder, int position, final FollowAttendlistModel model) {
        // A null or empty name shows as blank text.
        holder.mTvStudentName.setText(TextUtils.isEmpty(model.getStudentName()) ? "" : model.getStudentName());
        // Only 1 counts as attended; any other value, including 0 or an unknown code, shows the
        // absent text in the second color.
        int status = model.getIsAttend();
        holder.mTvWidthPostCheckStatus.setText(status == 1 ? "出勤" : "缺勤");
        holder.mTvWidthPostCheckStatus.setTextColor(status == 1 ? Color.parseColor("#999999") : Color.parseColor("#D0021B"));
        if (onTrainWidthPostCheckItemListener != null) {
            holder.mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // model is final so the anonymous listener can capture the row's own record.
                    onTrainWidthPostCheckItemListener.trainWidthPostCheckItemCallBack(model);
                }
            });
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvStudentName;
        TextView mTvWidthPostCheckStatus;
        TextView mTvDetail;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            mTvWidthPostCheckStatus = (TextView) view.findViewById(R.id.tv_width_post_check_status);
            mTvDetail = (TextView) view.findViewById(R.id.tv_detail);
        }
    }


}
