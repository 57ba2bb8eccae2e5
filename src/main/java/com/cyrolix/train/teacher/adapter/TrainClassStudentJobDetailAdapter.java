/*
 * Shows one student's jobs as rows of cover image, job type name, publish time and a grade word,
 * and lets a caller open or edit a job. BaseAdapter holds the list in mds and drives creation and
 * binding; delItem removes one entry by its train job id and tells the RecyclerView which row went
 * away. Both kinds of tap reach the single onStudentJobDetailListener, which must be set before
 * rows bind, because binding attaches click handlers only when a listener is present at that
 * moment.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.teacher.mvp.model.TrainJoblistModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 学生某个作业详情列表
 */

public class TrainClassStudentJobDetailAdapter extends BaseAdapter<TrainJoblistModel, TrainClassStudentJobDetailAdapter.ViewHolder> {
    /**
     * Checked once per bind; rows bound while it is null get no click handlers until they are
     * bound again.
     */
    private onStudentJobDetailListener studentJobDetailListener;

    public TrainClassStudentJobDetailAdapter(Context context) {
        super(context);
    }

    public void setStudentJobDetailListener(onStudentJobDetailListener studentJobDetailListener) {
        this.studentJobDetailListener = studentJobDetailListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_job_detail_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(final ViewHolder holder, int position, final TrainJoblistModel model) {
        //作业封面
        ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.mImgJobThumbnail);
        // An empty or null type name shows as empty text.
        holder.mTvJobName.setText(TextUtils.isEmpty(model.getJobTypeName()) ? "" : model.getJobTypeName());
        String time = model.getPublishTime();
        // The publish time is written into the view with the student-name id.
        holder.mTvStudentName.setText(time);

        // Score codes map to grade words: 0 is excellent (优秀), 1 good (良好), 2 pass (合格), 3 not
        // graded (未评分); any other value, such as 5, shows empty text.
        holder.mTvJobGrade.setText(model.getScore() == 0 ? "优秀"
                : (model.getScore() == 1 ? "良好"
                : (model.getScore() == 2 ? "合格"
                : (model.getScore() == 3 ? "未评分" : ""))));

        if (studentJobDetailListener != null) {
            //item 点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studentJobDetailListener.studentJobDetailCallBack(model);
                }
            });

            //编辑点击
            holder.reEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studentJobDetailListener.studentJobDetailEdit(model);
                }
            });
        }
    }

    /**
     * 按作业 id 删除
     */
    public void delItem(String id) {
        // Removes only the first entry whose id matches; an empty or null id, or a null or empty
        // list, does nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mds == null || mds.size() == 0) {
            return;
        }
        int size = mds.size();
        // Stopping right after the removal keeps the loop from reading past the shortened list
        // with the size taken before it.
        for (int i = 0; i < size; i++) {
            TrainJoblistModel info = mds.get(i);
            // Entries without an id are skipped, so equals is never called on a null id.
            if (!TextUtils.isEmpty(info.getTrainJobId())) {
                if (info.getTrainJobId().equals(id)) {
                    mds.remove(i);
                    notifyItemRemoved(i);
                    // After the removal, asks rows from the removed position onward to rebind; for
                    // example, removing index 2 of 6 rebinds from index 2 on.
                    notifyItemRangeChanged(i, getItemCount());
                    break;
                }
            }
        }
    }

    /**
     * Two callbacks, each given the row's model: studentJobDetailCallBack for a tap on the whole
     * row, studentJobDetailEdit for a tap on the edit area.
     */
    public interface onStudentJobDetailListener {
        /**
         * 详情
         */
        void studentJobDetailCallBack(TrainJoblistModel model);

        /**
         * 编辑
         */
        void studentJobDetailEdit(TrainJoblistModel model);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgJobThumbnail;
        TextView mTvJobName, mTvStudentName, mTvJobGrade;
        RelativeLayout reEdit;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgJobThumbnail = (ImageView) view.findViewById(R.id.img_job_thumbnail);
            mTvJobName = (TextView) view.findViewById(R.id.tv_job_name);
            mTvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            mTvJobGrade = (TextView) view.findViewById(R.id.tv_job_grade);
            reEdit = (RelativeLayout) view.findViewById(R.id.re_edit);
        }
    }
}
