/*
 * Turns score-record entries into list rows that show an icon and a label for the record's
 * category, its time and its points. BaseAdapter holds the data and calls the two hooks here, and
 * the bind hook receives each row's ScoreRecordModel directly.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.personalcenter.model.ScoreRecordModel;

public class IntegralAdapter extends BaseAdapter<ScoreRecordModel, IntegralAdapter.ViewHolder> {
    public IntegralAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_integral_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, ScoreRecordModel integralModel) {
        // Category codes 0 to 10 each set an icon and a fixed Chinese label; for example, 0 is
        // daily login, 3 is material download and 8 is training homework. A code outside that
        // range changes neither, so a recycled row keeps the previous row's icon and label.
        switch (integralModel.getScoreItem()) {
            case 0:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_day_login);
                holder.mTvIntegralType.setText("每日登录");
                break;
            case 1:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_course_check);
                holder.mTvIntegralType.setText("课程签到");
                break;
            case 2:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_course_comment);
                holder.mTvIntegralType.setText("课程评价");
                break;
            case 3:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_source_download);
                holder.mTvIntegralType.setText("资料下载");
                break;
            case 4:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_push_tips);
                holder.mTvIntegralType.setText("发布心得");
                break;
            case 5:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_comment);
                holder.mTvIntegralType.setText("参与心得讨论");
                break;
            case 6:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_read_notice);
                holder.mTvIntegralType.setText("阅读公告");
                break;
            // Code 7 reuses the course-comment icon of code 2 but has its own label, meaning
            // session evaluation.
            case 7:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_course_comment);
                holder.mTvIntegralType.setText("期次评价");
                break;
            case 8:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_train_work);
                holder.mTvIntegralType.setText("培训作业");
                break;
            case 9:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_retrun_home_work);
                holder.mTvIntegralType.setText("返岗作业");
                break;
            case 10:
                holder.mImgCircleImgView.setImageResource(R.mipmap.icon_integral_retrun_questionnaire);
                holder.mTvIntegralType.setText("返岗问卷");
                break;
        }

        String time = integralModel.getRecordTime();
        try {
            // Null or empty times are written as an empty string, so a recycled row never keeps an
            // earlier record's time.
            if (!TextUtils.isEmpty(time)) {
                holder.mTvTime.setText(time);
            } else {
                holder.mTvTime.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The points text is the label meaning points, followed by the score as string
        // concatenation renders it; for example, a score of 5 reads as 积分5.
        holder.mTvScore.setText("积分" + integralModel.getScore());


    }

    /**
     * Holds the item view and its four children, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MyCircleImageView mImgCircleImgView;
        TextView mTvIntegralType;
        TextView mTvTime;
        TextView mTvScore;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mImgCircleImgView = (MyCircleImageView) this.view.findViewById(R.id.img_circle_img_view);
            mTvIntegralType = (TextView) this.view.findViewById(R.id.tv_integral_type);
            mTvTime = (TextView) this.view.findViewById(R.id.tv_time);
            mTvScore = (TextView) this.view.findViewById(R.id.tv_score);
        }
    }
}
