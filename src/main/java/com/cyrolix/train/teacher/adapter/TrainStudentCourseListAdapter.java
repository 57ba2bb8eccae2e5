/*
 * Lists one student's courses with the course name, class time and attendance state, and offers a
 * retroactive sign-in action on absent courses. BaseAdapter drives binding from its list. Each
 * bind sets text, colour and visibility in both branches, so a recycled row never keeps the
 * previous course's state. The OnStudentCourseItemListener, if set before binding, is called with
 * the row's model when the sign-in view is tapped.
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
import com.cyrolix.train.teacher.mvp.model.StudentCourselistModel;

/**
 * 学生课程列表
 */

public class TrainStudentCourseListAdapter extends BaseAdapter<StudentCourselistModel, TrainStudentCourseListAdapter.ViewHolder> {
    /**
     * Checked at bind time; rows bound while it is null get no sign-in handler until they are
     * bound again.
     */
    private OnStudentCourseItemListener studentCourseItemListener;

    public void setStudentCourseItemListener(OnStudentCourseItemListener studentCourseItemListener) {
        this.studentCourseItemListener = studentCourseItemListener;
    }

    public TrainStudentCourseListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_student_couse_list_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final StudentCourselistModel model) {
        holder.mTvCourseName.setText(TextUtils.isEmpty(model.getCourseName()) ? "" : model.getCourseName());
        // The 上课时间 ("class time") prefix is added only when a timespan exists; otherwise the view
        // is blank.
        holder.mTvClassTime.setText(TextUtils.isEmpty(model.getCourseTimespan()) ? "" : "上课时间：" + model.getCourseTimespan());

        // Only the value 1 counts as attended; 0 or any other value is treated as absent.
        int isAttend = model.getIsAttend();
        //考勤状态
        holder.mTvCheckStatus.setText(isAttend == 1 ? "出勤" : "缺勤");
        // Absent rows turn red (#FF3F0C) and attended rows dark grey (#333333).
        holder.mTvCheckStatus.setTextColor(isAttend == 1 ? Color.parseColor("#333333") : Color.parseColor("#FF3F0C"));
        //考勤时间
        if (isAttend == 1) {
            // The sign-in time is filled only for attended rows, and an empty or null time shows
            // as empty text.
            holder.mTvCheckTime.setText(TextUtils.isEmpty(model.getSigninTime()) ? "" : model.getSigninTime());
        } else {
            holder.mTvCheckTime.setText("");
        }

        // Attended rows show the sign-in time and hide the sign-in action; absent rows do the
        // reverse, so the action can be reached only on absent rows.
        if (isAttend == 1) {
            holder.mTvRetroactive.setVisibility(View.GONE);
            holder.mTvCheckTime.setVisibility(View.VISIBLE);
        } else {
            holder.mTvCheckTime.setVisibility(View.GONE);
            holder.mTvRetroactive.setVisibility(View.VISIBLE);
        }

        // The sign-in handler is attached on every row, but the view is visible only on absent
        // rows.
        if (studentCourseItemListener != null) {
            //补签
            holder.mTvRetroactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studentCourseItemListener.studentCourseRetroactiveBack(model);
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTvCourseName, mTvClassTime, mTvCheckStatus, mTvCheckTime, mTvRetroactive;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
            mTvClassTime = (TextView) view.findViewById(R.id.tv_class_time);
            mTvCheckStatus = (TextView) view.findViewById(R.id.tv_check_status);
            mTvCheckTime = (TextView) view.findViewById(R.id.tv_check_time);
            mTvRetroactive = (TextView) view.findViewById(R.id.tv_retroactive);
        }
    }

    public interface OnStudentCourseItemListener {
        void studentCourseRetroactiveBack(StudentCourselistModel model);
    }
}
