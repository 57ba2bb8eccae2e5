/*
 * Lists students in ranking order, each row showing a two-digit rank, a head image, the name, the
 * score and a line joining class and work place. BaseAdapter supplies each StudentScoreModel to
 * onBindDataViewHolder, which reads rank and score from the model and everything else from its
 * nested student record. Rows have no click handling.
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
import com.cyrolix.train.common.RoundImageView;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 学生排名列表
 */

public class TrainStudentRankListAdapter extends BaseAdapter<StudentScoreModel, TrainStudentRankListAdapter.ViewHolder> {
    public TrainStudentRankListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_student_ranking_list_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, StudentScoreModel model) {
        int rank = model.getRank();
        // Any rank below 4 (1 to 3, and also 0) is red; higher ranks are grey.
        holder.mTvScore.setTextColor(Color.parseColor(rank < 4 ? "#FF3F0C" : "#999999"));
        // Ranks below 10 get a leading zero: 7 shows as 07, 12 as 12.
        holder.mTvScore.setText((rank < 10 ? "0" + rank : rank + ""));

        ContactModel student = model.getStudent();

        if (student != null) {
            //头像
            if (TextUtils.isEmpty(model.getStudent().getHeadPhoto())) {
                // An empty or null head photo falls back to the default ranking icon.
                holder.mImgRoundStudentHeader.setImageResource(R.mipmap.icon_ranking_teacher);
            } else {
                ImageLoader.getInstance().displayImage(student.getHeadPhoto(), holder.mImgRoundStudentHeader);
            }
            holder.mTvStudentName.setText(TextUtils.isEmpty(student.getStudentName()) ? "" : student.getStudentName());
            // The score gets the label 积分 ("points"), e.g. 120 shows as 积分：120.
            holder.mTvScoreGradle.setText("积分：" + model.getScore());
            // The intro joins class and work place with a dot that always appears: class "A" with
            // no work place gives "A.", and both missing gives ".".
            String workPlace = student.getWorkPlace();
            String className = student.getClassName();

            // A null class or work place shows as empty text.
            holder.mTvStudentIntro.setText((TextUtils.isEmpty(className) ? "" : className) + "." + (TextUtils.isEmpty(workPlace) ? "" : workPlace));
        } else {

            // Every student field is reset when there is no student, because the holder may be
            // recycled from a row that had one; rank and score colour stay set, since they come
            // from the score model.
            holder.mImgRoundStudentHeader.setImageResource(R.mipmap.icon_ranking_teacher);
            holder.mTvStudentName.setText("");
            holder.mTvScoreGradle.setText("");
            holder.mTvStudentIntro.setText("");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTvScore, mTvStudentName, mTvScoreGradle, mTvStudentIntro;
        RoundImageView mImgRoundStudentHeader;
        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvScore = (TextView) view.findViewById(R.id.tv_score);
            mImgRoundStudentHeader = (RoundImageView) view.findViewById(R.id.img_round_student_header);
            mTvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            mTvScoreGradle = (TextView) view.findViewById(R.id.tv_score_gradle);
            mTvStudentIntro = (TextView) view.findViewById(R.id.tv_student_intro);
        }
    }

}
