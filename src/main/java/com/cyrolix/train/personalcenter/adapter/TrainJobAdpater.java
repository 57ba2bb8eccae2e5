/*
 * Shows a student's training job types in a RecyclerView as one summary row at position 0 followed
 * by job-type rows. addModels replaces the backing list and refreshes the view, and
 * setTrainJobModel supplies the counts for the summary row; onBindViewHolder reads both as rows
 * come on screen. Each job row shows a colored status label, the type name and its requirements
 * text, and a tap opens TrainJobDetailsActivity with that row's identifiers. The row count equals
 * the list size, and a job row at position p binds the list item at index p.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.personalcenter.TrainJobDetailsActivity;
import com.cyrolix.train.personalcenter.model.SelectStudentTrainJobListModel;
import com.cyrolix.train.personalcenter.model.TrainJobModel;
import com.cyrolix.train.personalcenter.model.TrainJoblistModel;

import java.util.ArrayList;

/**
 * 培训任务
 */
public class TrainJobAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType produces them, and onCreateViewHolder uses them to pick a
     * layout.
     */
    private final int TYPE_TITLE = 1;
    private final int TYPE_CONTENT = 2;
    private Context mContext;
    /**
     * Backing list owned by the adapter; addModels copies the caller's items into it rather than
     * keeping the caller's list, and getItemCount reports its size.
     */
    private ArrayList<SelectStudentTrainJobListModel> trainJoblistModels;
    private ItemClickListener mListener;

    public TrainJobAdpater(Context context) {
        this.mContext = context;
        trainJoblistModels = new ArrayList<SelectStudentTrainJobListModel>();
    }

    /**
     * Replaces the whole list and redraws every row; a null or empty argument returns early, so
     * the rows already shown stay as they were instead of being cleared.
     */
    public void addModels(ArrayList<SelectStudentTrainJobListModel> trainJoblistModels) {
        if (trainJoblistModels == null || trainJoblistModels.size() == 0) {
            return;
        }
        this.trainJoblistModels.clear();
        this.trainJoblistModels.addAll(trainJoblistModels);
        notifyDataSetChanged();
    }

    /**
     * Source of the summary row's completed and total counts; it must be set before position 0 is
     * bound, because the title branch reads it without a null check.
     */
    private TrainJobModel trainJobModel;

    public void setTrainJobModel(TrainJobModel trainJobModel) {
        this.trainJobModel = trainJobModel;
    }

    /**
     * Only position 0 is the summary row; every other position, for example 1 or 5, is a job row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    /**
     * Inflates job_type_title for the summary type and job_type_item for job rows; null is
     * returned only for a type code other than these two, which getItemViewType never produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_type_title, parent, false);
            return new ViewTitleHolder(v);
        } else if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_type_item, parent, false);
            return new ViewHolder(v);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Job rows are told apart from the summary row by holder class, not by position; the
        // summary branch writes the two counts from trainJobModel as decimal text, for example 3
        // and 10 become "3" and "10".
        if (holder instanceof ViewHolder) {
            final SelectStudentTrainJobListModel model = trainJoblistModels.get(position);
            if (model != null) {
                // Maps the completion status code to a label and color: "0" is not submitted
                // (yellow), "1" is not scored (orange), and "2", "3" and "4" are the grades
                // excellent, good and pass, all in the same red. Any other code sets neither the
                // text nor the color.
                if (model.getCompletionStatus().equals("0")) {
                    ((ViewHolder) holder).mTvState.setText("未提交");
                    ((ViewHolder) holder).mTvState.setTextColor(Color.parseColor("#FFC50D"));
                } else if (model.getCompletionStatus().equals("1")) {
                    ((ViewHolder) holder).mTvState.setText("未评分");
                    ((ViewHolder) holder).mTvState.setTextColor(Color.parseColor("#FF8800"));
                } else if (model.getCompletionStatus().equals("2")) {
                    ((ViewHolder) holder).mTvState.setText("优秀");
                    ((ViewHolder) holder).mTvState.setTextColor(Color.parseColor("#F76A64"));
                } else if (model.getCompletionStatus().equals("3")) {
                    ((ViewHolder) holder).mTvState.setText("良好");
                    ((ViewHolder) holder).mTvState.setTextColor(Color.parseColor("#F76A64"));
                } else if (model.getCompletionStatus().equals("4")) {
                    ((ViewHolder) holder).mTvState.setText("合格");
                    ((ViewHolder) holder).mTvState.setTextColor(Color.parseColor("#F76A64"));
                }
            }
            ((ViewHolder) holder).mTvTypeName.setText(model.getDicname());
            // An empty or null intro is replaced by a fixed prompt saying the job has no specific
            // requirements and should be done carefully.
            if (TextUtils.isEmpty(model.getIntro())) {
                ((ViewHolder) holder).mTvTypeNameRemarks.setText("本次作业暂无具体要求，请认真完成作业");
            } else {
                ((ViewHolder) holder).mTvTypeNameRemarks.setText(model.getIntro());
            }
            ((ViewHolder) holder).llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's final model, so a tap sends that item's job
                    // type id, term id and train job id as extras to the details screen.
                    Intent intent = new Intent(mContext, TrainJobDetailsActivity.class);
                    intent.putExtra("job_type_id", model.getId());
                    intent.putExtra("term_id", model.getTermid());
                    intent.putExtra("train_job_id", model.getTrainJobId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ViewTitleHolder) {
            ((ViewTitleHolder) holder).mTvCompleteNum.setText(trainJobModel.getAlreadyNumber() + "");
            ((ViewTitleHolder) holder).mTvJobNum.setText(trainJobModel.getNumber() + "");
        }

    }

    /**
     * Counts only list items; the summary row takes up position 0 and is not added on top of them.
     */
    @Override
    public int getItemCount() {
        return trainJoblistModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvState;
        TextView mTvTypeName;
        TextView mTvTypeNameRemarks;
        LinearLayout llItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvState = (TextView) itemView.findViewById(R.id.tv_state);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mTvTypeNameRemarks = (TextView) itemView.findViewById(R.id.tv_type_name_remarks);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

    }

    /**
     * Holder for the summary row, which holds the total job count and the completed count.
     */
    class ViewTitleHolder extends RecyclerView.ViewHolder {

        TextView mTvJobNum;
        TextView mTvCompleteNum;
        LinearLayout mTvTitle;

        public ViewTitleHolder(View itemView) {
            super(itemView);
            mTvJobNum = (TextView) itemView.findViewById(R.id.tv_job_num);
            mTvCompleteNum = (TextView) itemView.findViewById(R.id.tv_complete_num);
            mTvTitle = (LinearLayout) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Stores the callback in mListener; nothing shown in this class invokes it.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void itemClick(TrainJoblistModel model);
    }

}
