/*
 * Lists a teacher's courses for one day as a flat RecyclerView list of TeacherCourseTableModel
 * items that all use one row layout. onCreateChildViewHolder inflates the same course row layout
 * that TrainTeacherCourseArrangeAdapter uses, and onBindDataViewHolder fills the attachment and
 * video icons, status text, HH:mm time range, name, type, lecturer and address from the model. An
 * optional OnCourseItemClickListener receives the bound model when a row is tapped, but only rows
 * bound after the listener was set get a handler.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.teacher.OnCourseItemClickListener;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;

/***
 * 讲师今日课程
 */
public class TrainTeacherCourseTodyAdapter extends BaseAdapter<TeacherCourseTableModel, TrainTeacherCourseTodyAdapter.ViewHolder> {
    /**
     * May stay null. It is checked during binding, so it must be set before data is bound for rows
     * to become clickable.
     */
    private OnCourseItemClickListener courseItemClickListener;

    public TrainTeacherCourseTodyAdapter(Context context) {
        super(context);
    }

    public void setCourseItemClickListener(OnCourseItemClickListener courseItemClickListener) {
        this.courseItemClickListener = courseItemClickListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored. The layout must provide every id
        // that ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_teacher_course_arrange, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final TeacherCourseTableModel model) {
        model.getId();
        String BTime = model.getStartTime();
        String ETime = model.getEndTime();
        String courseName = model.getCourseName();
        model.getCourseId();
        String address = model.getCoursePlace();
        String courseType = model.getCourseType();
        String lec_name = model.getLecturerName();
        int state = model.getStatus();
        boolean isContainFile = model.isIsContainFile();

        // Both visibility states are set explicitly, so a recycled row does not keep the previous
        // course's icons.
        holder.mImgCourseAccessoryType.setVisibility(isContainFile ? View.VISIBLE : View.GONE);

        String videoUrl = model.getVideoUrl();

        // The video icon shows only when the video URL is non-empty. Null and "" both hide it.
        holder.mImgVideoType.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);

        String statusString = "";
        // Status 0 maps to 未开始 and 1 maps to 上课中. Any other value, for example 2, shows 已结束.
        switch (state) {
            case 0:
                statusString = "未开始";
                break;
            case 1:
                statusString = "上课中";
                break;
            default:
                statusString = "已结束";
                break;
        }
        holder.mTvCourseStatus.setText(statusString);

        // The T in each timestamp is replaced by a space to match the yyyy-MM-dd HH:mm:ss parse
        // pattern, and each time is reduced to HH:mm. A start of 08:30 and an end of 10:00 give
        // 上课时间：08:30-10:00. If either side is missing or does not format, only the label is shown.
        if (!TextUtils.isEmpty(BTime) && !TextUtils.isEmpty(ETime)) {
            String bTime = BTime.replace("T", " ");
            String eTime = ETime.replace("T", " ");
            String bt = DateUtil.dateToString(DateUtil.stringtoDate(bTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            String et = DateUtil.dateToString(DateUtil.stringtoDate(eTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            if (!TextUtils.isEmpty(bt) && !TextUtils.isEmpty(et)) {
                holder.mTvCourseTime.setText("上课时间：" + bt + "-" + et);
            } else {
                holder.mTvCourseTime.setText("上课时间：");
            }
        } else {
            holder.mTvCourseTime.setText("上课时间：");
        }

        holder.mTvCourseName.setText(TextUtils.isEmpty(courseName) ? "" : courseName);

        // The label prefixes stay even when the lecturer or address is empty.
        holder.mTvLecturerName.setText(!TextUtils.isEmpty(lec_name) ? "讲师：" + lec_name : "讲师：");

        holder.mTvAddress.setText(!TextUtils.isEmpty(address) ? "地址：" + address : "地址：");

        holder.mTvSpecialistType.setText(TextUtils.isEmpty(courseType) ? "" : courseType);

        //课程Item点击事件监听
        if (courseItemClickListener != null) {
            // The final model is captured by the click handler, so the callback receives this
            // row's course.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    courseItemClickListener.courseItemClickCallBack(model);
                }
            });
        }
    }


    //课程Item ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        /**
         * 上课时间段
         */
        TextView mTvCourseTime;
        /**
         * 课件附件类型
         */
        ImageView mImgCourseAccessoryType;
        /**
         * 视频课件类型
         */
        ImageView mImgVideoType;
        /**
         * 上课状态
         */
        TextView mTvCourseStatus;
        /**
         * 课程名称
         */
        TextView mTvCourseName;
        /**
         * 培训专业类别
         */
        TextView mTvSpecialistType;
        /**
         * 讲师名称
         */
        TextView mTvLecturerName;
        /**
         * 课程上课地址
         */
        TextView mTvAddress;


        /**
         * Caches each child view once per holder so binding does not repeat findViewById.
         */
        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvCourseTime = (TextView) this.view.findViewById(R.id.tv_course_time);
            mImgCourseAccessoryType = (ImageView) this.view.findViewById(R.id.img_course_accessory_type);
            mImgVideoType = (ImageView) this.view.findViewById(R.id.img_course_video_file);
            mTvCourseStatus = (TextView) this.view.findViewById(R.id.tv_course_status);
            mTvCourseName = (TextView) this.view.findViewById(R.id.tv_course_name);
            mTvSpecialistType = (TextView) this.view.findViewById(R.id.tv_specialist_type);
            mTvLecturerName = (TextView) this.view.findViewById(R.id.tv_lecturer_name);
            mTvAddress = (TextView) this.view.findViewById(R.id.tv_address);
        }
    }

}
