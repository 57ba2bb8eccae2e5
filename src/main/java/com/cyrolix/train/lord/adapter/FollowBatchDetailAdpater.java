/*
 * Shows sign records, one row per FollowSignModel with its date and its labelled sign-in and
 * sign-out times. The list starts empty and only addModels fills it.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.FollowSignModel;

import java.util.ArrayList;

public class FollowBatchDetailAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<FollowSignModel> followSignModels;

    public FollowBatchDetailAdpater(Context context) {
        mContext = context;
        followSignModels = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored and leaves the current rows in place; any other list replaces
     * them wholesale and redraws every row.
     */
    public void addModels(ArrayList<FollowSignModel> models) {
        if(models == null || models.size() == 0){
            return;
        }
        followSignModels.clear();
        followSignModels.addAll(models);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.follow_batch_detail_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this ViewHolder, so the check always holds. A null entry
        // leaves the recycled row showing its previous text.
        if(holder instanceof ViewHolder){
            final FollowSignModel followSignModel = followSignModels.get(position);
            if(followSignModel != null){
                ((ViewHolder)holder).mTvSignDate.setText(followSignModel.getSignDate());
                ((ViewHolder)holder).mTvSigninTime.setText("签到时间："+followSignModel.getSignInTime());
                ((ViewHolder)holder).mTvSignoutTime.setText("签退时间："+followSignModel.getSignOutTime());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never null: the list is created in the constructor and is only cleared or refilled.
        return followSignModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvSignDate;
        TextView mTvSigninTime;
        TextView mTvSignoutTime;

        public ViewHolder(View view) {
            super(view);
            mTvSignDate = (TextView) view.findViewById(R.id.tv_sign_date);
            mTvSigninTime = (TextView) view.findViewById(R.id.tv_signin_time);
            mTvSignoutTime = (TextView) view.findViewById(R.id.tv_signout_time);
        }
    }
}
