/*
 * Shows ClassModel entries in a selectable list, displaying either the term name or the class name
 * depending on a flag fixed at construction. A check image shows for models whose isSel() is true.
 * A click passes the model to the registered listener, and the adapter itself never changes the
 * selection.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.ClassModel;

import java.util.ArrayList;

/**
 * @Description 选择列表使用adapter
 */

public class PediodDialogAdpater extends RecyclerView.Adapter<PediodDialogAdpater.ViewHolder> {

    private ArrayList<ClassModel> mClassModels;
    private ItemClickCallBackListencer mListencer;
    private boolean isReriod;//用于区分 显示学期名称与班级名称
    /**
     * This constructor leaves isReriod false, so class names are shown.
     */
    public PediodDialogAdpater(ArrayList<ClassModel> models){
        // The caller's list is kept by reference, not copied, so changes made to it appear after
        // the caller notifies the adapter.
        this.mClassModels = models;
    }
    public PediodDialogAdpater(ArrayList<ClassModel> models,boolean isReriod){
        this.mClassModels = models;
        this.isReriod =isReriod;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pediod_pop_class_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassModel model = mClassModels.get(position);
        String courseName = isReriod ? model.getTermName():model.getClassName();
        holder.mTxtCourseName.setText(courseName == null ? "" : courseName);
        if (model.isSel()){
            holder.mImgSelType.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the image's layout space, so the rows keep the same width whether
            // selected or not.
            holder.mImgSelType.setVisibility(View.INVISIBLE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not update isSel; to show a new selection, the receiver must
                // change the models and refresh the list.
                if (mListencer != null){
                    mListencer.callBackListencer(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassModels.size() != 0 ? mClassModels.size() : 0;
    }

    public void setListencer(ItemClickCallBackListencer listencer) {
        this.mListencer = listencer;
    }

    public interface ItemClickCallBackListencer{
        void callBackListencer(ClassModel model);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTxtCourseName;
        ImageView mImgSelType;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mTxtCourseName = (TextView) itemView.findViewById(R.id.txt_course_name);
            mImgSelType = (ImageView) itemView.findViewById(R.id.img_sel_type);
        }
    }
}
