/*
 * Shows a list of sign-in records, one row per FollowSignModel, giving the date, sign-in time,
 * sign-out time and attendance status. Missing times show a dash placeholder, and the status text
 * and its color depend only on whether isAttend equals 1. Rows do not respond to clicks.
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
import com.cyrolix.train.lord.model.FollowSignModel;

/***
 * 岗中带教作业已提交签到批次Item
 * 岗中带教作业未提交签到批次Item
 */
public class TrainWidthPostCheckBatchListAdapter extends BaseAdapter<FollowSignModel, TrainWidthPostCheckBatchListAdapter.ViewHolder> {

    public TrainWidthPostCheckBatchListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, and the layout must contain the four ids that ViewHolder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_with_post_batch_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final FollowSignModel model) {
        String signDate = model.getSignDate();
        // An empty sign date shows as blank text instead of a label.
        holder.mTvTime.setText(!TextUtils.isEmpty(signDate) ? signDate : "");

        String checkTime = model.getSignInTime();
        // When a time is null or empty, the label is followed by —— —— so the row still shows that
        // the time is missing. Sign-out follows the same rule.
        holder.mTvCheckTime.setText(!TextUtils.isEmpty(checkTime) ? "签到时间：" + model.getSignInTime() : "签到时间：—— ——");

        String checkOutTime = model.getSignOutTime();
        holder.mTvCheckOutTime.setText(!TextUtils.isEmpty(checkOutTime) ? "签退时间：" + model.getSignOutTime() : "签退时间：—— ——");

        // Only isAttend == 1 counts as attended. A value of 0, or any other value such as 2, shows
        // 缺勤.
        holder.mTvCheckStatus.setText(model.getIsAttend() == 1 ? "出勤" : "缺勤");

        // The color is set on every bind, grey for attended and red otherwise, so a recycled
        // holder does not keep the previous row's color.
        holder.mTvCheckStatus.setTextColor(Color.parseColor(model.getIsAttend() == 1 ? "#666666" : "#FF3F0C"));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        /**
         * 日期时间
         */
        TextView mTvTime;
        /**
         * 签到时间
         */
        TextView mTvCheckTime;
        /**
         * 签退时间
         */
        TextView mTvCheckOutTime;
        /**
         * 签到状态
         */
        TextView mTvCheckStatus;

        /**
         * Looks up the four text views once so each bind reuses them.
         */
        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvTime = (TextView) this.view.findViewById(R.id.tv_time);
            mTvCheckTime = (TextView) this.view.findViewById(R.id.tv_check_time);
            mTvCheckOutTime = (TextView) this.view.findViewById(R.id.tv_check_out_time);
            mTvCheckStatus = (TextView) this.view.findViewById(R.id.tv_check_status);
        }
    }
}
