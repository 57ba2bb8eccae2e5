/*
 * Shows the top of a class ranking as up to three grid items, each with a head image, the
 * student's name, a score and a medal icon for the rank. BaseAdapter keeps the StudentScoreModel
 * list in mds; getItemCount caps what it exposes, so binding only ever sees the first three
 * entries. A tap on any item calls the OnItemClickListener's single no-argument callback. That
 * listener must be registered before binding, because handlers are attached only when a listener
 * exists at bind time.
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
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;

/**
 * 上课排名前三
 */

public class TrainRankingTopAdapter extends BaseAdapter<StudentScoreModel, TrainRankingTopAdapter.ViewHolder> {
    private OnItemClickListener itemClickListener;

    public TrainRankingTopAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_grid_ranking_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(final ViewHolder holder, int position, final StudentScoreModel model) {
        try {
            // An entry with no student shows the default head and the placeholder 暂无 ("none yet")
            // for both name and score, so the slot stays filled.
            if (model.getStudent() != null) {
                //头像
                if (TextUtils.isEmpty(model.getStudent().getHeadPhoto())) {
                    // An empty or null head photo gets the small default header; otherwise
                    // LoadImageUtils loads the photo into the round view.
                    holder.mImgRankingView.setImageResource(R.mipmap.icon_teacher_default_header_little);
                } else {
                    LoadImageUtils.getInstance().onLoadingHeaderAvatar(model.getStudent().getHeadPhoto(), holder.mImgRankingView, 90);
                }
                holder.mTvStudentName.setText(model.getStudent().getStudentName());
                // The score gets the suffix 分 ("points"), e.g. 87 shows as 87分.
                holder.mTvRankingScore.setText(model.getScore() + "分");

                // Ranks 1 and 2 get their own icons; every other rank, including 0 or 7, gets the
                // third-place icon.
                int rank = model.getRank();
                //排名类型
                int rankIconRes = rank == 1 ? R.mipmap.icon_ranking_one
                        : (rank == 2 ? R.mipmap.icon_ranking_two : R.mipmap.icon_ranking_three);
                holder.mImgRankingIcon.setImageResource(rankIconRes);
            } else {
                holder.mImgRankingView.setImageResource(R.mipmap.icon_teacher_default_header_little);
                holder.mTvStudentName.setText("暂无");
                holder.mTvRankingScore.setText("暂无");
            }

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.itemClickCallBack();
                    }
                });
            }
        } catch (Exception e) {
            // An exception while binding is printed and the item stays partly bound instead of
            // stopping the grid.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (mds != null) {
            // Caps the count at three, e.g. five entries give 3, two entries give 2 and a null
            // list gives 0.
            return mds.size() > 3 ? 3 : mds.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MyCircleImageView mImgRankingView;
        ImageView mImgRankingIcon;
        TextView mTvStudentName, mTvRankingScore;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgRankingView = (MyCircleImageView) view.findViewById(R.id.img_ranking_view);
            mImgRankingIcon = (ImageView) view.findViewById(R.id.img_ranking_icon);
            mTvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            mTvRankingScore = (TextView) view.findViewById(R.id.tv_ranking_score);
        }
    }

    public interface OnItemClickListener {
        void itemClickCallBack();
    }
}
