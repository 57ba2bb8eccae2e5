/*
 * Shows each student's attendance for a course as a RecyclerView list of CourseAttendlistModel
 * items. Each row shows the student name, attended count and absence count, and the absence text
 * turns red when the count is above zero. Tapping a row's detail view passes its model to an
 * optional onCouseItemListener, which must be set before binding for rows to react.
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
import com.cyrolix.train.teacher.mvp.model.CourseAttendlistModel;

/***
 *  课程完成情况
 */
public class TrainTeacherCouseAccomplishListAdapter extends BaseAdapter<CourseAttendlistModel, TrainTeacherCouseAccomplishListAdapter.ViewHolder> {
    /**
     * May stay null. It is read during binding, so rows bound before it is set get no click
     * handler.
     */
    private onCouseItemListener couseItemListener;

    public void setCouseItemListener(onCouseItemListener couseItemListener) {
        this.couseItemListener = couseItemListener;
    }

    public TrainTeacherCouseAccomplishListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_couse_accomplish_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final CourseAttendlistModel model) {
        String studentName = model.getStudentName();

        // A null or empty name shows as blank text rather than the string null.
        holder.mTvStudentName.setText(!TextUtils.isEmpty(studentName) ? model.getStudentName() : "");

        int absenceCout = model.getAbsenceCount();

        int attendCount = model.getAttendCount();

        // An attendCount of 4, for example, shows 出勤(4).
        holder.mTvTurnOut.setText("出勤(" + attendCount + ")");

        // Both branches set the same text. Only the color differs: red for one or more absences
        // and grey for zero. The color is set in each branch because recycled holders would
        // otherwise keep the previous row's color.
        if (absenceCout > 0) {
            holder.mTvAbsenteeism.setText("缺勤(" + absenceCout + ")");
            holder.mTvAbsenteeism.setTextColor(Color.parseColor("#fa3232"));
        } else {
            holder.mTvAbsenteeism.setText("缺勤(" + absenceCout + ")");
            holder.mTvAbsenteeism.setTextColor(Color.parseColor("#999999"));
        }

        if (couseItemListener != null) {
            // The handler goes on the detail view only, not the whole row. It captures the final
            // model so the callback gets this student's record.
            holder.mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couseItemListener.couseItemCallBack(model);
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
         * 出勤数量
         */
        TextView mTvTurnOut;
        /**
         * 缺勤数量
         */
        TextView mTvAbsenteeism;
        /**
         * 详情
         */
        TextView mTvDetail;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvStudentName = (TextView) this.view.findViewById(R.id.tv_student_name);
            mTvTurnOut = (TextView) this.view.findViewById(R.id.tv_turn_out);
            mTvAbsenteeism = (TextView) this.view.findViewById(R.id.tv_absenteeism);
            mTvDetail = (TextView) this.view.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Callback for a tap on a row's detail view, receiving that row's attendance model.
     */
    public interface onCouseItemListener {
        void couseItemCallBack(CourseAttendlistModel model);
    }
}
