/*
 * Lists BatchClasslistModel entries as class rows showing name, quota, intro, a joined marker and
 * the current join count. Tapping a row opens FollowClassDetailActivity for that class. The flag
 * set through setIsAllowJoin does not change the rows; it is only forwarded to that activity.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.BatchClasslistModel;
import com.cyrolix.train.lord.ui.FollowClassDetailActivity;

import java.util.ArrayList;

public class FollowSignUpAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private boolean mIsAllowJoin;
    private ArrayList<BatchClasslistModel> batchClasslistModels;

    public FollowSignUpAdpater(Context context) {
        mContext = context;
        batchClasslistModels = new ArrayList<>();
    }

    /**
     * Read when a row is tapped, not when it is bound, so calling this after binding still changes
     * what later taps pass on.
     */
    public void setIsAllowJoin(boolean isAllowJoin){
        mIsAllowJoin = isAllowJoin;
    }

    /**
     * Null or empty input is ignored; otherwise the rows are replaced and all are redrawn.
     */
    public void addModels(ArrayList<BatchClasslistModel> models) {
        if(models == null || models.size() == 0){
            return;
        }
        batchClasslistModels.clear();
        batchClasslistModels.addAll(models);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.follow_sign_up_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            final BatchClasslistModel model = batchClasslistModels.get(position);
            if(model != null){
                ((ViewHolder)holder).mTxtClassName.setText(model.getClassName());
                ((ViewHolder)holder).mTxtLimitCount.setText("跟岗名额："+ model.getLimitCount()+"人");
                ((ViewHolder)holder).mTxtCourseIntro.setText(model.getIntro());
                // Only the value 1 shows the joined marker; any other value hides it with GONE,
                // which also removes its space.
                if(model.getIsJoin() ==  1){
                    ((ViewHolder)holder).mTxtIsJoin.setVisibility(View.VISIBLE);
                }else {
                    ((ViewHolder)holder).mTxtIsJoin.setVisibility(View.GONE);
                }
                // With a limit of 30, a count of 30 or more shows 已报满 at 16sp, and a count of 12
                // shows 12人 at 18sp. A count of 0 or below shows the number but leaves the text
                // size as the layout or an earlier bind of this recycled holder set it.
                if(model.getJoinCount() > 0){
                    if(model.getJoinCount() >= model.getLimitCount()){
                        ((ViewHolder)holder).mTvJoinCount.setText("已报满");
                        ((ViewHolder)holder).mTvJoinCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    }else{
                        ((ViewHolder)holder).mTvJoinCount.setText(model.getJoinCount()+"人");
                        ((ViewHolder)holder).mTvJoinCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    }
                }else{
                    ((ViewHolder)holder).mTvJoinCount.setText(model.getJoinCount()+"人");
                }
                ((ViewHolder)holder).mLlCourseItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures this row's model, so the intent carries the batch
                        // and class ids of the row that was bound here.
                        Intent intent = new Intent(mContext, FollowClassDetailActivity.class);
                        intent.putExtra("batch_id",model.getBatchId());
                        intent.putExtra("class_id",model.getClassId());
                        intent.putExtra("is_allow_join",mIsAllowJoin);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return batchClasslistModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtClassName;
        TextView mTxtLimitCount;
        TextView mTxtCourseIntro;
        TextView mTvJoinCount;
        LinearLayout mLlCourseItem;
        TextView mTxtIsJoin;

        public ViewHolder(View view) {
            super(view);
            mTxtClassName = (TextView) view.findViewById(R.id.txt_class_name);
            mTxtLimitCount = (TextView) view.findViewById(R.id.txt_limit_count);
            mTxtCourseIntro = (TextView) view.findViewById(R.id.txt_course_intro);
            mTvJoinCount = (TextView) view.findViewById(R.id.tv_join_count);
            mLlCourseItem = (LinearLayout) view.findViewById(R.id.ll_course_item);
            mTxtIsJoin = (TextView) view.findViewById(R.id.tv_isjoin);
        }
    }
}
