/*
 * Shows a teacher's course schedule as a RecyclerView list that mixes day header rows with course
 * rows, where each RecycleViewItemData item's type picks the row kind. getItemViewType maps item
 * type 0 to the header layout and 1 to the course layout, onCreateChildViewHolder inflates the
 * matching holder, and onBindDataViewHolder casts the item payload to a date String or a
 * TeacherCourseTableModel and fills that holder's cached views. Date and time texts are made by
 * turning T-separated timestamps into the yyyy-MM-dd HH:mm:ss shape and passing them through
 * DateUtil. Course row clicks go to an optional OnCourseItemClickListener, which takes effect only
 * for rows bound after it is set.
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
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.teacher.OnCourseItemClickListener;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;

/***
 *  讲师课程安排Adapter
 */
public class TrainTeacherCourseArrangeAdapter extends BaseAdapter<RecycleViewItemData, RecyclerView.ViewHolder> {
    /**
     * View type codes. They are deliberately equal to the item types stored in
     * RecycleViewItemData: 0 marks a day header, whose payload is a date String, and 1 marks a
     * course row, whose payload is a TeacherCourseTableModel.
     */
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    /**
     * May stay null. It is read when each course row is bound, not when it is clicked, so setting
     * it later does not affect rows already on screen.
     */
    private OnCourseItemClickListener courseItemClickListener;

    /**
     * Call this before data is bound. Rows bound while the field is null get no click handler.
     */
    public void setCourseItemClickListener(OnCourseItemClickListener courseItemClickListener) {
        this.courseItemClickListener = courseItemClickListener;
    }


    public TrainTeacherCourseArrangeAdapter(Context context) {
        super(context);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which returns only TYPE_ONE or TYPE_TWO, so
        // one of these two branches is taken. Inflating with attachToRoot false leaves it to the
        // RecyclerView to add the row view.
        if (viewType == TYPE_ONE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_all_day_time_tag, parent, false);
            return new HeaderTagViewHolder(view);
        } else if (viewType == TYPE_TWO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_teacher_course_arrange, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, RecycleViewItemData entity) {
        // Binding needs both the holder class and the item's own type to agree. For example, an
        // item of type 2 is mapped to a header holder by getItemViewType, fails the type ==
        // TYPE_ONE check here, and the row is left with whatever it showed before.
        final int type = entity.getItemType();
        if (holder instanceof HeaderTagViewHolder) {

            if (type == TYPE_ONE) {
                // Type-0 items must carry a String payload, or this cast throws
                // ClassCastException.
                final String date = (String) entity.getT();
                HeaderTagViewHolder dayTagViewHolder = (HeaderTagViewHolder) holder;
                dayTagViewHolder.mTxtDayTime.setText(!TextUtils.isEmpty(date) ? date : "");

                // Replacing T with a space turns a value like yyyy-MM-ddTHH:mm:ss into the shape
                // the parse pattern expects. The parsed date is then formatted as MM-dd and
                // separately turned into a weekday text.
                String bTime = date.replace("T", " ");
                String dm = DateUtil.dateToString(DateUtil.stringtoDate(bTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd");

                String week = DateUtil.getWeek(DateUtil.stringtoDate(bTime, "yyyy-MM-dd HH:mm:ss"));

                // If either the month-day or the weekday came back non-null, the raw date set
                // above is replaced by the two joined with a space. If both are null, the raw
                // string stays visible.
                if (dm != null || week != null) {
                    dayTagViewHolder.mTxtDayTime.setText(dm + " " + week);
                }
            }

        } else if (holder instanceof ViewHolder) {
            if (type == TYPE_TWO) {
                // Type-1 items must carry a TeacherCourseTableModel, or this cast throws
                // ClassCastException.
                final TeacherCourseTableModel model = (TeacherCourseTableModel) entity.getT();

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

                ViewHolder mHearHolder = (ViewHolder) holder;

                // The attachment and video icons are set in both directions because recycled
                // holders may still show the previous row's icons.
                mHearHolder.mImgCourseAccessoryType.setVisibility(isContainFile ? View.VISIBLE : View.GONE);

                String videoUrl = model.getVideoUrl();

                mHearHolder.mImgVideoType.setVisibility(!TextUtils.isEmpty(videoUrl) ? View.VISIBLE : View.GONE);

                String statusString = "";
                // Status 0 shows 未开始 and 1 shows 上课中. Every other value, such as 2 or -1, falls to
                // the default and shows 已结束.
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
                mHearHolder.mTvCourseStatus.setText(statusString);

                // Both ends must be present and both must format to non-empty text; otherwise only
                // the label is shown. For example, a start time of 08:30 and an end time of 10:00
                // produce 上课时间：08:30-10:00.
                if (!TextUtils.isEmpty(BTime) && !TextUtils.isEmpty(ETime)) {
                    String bTime = BTime.replace("T", " ");
                    String eTime = ETime.replace("T", " ");
                    String bt = DateUtil.dateToString(DateUtil.stringtoDate(bTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
                    String et = DateUtil.dateToString(DateUtil.stringtoDate(eTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
                    if (!TextUtils.isEmpty(bt) && !TextUtils.isEmpty(et)) {
                        mHearHolder.mTvCourseTime.setText("上课时间：" + bt + "-" + et);
                    } else {
                        mHearHolder.mTvCourseTime.setText("上课时间：");
                    }
                } else {
                    mHearHolder.mTvCourseTime.setText("上课时间：");
                }

                mHearHolder.mTvCourseName.setText(TextUtils.isEmpty(courseName) ? "" : courseName);
                // The 讲师： and 地址： prefixes stay even when the value is empty, so the row layout
                // does not collapse.
                mHearHolder.mTvLecturerName.setText(!TextUtils.isEmpty(lec_name) ? "讲师：" + lec_name : "讲师：");
                mHearHolder.mTvAddress.setText(!TextUtils.isEmpty(address) ? "地址：" + address : "地址：");
                mHearHolder.mTvSpecialistType.setText(TextUtils.isEmpty(courseType) ? "" : courseType);

                //课程Item点击事件监听
                if (courseItemClickListener != null) {
                    // The anonymous listener captures this row's final model, so a click reports
                    // the course that was bound here.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            courseItemClickListener.courseItemClickCallBack(model);
                        }
                    });
                }
            }
        }
    }

    //判断Item类型
    @Override
    public int getItemViewType(int position) {
        // An empty list, or an item type other than 0 or 1, falls through to TYPE_ONE, which means
        // a header holder is created for that position.
        if (mds.size() > 0) {
            if (mds.get(position).getItemType() == 0) {
                return TYPE_ONE;
            } else if (mds.get(position).getItemType() == 1) {
                return TYPE_TWO;
            }
        }
        return TYPE_ONE;
    }

    //HeadItem ViewHolder
    static class HeaderTagViewHolder extends RecyclerView.ViewHolder {

        View view;
        /**
         * 上课时间
         */
        TextView mTxtDayTime;

        /**
         * Looks up the day text view once, so binding does not search the view tree again.
         */
        HeaderTagViewHolder(View view) {
            super(view);
            this.view = view;
            mTxtDayTime = (TextView) this.view.findViewById(R.id.txt_day_time);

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
         * Caches every child view of the course row once. The ids come from
         * recycler_view_item_teacher_course_arrange, which TrainTeacherCourseTodyAdapter also
         * inflates.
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
