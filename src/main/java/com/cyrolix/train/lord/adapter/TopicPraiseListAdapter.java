/*
 * Shows a list of praise entries in a RecyclerView, with an avatar, a student name and a relative
 * time for each row. initModels copies a new list into the adapter and triggers a full rebind.
 * onCreateViewHolder inflates one row layout, and the ViewHolder looks up that row's three views
 * once. onBindViewHolder then fills those views from the model at the given position.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.PraiseModel;

import java.util.ArrayList;

public class TopicPraiseListAdapter extends RecyclerView.Adapter<TopicPraiseListAdapter.ViewHolder> {
    public TopicPraiseListAdapter() {
    }

    /**
     * The adapter owns this list. initModels copies elements into it rather than keeping the
     * caller's list, so later edits to the caller's list show only after initModels runs again.
     */
    ArrayList<PraiseModel> mPraiseModels = new ArrayList<>();

    /**
     * A null or empty argument returns early, so the rows already shown stay as they are and this
     * method never empties the list.
     */
    public void initModels(ArrayList<PraiseModel> models) {
        if (models == null || models.size() == 0) return;
        mPraiseModels.clear();
        mPraiseModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_praise_item,
                parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PraiseModel model = mPraiseModels.get(position);
        String headPhoto = model.getHeadPhoto();
        String studentName = model.getStudentName();
        String addTime = model.getAddTime();
        LoadImageUtils.getInstance().onLoadingHeaderAvatar(headPhoto, holder.mImgGoodListItemHeader, 90);
        // A null name becomes empty text, so a recycled row does not keep the previous student's
        // name.
        holder.mTvGoodListItemName.setText(studentName == null ? "" : studentName);
        // addTime is used without a null check, so every model needs a non-null add time. The "T"
        // between date and time becomes a space before DateUtil reads the value.
        addTime = addTime.replaceAll("T", " ");
        // The relative time is measured against the clock at bind time, so the text only changes
        // when the row is bound again.
        String lastUpdateTime = DateUtil.getLastUpdateTime(System.currentTimeMillis(), addTime);
        holder.mTvGoodListItemDate.setText(lastUpdateTime);
    }

    @Override
    public int getItemCount() {
        return mPraiseModels.size();
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgGoodListItemHeader;
        TextView mTvGoodListItemName;
        TextView mTvGoodListItemDate;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mImgGoodListItemHeader = (ImageView) this.view.findViewById
                    (R.id.img_good_list_item_header);
            mTvGoodListItemName = (TextView) this.view.findViewById
                    (R.id.tv_good_list_item_name);
            mTvGoodListItemDate = (TextView) this.view.findViewById
                    (R.id.tv_good_list_item_date);
        }
    }
}
