/*
 * Shows the students who joined a class, one row per JoinStudentModel with a head photo loaded
 * through Universal Image Loader, the student's name and the workplace. Rows exist only after
 * addModels supplies a non-empty list.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.lord.model.JoinStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FollowClassDetailAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<JoinStudentModel> joinStudentModels;

    public FollowClassDetailAdpater(Context context) {
        mContext = context;
        joinStudentModels = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored and keeps the current rows; otherwise the list is replaced
     * and every row is redrawn.
     */
    public void addModels(ArrayList<JoinStudentModel> models) {
        if(models == null || models.size() == 0){
            return;
        }
        joinStudentModels.clear();
        joinStudentModels.addAll(models);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.follow_class_detail_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this ViewHolder, so the check always holds. A null entry
        // leaves the recycled row's old photo and text.
        if(holder instanceof ViewHolder){
            final JoinStudentModel studentModel = joinStudentModels.get(position);
            if(studentModel != null){
                // The photo is requested on every bind, so a recycled holder is pointed at the new
                // student's photo.
                ImageLoader.getInstance().displayImage(studentModel.getHeadPhoto(), ((ViewHolder)holder).mImgClassHeadPhoto);
                ((ViewHolder)holder).mTvClassStudentName.setText(studentModel.getStudentName());
                ((ViewHolder)holder).mTvClassWorkPlace.setText(studentModel.getWorkplace());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is never null because it is created in the constructor.
        return joinStudentModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        MyCircleImageView mImgClassHeadPhoto;
        TextView mTvClassStudentName;
        TextView mTvClassWorkPlace;

        public ViewHolder(View view) {
            super(view);
            mImgClassHeadPhoto = (MyCircleImageView) view.findViewById(R.id.img_class_head_photo);
            mTvClassStudentName = (TextView) view.findViewById(R.id.tv_class_student_name);
            mTvClassWorkPlace = (TextView) view.findViewById(R.id.tv_class_work_place);
        }
    }
}
