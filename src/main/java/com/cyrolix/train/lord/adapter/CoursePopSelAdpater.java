/*
 * Lists terms as selectable rows, each with its name and a check image shown when the model's
 * isSel flag is set. A tap is handed back through ItemClickCallBackListencer with the tapped
 * model. The adapter never changes isSel itself; the listener owner updates the models and
 * refreshes the list.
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

public class CoursePopSelAdpater extends RecyclerView.Adapter<CoursePopSelAdpater.ViewHolder> {

    private ArrayList<ClassModel> mClassModels;
    private ItemClickCallBackListencer mListencer;

    public interface ItemClickCallBackListencer{
        void callBackListencer(ClassModel classModel);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * appear after a notify.
     */
    public CoursePopSelAdpater(ArrayList<ClassModel> classModels){
        mClassModels = classModels;
    }

    public CoursePopSelAdpater(){
        mClassModels = new ArrayList<>();
    }

    /**
     * Refills the current list in place and redraws; null or empty input is ignored and keeps the
     * old rows.
     */
    public void addModels(ArrayList<ClassModel> classModels){
        if (null == classModels || 0 >= classModels.size()){
            return;
        }
        mClassModels.clear();
        this.mClassModels.addAll(classModels);
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.course_sel_pop_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassModel model = mClassModels.get(position);
        String name = model.getTermName();
        // A null term name shows as an empty string, so a reused row never keeps a previous name.
        holder.mTxtCourseName.setText(name == null ? "" : name);
        if (model.isSel()){
            holder.mImgSelType.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check image's space, so names line up whether or not a row is
            // selected.
            holder.mImgSelType.setVisibility(View.INVISIBLE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until setListencer has been called.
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

    public void setListencer(ItemClickCallBackListencer listencer){
        this.mListencer = listencer;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView mTxtCourseName; // 课程名称
        ImageView mImgSelType; // 选择类型

        public ViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            mTxtCourseName = (TextView) itemView.findViewById(R.id.txt_course_name);
            mImgSelType = (ImageView) itemView.findViewById(R.id.img_sel_type);
        }
    }
}
